/*
 * Shows a scan-to-login confirmation page and posts the user's accept or reject choice to the
 * scan-login endpoint. onCreate reads the scan's code, state and site name from the intent and
 * starts a 60-second countdown. A tap on either button resets a shared static retry counter and
 * sends the request asynchronously. On a 401 the callback refreshes the token and resends once. On
 * a 200 it parses the body on the UI thread, shows an accepted, rejected or failed toast and
 * closes the page.
 */
package com.meltera.fnk.activity.login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.push.PostScanBean;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.IOException;

import unnamed.ScanLoginCountDownTimer;
import unnamed.ApiUrls;
import unnamed.AuthInterceptor;
import unnamed.DeviceInfo;
import unnamed.KoalVpnUtils;
import unnamed.RefreshCallback;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;
import unnamed.TokenRefresher;
import unnamed.AppUtils;

public class ScanLoginActivity
  extends BaseActivity
{
  // Counts 401 responses; a refreshed token is retried only while this stays below two
  static final int[] retryCount = { 0 };
  @Bind({R.id.web_name})
  TextView web_name;
  private String webName;
  @Bind({R.id.top_bar})
  MyNormalActionBar mTopBar;
  private String code;
  private String state;
  @Bind({R.id.tv_time})
  public TextView tvTime;
  private ScanLoginCountDownTimer timer;
  @Bind({R.id.scan_login_reject})
  TextView tvReject;
  @Bind({R.id.tv_bottom_company})
  TextView companyName;
  
  /**
   * Gives the token-refresh callback a way to repeat the send with the same accepted flag it was
   * first sent with.
   */
  static void resendScanResult(ScanLoginActivity activity, boolean accepted)
  {
    activity.sendScanResult(accepted);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_login);
    ButterKnife.bind(this);
    // code and state come from the scanned data and are echoed back unchanged in the request body.
    code = getIntent().getStringExtra("code");
    state = getIntent().getStringExtra("state");
    mTopBar.setVisibility(View.VISIBLE);
    mTopBar.setTitle(getString(R.string.scan_login_title));
    webName = getIntent().getStringExtra("webname");
    web_name.setText(webName);
    companyName.setText("- " + ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext()).enterpriseFullName + " -");
    // Underline the reject text
    tvReject.getPaint().setFlags(8);
    mTopBar.setOnClickListener(new TopBarClickListener(this));
    // 60000 ms total with a 1000 ms tick, that is sixty ticks; onDestroy cancels it so it does not
    // keep running after the page closes.
    timer = new ScanLoginCountDownTimer(this, 60000L, 1000L);
    timer.start();
  }
  
  @OnClick({R.id.scan_login_accept, R.id.scan_login_reject})
  public void scanLogin(View view)
  {
    // Resetting here makes the retry limit apply to each tap rather than to the life of the page.
    retryCount[0] = 0;
    switch (view.getId())
    {
    // Any other view id sends nothing.
    default: 
      return;
    case R.id.scan_login_accept: 
      sendScanResult(true);
      return;
    case R.id.scan_login_reject: 
      sendScanResult(false);
      return;
    }
  }
  
  private void sendScanResult(boolean accepted)
  {
    String url = ApiUrls.scanLoginUrl();
    OkHttpClient client;
    // Only a certified setup gets a client with the auth interceptor; otherwise a plain client is
    // used. A new client is built on every send.
    if (AppUtils.isSpgCertified((Context) this))
    {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.addInterceptor(new AuthInterceptor().create(this));
      client = builder.build();
    }
    else
    {
      client = new OkHttpClient();
    }
    // The device id fills two fields of the body, and the platform is fixed as "ANDROID".
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(new PostScanBean(code, state, DeviceInfo.getDeviceId(), DeviceInfo.getDeviceId(), "ANDROID", accepted)));
    // The token is read again on every send, so a resend after a refresh uses whatever token is
    // stored at that point.
    String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
    // enqueue runs the call off the UI thread, so the callback methods must hop back with
    // runOnUiThread before touching views.
    client.newCall(new Request.Builder().url(url).header("Authorization", "bearer " + accessToken).post(requestBody).build()).enqueue(new SendScanResultCallback(this, accepted));
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    timer.cancel();
  }

  static class TopBarClickListener
    implements View.OnClickListener
  {
    final ScanLoginActivity activity;
  
    TopBarClickListener(ScanLoginActivity activity)
    {
      this.activity = activity;
    }
  
    @Override
    public void onClick(View view)
    {
      // The page closes only when the clicked view's id is back_btn or left_image; any other id
      // does nothing.
      switch (view.getId())
      {
      case R.id.back_btn: 
      case R.id.left_image: 
        activity.finish();
        return;
      }
    }
  }

  static class SendScanResultCallback
    implements Callback
  {
    final ScanLoginActivity activity;
    final boolean accepted;
  
    SendScanResultCallback(ScanLoginActivity activity, boolean accepted)
    {
      this.activity = activity;
      this.accepted = accepted;
    }
  
    @Override
    public void onFailure(Call call, IOException e)
    {
      // For a network failure nothing is retried; the task re-inits the VPN and shows a network
      // error toast.
      activity.runOnUiThread(new SendFailedTask(this));
    }
  
    @Override
    public void onResponse(Call call, Response response)
      throws IOException
    {
      // The body can be read only once, so it is read up front and handed to the UI-thread task as
      // a string.
      String body = response.body().string();
      if (response.code() == 401)
      {
        // Token expired: refresh it, then retry the request
        ScanLoginActivity.retryCount[0] += 1;
        // Trace: the first 401 raises the count to 1, so onRefreshed resends. A second 401 raises
        // it to 2, and after that refresh no resend happens.
        TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new TokenRefreshedCallback(this));
        return;
      }
      // A 200 only means the server answered; success is decided by errorNumber inside the body.
      if (response.code() == 200)
      {
        activity.runOnUiThread(new ShowScanResultTask(this, body));
        return;
      }
      // Any status other than 401 or 200 counts as a failure and closes the page.
      ToastUtil.showLongToast(activity, activity.getString(R.string.scan_login_failed));
      activity.finish();
    }

    static class SendFailedTask
      implements Runnable
    {
      final SendScanResultCallback callback;
  
      SendFailedTask(SendScanResultCallback callback)
      {
        this.callback = callback;
      }
  
      @Override
      public void run()
      {
        KoalVpnUtils.initVpnForUser();
        ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.msg_network_error);
      }
    }

    static class TokenRefreshedCallback
      implements RefreshCallback
    {
      final SendScanResultCallback callback;
  
      TokenRefreshedCallback(SendScanResultCallback callback)
      {
        this.callback = callback;
      }
  
      @Override
      public void onRefreshed()
      {
        // The count is checked after the refresh completes, so the limit is two attempts per tap
        // in total.
        if (ScanLoginActivity.retryCount[0] < 2) {
          ScanLoginActivity.resendScanResult(callback.activity, callback.accepted);
        }
      }
    }

    static class ShowScanResultTask
      implements Runnable
    {
      final SendScanResultCallback callback;
      final String responseBody;
  
      ShowScanResultTask(SendScanResultCallback callback, String responseBody)
      {
        this.callback = callback;
        this.responseBody = responseBody;
      }
  
      @Override
      public void run()
      {
        // errorNumber 0 means the server took the choice; any other value falls through to the
        // failure toast.
        if (((BaseResponse)new Gson().fromJson(responseBody, BaseResponse.class)).errorNumber == 0)
        {
          // The toast follows the choice that was sent, not anything in the response.
          if (callback.accepted) {
            ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_accepted));
          } else {
            ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_rejected));
          }
          callback.activity.finish();
          return;
        }
        // The page closes on both success and failure, so the user cannot retry from here after an
        // answer.
        ToastUtil.showLongToast(callback.activity, callback.activity.getString(R.string.scan_login_failed));
        callback.activity.finish();
      }
    }
  }
}
