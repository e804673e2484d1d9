/*
 * Lets the user turn face unlock on or off and delete stored face data. Checking the box fetches
 * the user's person record and opens FaceCameraActivity; unchecking stores the reset lock setting
 * at once and hides the face options. The user id is MD5-hex encoded once in onCreate, and that
 * value is used in every request URL and camera launch. The box and option panel are re-synced
 * from the lock manager in onResume and after a camera result of 1, so the locally stored lock
 * type decides what is shown.
 */
package com.meltera.fnk.activity.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseLoadNoRevealActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.DelFaceResponse;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.response.PersonResponse;
import com.meltera.fnk.view.MyNormalActionBar;

import unnamed.AppLogger;
import unnamed.ConfirmListener;
import unnamed.GsonRequest;
import unnamed.Md5Utils;
import unnamed.NetworkChecker;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.ToastUtils;
import unnamed.TwoButtonDialog;

public class FaceManagerActivity extends BaseLoadNoRevealActivity implements View.OnClickListener {
    @Bind(R.id.topBar_face_manager)
    MyNormalActionBar mTopBar;
    @Bind(R.id.chk_face_manager)
    CheckBox chkFace;
    @Bind(R.id.linear_face_manager)
    LinearLayout llFace;
    @Bind(R.id.rl_face_manager_startCamera)
    RelativeLayout rlExperienceFace;
    @Bind(R.id.rl_face_manager_delete_face)
    RelativeLayout rlDeleteFace;

