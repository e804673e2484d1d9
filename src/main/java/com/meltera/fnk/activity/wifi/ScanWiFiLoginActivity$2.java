package com.meltera.fnk.activity.wifi;

import com.meltera.fnk.net.response.WifLoginBaseResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.GsonUtils;
import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

class ScanWiFiLoginActivity$2 implements HttpCallback {
  final ScanWiFiLoginActivity activity;

  ScanWiFiLoginActivity$2(ScanWiFiLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(HttpCall call, IOException e) {
    this.activity.runOnUiThread(new ScanWiFiLoginActivity$2$1(this));
  }

  @Override
  public void onResponse(HttpCall call, HttpResponse httpResponse)
  throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
    WifLoginBaseResponse response = GsonUtils.fromJson2(httpResponse.body().string(),
            WifLoginBaseResponse.class);
    this.activity.runOnUiThread(new ScanWiFiLoginActivity$2$2(this, response));
  }
}
