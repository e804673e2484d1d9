package com.meltera.fnk.domain;

// VPN证书二维码内容（下载证书）
public class CertVpnInfoBean {
    //用户名
    private String         un;
    //用户在FNK绑定的密钥
    private String         us;
    //用户uuid
    private String         uu;
    //VPN厂商地址
    private String         vh;
    //VPN厂商端口号
    private String         vp;
    //VPN证书策略服务端口
    private String         pp;
    //vpn对接的厂商 KOAL/GARSADEX/SPG
    private String         vv;
    //登录类型 CERT/U_P
    private String         lt;
    //证书下载地址
    private String         ru;

    public String getUsername() {
        return un;
    }

    public String getUserSecret() {
        return us;
    }

    public String getUserUuid() {
        return uu;
    }

    public String getVpnHost() {
        return vh;
    }

    public String getVpnPort() {
        return vp;
    }

    public String getPolicyport() {
        return pp;
    }

    public String getVpnVendor() {
        return vv;
    }

    public String getLoginType() {
        return lt;
    }

    public String getVpnRemoteCertUrl() {
        return ru;
    }
}
