/*
 * Adds an Auth2FactorData payload to the action code inherited from PushBaseMessage.
 */
package com.meltera.fnk.domain.push;

public class Auth2FactorMessage extends PushBaseMessage {
    public Auth2FactorData data;//具体数据
}
