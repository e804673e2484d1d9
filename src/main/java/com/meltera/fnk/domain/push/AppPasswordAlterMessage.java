/*
 * Pairs the inherited action code with an AppPasswordAlterData payload held in a public field.
 */
package com.meltera.fnk.domain.push;

public class AppPasswordAlterMessage extends PushBaseMessage {
    public AppPasswordAlterData data;//具体数据
}
