/*
 * Adds a public RequestDeviceData payload to the inherited action code.
 */
package com.meltera.fnk.domain.push;

public class RequestDevicePushMessage extends PushBaseMessage {
    public RequestDeviceData data;//具体数据
}
