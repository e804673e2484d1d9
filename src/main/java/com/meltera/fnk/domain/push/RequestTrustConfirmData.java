/*
 * Serializable data of RequestTrustConfirmMessage, made of five public strings that are null until
 * assigned.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class RequestTrustConfirmData implements Serializable{
    public String userUuid;
    public String send_time;
    public String deviceAuthorizationUuid;//信任设备请求的唯一id
    public String deviceAuthorizationName;
    public String deviceAuthorizationType;
}
