/*
 * Init callback for the speech engine used by VoicePrintManagerActivity. It only logs success or
 * the failing error code and changes no UI, unlike VoiceEngineInitListener.
 */
package com.meltera.fnk.activity.voice;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

import unnamed.AppLogger;

class VoiceInitLogListener implements InitListener {

	final VoicePrintManagerActivity activity;

	VoiceInitLogListener(VoicePrintManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int errorCode) {
		if (errorCode == ErrorCode.SUCCESS) {
			AppLogger.info("VoicePrintManagerActivi", "引擎初始化成功");
		}
		else {
			AppLogger.info("VoicePrintManagerActivi", "引擎初始化失败，错误码：" + errorCode);
		}
	}

}
