/*
 * Adds an AppBasePushData payload to the action code inherited from PushBaseMessage.
 */
package com.meltera.fnk.domain.push;

public class AppBasePushMessage extends PushBaseMessage {
    public AppBasePushData data;//具体数据
}
