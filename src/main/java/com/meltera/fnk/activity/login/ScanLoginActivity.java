package com.meltera.fnk.activity.login;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.push.PostScanBean;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.ScanLoginCountDownTimer;
import unnamed.ApiUrls;
import unnamed.AuthInterceptor;
import unnamed.DeviceInfo;
import unnamed.ScanKeyStore;
import unnamed.AppUtils;

public class ScanLoginActivity
  extends BaseActivity
{
  // Counts 401 responses; a refreshed token is retried only while this stays below two
  static final int[] retryCount = { 0 };
  @Bind({2131297076})
  TextView web_name;
  private String webName;
  @Bind({2131296655})
  MyNormalActionBar mTopBar;
  private String code;
  private String state;
  @Bind({2131297022})
  public TextView tvTime;
  private ScanLoginCountDownTimer timer;
  @Bind({2131296788})
  TextView tvReject;
  @Bind({2131296908})
  TextView companyName;
  
  static void resendScanResult(ScanLoginActivity activity, boolean accepted)
  {
    activity.sendScanResult(accepted);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131427392);
    ButterKnife.bind(this);
    code = getIntent().getStringExtra("code");
    state = getIntent().getStringExtra("state");
    mTopBar.setVisibility(0);
    mTopBar.setTitle(getString(2131689544));
    webName = getIntent().getStringExtra("webname");
    web_name.setText(webName);
    companyName.setText("- " + ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext()).enterpriseFullName + " -");
    // Underline the reject text
    tvReject.getPaint().setFlags(8);
    mTopBar.setOnClickListener(new ScanLoginActivity$1(this));
    timer = new ScanLoginCountDownTimer(this, 60000L, 1000L);
    timer.start();
  }
  
  @OnClick({2131296787, 2131296788})
  public void scanLogin(View view)
  {
    retryCount[0] = 0;
    switch (view.getId())
    {
    default: 
      return;
    case 2131296787: 
      sendScanResult(true);
      return;
    case 2131296788: 
      sendScanResult(false);
      return;
    }
  }
  
  private void sendScanResult(boolean accepted)
  {
    String url = ApiUrls.scanLoginUrl();
    OkHttpClient client;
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
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(new PostScanBean(code, state, DeviceInfo.getDeviceId(), DeviceInfo.getDeviceId(), "ANDROID", accepted)));
    String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
    client.newCall(new Request.Builder().url(url).header("Authorization", "bearer " + accessToken).post(requestBody).build()).enqueue(new ScanLoginActivity$2(this, accepted));
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    timer.cancel();
  }
}
