/*
 * Screen that shows and changes whether voice is the user's stored lock type, and manages the
 * user's voice model. Turning voice on queries the speech service, and VoiceQueryListener then
 * opens VoicePrintActivity in verify or init mode. Delete asks for confirmation and then sends a
 * del command, which VoiceDeleteListener handles. onResume re-reads the stored lock type, so the
 * switch matches saved state after returning from those screens. Every model command uses an id
 * built from "jz" and md5Middle16 of the current user id.
 */
package com.meltera.fnk.activity.voice;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.Md5Utils;
import unnamed.NetworkChecker;
import unnamed.ToastUtils;
import unnamed.TwoButtonDialog;
import unnamed.VoicePrintVerifier;

public class VoicePrintManagerActivity extends BaseLoadNoRevealActivity implements
		View.OnClickListener {

	@Bind(R.id.my_top_bar)
	MyNormalActionBar mTopBar;

	@Bind(R.id.chk_voice)
	CheckBox chkVoice;

	@Bind(R.id.ll_voice)
	LinearLayout llVoice;

	@Bind(R.id.rl_experience_voice)
	RelativeLayout rlExperienceVoice;

	@Bind(R.id.rl_delete_voice)
	RelativeLayout rlDeleteFace;

	/**
	 * Reads and writes the per-user lock type. The checkbox and delete listeners also use it to
	 * reset the lock to type 0.
	 */
	UserLoginAndLockManager userLockManager;
	private VoicePrintVerifier voiceHelper;
	/**
	 * Holds the pending delete dialog; DeleteConfirmListener sets it back to null after either
	 * button.
	 */
	TwoButtonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_print_manager);
		// Binding must follow setContentView so that the bound views exist; everything below uses
		// them.
		ButterKnife.bind(this);
		userLockManager = new UserLoginAndLockManager(this);
		initTopBar();
		rlExperienceVoice.setOnClickListener(this);
		rlDeleteFace.setOnClickListener(this);
		// Created once per activity; queryVoiceModel and deleteVoiceModel both send their commands
		// through it.
		voiceHelper = new VoicePrintVerifier(this, new VoiceInitLogListener(this));
		chkVoice.setOnClickListener(new ChkVoiceClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs on every resume, so changes made on VoicePrintActivity show up when the user
		// returns.
		refreshVoiceState();
	}

	private void refreshVoiceState() {
		// Lock type 4 checks the box and shows the voice options; any other value unchecks the box
		// and hides them.
		if (userLockManager.getUserState(IDPUser.getIDPUser(this).userId).getLockType() == 4) {
			chkVoice.setChecked(true);
			llVoice.setVisibility(View.VISIBLE);
		}
		else {
			chkVoice.setChecked(false);
			llVoice.setVisibility(View.GONE);
		}
	}

	private void initTopBar() {
		mTopBar.setTitle(getString(R.string.voice_print_title));
		mTopBar.setVisibility(View.VISIBLE);
		mTopBar.setLeftIcon(R.drawable.back);
		mTopBar.setOnClickListener(new TopBarClickListener(this));
	}

	/**
	 * Loading is shown before the request is sent; VoiceQueryListener hides it in each of its
	 * callbacks.
	 */
	final void queryVoiceModel() {
		showLoading();
		voiceHelper.sendVerifyRequest("que", "jz" + Md5Utils
				.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId), new VoiceQueryListener(this));
	}

	@Override
	public void onClick(View view) {
		// Both rows need the network, and without it only a toast is shown. The checkbox has its
		// own ChkVoiceClickListener and is not handled here.
		switch (view.getId()) {
			case R.id.rl_delete_voice:
				if (NetworkChecker.isNetworkAvailable(this)) {
					showDeleteDialog();
				}
				else {
					ToastUtils.showToastRes(this, R.string.net_error);
				}
				break;
			case R.id.rl_experience_voice:
				if (NetworkChecker.isNetworkAvailable(this)) {
					// Opens verification directly, without first querying whether a model exists.
					VoicePrintActivity.launchVerify(this, "jz" + Md5Utils
							.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId));
				}
				else {
					ToastUtils.showToastRes(this, R.string.net_error);
				}
				break;
		}
	}

	/**
	 * Reached from DeleteConfirmListener.onConfirm once the user confirms; VoiceDeleteListener
	 * updates the UI from the reply.
	 */
	final void deleteVoiceModel() {
		showLoading();
		voiceHelper.sendVerifyRequest("del", "jz" + Md5Utils
				.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getContext()).userId), new VoiceDeleteListener(this));
	}

	/**
	 * The dialog reference is kept so onDestroy can dismiss it if the activity closes while the
	 * dialog is still pending.
	 */
	private void showDeleteDialog() {
		// 弹出确认提示框
		dialog = new TwoButtonDialog(this, null, getResources().getString(R.string.delete_voice_dialog_title), getString(R.string.cancel),
				getString(R.string.confirm),new DeleteConfirmListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog is null once a button has been handled, so only a dialog that is still pending
		// gets dismissed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
