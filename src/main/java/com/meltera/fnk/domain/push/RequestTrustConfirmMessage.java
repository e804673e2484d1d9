/*
 * Adds a RequestTrustConfirmData payload to the inherited action code.
 */
package com.meltera.fnk.domain.push;

public class RequestTrustConfirmMessage  extends PushBaseMessage {
    public RequestTrustConfirmData data;//具体数据
}
