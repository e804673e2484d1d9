/*
 * Nests a screen's layout in the activity_base frame and toggles that frame's loading stub;
 * showLoading and hideLoading act only after setContentView has looked the stub up.
 */
package com.meltera.fnk.activity.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.meltera.fnk.R;

/**
 * 可以显示 Loading 的 {@link Activity} 基类
 */
public class BaseLoadNoRevealActivity extends BaseActivity {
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

	public void showLoading() {
		// A finishing activity is left as it is, so late callbacks do not touch its views.
		if (isFinishing()) {
			return;
		}
		if (loadingStub != null) {
			loadingStub.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (isFinishing()) {
			return;
		}
		if (loadingStub != null) {
			loadingStub.setVisibility(View.GONE);
		}
	}

}
