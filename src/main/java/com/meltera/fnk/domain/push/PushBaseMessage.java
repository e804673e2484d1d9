/*
 * Holds the action code shared by the push message classes that extend it; action is 0 until it is
 * set.
 */
package com.meltera.fnk.domain.push;

public class PushBaseMessage {
    public int action;//消息类型
}
