package com.meltera.fnk.activity.forgetpassword;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class VerifyAccountActivity$$ViewBinder<T extends VerifyAccountActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
  {
    View localView = (View)paramFinder.findRequiredView(paramObject, R.id.top_bar, "field 'mTopBar'");
    paramT.mTopBar = ((MyNormalActionBar)paramFinder.castView(localView, R.id.top_bar, "field 'mTopBar'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.et_account_verify, "field 'etAccountVerify'");
    paramT.etAccountVerify = ((EditText)paramFinder.castView(localView, R.id.et_account_verify, "field 'etAccountVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.et_code_verify, "field 'etCodeVerify'");
    paramT.etCodeVerify = ((EditText)paramFinder.castView(localView, R.id.et_code_verify, "field 'etCodeVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'");
    paramT.tvGetVerifyCode = ((TextView)paramFinder.castView(localView, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.btn_next_verify, "field 'btnNextVerify'");
    paramT.btnNextVerify = ((Button)paramFinder.castView(localView, R.id.btn_next_verify, "field 'btnNextVerify'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.vs_loading, "field 'vsLoading'");
    paramT.vsLoading = ((ViewStub)paramFinder.castView(localView, R.id.vs_loading, "field 'vsLoading'"));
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
