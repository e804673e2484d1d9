package com.meltera.fnk.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltera.fnk.view.MyNormalActionBar;

public class ScanLoginActivity$$ViewBinder<T extends ScanLoginActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.web_name = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131297076, "field 'web_name'"), 2131297076, "field 'web_name'"));
    target.mTopBar = ((MyNormalActionBar)finder.castView((View)finder.findRequiredView(source, 2131296655, "field 'mTopBar'"), 2131296655, "field 'mTopBar'"));
    target.tvTime = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131297022, "field 'tvTime'"), 2131297022, "field 'tvTime'"));
    View view = (View)finder.findRequiredView(source, 2131296788, "field 'tvReject' and method 'scanLogin'");
    target.tvReject = ((TextView)finder.castView(view, 2131296788, "field 'tvReject'"));
    view.setOnClickListener(new ScanLoginActivity$$ViewBinder$1(this, target));
    target.companyName = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131296908, "field 'companyName'"), 2131296908, "field 'companyName'"));
    ((View)finder.findRequiredView(source, 2131296787, "method 'scanLogin'")).setOnClickListener(new ScanLoginActivity$$ViewBinder$2(this, target));
  }
  
  @Override
  public void unbind(T target)
  {
    target.web_name = null;
    target.mTopBar = null;
    target.tvTime = null;
    target.tvReject = null;
    target.companyName = null;
  }
}
