package com.meltera.fnk.domain;

import android.os.Handler;

/** What PfxFileUtils needs to store a PKCS#12 certificate: its password and who to tell. */
public class ParamsBean {
    private String pwd;
    private Handler handler;

    public ParamsBean(String pwd, Handler handler) {
        this.pwd = pwd;
        this.handler = handler;
    }

    public String getPwd() {
        return pwd;
    }

    public Handler getHandler() {
        return handler;
    }
}
