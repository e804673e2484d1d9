/*
 * Handles the delete-confirmation dialog: confirming starts voice model deletion, and both buttons
 * clear the activity's dialog reference.
 */
package com.meltera.fnk.activity.voice;

import unnamed.ConfirmListener;

class DeleteConfirmListener implements ConfirmListener {

	final VoicePrintManagerActivity activity;

	DeleteConfirmListener(VoicePrintManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.deleteVoiceModel();
		// The reference is cleared so the activity's onDestroy skips dismissing this dialog once a
		// button has been handled.
		activity.dialog = null;
	}

	@Override
	public void onCancel() {
		activity.dialog = null;
	}

}
