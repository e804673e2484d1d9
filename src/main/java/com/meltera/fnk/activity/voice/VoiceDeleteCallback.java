/*
 * Handles the HTTP reply for a request tied to voiceModelKey on behalf of VoicePrintActivity. A
 * failure shows a toast. A 401 bumps the activity's shared attempt counter and refreshes the
 * token, and RetryRefreshCallback may then resend the request. A 200 is parsed as a BaseResponse,
 * which either closes the activity or reports a wrong password. Toasts go through runOnUiThread
 * because this callback may run off the UI thread.
 */
package com.meltera.fnk.activity.voice;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.google.gson.Gson;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.BaseResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.JsonParser;
import unnamed.AppLogger;
import unnamed.TokenRefresher;

class VoiceDeleteCallback implements Callback {

	final VoicePrintActivity activity;

	final String voiceModelKey;

	VoiceDeleteCallback(VoicePrintActivity activity, String voiceModelKey) {
		this.activity = activity;
		this.voiceModelKey = voiceModelKey;
	}

	@Override
	public void onFailure(Call request, IOException e) {
		AppLogger.info("VoicePrintActivity", "e-->" + e.getMessage());
		activity.runOnUiThread(new FailureToastRunnable(this));
	}

	@Override
	public void onResponse(Call request, Response response) throws IOException {
		Gson gson = new Gson();
		AppLogger.info("VoicePrintActivity", "response.code()-->" + response.code());
		if (response.code() == 401) {
			// 未授权：刷新后重试
			activity.attemptCounter[0]++;
			// The counter is incremented before the refresh, so RetryRefreshCallback's below-2
			// check already counts this 401.
			TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(), new RetryRefreshCallback(this));
		}
		else if (response.code() == 200) {
			// OkHttp's string() consumes the whole body, so it cannot be read a second time from
			// this response.
			BaseResponse base = JsonParser.fromJson(response.body().string(),
					BaseResponse.class);
			if (base == null) {
				activity.runOnUiThread(new NullResponseToastRunnable(this));
				return;
			}
			AppLogger.info("VoicePrintActivity", "base.errorNumber-->" + base.errorNumber);
			// errorNumber 0 finishes the activity and then calls handlePendingPush. A value of 400
			// shows the wrong-password toast, and any other value does nothing.
			if (base.errorNumber == 0) {
				activity.finish();
				activity.handlePendingPush(activity);
			}
			else if (base.errorNumber == 400) {
				activity.runOnUiThread(new WrongPasswordToastRunnable(this));
			}
		}
	}
}
