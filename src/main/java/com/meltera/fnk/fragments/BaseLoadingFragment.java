package com.meltera.fnk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltera.fnk.R;

import unnamed.DimensionUtils;

public abstract class BaseLoadingFragment extends BaseFragment {
    ViewStub progressStub;
    ViewStub errorStub;
    private View errorView;
    ViewStub placeholderStub;
    Button retryButton;
    ViewStub emptyStub;
    private View emptyView;
    TextView messageText;
    Button reloadButton;
    Button buttonLeft;
    Button buttonRight;
    LinearLayout bodyLayout;
    LinearLayout toolbarLayout;
    private FrameLayout rootLayout;
    ViewStub networkErrorStub;
    private TextView errorText;
    private Button refreshButton;
    private View contentView;
    private Window window;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = null;
        errorText = null;
        emptyView = null;
        errorView = null;
        refreshButton = null;
        retryButton = null;
        errorStub = null;
        placeholderStub = null;
        if (savedInstanceState != null) {
            savedInstanceState.remove("Android:support:fragments");
        }
        window = getActivity().getWindow();
        return buildLayout(createView(inflater, container, savedInstanceState));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected View buildLayout(View contentView) {
        rootLayout = new FrameLayout(getActivity());
        networkErrorStub = new ViewStub(getActivity());
        networkErrorStub.setLayoutResource(R.layout.layout_network_error_tip);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(networkErrorStub, FrameLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(getActivity()
                .getApplicationContext(), 40.0F));
        linearLayout.addView(contentView);
        rootLayout.addView(linearLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        emptyStub = new ViewStub(getActivity());
        errorStub = new ViewStub(getActivity());
        errorStub.setLayoutResource(R.layout.layout_load_server_error);
        emptyStub.setLayoutResource(R.layout.loading_empty_search);
        progressStub = new ViewStub(getActivity());
        progressStub.setLayoutResource(R.layout.layout_progressbar);
        rootLayout.addView(progressStub, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(emptyStub, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(errorStub, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        return rootLayout;
    }

    protected void showEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        hideViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showErrorView() {
        if (errorView == null) {
            errorView = errorStub.inflate();
            TextView messageErrorText = (TextView) errorView.findViewById(R.id.error_message_text);
            messageErrorText.setText(R.string.error_message);
            retryButton = (Button) errorView.findViewById(R.id.detail_retry);
        }
        hideViews();
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void hideAll() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void showError(int requestCode, String errorMsg) {
        if (errorText == null) {
            errorText = (TextView) networkErrorStub.inflate();
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorClick(v);
                }
            });
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        errorText.setTag(requestCode);
        errorText.setText(errorMsg);
        errorText.setVisibility(View.VISIBLE);
    }

    private void onErrorClick(View v) {
        int requestCore = (Integer) v.getTag();
        onRetry(requestCore);
    }

    protected abstract String getTagName();

    protected void onRetry(int requestCode) {

    }
}
