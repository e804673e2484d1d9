package com.meltera.fnk.activity.login;

import com.meltera.fnk.R;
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
    case R.id.back_btn: 
    case R.id.left_image: 
      activity.finish();
      return;
    }
  }
}
