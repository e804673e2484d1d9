/*
 * Volley error that carries an application error constant next to the usual response, message or
 * cause. A static helper shows a toast for any VolleyError. Each constructor mirrors one
 * VolleyError constructor and stores the constant in a public field. toast picks its text by HTTP
 * status: 400, 404 and 500 get long toasts with localized strings. Other codes, and errors with no
 * network response, show the error's own message through showToast.
 */
package com.meltera.fnk.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.constants.ErrorNumberConstants;

import unnamed.ToastUtil;

public class MyVolleyError extends VolleyError {

    /**
     * Public and set by every constructor, so readers can branch on it without parsing the
     * message.
     */
    public ErrorNumberConstants errorConstant;

    public MyVolleyError(ErrorNumberConstants errorConstant) {
        super();
        this.errorConstant = errorConstant;
    }

    public MyVolleyError(NetworkResponse response, ErrorNumberConstants errorConstant) {
        super(response);
        this.errorConstant = errorConstant;
    }

    public MyVolleyError(String exceptionMessage, ErrorNumberConstants errorConstant) {
        super(exceptionMessage);
        this.errorConstant = errorConstant;
    }

    public MyVolleyError(String exceptionMessage, Throwable reason, ErrorNumberConstants errorConstant) {
        super(exceptionMessage, reason);
        this.errorConstant = errorConstant;
    }

    public MyVolleyError(Throwable cause, ErrorNumberConstants errorConstant) {
        super(cause);
        this.errorConstant = errorConstant;
    }


    public static void toast(VolleyError error){
        // A null error passes a null message to showToast. A non-null error without a response
        // shows its getMessage().
        if (error == null || error.networkResponse == null) {
            ToastUtil.showToast(MelteRaApplication.getAppContext(), error == null ? null : error.getMessage());
            return;
        }
        // For example, 404 shows the server_not_found string in a long toast, while 403 falls to
        // default and shows the error message.
        switch(error.networkResponse.statusCode){
            case 400:
                ToastUtil.showLongToast(MelteRaApplication.getAppContext(), MelteRaApplication.getAppContext().getResources().getString(R.string.param_error));
                break;
            case 404:
                ToastUtil.showLongToast(MelteRaApplication.getAppContext(), MelteRaApplication.getAppContext().getResources().getString(R.string.server_not_found));
                break;
            case 500:
                ToastUtil.showLongToast(MelteRaApplication.getAppContext(), MelteRaApplication.getAppContext().getResources().getString(R.string.server_inner_error));
                break;
            default:
                ToastUtil.showToast(MelteRaApplication.getAppContext(), error.getMessage());
        }
    }
}
