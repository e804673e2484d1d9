/*
 * Turns the user-index reply into a LoginResult, taking cookies from the response headers and the
 * id from the JSON body; a missing id becomes an empty string through optString.
 */
package com.youzan.sdk.user;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.BaseQuery;
import com.youzan.sdk.util.CookieHelper;

import org.json.JSONObject;

final class UserLoginRequest extends BaseQuery {

    @Override
    protected Object parseResponse(JSONObject response) throws YouzanException {
        LoginResult result = new LoginResult();
        result.cookie = CookieHelper.parseCookies(getResponseHeader());
        result.youzanUserId = response.optString("youzan_user_id");
        return result;
    }
}
