/*
 * Closes VoicePrintActivity when the back area or left icon of its top bar is clicked; clicks on
 * other view ids do nothing.
 */
package com.meltera.fnk.activity.voice;

import android.view.View;

import com.meltera.fnk.R;

class VoiceTopBarClickListener implements View.OnClickListener {

	final VoicePrintActivity activity;

	VoiceTopBarClickListener(VoicePrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
			case R.id.iv_left:
				activity.finish();
				break;
		}
	}

}
