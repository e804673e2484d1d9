/*
 * Binds three views of the IDPWebAppActivity layout to its progressBar, webView and topBar fields,
 * and sets those fields back to null on unbind.
 */
package com.meltera.fnk.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.view.MyNormalActionBar;

public class IDPWebAppActivity$$ViewBinder<T extends IDPWebAppActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T t, final Object o) {
        // Each view must exist and have the field's type; the quoted field name goes into the
        // error ButterKnife raises otherwise.
        t.progressBar = (ProgressBar)finder.castView((View)finder.findRequiredView(o, R.id.web_progress_bar, "field 'progressBar'"), R.id.web_progress_bar, "field 'progressBar'");
        t.webView = (WebView)finder.castView((View)finder.findRequiredView(o, R.id.web_view, "field 'webView'"), R.id.web_view, "field 'webView'");
        t.topBar = (MyNormalActionBar)finder.castView((View)finder.findRequiredView(o, R.id.top_bar, "field 'topBar'"), R.id.top_bar, "field 'topBar'");
    }
    
    @Override
    public void unbind(final T t) {
        t.progressBar = null;
        t.webView = null;
        t.topBar = null;
    }
}
