/*
 * Base for content fragments: createView wraps the view from onCreateContent in a FrameLayout with
 * a sign-in error stub layered over it, and BaseLoadingFragment then builds its own layers around
 * the result. Changes to the stored username or master password both call refreshContent, the hook
 * that subclasses override to redraw. A click on the login button opens the login screen, and a
 * retry with request code 0 opens the master-password screen.
 */
package com.meltera.fnk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.AccountActivity;

import unnamed.AppUtils;

/**
 * 封装的Fragment基类
 */
public class BaseAppFragment extends BaseLoadingFragment implements View.OnClickListener {
    ViewStub stubView;
    View contentView;
    private FrameLayout frameLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override onCreateContent: the default returns null, and addView rejects
        // a null child.
        return buildContentLayout(onCreateContent(inflater, container, savedInstanceState));
    }

    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void refreshContent() {

    }

    /** a subclass reads its settings here before its list is laid out */
    protected void initData() {

    }

    /**
     * The stub is added after the content, so it draws on top once inflated; FILL_PARENT and
     * MATCH_PARENT are the same value.
     */
    protected View buildContentLayout(View contentView) {
        frameLayout = new FrameLayout(getActivity());
        stubView = new ViewStub(getActivity());
        stubView.setLayoutResource(R.layout.loading_error_sign_in);
        frameLayout.addView(contentView);
        frameLayout.addView(stubView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    protected void hideView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTagName() {
        return BaseAppFragment.class.getName();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onUsernameChanged() {
        refreshContent();
    }

    @Override
    protected void onMasterPasswordChanged() {
        refreshContent();
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled here; clicks from any other view fall through to the
        // default case.
        switch (v.getId()) {
            case R.id.button_log_in://登陆
                AccountActivity.openLoginAt(getActivity(), AppUtils.getCenterOnScreen(v));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRetry(int requestCode) {
        // The code is the one showError stored on the error strip; only 0 is acted on, and other
        // codes are ignored.
        if (requestCode == 0) {
            AccountActivity.openMasterPassword(getActivity());
        }
    }
}
