package com.meltera.fnk.activity.wifi;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.meltera.fnk.net.response.WifLoginBaseResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.GsonUtils;

class ScanWiFiLoginActivity$2 implements Callback {
  final ScanWiFiLoginActivity activity;

  ScanWiFiLoginActivity$2(ScanWiFiLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    this.activity.runOnUiThread(new ScanWiFiLoginActivity$2$1(this));
  }

  @Override
  public void onResponse(Call call, Response httpResponse)
  throws IOException {
    WifLoginBaseResponse response = GsonUtils.fromJson(httpResponse.body().string(),
            WifLoginBaseResponse.class);
    this.activity.runOnUiThread(new ScanWiFiLoginActivity$2$2(this, response));
  }
}