    /**
     * Created in onCreate and used by the toggle, refreshFaceState and deleteFace, each keyed by
     * the raw user id, not the encoded one.
     */
    UserLoginAndLockManager lockManager;
    /**
     * MD5 hex digest of the logged-in user's id, set in onCreate before any listener can fire.
     */
    String encodedUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);
        // Must follow setContentView, because binding looks up the views in the inflated layout,
        // and the field uses below rely on it.
        ButterKnife.bind(this);
        String user_id = IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId;
        encodedUserId = Md5Utils.md5Hex(user_id);
        lockManager = new UserLoginAndLockManager(this);
        initTopBar();
        rlExperienceFace.setOnClickListener(this);
        rlDeleteFace.setOnClickListener(this);
        chkFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.info("FaceManagerActivity", "chkFace.isChecked()==" + chkFace.isChecked());
                // isChecked already reflects the tap, so true means the user just turned face
                // unlock on. Without a network the box is set back to unchecked, so it never shows
                // a state that was not saved.
                if (chkFace.isChecked()) {
                    if (NetworkChecker.isNetworkAvailable(FaceManagerActivity.this)) {
                        fetchPersonInfo();
                    } else {
                        chkFace.setChecked(false);
                        ToastUtils.showToastRes(FaceManagerActivity.this, R.string.guide_toast_string);
                    }
                } else {
                    // Turning off needs no server call: 0 and an empty gesture are stored locally
                    // for the user.
                    lockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, 0, "");
                    llFace.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the loading view and queues a request for the person record; both callbacks hide it
     * again. With one or more faces the camera is opened for a result. With face_count 0 it is
     * opened by a plain startActivity, so no result comes back and only onResume re-reads the
     * state. On error the box is unchecked again.
     */
    final void fetchPersonInfo() {
        showLoading();
        RequestQueueFactory.getRequestQueue(getApplicationContext()).add(new GsonRequest<>(ServerConfig.getPersonUrl(encodedUserId),
                PersonResponse.class, new Response.Listener<PersonResponse>() {
            @Override
            public void onResponse(PersonResponse response) {
                if (response.face_count > 0) {
                    FaceCameraActivity.startForResult(FaceManagerActivity.this, encodedUserId);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FaceManagerActivity.this, FaceCameraActivity.class);
                    intent.putExtra("name", encodedUserId);
                    intent.putExtra("title", getString(R.string.face_scan_experience));
                    startActivity(intent);
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                chkFace.setChecked(false);
                ToastUtils.showToastRes(FaceManagerActivity.this, R.string.error_string);
                hideLoading();
            }
        }));
    }

    /**
     * Taps on the left area or the title text close the activity; any other id reaching this
     * listener is ignored.
     */
    private void initTopBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setTitle(getString(R.string.face_scan_title));
        mTopBar.setLeftIcon(R.drawable.back);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.left_area == id || R.id.topBar_text == id) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFaceState();
    }

    /**
     * Only the checked case shows the face options panel. When the lock type is not 3 the box is
     * unchecked, but the panel's visibility is left as it was.
     */
    private void refreshFaceState() {
        // lock type 3 means unlocking by face
        if (lockManager.getUserState(IDPUser.getIDPUser(this).userId).getLockType() == 3) {
            chkFace.setChecked(true);
            llFace.setVisibility(View.VISIBLE);
        } else {
            chkFace.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_face_manager_startCamera:
                if (NetworkChecker.isNetworkAvailable(FaceManagerActivity.this)) {
                    FaceCameraActivity.startForResult(FaceManagerActivity.this, encodedUserId);
                } else {
                    ToastUtils.showToastRes(FaceManagerActivity.this, R.string.guide_toast_string);
                }
                break;
            case R.id.rl_face_manager_delete_face:
                if (NetworkChecker.isNetworkAvailable(FaceManagerActivity.this)) {
                    // deleteFaceDialog stays set from showDeleteFaceDialog until confirm or
                    // cancel, so while it is set a tap shows a toast instead of building another
                    // dialog. Without a network the tap does nothing.
                    if (deleteFaceDialog == null) {
                        showDeleteFaceDialog();
                    } else {
                        ToastUtils.showToastRes(FaceManagerActivity.this, R.string.guide_toast_string);
                    }
                }
                break;
        }
    }

    TwoButtonDialog deleteFaceDialog;

    /**
     * Builds the confirm dialog and keeps it in deleteFaceDialog. Both buttons clear the field so
     * a later tap can build a new dialog, and only confirm calls deleteFace.
     */
    private void showDeleteFaceDialog() {
        deleteFaceDialog = new TwoButtonDialog(this, null, getResources().getString(R.string.delete_face_dialog_title), getString(R.string.dialog_ok_text), getString(R.string.cancel_button), new ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteFace();
                deleteFaceDialog = null;
            }

            @Override
            public void onCancel() {
                deleteFaceDialog = null;
            }
        });
    }

    /**
     * Sends the delete request for the encoded user id. On success the box is unchecked and the
     * panel hidden in every case, and the stored lock setting is also reset when the lock type is
     * currently 3. A response with success false only shows a failure toast.
     */
    final void deleteFace() {
        showLoading();
        RequestQueueFactory.getRequestQueue(getApplicationContext()).add(new GsonRequest<>(ServerConfig.getDeleteFaceUrl(encodedUserId), DelFaceResponse.class,
                new Response.Listener<DelFaceResponse>() {
                    @Override
                    public void onResponse(DelFaceResponse response) {
                        hideLoading();
                        AppLogger.info("验证返回的结果", "deleted===" + response.deleted);
                        if (response.success) {
                            if (lockManager.getUserState(IDPUser.getIDPUser(FaceManagerActivity.this).userId).getLockType() == 3) {
                                //清空 人脸
                                lockManager.saveLockAndGesture(IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId, 0, "");
                                chkFace.setChecked(false);
                            } else {
                                chkFace.setChecked(false);
                            }
                            llFace.setVisibility(View.GONE);
                            ToastUtils.showToastRes(FaceManagerActivity.this, R.string.face_data_clear);
                        } else {
                            ToastUtils.showToastRes(FaceManagerActivity.this, R.string.face_clear_failed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                ToastUtils.showToastRes(FaceManagerActivity.this, R.string.guide_toast_string);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 re-reads the lock state here; onResume runs right after and re-reads
        // it as well.
        if (resultCode == 1) {
            refreshFaceState();
        }
    }
}
