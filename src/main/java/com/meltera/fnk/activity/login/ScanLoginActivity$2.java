package com.meltera.fnk.activity.login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.TokenRefresher;
import unnamed.ToastUtil;

class ScanLoginActivity$2
  implements Callback
{
  final ScanLoginActivity activity;
  final boolean accepted;
  
  ScanLoginActivity$2(ScanLoginActivity activity, boolean accepted)
  {
    this.activity = activity;
    this.accepted = accepted;
  }
  
  @Override
  public void onFailure(Call call, IOException e)
  {
    activity.runOnUiThread(new ScanLoginActivity$2$1(this));
  }
  
  @Override
  public void onResponse(Call call, Response response)
    throws IOException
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
    ToastUtil.showLongToast(activity, activity.getString(R.string.scan_login_failed));
    activity.finish();
  }
}
