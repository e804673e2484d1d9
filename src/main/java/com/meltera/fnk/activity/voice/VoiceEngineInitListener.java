/*
 * Reports the speech engine's initialization result for VoicePrintActivity: success is only
 * logged, while a failure shows the init panel with the error code text and makes the retry
 * control visible.
 */
package com.meltera.fnk.activity.voice;

import android.util.Log;
import android.view.View;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

class VoiceEngineInitListener implements InitListener {

	final VoicePrintActivity activity;

	VoiceEngineInitListener(VoicePrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int errorCode) {
		if (errorCode == ErrorCode.SUCCESS) {
			Log.d("VoicePrintActivity", "引擎初始化成功");
		}
		else {
			Log.d("VoicePrintActivity", "引擎初始化失败，错误码：" + errorCode);
			activity.rlVoiceInit.setVisibility(View.VISIBLE);
			activity.tvInitMsg.setText("errorCode：" + errorCode);
			activity.rlRetryInitVoice.setVisibility(View.VISIBLE);
		}
	}

}
