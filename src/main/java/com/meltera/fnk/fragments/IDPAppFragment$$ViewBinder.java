/*
 * Looks up four required views by id in the given source, casts each to its field's type and
 * stores it on the fragment. Unbind later sets the same four fields to null, so the fragment may
 * use them only between the two calls.
 */
package com.meltera.fnk.fragments;

import com.meltera.fnk.R;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class IDPAppFragment$$ViewBinder<T extends IDPAppFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The quoted text names the field in the error ButterKnife raises when the id is not found or
    // the view is of another type.
    target.rclIDPApps = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.rcl_apps, "field 'rclIDPApps'"), R.id.rcl_apps, "field 'rclIDPApps'"));
    target.srlRefreshApps = ((SwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, R.id.srl_refresh_apps, "field 'srlRefreshApps'"), R.id.srl_refresh_apps, "field 'srlRefreshApps'"));
    target.srlNoApps = ((SwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, R.id.srl_no_apps, "field 'srlNoApps'"), R.id.srl_no_apps, "field 'srlNoApps'"));
    target.llNoApps = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_no_apps, "field 'llNoApps'"), R.id.ll_no_apps, "field 'llNoApps'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.rclIDPApps = null;
    target.srlRefreshApps = null;
    target.srlNoApps = null;
    target.llNoApps = null;
  }
}
