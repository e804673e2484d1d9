package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import com.meltera.fnk.application.MelteRaApplication;

import unnamed.LogUtil;
import unnamed.TokenRefresher;

class IDPAppAuthenticationFragment$5
  implements Callback
{
  final IDPAppAuthenticationFragment fragment;
  final boolean autoRetry;
  final boolean notifyUi;
  
  IDPAppAuthenticationFragment$5(IDPAppAuthenticationFragment paramIDPAppAuthenticationFragment, boolean paramBoolean1, boolean paramBoolean2)
  {
    fragment = paramIDPAppAuthenticationFragment;
    autoRetry = paramBoolean1;
    notifyUi = paramBoolean2;
  }
  
  @Override
  public void onFailure(Call paramHttpCall, IOException paramIOException)
  {
    if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
      fragment.getActivity().runOnUiThread(new IDPAppAuthenticationFragment$5$4(this));
    }
  }
  
  @Override
  public void onResponse(Call paramHttpCall, final Response paramHttpResponse)
    throws IOException
  {
    if (paramHttpResponse.code() == 401)
    {
      IDPAppAuthenticationFragment.retryCounts[1] += 1;
      TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new IDPAppAuthenticationFragment$5$1(this));
    }
    else if (paramHttpResponse.code() == 200)
    {
      IDPAppAuthenticationFragment.retryCounts[1] = 0;
      String result = paramHttpResponse.body().string();
      LogUtil.info("IDPAppAuthenticationFragment", "result===" + result);
      paramHttpResponse.close();
      if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
        fragment.getActivity().runOnUiThread(new IDPAppAuthenticationFragment$5$2(this, result));
      }
    }
    else if ((notifyUi) && (fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
    {
      fragment.getActivity().runOnUiThread(new IDPAppAuthenticationFragment$5$3(this));
    }
  }
}
