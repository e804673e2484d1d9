/*
 * After a QR code is confirmed, sends an attach-device request carrying the JPush registration id
 * and the stored account's credentials. createView parses the QR code into a device item, the
 * confirm button builds the request, and the two listeners route the outcome to onAddSuccess or
 * onAddError. Success stores that device item in the local database unless its name is already
 * there, then shows the success panel; failure shows the failed panel and notes whether the error
 * carried DeviceHasRegister. Each outcome then reaches the ToggleResetListener through the static
 * Handler: onReset after 2 s, onToggle after 3 s.
 */
package com.meltera.fnk.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.constants.ErrorNumberConstants;
import com.meltera.fnk.domain.User;
import com.meltera.fnk.domain.push.AttachDeviceItem;
import com.meltera.fnk.net.MyVolleyError;
import com.meltera.fnk.net.response.BaseResponse;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.LoginHelper;
import unnamed.PersonalDbHelper;
import unnamed.RequestQueueProvider;
import unnamed.ToastUtil;
import unnamed.ToggleResetListener;

public class QRAddConfidenceDeviceFragment extends BaseLoadingFragment implements View.OnClickListener {

  /**
   * Set only by newInstance and parsed in createView, so it must be given before the view is
   * built.
   */
  private String qrCode;
  ToggleResetListener callback;

  @Bind(R.id.btn_qr_confirm_cancel)
  Button btnCancel;
  @Bind(R.id.btn_qr_confirm_confirm)
  Button btnConfirm;
  @Bind(R.id.ll_setting_account_info_failed)
  LinearLayout rlFailed;
  @Bind(R.id.ll_setting_account_info_success)
  LinearLayout rlSuccess;

  private AttachDeviceItem deviceItem;
  /**
   * Cleared on every error and set only for a DeviceHasRegister error; ToggleAfterError reads it
   * three seconds later.
   */
  boolean deviceExists = false;
  /**
   * Static, so one Handler serves every instance for the delayed callbacks.
   */
  private static Handler handler = new Handler();

  public static QRAddConfidenceDeviceFragment newInstance(String qrCode, ToggleResetListener callback) {
    QRAddConfidenceDeviceFragment fragment = new QRAddConfidenceDeviceFragment();
    fragment.qrCode = qrCode;
    fragment.callback = callback;
    return fragment;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_add_confidence_device, container, false);
    ButterKnife.bind(this, view);
    btnConfirm.setOnClickListener(this);
    btnCancel.setOnClickListener(this);

    // onAddSuccess reads deviceItem.name, so a success can only be handled after this has run.
    deviceItem = LoginHelper.parseAttachDeviceItem(qrCode);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  protected String getTagName() {
    // Uses QRWebLoginFragment's class name, the same tag that fragment gives its own requests.
    return QRWebLoginFragment.class.getName();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_qr_confirm_cancel:
        getActivity().finish();
        break;
      case R.id.btn_qr_confirm_confirm:
        hideViews();
        break;
    }
  }


  /**
   * The push registration id is the only request parameter; when it is empty the method stops
   * before showing the loading view, so nothing needs hiding.
   */
  private void hideViews() {
    String pushId = JPushInterface.getRegistrationID(MelteRaApplication.getAppContext());
    if (TextUtils.isEmpty(pushId)) {
      ToastUtil.showToastRes(getActivity(), R.string.set_device_exception);
      return;
    }

    showEmptyView();

    String user_name = User.getUserAccount(MelteRaApplication.getAppContext());
    String password = User.getUserPassword(MelteRaApplication.getAppContext());
    RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(getActivity().getApplicationContext());
    // Stored account name and password go into the headers; both listeners hold this fragment and
    // route the outcome to onAddSuccess or onAddError.
    ApiRequest<BaseResponse> request = new ApiRequest<BaseResponse>(ApiUrls.ATTACH_DEVICE_URL, BaseResponse.class,
      ApiUrls.accountHeaders(user_name, password), ApiUrls.attachDeviceParams(pushId),
      new AddDeviceSuccessListener(this),
      new AddDeviceErrorListener(this)
    );
    request.setTag(getTagName());
    requestQueue.add(request);
  }

  final void onAddSuccess() {
    PersonalDbHelper dbHelper = PersonalDbHelper.getInstance(MelteRaApplication.getAppContext());
    SQLiteDatabase wd = dbHelper.getWritableDatabase();
    // The insert happens before the getActivity check, so the device is recorded even after the
    // fragment has been detached.
    if (!dbHelper.deviceExists(wd, deviceItem.name)) {
      dbHelper.insertDevice(wd, deviceItem);
    }

    if (getActivity() == null) {
      return;
    }
    hideAll();
    ToastUtil.showToastRes(getActivity(), R.string.set_device_success);
    rlFailed.setVisibility(View.GONE);
    rlSuccess.setVisibility(View.VISIBLE);
    handler.postDelayed(new ResetAfterSuccess(this), 2000);
  }

  final void onAddError(VolleyError error) {
    if (getActivity() == null) {
      return;
    }
    hideAll();
    deviceExists = false;
    // Without an HTTP response the error's own message is shown, e.g. a MyVolleyError carrying
    // DeviceHasRegister; any HTTP response gets the generic failure string.
    if (error.networkResponse == null) {
      if (error instanceof MyVolleyError) {
        MyVolleyError ve = (MyVolleyError) error;
        if (ve.errorConstant == ErrorNumberConstants.DeviceHasRegister) {
          deviceExists = true;
        }
      }
      ToastUtil.showToast(getActivity(), error.getMessage());
    } else {
      ToastUtil.showToastRes(getActivity(), R.string.set_device_failed);
    }
    rlSuccess.setVisibility(View.GONE);
    rlFailed.setVisibility(View.VISIBLE);
    handler.postDelayed(new ToggleAfterError(this), 3000);
  }

  @Override
  protected void onRetry(int type) {
    // Only type 1 reruns the request; other types are ignored.
    if (type == 1) {
      hideViews();
    }
  }

  static class AddDeviceSuccessListener implements Listener<BaseResponse>{
  	final QRAddConfidenceDeviceFragment owner;

  	AddDeviceSuccessListener(QRAddConfidenceDeviceFragment owner){
  		this.owner = owner;
  	}
	
  	@Override
  	public void onResponse(BaseResponse response)
  	{
  		this.owner.onAddSuccess();
  	}
  }

  static class AddDeviceErrorListener implements ErrorListener{
  		final QRAddConfidenceDeviceFragment owner;

  		AddDeviceErrorListener(QRAddConfidenceDeviceFragment owner){
  			this.owner = owner;
  		}
		
  		@Override
  		public void onErrorResponse(VolleyError error){
  			this.owner.onAddError(error);
  		}

  }

  /**
   * callback is checked when the runnable runs, not when it is posted.
   */
  static class ResetAfterSuccess implements Runnable{
  	final QRAddConfidenceDeviceFragment owner;

  	ResetAfterSuccess(QRAddConfidenceDeviceFragment owner){
  		this.owner = owner;
  	}

  	@Override
  	public void run(){
  		if (this.owner.callback != null)
  	        this.owner.callback.onReset();
  	}
  }

  static class ToggleAfterError implements Runnable{
  		final QRAddConfidenceDeviceFragment owner;

  		ToggleAfterError(QRAddConfidenceDeviceFragment owner){
  			this.owner = owner;
  		}

  		@Override
  		public void run(){
  			if (this.owner.callback != null)
  		        this.owner.callback.onToggle(this.owner.deviceExists);
  		}
  }
}
