package com.meltera.fnk.activity.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SMSLoginActivity$6
  implements Response.ErrorListener
{
  final SMSLoginActivity activity;
  
  SMSLoginActivity$6(SMSLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    activity.handleLoginError(error);
  }
}
