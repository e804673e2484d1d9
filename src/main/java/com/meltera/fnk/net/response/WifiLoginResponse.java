package com.meltera.fnk.net.response;

// WiFi登录结果：html 为 Base64 编码的认证结果页面
public class WifiLoginResponse extends WifLoginBaseResponse {
    private String html;

    public String getHtml() {
        return html;
    }
}
