/*
 * Receives the speech-service replies for the que command sent by
 * VoicePrintManagerActivity.queryVoiceModel and decides which VoicePrintActivity mode to open.
 * Each callback hides the loading indicator. A JSON reply with ret 0 opens verification and one
 * with ret -1 opens init. In onCompleted, error 10116 also opens init and error 10202 shows a
 * network toast.
 */
package com.meltera.fnk.activity.voice;

import android.os.Bundle;
import android.util.Log;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.Md5Utils;
import unnamed.ToastUtils;

class VoiceQueryListener implements SpeechListener {

	final VoicePrintManagerActivity activity;

	VoiceQueryListener(VoicePrintManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		activity.hideLoading();
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		activity.hideLoading();
		// The reply is parsed as JSON with cmd and ret fields; a missing key throws JSONException,
		// which is only logged.
		String result = new String(buffer);
		AppLogger.info("VoicePrintManagerActivi", "result-->"+result);
		try {
			JSONObject object = new JSONObject(result);
			String cmd = object.getString("cmd");
			int ret = object.getInt("ret");
			// A del reply is only logged here; the UI changes for deletion are made in
			// VoiceDeleteListener.
			if ("del".equals(cmd)) {
				if (ret == 0) {
					AppLogger.info("VoicePrintManagerActivi", "删除成功");
				}
				else if(ret == -1){
					AppLogger.info("VoicePrintManagerActivi", "删除失败，模型不存在");
				}
			}
			else if ("que".equals(cmd)) {
				// ret 0 is logged as the model existing, so the user goes to verify; ret -1,
				// logged as no model, goes to init. Other ret values do nothing.
				if (ret == 0) {
					AppLogger.info("VoicePrintManagerActivi", "模型存在");
					VoicePrintActivity.launchVerify(activity, "jz" + Md5Utils
							.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId));
				}
				else if(ret == -1){
					AppLogger.info("VoicePrintManagerActivi", "模型不存在");
					VoicePrintActivity.launchInit(activity, "jz" + Md5Utils
							.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId));
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			Log.d("VoicePrintManagerActivi", e.getMessage());
		}
	}

	// 操作结束回调，当操作成功时，error为null，失败时对error进行解析
	@Override
	public void onCompleted(SpeechError error) {
		activity.hideLoading();
		if (error != null) {
			// An error object with code 0 is treated as success and ignored.
			if (error.getErrorCode() != 0) {
				AppLogger.info("VoicePrintManagerActivi", "操作失败：" + error.getPlainDescription(true));
				if(error.getErrorCode() == 10116){
					AppLogger.info("VoicePrintManagerActivi", "模型不存在");
					// Code 10116, logged as a missing model, leads to the same launchInit call as
					// a ret of -1 in onBufferReceived.
					VoicePrintActivity.launchInit(activity, "jz" + Md5Utils
							.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId));
				}
				else if(error.getErrorCode() == 10202){
					ToastUtils.showToastRes(activity, R.string.net_error);
				}
			}
		}
	}
}
