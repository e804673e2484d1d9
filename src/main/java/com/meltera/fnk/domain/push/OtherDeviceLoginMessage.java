/*
 * Adds an OtherDeviceLoginData payload to the inherited action code.
 */
package com.meltera.fnk.domain.push;

public class OtherDeviceLoginMessage extends PushBaseMessage {
    public OtherDeviceLoginData data;//具体数据
}
