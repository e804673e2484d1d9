/*
 * Nests each screen's layout in the activity_base frame and offers two sets of names for one
 * action: the loading methods, the progress methods and the dialog forms that forward to them all
 * show or hide the same loading stub. Unlike the variant above, these calls still act while the
 * activity is finishing.
 */
package com.meltera.fnk.activity.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.meltera.fnk.R;

public class BaseNoDrawerActivity extends BaseActivity {
	ViewStub loadingStub;

	@Override
	public void setContentView(int layoutID) {

		super.setContentView(R.layout.activity_base);
		loadingStub = (ViewStub) findViewById(R.id.load_layout);
		View view = View.inflate(this, layoutID, null);
		FrameLayout contentLayout = (FrameLayout) this
				.findViewById(R.id.content_layout);
		contentLayout.addView(view);
	}

	/**
	 * Does nothing until setContentView has run and found the stub.
	 */
	public void showLoading() {
		if (loadingStub != null) {
			loadingStub.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (loadingStub != null) {
			loadingStub.setVisibility(View.GONE);
		}
	}

	/** Style of the busy indicator: 0 = the loading layout over the content. */
	public int getProgressStyle() {
		return 0;
	}

	public void showProgress() {
		if (loadingStub != null) {
			loadingStub.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (loadingStub != null) {
			loadingStub.setVisibility(View.GONE);
		}
	}

	/**
	 * No dialog is shown; this only makes the loading stub visible through showProgress.
	 */
	public void showProgressDialog() {
		showProgress();
	}

	public void hideProgressDialog() {
		hideProgress();
	}

}
