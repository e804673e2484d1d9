/*
 * Lets the user invite someone by email address. The commit button hides the keyboard, resets the
 * retry counter and calls hideViews, which validates the address and posts it through the shared
 * Volley queue. A success response shows a confirmation toast. An error either refreshes the token
 * and resubmits on 401, or shows a toast chosen from the error message. The static retryCount
 * array carries state between a submission and its 401 retries.
 */
package com.meltera.fnk.fragments.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.fragments.BaseAppFragment;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;

public class EmailInviteFragment extends BaseAppFragment {
    @Bind(R.id.inviteEmailAddressEdit)
    EditText inviteEmailEdit;

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fr_invite_email, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, mRoot);
        refreshContent();
        return mRoot;
    }

    /**
     * 提交按钮
     */
    @OnClick(R.id.inviteCommitBtn)
    public void onCommmit() {
        AppUtils.hideKeyboard(getActivity());
        // Each tap starts a fresh budget of token refreshes, and the 401 handler below counts up
        // from this zero.
        retryCount[0] = 0;
        hideViews();

    }

    // token refreshes triggered by 401 responses
    final static int[] retryCount = new int[]{
            0
    };

    /**
     * 验证信息
     */
    final void hideViews() {

        // Trimmed, so an entry of only spaces counts as empty and is rejected.
        final String inviteEmail = inviteEmailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(inviteEmail)) {
            //邮箱为空
            ToastUtil.showToastRes(getActivity(), R.string.invite_email_not_null);
            return;
        } else {

            // Loading stays visible until onInviteSuccess or showError hides it.
            showLoading();

            final RequestQueue queue = RequestQueueProvider.getQueue(getActivity().getApplicationContext());

            final ApiRequest<BaseResponse> request = new ApiRequest<>(
                    ApiUrls.inviteEmailMethod,
                    BaseResponse.class,
                    ApiUrls.inviteEmailUrl(),
                    ApiUrls.inviteEmailBody(inviteEmail, getString(R.string.signup_register_need_email_verify)),
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            onInviteSuccess();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError e) {
                            // Only a 401 triggers a token refresh. An error with no HTTP reply at
                            // all has a null networkResponse and goes straight to showError.
                            if (e.networkResponse != null && e.networkResponse.statusCode == 401) {
                                ++retryCount[0];

                                TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(), new RefreshCallback() {
                                    @Override
                                    public void onRefresh() {
                                        // Worked count: the first 401 raises the counter to 1, and
                                        // the invite is resubmitted. A second 401 raises it to 2,
                                        // and the error is shown instead, so one tap gets at most
                                        // one retry.
                                        if (retryCount[0] < 2) {
                                            // The field was cleared after the first submission,
                                            // and hideViews reads its input from the field, so the
                                            // address is written back before resubmitting.
                                            inviteEmailEdit.setText(inviteEmail);
                                            hideViews();
                                        } else {
                                            showError(e);
                                        }
                                    }
                                });
                            } else {
                                showError(e);
                            }
                        }
                    }
            );
            // All requests from this fragment carry the class simple name as their queue tag.
            request.setTag(getTagName());
            queue.add(request);
        }
        // Reached only after a request is queued, because the empty-input branch returned earlier.
        inviteEmailEdit.setText("");
    }

    @Override
    public String getTagName() {
        return EmailInviteFragment.class.getSimpleName();
    }

    /**
     * Invite is success
     */
    final void onInviteSuccess() {
        // The reply arrives after the round trip, so no UI is touched if the activity is already
        // closing.
        if (getActivity().isFinishing()) {
            return;
        }
        hideLoading();
        ToastUtil.showToast(MelteRaApplication.getContext(), getString(R.string.invite_sended));
    }

    private void showError(VolleyError e) {

        if (getActivity().isFinishing()) {
            return;
        }
        hideLoading();

        // Checked in order: the exact email-send-failure text gets its own message, and text
        // containing JSONException gets the generic try-again message. Any other message is shown
        // as it stands.
        if (getString(R.string.email_send_failure).equals(e.getMessage())) {
            ToastUtil.showToastRes(getActivity(), R.string.email_cannot_send_error);
        } else if (e.getMessage() != null && e.getMessage().contains("JSONException")) {
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.invite_failure_and_try);
        } else {

            ToastUtil.showToast(getActivity(), e.getMessage());
        }
    }
}
