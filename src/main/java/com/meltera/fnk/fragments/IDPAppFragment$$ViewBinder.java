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
  public void bind(ButterKnife.Finder paramFinder, T paramT, Object paramObject)
  {
    paramT.rclIDPApps = ((RecyclerView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.rcl_apps, "field 'rclIDPApps'"), R.id.rcl_apps, "field 'rclIDPApps'"));
    paramT.srlRefreshApps = ((SwipeRefreshLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.srl_refresh_apps, "field 'srlRefreshApps'"), R.id.srl_refresh_apps, "field 'srlRefreshApps'"));
    paramT.srlNoApps = ((SwipeRefreshLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.srl_no_apps, "field 'srlNoApps'"), R.id.srl_no_apps, "field 'srlNoApps'"));
    paramT.llNoApps = ((LinearLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.ll_no_apps, "field 'llNoApps'"), R.id.ll_no_apps, "field 'llNoApps'"));
  }
  
  @Override
  public void unbind(T paramT)
  {
    paramT.rclIDPApps = null;
    paramT.srlRefreshApps = null;
    paramT.srlNoApps = null;
    paramT.llNoApps = null;
  }
}
