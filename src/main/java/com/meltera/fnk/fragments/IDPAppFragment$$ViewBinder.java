package com.meltera.fnk.fragments;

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
    paramT.rclIDPApps = ((RecyclerView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, 2131296743, "field 'rclIDPApps'"), 2131296743, "field 'rclIDPApps'"));
    paramT.srlRefreshApps = ((SwipeRefreshLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, 2131296851, "field 'srlRefreshApps'"), 2131296851, "field 'srlRefreshApps'"));
    paramT.srlNoApps = ((SwipeRefreshLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, 2131296849, "field 'srlNoApps'"), 2131296849, "field 'srlNoApps'"));
    paramT.llNoApps = ((LinearLayout)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, 2131296594, "field 'llNoApps'"), 2131296594, "field 'llNoApps'"));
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
