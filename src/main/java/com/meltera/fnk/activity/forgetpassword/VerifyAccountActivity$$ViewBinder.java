package com.meltera.fnk.activity.forgetpassword;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltera.fnk.view.MyNormalActionBar;

public class VerifyAccountActivity$$ViewBinder<T extends VerifyAccountActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
  {
    View localView = (View)paramFinder.findRequiredView(paramObject, 2131296655, "field 'mTopBar'");
    paramT.mTopBar = ((MyNormalActionBar)paramFinder.castView(localView, 2131296655, "field 'mTopBar'"));
    localView = (View)paramFinder.findRequiredView(paramObject, 2131296424, "field 'etAccountVerify'");
    paramT.etAccountVerify = ((EditText)paramFinder.castView(localView, 2131296424, "field 'etAccountVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, 2131296426, "field 'etCodeVerify'");
    paramT.etCodeVerify = ((EditText)paramFinder.castView(localView, 2131296426, "field 'etCodeVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, 2131296953, "field 'tvGetVerifyCode'");
    paramT.tvGetVerifyCode = ((TextView)paramFinder.castView(localView, 2131296953, "field 'tvGetVerifyCode'"));
    localView = (View)paramFinder.findRequiredView(paramObject, 2131296331, "field 'btnNextVerify'");
    paramT.btnNextVerify = ((Button)paramFinder.castView(localView, 2131296331, "field 'btnNextVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, 2131297071, "field 'vsLoading'");
    paramT.vsLoading = ((ViewStub)paramFinder.castView(localView, 2131297071, "field 'vsLoading'"));
  }
  
  @Override
  public void unbind(T paramT)
  {
    paramT.mTopBar = null;
    paramT.etAccountVerify = null;
    paramT.etCodeVerify = null;
    paramT.tvGetVerifyCode = null;
    paramT.btnNextVerify = null;
    paramT.vsLoading = null;
  }
}
