/*
 * Turns voice on or off from the checkbox on VoicePrintManagerActivity: turning it on queries the
 * speech service for the user's model, and turning it off resets the stored lock.
 */
package com.meltera.fnk.activity.voice;

import android.view.View;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;

import unnamed.AppLogger;
import unnamed.NetworkChecker;
import unnamed.ToastUtils;

class ChkVoiceClickListener implements View.OnClickListener {

	final VoicePrintManagerActivity activity;

	ChkVoiceClickListener(VoicePrintManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A CheckBox toggles before onClick runs, so isChecked() already holds the new state, and
		// true means the user just switched voice on.
		AppLogger.info("VoicePrintManagerActivi", "chkFace.isChecked()==" + activity.chkVoice.isChecked());
		if (activity.chkVoice.isChecked()) {
			if (NetworkChecker.isNetworkAvailable(activity)) {
				activity.queryVoiceModel();
			}
			else {
				// The toggle is reverted so the box does not show voice as on when the model query
				// never ran.
				activity.chkVoice.setChecked(false);
				ToastUtils.showToastRes(activity, R.string.net_error);
			}
		}
		else {
			// Turning voice off only resets the stored lock to type 0 with an empty gesture and
			// hides the voice options; no request to delete the model is sent.
			activity.userLockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId,
					0, "");
			activity.llVoice.setVisibility(View.GONE);
		}
	}

}
