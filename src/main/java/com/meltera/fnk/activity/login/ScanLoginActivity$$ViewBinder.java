/*
 * Connects ScanLoginActivity to its layout with ButterKnife: bind looks up each required view by
 * id, casts it and stores it in the activity's field, and attaches debouncing click listeners to
 * the accept and reject views; unbind clears the stored fields. Both listeners call the same
 * scanLogin method, which tells the two buttons apart by view id.
 */
package com.meltera.fnk.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class ScanLoginActivity$$ViewBinder<T extends ScanLoginActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.web_name = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.web_name, "field 'web_name'"), R.id.web_name, "field 'web_name'"));
    target.mTopBar = ((MyNormalActionBar)finder.castView((View)finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar'"), R.id.top_bar, "field 'mTopBar'"));
    target.tvTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'"));
    // The reject view is looked up once and used both as the tvReject field and as the target of
    // the click listener.
    View view = (View)finder.findRequiredView(source, R.id.scan_login_reject, "field 'tvReject' and method 'scanLogin'");
    target.tvReject = ((TextView)finder.castView(view, R.id.scan_login_reject, "field 'tvReject'"));
    view.setOnClickListener(new RejectClickListener(this, target));
    target.companyName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_bottom_company, "field 'companyName'"), R.id.tv_bottom_company, "field 'companyName'"));
    ((View)finder.findRequiredView(source, R.id.scan_login_accept, "method 'scanLogin'")).setOnClickListener(new AcceptClickListener(this, target));
  }
  
  /**
   * Only the fields are cleared here; the click listeners attached in bind stay on their views.
   */
  @Override
  public void unbind(T target)
  {
    target.web_name = null;
    target.mTopBar = null;
    target.tvTime = null;
    target.tvReject = null;
    target.companyName = null;
  }

  /**
   * ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
   * rapid double tap calls doClick once.
   */
  static class RejectClickListener
    extends DebouncingOnClickListener
  {
    final ScanLoginActivity$$ViewBinder binder;
    final ScanLoginActivity activity;
  
    RejectClickListener(ScanLoginActivity$$ViewBinder binder, ScanLoginActivity activity)
    {
      this.binder = binder;
      this.activity = activity;
    }
  
    @Override
    public void doClick(View view)
    {
      // scanLogin switches on the view id, so passing the clicked reject view makes it send a
      // rejection.
      activity.scanLogin(view);
    }
  }

  static class AcceptClickListener
    extends DebouncingOnClickListener
  {
    final ScanLoginActivity$$ViewBinder binder;
    final ScanLoginActivity activity;
  
    AcceptClickListener(ScanLoginActivity$$ViewBinder binder, ScanLoginActivity activity)
    {
      this.binder = binder;
      this.activity = activity;
    }
  
    @Override
    public void doClick(View view)
    {
      // The accept view's id selects the accepting branch in scanLogin.
      activity.scanLogin(view);
    }
  }
}
