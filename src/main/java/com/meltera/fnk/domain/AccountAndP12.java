package com.meltera.fnk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/** The account's PKCS#12 certificate as the server hands it out (both Base64). */
public class AccountAndP12 implements Serializable {
    private String accountUuid;
    private String p12Data;
    private String p12Pwd;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getP12Data() {
        return p12Data;
    }

    public void setP12Data(String p12Data) {
        this.p12Data = p12Data;
    }

    public String getP12Pwd() {
        return p12Pwd;
    }

    public void setP12Pwd(String p12Pwd) {
        this.p12Pwd = p12Pwd;
    }

    private static final String SP = "account_p12_sp";

    /** the certificate kept in preferences until it is written to the login database, or null */
    public static AccountAndP12 getAccountAndP12(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        if (!sp.contains("accountUuid")) {
            return null;
        }
        AccountAndP12 p12 = new AccountAndP12();
        p12.accountUuid = sp.getString("accountUuid", null);
        p12.p12Data = sp.getString("p12Data", null);
        p12.p12Pwd = sp.getString("p12Pwd", null);
        return p12;
    }

    public static void storeAccountAndP12(Context context, AccountAndP12 p12) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit()
                .putString("accountUuid", p12.accountUuid)
                .putString("p12Data", p12.p12Data)
                .putString("p12Pwd", p12.p12Pwd)
                .apply();
    }

    /** once the certificate is in the login database the preference copy is emptied */
    public static void clearAccountAndP12(Context context) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
