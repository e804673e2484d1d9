/*
 * Drives VoicePrintActivity during a voiceprint check. Volume updates feed the voice image, end of
 * speech sets speechEnded, and the result either completes verification or shows a reason. On
 * success it ends the verifying state, posts EventBus messages, fires the one-shot
 * securityCallback when coming from a security change, handles any pending push and finishes.
 * Failures from onResult and onError set tvShowMsg according to the error code.
 */
package com.meltera.fnk.activity.voice;

import android.os.Bundle;
import android.util.Log;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.ToastUtils;

class VoiceVerifyListener implements VerifierListener {

	final VoicePrintActivity activity;

	VoiceVerifyListener(VoicePrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVolumeChanged(int i, byte[] bytes) {
		Log.d("VoicePrintActivity", "当前正在说话，音量大小：" + i);
		Log.d("VoicePrintActivity", "返回音频数据：" + bytes.length);
		// The current volume i drives the voice image while the user speaks.
		activity.imgVerifyVoice.setVolume(i);
	}

	@Override
	public void onBeginOfSpeech() {
		Log.d("VoicePrintActivity", "开始说话");
	}

	@Override
	public void onEndOfSpeech() {
		Log.d("VoicePrintActivity", "结束说话");
		// This flag is read by VoicePrintActivity, and this listener only ever sets it to true.
		activity.speechEnded = true;
	}

	@Override
	public void onResult(VerifierResult voiceResult) {
		if (voiceResult.ret == 0) {
			BaseSecurityActivity.endVerifying();
			// 验证通过
			if (activity.type == 2003) {
				// Type 2003 posts EventMessage(1) without a toast; any other type toasts success
				// and posts EventMessage(10).
				EventBus.getDefault().post(new EventMessage(1));
			} else {
				ToastUtils.showToastRes(activity, R.string.voiceprint_verify_success);
				EventBus.getDefault().post(new EventMessage(10));
			}
			// This check is independent of type, so type 2003 combined with fromType 1 posts
			// EventMessage(1) twice.
			if (activity.fromType == 1) {
				EventBus.getDefault().post(new EventMessage(1));
			}
			if (activity.fromChangeSecurity && VoicePrintActivity.securityCallback != null) {
				// The static callback is cleared after one use so that a later verification does
				// not fire it again.
				VoicePrintActivity.securityCallback.onSuccess();
				VoicePrintActivity.securityCallback = null;
			}
			activity.handlePendingPush(activity);
			activity.finish();
		}
		else {
			// 验证不通过
			switch (voiceResult.err) {
				// Each listed err code sets a specific hint; any other code shows the generic
				// not_voice message.
				case 11600:
					activity.tvShowMsg.setText(R.string.mas_unnaim);
					break;
				case 11602:
					activity.tvShowMsg.setText(R.string.voiceprint_tool_high);
					break;
				case 11603:
					activity.tvShowMsg.setText(R.string.valice_sound);
					break;
				case 11604:
					activity.tvShowMsg.setText(R.string.small_finish_speaking);
					break;
				case 11606:
					activity.tvShowMsg.setText(R.string.mas_unrec);
					break;
				case 11607:
					activity.tvShowMsg.setText(R.string.mas_cw_unrec);
					break;
				case 11608:
					activity.tvShowMsg.setText(R.string.mas_speak_dif);
					break;
				default:
					activity.tvShowMsg.setText(R.string.not_voice);
					break;
			}
		}
	}

	@Override
	public void onError(SpeechError speechError) {
		// Each listed code sets tvShowMsg except 10202, which shows a network toast and leaves the
		// message unchanged. Codes not listed show the plain description.
		switch (speechError.getErrorCode()) {
			case 11604:
				activity.tvShowMsg.setText(R.string.voice_error_too_short);
				break;
			case 11607:
				activity.tvShowMsg.setText(R.string.voice_error_incomplete);
				break;
			case 11603:
				activity.tvShowMsg.setText(R.string.voice_error_noisy);
				break;
			case 10116:
				activity.tvShowMsg.setText(R.string.voice_error_no_model);
				break;
			case 10202:
				ToastUtils.showToastRes(activity, R.string.net_error);
				break;
			default:
				// Concatenating with "" turns a null description into the text "null" instead of
				// failing.
				activity.tvShowMsg.setText("" + speechError.getPlainDescription(true));
				Log.d("VoicePrintActivity", speechError.getErrorCode() + "onError Code：" + speechError.getPlainDescription(true));
				break;
		}
	}

	@Override
	public void onEvent(int i, int i1, int i2, Bundle bundle) {
	}

}
