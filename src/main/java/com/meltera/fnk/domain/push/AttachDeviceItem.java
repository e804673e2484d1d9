/*
 * A serializable record of public fields for one attached device. percent starts at 0, time at 30
 * and isShowDel at false until they are assigned.
 */
package com.meltera.fnk.domain.push;

import java.io.Serializable;

public class AttachDeviceItem implements Serializable {

    private static final long serialVersionUID = 1L;    //序列化版本号
    public boolean isShowDel;

    public String code;
    public String name;//设备名称
    public String companyname;
    public String token;
    public String secret;
    public int percent = 0;
    public int time = 30;
}
