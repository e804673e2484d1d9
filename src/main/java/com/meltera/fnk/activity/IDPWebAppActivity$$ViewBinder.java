package com.meltera.fnk.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.meltera.fnk.view.MyNormalActionBar;

public class IDPWebAppActivity$$ViewBinder<T extends IDPWebAppActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T t, final Object o) {
        t.progressBar = (ProgressBar)finder.castView((View)finder.findRequiredView(o, 2131297073, "field 'progressBar'"), 2131297073, "field 'progressBar'");
        t.webView = (WebView)finder.castView((View)finder.findRequiredView(o, 2131297074, "field 'webView'"), 2131297074, "field 'webView'");
        t.topBar = (MyNormalActionBar)finder.castView((View)finder.findRequiredView(o, 2131296655, "field 'topBar'"), 2131296655, "field 'topBar'");
    }
    
    @Override
    public void unbind(final T t) {
        t.progressBar = null;
        t.webView = null;
        t.topBar = null;
    }
}
