/*
 * A serializable bag of seven public string fields that forms the data of Auth2FactorMessage;
 * every field starts null.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class Auth2FactorData implements Serializable{
    public String ip;
    public String userUuid;
    public String username;
    public String verifyCode;
    public String send_time;
    public String applicationName;
    public String client;

}
