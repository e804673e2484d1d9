/*
 * Receives the outcome of an OkHttp request made by SetNewPasswordActivity and hands each case to
 * that activity's UI thread through its own runnable: a transport failure, an HTTP 200 reply, or
 * any other status.
 */
package com.meltera.fnk.activity.forgetpassword;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;


class SetNewPasswordActivity$5
  implements Callback
{
  final SetNewPasswordActivity activity;
  final String value;

  SetNewPasswordActivity$5(SetNewPasswordActivity paramSetNewPasswordActivity, String paramString)
  {
    this.activity = paramSetNewPasswordActivity;
    this.value = paramString;
  }
  
  @Override
  public void onFailure(Call paramHttpCall, IOException paramIOException)
  {
    this.activity.runOnUiThread(new SetNewPasswordActivity$5$1(this));
  }
  
  @Override
  public void onResponse(Call paramHttpCall, Response paramHttpResponse)
    throws IOException
  {
    if (paramHttpResponse.code() == 200)
    {
      // The body is read here on OkHttp's thread, and only the resulting text is passed to the UI
      // runnable.
      String result = paramHttpResponse.body().string();
      this.activity.runOnUiThread(new SetNewPasswordActivity$5$2(this, result));
      return;
    }
    this.activity.runOnUiThread(new SetNewPasswordActivity$5$3(this));
  }
}
