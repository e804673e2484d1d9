/*
 * Signs a YouzanUser into the Youzan web session and clears that session again. registerUser posts
 * the user's profile fields to the user-index URL, UserLoginRequest parses the reply, and on
 * success the returned cookies are stored and AppConfig's loggedIn flag is set, so later calls
 * skip the request. clearUserSession removes the cookies, the cached CurrentUser and the flag. On
 * every path the plain Callback wins over OnRegister when both are given.
 */
package com.youzan.sdk.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.sdk.Callback;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.constants.ApiEndpoints;
import com.youzan.sdk.util.CookieHelper;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public final class UserRegistrar {

    /**
     * Resets all three parts of the login state, so the next registerUser sends a fresh request.
     */
    public static void clearUserSession(Context context) {
        // clear user cookies
        CookieHelper.clearCookies(context);
        CookieHelper.clearAllCookies();
        // clear user static info
        CurrentUser.getInstance().setUser(null);
        // user not logged in
        AppConfig.getInstance().loggedIn = false;
    }

    public static void registerUser(final Context context, YouzanUser user
            , final Callback callback, final OnRegister register) {
        // When already logged in, no request is sent and success is reported at once; user is only
        // read past this point, so it must be non-null whenever loggedIn is false.
        if (AppConfig.getInstance().loggedIn) {
            if (callback != null) {
                callback.onCallback();
            } else if (register != null) {
                register.onSuccess();
            }
            return;
        }
        // Results arrive through the OnQuery below, not as a return value; it captures context,
        // callback and register.
        new UserLoginRequest()
                .url(ApiEndpoints.USER_INDEX_URL)
                .put("user_id", user.getUserId())
                .put("user_name", user.getUserName())
                .put("telephone", user.getTelephone())
                .put("avatar", user.getAvatar())
                .put("gender", user.getGender())
                .put("nick_name", user.getNickName())
                .put("customer_type", user.getCustomerType())
                .post(new OnQuery() {
                    @Override
                    public void onSuccess(Object data) {
                        // The cast relies on UserLoginRequest.parseResponse returning a
                        // LoginResult.
                        handleLoginResult((LoginResult) data);
                    }

                    @Override
                    public void onFailed(QueryError error) {
                        Log.e("YzSDK", error.getMsg());
                        // Clearing the flag on failure makes the next registerUser try the request
                        // again.
                        AppConfig.getInstance().loggedIn = false;
                        if (callback != null) {
                            callback.onCallback();
                        } else if (register != null) {
                            // only error code 10500 is reported as a failure, others still count as success
                            if (error.getCode() == 10500) {
                                // The error passed on is rebuilt from the message alone, so the
                                // caller does not get the original code.
                                register.onFailed(new QueryError(error.getMsg()));
                            } else {
                                register.onSuccess();
                            }
                        } else {
                            YouzanLog.i("register youzan user callback is null");
                        }
                    }

                    public void handleLoginResult(LoginResult data) {
                        // An empty id only skips the extra user cookie; the response cookies are
                        // still stored and the user still counts as logged in.
                        if (!TextUtils.isEmpty(data.youzanUserId)) {
                            CookieHelper.setCookies(context
                                    , CookieHelper.buildUserCookie(data.youzanUserId));
                        }
                        AppConfig.getInstance().loggedIn = true;
                        CookieHelper.setCookies(context, data.cookie);
                        if (callback != null) {
                            callback.onCallback();
                        } else if (register != null) {
                            register.onSuccess();
                        } else {
                            YouzanLog.i("register youzan user callback is null");
                        }
                    }
                });
    }
}
