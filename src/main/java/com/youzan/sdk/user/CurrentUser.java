/*
 * Holds the signed-in YouzanUser in one shared instance, created eagerly by Holder;
 * clearUserSession resets it to null.
 */
package com.youzan.sdk.user;

import com.youzan.sdk.YouzanUser;

public final class CurrentUser {

    private YouzanUser user;

    public static CurrentUser getInstance() {
        return Holder.instance;
    }

    public YouzanUser getUser() {
        return user;
    }

    public void setUser(YouzanUser user) {
        this.user = user;
    }
}
