/*
 * Serializable data of OtherDeviceLoginMessage, made of two public strings, userUuid and
 * send_time.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class OtherDeviceLoginData implements Serializable{
    public String userUuid;
    public String send_time;

}
