package com.meltera.fnk.domain;

/** The id token of the password-less (PKI) login: the account and its PKCS#12 signature. */
public class AccountAndIdToken {
    private String accountUuid;
    private String sign;

    public AccountAndIdToken(String accountUuid, String sign) {
        this.accountUuid = accountUuid;
        this.sign = sign;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getSign() {
        return sign;
    }
}
