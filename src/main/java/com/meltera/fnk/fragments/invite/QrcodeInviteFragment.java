/*
 * Shows an invite QR code for the user's enterprise. refreshContent fills the caption with the
 * enterprise name and calls loadQrcode, which fetches the image over OkHttp with a bearer token.
 * The callback runs off the main thread, so each UI change is posted through runOnUiThread after
 * checking that the activity exists and is not finishing. Tapping the image disables it and
 * reloads, and each final outcome enables it again. A 401 refreshes the token and retries, counted
 * in the static retryCount, and onDestroy cancels the most recent call.
 */
package com.meltera.fnk.fragments.invite;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.fragments.BaseAppFragment;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import com.bumptech.glide.Glide;
import unnamed.KoalVpnUtils;
import unnamed.RefreshCallback;
import unnamed.ScanKeyStore;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;

public class QrcodeInviteFragment extends BaseAppFragment {

    @Bind(R.id.qrcodeImageView)
    ImageView qrcodeImage;
    @Bind(R.id.qrcodeInviteText)
    TextView qrcodeText;


    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fr_qrcode_invite, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);
        // Binding comes before refreshContent, because refreshContent sets listeners and text on
        // the bound views.
        ButterKnife.bind(this, mRoot);
        refreshContent();
        return mRoot;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The image doubles as a retry button. Disabling it while a load runs blocks repeat taps
        // until one of the result paths enables it again.
        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrcodeImage.setEnabled(false);
                qrcodeImage.setFocusable(false);
                loadQrcode();
            }
        });
        // The string resource is a format with one slot for the enterprise full name. The result
        // is parsed as HTML so any markup in the resource renders as styled text.
        String enterpriseName = ScanKeyStore.getScanCompanyInfo(getActivity()).enterpriseFullName;
        String fullName = String.format(getString(R.string.fragment_invite_qrcode_info), enterpriseName);
        qrcodeText.setText(Html.fromHtml(fullName));

        loadQrcode();
    }

    /**
     * 加载二维
     */
    final void loadQrcode() {
        String url = ApiUrls.qrcodeUrl();
        OkHttpClient client;
        // When the certification check passes, requests go through the AuthInterceptor built for
        // this activity and through PlatformHostnameVerifier. Otherwise a default client is used.
        if (AppUtils.isSpgCertified(MelteRaApplication.getContext())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            AuthInterceptor authInterceptor = new AuthInterceptor();
            builder.addInterceptor(authInterceptor.create(getActivity()));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }

        // The token is read again on every load, so a retry after refreshToken sends whatever
        // token is then stored.
        String mToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;

        // Kept in a field so onDestroy can cancel it. Each load replaces the previous reference.
        qrcodeCall = client.newCall(new Request.Builder().url(url).header("Authorization", "bearer " + mToken).build());

        // enqueue runs the request asynchronously and calls back on an OkHttp worker thread, which
        // is why every view change below goes through runOnUiThread.
        qrcodeCall.enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // TODO: 请求二维码图片，此处应业务进行错误判断
                if (response.code() == 401) {

                    ++retryCount[0];

                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefresh() {
                            // Worked count: the first 401 raises the counter to 1 and loads again.
                            // A second 401 raises it to 2, so the error image and refresh prompt
                            // are shown and the counter returns to 0 for the next tap. The image
                            // stays disabled during the retry.
                            if (retryCount[0] < 2) {
                                loadQrcode();
                            } else {
                                retryCount[0] = 0;
                                if (getActivity() != null) {
                                    if (getActivity().isFinishing()) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Picasso.with(MelteRaApplication.getContext()).load(R.drawable.qrcode_error_for_invite).resize(200, 200).centerInside().into(qrcodeImage);
                                            qrcodeImage.setEnabled(true);
                                            qrcodeImage.setFocusable(true);
                                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.qrcode_need_refresh_invite);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // A success resets the counter, so a later 401 still gets its retry.
                    if (response.code() == 200) {
                        retryCount[0] = 0;
                        // The body is read fully here, on the worker thread, so that only finished
                        // bytes are handed to the main thread.
                        final byte[] imgBytes = response.body().bytes();
                        if (getActivity() != null) {
                            if (getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Glide decodes the bytes into a 350 by 350 center-cropped
                                    // image. It shows the loading drawable until the image is
                                    // ready and the error drawable if decoding fails.
                                    Glide.with(getActivity())
                                            .load(imgBytes)
                                            .override(350, 350)
                                            .centerCrop()
                                            .placeholder(R.drawable.qrcode_loading_for_invite)
                                            .error(R.drawable.qrcode_error_for_invite)
                                            .into(qrcodeImage);
                                    qrcodeImage.setEnabled(true);
                                    qrcodeImage.setFocusable(true);
                                }
                            });
                        }
                    } else {
                        // Any status other than 200 or 401 shows the error image and enables the
                        // tap-to-retry, without a toast.
                        if (getActivity() != null) {
                            if (getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Picasso.with(MelteRaApplication.getContext()).load(R.drawable.qrcode_error_for_invite).resize(200, 200).centerCrop().into(qrcodeImage);
                                    qrcodeImage.setEnabled(true);
                                    qrcodeImage.setFocusable(true);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Reached when no HTTP response arrives. It shows the error image, calls the VPN
                // setup in KoalVpnUtils, enables retry and prompts the user to refresh.
                if (getActivity() != null) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(MelteRaApplication.getContext()).load(R.drawable.qrcode_error_for_invite).resize(200, 200).centerCrop().into(qrcodeImage);
                            KoalVpnUtils.initVpnForUser();
                            qrcodeImage.setEnabled(true);
                            qrcodeImage.setFocusable(true);
                            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.qrcode_need_refresh_invite);
                        }
                    });
                }
            }
        });
    }

    // token refreshes triggered by 401 responses
    final static int[] retryCount = new int[]{
            0, 0
    };

    private Call qrcodeCall;

    @Override
    public void onDestroy() {
        // Cancelling ends the pending request. OkHttp then reports it to onFailure, where the
        // getActivity checks decide whether any view is touched.
        super.onDestroy();
        if (qrcodeCall != null) {
            qrcodeCall.cancel();
        }
    }
}
