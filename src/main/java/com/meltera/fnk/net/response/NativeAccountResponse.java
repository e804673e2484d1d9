/*
 * Response extending BaseAccountResponse with a settable list of NativeAccountBean accounts.
 */
package com.meltera.fnk.net.response;

import java.util.ArrayList;

public class NativeAccountResponse extends BaseAccountResponse {
    private ArrayList<NativeAccountBean> accounts;

    public ArrayList<NativeAccountBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<NativeAccountBean> accounts) {
        this.accounts = accounts;
    }
}
