package com.meltera.fnk.activity.login;

import com.meltera.fnk.application.MelteRaApplication;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

class ScanLoginActivity$2
  implements HttpCallback
{
  final ScanLoginActivity activity;
  final boolean accepted;
  
  ScanLoginActivity$2(ScanLoginActivity activity, boolean accepted)
  {
    this.activity = activity;
    this.accepted = accepted;
  }
  
  @Override
  public void onFailure(HttpCall call, IOException e)
  {
    activity.runOnUiThread(new ScanLoginActivity$2$1(this));
  }
  
  @Override
  public void onResponse(HttpCall call, HttpResponse response)
    throws EOFException, InterruptedIOException, ProtocolException, StreamResetException
  {
    String body = response.body().string();
    if (response.code() == 401)
    {
      // Token expired: refresh it, then retry the request
      ScanLoginActivity.retryCount[0] += 1;
      TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new ScanLoginActivity$2$2(this));
      return;
    }
    if (response.code() == 200)
    {
      activity.runOnUiThread(new ScanLoginActivity$2$3(this, body));
      return;
    }
    ToastUtil.showLongToast(activity, activity.getString(2131689566));
    activity.finish();
  }
}
