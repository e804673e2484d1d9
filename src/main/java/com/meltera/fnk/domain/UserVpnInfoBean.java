/*
 * Mutable holder that pairs a user's name and bound secret with the VPN vendor host, port and
 * vendor to use, filled and read through plain setters and getters.
 */
package com.meltera.fnk.domain;

public class UserVpnInfoBean {

    //用户名
    private String         un;

    //用户在FNK绑定的密钥
    private String         us;

    //VPN厂商地址
    private String         vh;

    //VPN厂商端口号
    private String         vp;

    //vpn对接的厂商
    private String         vv;

    //VPN证书策略服务端口
    private String         policyport;

    public String getUsername() {
        return un;
    }

    public void setUsername(String un) {
        this.un = un;
    }

    /**
     * Returns the stored secret exactly as set; null until setUserSecret is called.
     */
    public String getUserSecret() {
        return us;
    }

    public void setUserSecret(String us) {
        this.us = us;
    }

    public String getVpnHost() {
        return vh;
    }

    public void setVpnHost(String vh) {
        this.vh = vh;
    }

    /**
     * The port is kept as a String, so nothing here parses it or checks its range.
     */
    public String getVpnPort() {
        return vp;
    }

    public void setVpnPort(String vp) {
        this.vp = vp;
    }

    public String getVpnVendor() {
        return vv;
    }

    public void setVpnVendor(String vv) {
        this.vv = vv;
    }

    /**
     * Stores the certificate policy service port as given, with no parsing or check.
     */
    public void setPolicyport(String policyport) {
        this.policyport = policyport;
    }
}
