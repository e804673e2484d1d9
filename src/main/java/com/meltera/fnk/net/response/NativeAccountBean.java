/*
 * Account entry that adds a native token, with a getter and setter, to what it inherits.
 */
package com.meltera.fnk.net.response;

public class NativeAccountBean extends BaseAccountBean {
    private String nativeToken;

    public String getNativeToken() {
        return nativeToken;
    }

    public void setNativeToken(String nativeToken) {
        this.nativeToken = nativeToken;
    }
}
