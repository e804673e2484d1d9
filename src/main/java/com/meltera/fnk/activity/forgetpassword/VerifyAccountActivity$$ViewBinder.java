/*
 * Connects VerifyAccountActivity's annotated view fields to the views in its layout. bind looks up
 * each id in the source, fails if the id is absent, casts the view to the field's type and stores
 * it. unbind clears the same six fields.
 */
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
  /**
   * Each findRequiredView call gets a description naming the field, which is used in the error
   * raised when that id is missing. castView then checks the widget type, so changing any of these
   * ids or widget classes in the layout fails here, when the activity is bound.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    target.mTopBar = ((MyNormalActionBar)finder.castView(view, R.id.top_bar, "field 'mTopBar'"));
    view = (View)finder.findRequiredView(source, R.id.et_account_verify, "field 'etAccountVerify'");
    target.etAccountVerify = ((EditText)finder.castView(view, R.id.et_account_verify, "field 'etAccountVerify'"));
    view = (View)finder.findRequiredView(source, R.id.et_code_verify, "field 'etCodeVerify'");
    target.etCodeVerify = ((EditText)finder.castView(view, R.id.et_code_verify, "field 'etCodeVerify'"));
    view = (View)finder.findRequiredView(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'");
    target.tvGetVerifyCode = ((TextView)finder.castView(view, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'"));
    view = (View)finder.findRequiredView(source, R.id.btn_next_verify, "field 'btnNextVerify'");
    target.btnNextVerify = ((Button)finder.castView(view, R.id.btn_next_verify, "field 'btnNextVerify'"));
    view = (View)finder.findRequiredView(source, R.id.vs_loading, "field 'vsLoading'");
    target.vsLoading = ((ViewStub)finder.castView(view, R.id.vs_loading, "field 'vsLoading'"));
  }
  
  /**
   * Nulls every field that bind set, so the activity stops holding references to its views.
   */
  @Override
  public void unbind(T target)
  {
    target.mTopBar = null;
    target.etAccountVerify = null;
    target.etCodeVerify = null;
    target.tvGetVerifyCode = null;
    target.btnNextVerify = null;
    target.vsLoading = null;
  }
}
