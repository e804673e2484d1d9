package com.meltera.fnk.activity.forgetpassword;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

class SetNewPasswordActivity$5
  implements HttpCallback
{
  final SetNewPasswordActivity activity;
  final String value;

  SetNewPasswordActivity$5(SetNewPasswordActivity paramSetNewPasswordActivity, String paramString)
  {
    this.activity = paramSetNewPasswordActivity;
    this.value = paramString;
  }
  
  @Override
  public void onFailure(HttpCall paramHttpCall, IOException paramIOException)
  {
    this.activity.runOnUiThread(new SetNewPasswordActivity$5$1(this));
  }
  
  @Override
  public void onResponse(HttpCall paramHttpCall, HttpResponse paramHttpResponse)
    throws EOFException, InterruptedIOException, ProtocolException, StreamResetException
  {
    if (paramHttpResponse.code() == 200)
    {
      String result = paramHttpResponse.body().string();
      this.activity.runOnUiThread(new SetNewPasswordActivity$5$2(this, result));
      return;
    }
    this.activity.runOnUiThread(new SetNewPasswordActivity$5$3(this));
  }
}
