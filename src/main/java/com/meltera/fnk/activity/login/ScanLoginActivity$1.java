package com.meltera.fnk.activity.login;

import android.view.View;

class ScanLoginActivity$1
  implements View.OnClickListener
{
  final ScanLoginActivity activity;
  
  ScanLoginActivity$1(ScanLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case 2131296329: 
    case 2131296572: 
      activity.finish();
      return;
    }
  }
}
