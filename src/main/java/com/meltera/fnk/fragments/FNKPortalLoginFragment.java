/*
 * A confirmation screen for a portal login request, where the user either approves or refuses it.
 * The login button sends an authorization of true and the cancel text sends false, both through
 * sendAuthorization. That method reads the code and url from the loginInfo JSON given to
 * newInstance and builds a JSON payload with the stored username and access token. It encrypts the
 * payload and POSTs it asynchronously with OkHttp. Results are shown on the UI thread, and an HTTP
 * 200 closes the host activity.
 */
package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.utils.JzytJin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.PortalLoginListener;
import unnamed.AesCipherUtil;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;

/**
 * 用于门户认证的登录页面
 */
public class FNKPortalLoginFragment extends BaseLoadingFragment implements View.OnClickListener {

    /**
     * Simple class name used as the tag for Log.d in the network callbacks.
     */
    final String logTag = FNKPortalLoginFragment.class.getSimpleName();
    private static final int[] defaultFlags = {0};

    /**
     * Must be a JSON object with string fields code and url; getString throws JSONException if
     * either is absent.
     */
    private String loginInfo;
    Button loginButton;
    UserLoginAndLockManager loginLockManager;
    protected TelephonyManager telephonyManager;
    private PortalLoginListener listener;
    private TextView titleView;
    private TextView enterpriseNameView;
    private TextView cancelText;
    /**
     * Stays empty until hideViews runs from createView.
     */
    protected String userKey = "";

    /**
     * Assigns the fields directly, so loginInfo and listener hold whatever was passed here,
     * including null.
     */
    public static FNKPortalLoginFragment newInstance(String loginInfo, PortalLoginListener listener) {
        FNKPortalLoginFragment fragment = new FNKPortalLoginFragment();
        fragment.loginInfo = loginInfo;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.actv_fnk_portal_login, container, false);
        titleView = rootView.findViewById(R.id.central_name_text);

        loginButton = rootView.findViewById(R.id.ap_login_btn);
        enterpriseNameView = rootView.findViewById(R.id.title);
        cancelText = rootView.findViewById(R.id.tv_cancel_login);
        cancelText.setOnClickListener(this);
        // Wraps the enterprise name in dashes; a name of Acme is shown as "- Acme -".
        enterpriseNameView.setText("- " + ScanKeyStore.getEnterpriseInfo(MelteRaApplication.getAppContext()).enterpriseFullName + " -");
        loginButton.setOnClickListener(this);
        // Despite its name, this sets up the lock manager and telephony service and picks userKey;
        // it runs once the views are bound.
        hideViews();
        // setFlags replaces the paint's whole flag set with only UNDERLINE_TEXT_FLAG.
        cancelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return rootView;
    }

    @Override
    protected String getTagName() {
        // Uses the fully qualified name, unlike logTag, which uses the simple name.
        return FNKPortalLoginFragment.class.getName();
    }

    @Override
    protected void onRetry(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // Both branches catch Exception, so failures outside the JSON parsing, such as
        // Request.Builder.url rejecting a malformed url with IllegalArgumentException, end in a
        // toast.
        int id = v.getId();
        switch (id) {
            case R.id.ap_login_btn:
                try {

                    sendAuthorization(true);
                } catch (Exception e) {
                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.authentication_failed);

                    e.printStackTrace();
                }
                break;
            case R.id.tv_cancel_login:
                try {
                    sendAuthorization(false);
                } catch (Exception e) {
                    ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.authentication_failed);

                    e.printStackTrace();
                }

                break;
            default:
        }
    }

    /**
     * AorC is true to approve and false to refuse; it is written into the payload as an unquoted
     * JSON boolean.
     */
    private void sendAuthorization(boolean AorC) {
        // The JSON error, network failure and response paths below call hideAll to undo this.
        showEmptyView();
        try {
            JSONObject jsonObject = new JSONObject(loginInfo);
            String code = jsonObject.getString("code");
            String url = jsonObject.getString("url");
            String access_token = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
            IDPUser user = IDPUser.getIDPUser(MelteRaApplication.getAppContext());
            OkHttpClient okHttpClient = new OkHttpClient();
            // The payload is built by concatenation; code "c1", user "u", true and token "t" give
            // {"code":"c1","userName":"u","authorized":true,"access_token":"t"}. That text is
            // encrypted with the portal key and sent as the body under a JSON media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),

                    AesCipherUtil.encrypt("{"
                            + "\"code\":" + "\"" + code + "\"" + ","
                            + "\"userName\":" + "\"" + user.username + "\"" + ","
                            + "\"authorized\":" + AorC + ","
                            + "\"access_token\":" + "\"" + access_token + "\""
                            + "}", new JzytJin().getPortalKey())
            );
            Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);
            Call call = okHttpClient.newCall(requestBuilder.build());
            /**
             * 异步发送请求，并在主线程中提示结果
             */
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(logTag, "onFailure: ");
                    // 网络请求失败时，结束加载并提示错误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAll();
                            ToastUtil.showLongToastRes(MelteRaApplication.getAppContext(), R.string.internal_error);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // string() reads and consumes the whole body here, off the main thread; the
                    // result is only logged.
                    final String result = response.body().string();
                    Log.d(logTag, "onResponse: " + response.code() + "result=" + result);
                    final Activity activity = getActivity();
                    // The fragment may have been detached before the reply arrives; in that case
                    // the result is dropped, with no toast and no hideAll.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAll();
                            // Only exactly 200 counts as success; a 401 or 500 shows the failure
                            // toast and leaves the screen open.
                            if (response.code() == 200) {
                                ToastUtil.showLongToast(MelteRaApplication.getAppContext(), "操作成功");
                                // finish closes the host activity, not just this fragment.
                                activity.finish();
                            } else {
                                ToastUtil.showLongToast(MelteRaApplication.getAppContext(), "操作失败");
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // Reached when loginInfo is not valid JSON or lacks code or url; no request is sent.
            ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.authentication_failed);
            hideAll();
            e.printStackTrace();
        }

    }

    /**
     * 初始化登录锁管理器和电话服务，并确定当前用户使用的 key
     */
    protected void hideViews() {
        // Created lazily, so repeated calls reuse the same instances.
        if (loginLockManager == null) {
            loginLockManager = new UserLoginAndLockManager(MelteRaApplication.getAppContext());
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) MelteRaApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Calling equals on the literal tolerates a null userId; a null ID takes the else branch
        // and sets userKey to null.
        if ("683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId)) {
            // 默认用户时，使用最近一次非默认的用户名作为 key
            userKey = loginLockManager.getLastNonDefaultUsername();
        } else {
            //如果用户本来就是正常的用户,那么就选择用户 ID 作为key
            userKey = IDPUser.getIDPUser(getActivity()).userId;
        }
    }
}
