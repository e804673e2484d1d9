/*
 * Runs the confirmation step of a scanned Wi-Fi login. onCreate reads a ScanWifiLoginBean from the
 * intent, shows the enterprise name and starts a pending animation. Confirm posts the bean's type,
 * code and uuid with the stored bearer token. OkHttp answers on a background thread, so
 * QrConfirmCallback parses the reply there and posts Runnables to the UI thread that hide the
 * loading view, show a toast and usually finish. Cancel and the top-bar back control just finish.
 */
package com.meltera.fnk.activity.wifi;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.ScanWifiLoginBean;
import com.meltera.fnk.net.response.WifLoginBaseResponse;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.IOException;

import unnamed.AuthInterceptor;
import unnamed.GsonUtils;
import unnamed.HttpUrlPrefs;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.AppUtils;

public class ScanWiFiLoginActivity extends BaseLoadNoRevealActivity {

    @Bind(R.id.my_top_bar)
    MyNormalActionBar myTopBar;
    @Bind(R.id.wifi_login_logo)
    ImageView wifiLoginLogo;
    @Bind(R.id.qr_wifi_login_tv_confirm)
    Button qrWifiLoginTvConfirm;
    @Bind(R.id.qr_wifi_login_tv_confirm1)
    TextView qrWifiLoginTvConfirm1;
    @Bind(R.id.login_wifi_text)
    TextView loginWifiText;

    private AnimationDrawable loginLogoAnimation;//登录时信号动画

    /**
     * Comes from the "scanWifiLoginBean" intent extra in onCreate. submitQrConfirm dereferences
     * it, so the screen needs that extra to be present.
     */
    private ScanWifiLoginBean scanWifiLoginBean;

    @Bind(R.id.company_name)
    TextView companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_wifi_login);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // inflated and the lines below use them.
        ButterKnife.bind(this);


        scanWifiLoginBean = (ScanWifiLoginBean) getIntent().getSerializableExtra("scanWifiLoginBean");

        // Wraps the enterprise name in dashes, so a name of Foo becomes "- Foo -".
        companyName.setText("- " + ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getInstance()).enterpriseFullName + " -");
        // Underlines the cancel text so it reads as a link.
        qrWifiLoginTvConfirm1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        startLogoAnimation();
        myTopBar.setTitleText(getResources().getString(R.string.scan_login));
        myTopBar.setOnClickListener(new TopBarClickListener(this));
    }

    /**
     * The cast holds only if animate_pending is an animation-list drawable. The reference is kept
     * so onDestroy can stop it.
     */
    private void startLogoAnimation() {
        wifiLoginLogo.setImageResource(R.drawable.animate_pending);
        loginLogoAnimation = (AnimationDrawable) wifiLoginLogo.getDrawable();
        loginLogoAnimation.start();
    }

    /**
     * Both bound listeners land here. The id decides between sending the confirmation and closing
     * without any request, and other ids do nothing.
     */
    @OnClick({R.id.qr_wifi_login_tv_confirm, R.id.qr_wifi_login_tv_confirm1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_wifi_login_tv_confirm:
                submitQrConfirm();
                break;
            case R.id.qr_wifi_login_tv_confirm1:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity destroyed before startLogoAnimation assigned the drawable.
        if (loginLogoAnimation != null) {
            loginLogoAnimation.stop();
        }
    }

    private void submitQrConfirm() {
        showLoading();
        // With base URL B and type T the target is B/api/enterprise/mobile/wifi/T/qr_confirm. The
        // type is sent again in the form body below.
        String loginWifiUrl = HttpUrlPrefs.getHttpUrl(this) + "/api/enterprise/mobile/wifi/" + scanWifiLoginBean.getType() + "/qr_confirm";
        OkHttpClient httpClient = null;
        // A new client is built per request. Only when isSpgCertified is true does it carry the
        // AuthInterceptor; otherwise a plain default client is used.
        if (AppUtils.isSpgCertified((Context) this)) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(new AuthInterceptor().create(this));
            httpClient = httpClientBuilder.build();
        } else {
            httpClient = new OkHttpClient();
        }
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("type", scanWifiLoginBean.getType())
                .add("code", scanWifiLoginBean.getCode())
                .add("wifiApplicationUuid", scanWifiLoginBean.getWifiApplicationUuid());
        FormBody formRequestBody = formBodyBuilder.build();
        // enqueue returns at once and the callback runs off the main thread, which is why every UI
        // change in QrConfirmCallback goes through runOnUiThread. The loading view shown above is
        // hidden by either task.
        httpClient.newCall(new Request.Builder()
                .url(loginWifiUrl)
                .addHeader("Authorization", "bearer " + AccessTokenDto.getAccessTokenDto(MelteRaApplication.getInstance()).accessToken)
                .post(formRequestBody)
                .build()).enqueue(new QrConfirmCallback(this));
    }

    static class TopBarClickListener
            implements View.OnClickListener {
        final ScanWiFiLoginActivity activity;

        TopBarClickListener(ScanWiFiLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Only back_btn and left_image close the screen; clicks reported for any other id are
            // ignored.
            switch (view.getId()) {
                default:
                    return;
                case R.id.back_btn:
                case R.id.left_image:
                    this.activity.finish();
                    return;
            }
        }
    }

    static class QrConfirmCallback implements Callback {
      final ScanWiFiLoginActivity activity;

      QrConfirmCallback(ScanWiFiLoginActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onFailure(Call call, IOException e) {
        // A transport failure only hides the loading view and shows a toast. The activity stays
        // open, so the user can press confirm again.
        this.activity.runOnUiThread(new ConfirmFailedTask(this));
      }

      @Override
      public void onResponse(Call call, Response httpResponse)
      throws IOException {
        // The body is read and parsed on the background thread. The HTTP status is not checked, so
        // the JSON's errorNum alone decides the outcome, and ConfirmResultTask treats a null parse
        // result as failure.
        WifLoginBaseResponse response = GsonUtils.fromJson(httpResponse.body().string(),
                WifLoginBaseResponse.class);
        this.activity.runOnUiThread(new ConfirmResultTask(this, response));
      }

      static class ConfirmFailedTask implements Runnable {
        final QrConfirmCallback outerCallback;

        ConfirmFailedTask(QrConfirmCallback outerCallback) {
          this.outerCallback = outerCallback;
        }

        @Override
        public void run() {
          this.outerCallback.activity.hideLoading();
          ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
        }
      }

      static class ConfirmResultTask implements Runnable {
        final QrConfirmCallback outerCallback;
        final WifLoginBaseResponse response;

        ConfirmResultTask(
                QrConfirmCallback outerCallback, WifLoginBaseResponse response) {
          this.outerCallback = outerCallback;
          this.response = response;
        }

        @Override
        public void run() {
          this.outerCallback.activity.hideLoading();
          // A null response counts as a failed login and closes the screen.
          if (this.response == null) {
            ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
            this.outerCallback.activity.finish();
            return;
          }
          // Known codes pick their own message: 0 gets the success text, and 305, 308 and 309 get
          // their specific error texts. Any other value gets the generic failure text.
          switch (this.response.getErrorNum()) {
            case 308:
              ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_auth_failed);
              break;
            case 309:
              ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_mac_max);
              break;
            case 305:
              ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed_type_error);
              break;
            case 0:
              ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_success);
              break;
            default:
              ToastUtil.showToastRes(this.outerCallback.activity, R.string.wifi_login_failed);
              break;
          }
          // Every non-null outcome, success or error, closes the screen after the toast.
          this.outerCallback.activity.finish();
        }
      }
    }


}
