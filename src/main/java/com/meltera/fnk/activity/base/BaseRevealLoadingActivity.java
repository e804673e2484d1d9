/*
 * Loading base for the reveal screens: setContentView sends the activity_base frame up through
 * RevealBackgroundActivity, which wraps the window content in reveal and toolbar layers. The
 * lookups here then fill content_layout and keep a separate stub field, which the overriding
 * showLoading and hideLoading use in place of the inherited one.
 */
package com.meltera.fnk.activity.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.meltera.fnk.R;

public class BaseRevealLoadingActivity extends RevealBackgroundActivity {
	ViewStub revealLoadingStub;

	@Override
	public void setContentView(int layoutID) {

		super.setContentView(R.layout.activity_base);

		// Looked up only after the parent chain has rebuilt the view tree, so the search runs over
		// the final hierarchy.
		revealLoadingStub = (ViewStub) findViewById(R.id.load_layout);
		View view = View.inflate(this, layoutID, null);
		FrameLayout contentLayout = (FrameLayout) this
				.findViewById(R.id.content_layout);
		contentLayout.addView(view);

	}

	@Override
	public void showLoading() {
		if (revealLoadingStub != null) {
			revealLoadingStub.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if (revealLoadingStub != null) {
			revealLoadingStub.setVisibility(View.GONE);
		}
	}

}
