/*
 * Shows a confirm-or-cancel prompt for a scanned QR login and, on confirm, sends the login request
 * through a Volley queue. QR content containing "&" takes the signed path: a server base is read
 * from its third field and must share its host with ApiUrls.base(). That request carries a P12
 * signature when the content holds "ID_TOKEN", and a one-time password otherwise. Other content
 * goes to the fixed QR login URL. Both paths end in onSuccess or onError; a 401 reply refreshes
 * the token and re-runs login(), and the static retryCounter turns a second consecutive 401 into
 * onError.
 */
package com.meltera.fnk.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.LoginResponse;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.utils.JzytJin;

import java.util.HashMap;
import java.util.Map;

import unnamed.AesUtils;
import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.DeviceInfo;
import unnamed.FingerprintPromptListener;
import unnamed.LogUtil;
import unnamed.P12Signer;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.ScanKeyStore;
import unnamed.TokenRefresher;

public class QRWebLoginFragment extends BaseLoadingFragment implements
		View.OnClickListener {

	/**
	 * Used as the log tag when login() logs the push id.
	 */
	private final String simpleName = QRWebLoginFragment.class.getSimpleName();

	/**
	 * Raw scanned text, set only by newInstance and parsed again on every login() call, including
	 * retries.
	 */
	private String qrContent;
	/**
	 * Filled by hideViews; selects which stored account's P12 data login() reads.
	 */
	protected String userId = "";
	private TextView tvEnterpriseName;// 企业名称
	/**
	 * Gets onCancel after a successful login and onRetry after a failed one; may be null, since
	 * both calls are null-checked.
	 */
	private FingerprintPromptListener callback;
	private TextView tvTitle;
	private TextView tvCancel;
	Button btnLogin;
	UserLoginAndLockManager userLoginManager;
	/**
	 * Rebuilt on each signed login with deviceId, pushId, timestamp and simId, and handed to the
	 * P12 signer.
	 */
	protected Map<String, Object> params;
	// number of 401 responses seen, shared by all login attempts
	static final int[] retryCounter = new int[] { 0 };
	protected TelephonyManager telephonyManager;

	/**
	 * Fields are set directly on the new instance; qrContent must be non-null, because login()
	 * calls contains on it.
	 */
	public static QRWebLoginFragment newInstance(String qrContent,
												 FingerprintPromptListener callback) {
		QRWebLoginFragment localWebLoginFragment = new QRWebLoginFragment();
		localWebLoginFragment.qrContent = qrContent;
		localWebLoginFragment.callback = callback;
		return localWebLoginFragment;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fingerprint_login,
				container, false);
		this.tvTitle = ((TextView) view.findViewById(R.id.tv_title));
		this.btnLogin = ((Button) view
				.findViewById(R.id.btn_application_login_confirm));
		// 扫描企业端信息
		this.tvEnterpriseName = ((TextView) view
				.findViewById(R.id.tv_application_login_enterprise_name));
		// 取消
		this.tvCancel = ((TextView) view
				.findViewById(R.id.btn_application_login_cancel));
		this.tvCancel.setOnClickListener(this);

		this.tvEnterpriseName.setText("- "
				+ ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getAppContext()).enterpriseFullName
				+ " -");

		this.btnLogin.setOnClickListener(this);

		// Must run before the login button can fire: it creates userLoginManager and
		// telephonyManager, which login() uses without null checks.
		hideViews();

		this.tvCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		return view;
	}

	@Override
	protected String getTagName() {
		return QRWebLoginFragment.class.getName();
	}

	@Override
	public void onClick(View view) {
		// Confirm starts login(); cancel closes the hosting activity without sending anything.
		switch (view.getId()) {
			case R.id.btn_application_login_confirm:// 登陆
				login();
				break;
			case R.id.btn_application_login_cancel:// 取消
				LogUtil.info("TAG", "quxiao");
				getActivity().finish();
				break;
		}
	}

	// 登入
	final void login() {
		// Loading state is shown before any work, and every early return below calls hideAll to
		// undo it.
		showEmptyView();
		RequestQueue rq = RequestQueueProvider.getRequestQueue(this.getActivity()
				.getApplicationContext());

		if (qrContent.contains("&")) {
			// Needs at least three "&"-separated fields: for "a&b&c", extra is "c" and loginUrl is
			// "c" followed by QR_SIGN_LOGIN_PATH.
			String extra = qrContent.split("&")[2];
			String loginUrl = extra + ApiUrls.QR_SIGN_LOGIN_PATH;
			if (!TextUtils.equals(Uri.parse(extra).getHost(), Uri.parse(ApiUrls.base()).getHost())) { // only to the bound company's server
				hideAll();
				Toast.makeText(MelteRaApplication.getAppContext(), "参数有误", Toast.LENGTH_SHORT).show();
				return;
			}
			OtpProvider provider = new OtpProvider(getActivity());
			AccountAndP12 user = userLoginManager
					.getAccountAndP12(userId);
			String subscriberId = telephonyManager.getSubscriberId();// 获取sim号码
			params = new HashMap();
			params.put("deviceId", DeviceInfo.getDeviceId());
			LogUtil.info(simpleName, "pushId->" + DeviceInfo.getPushId());
			params.put("pushId", DeviceInfo.getPushId());
			// Milliseconds, so each signed login covers a fresh value.
			params.put("timestamp", System.currentTimeMillis());
			params.put("simId", subscriberId);
			String otp = "";
			String signature = "";
			// Exactly one credential is filled: certificate signing when the content holds
			// "ID_TOKEN", an OTP from the stored secret otherwise.
			if (qrContent.contains("ID_TOKEN")) {


				String pwd = user.getP12Pwd();
				// An empty stored password stops the login with a toast asking the user to
				// download the certificate first.
				if (pwd.equals("")) {
					Toast.makeText(MelteRaApplication.getAppContext(), "请先下载证书", Toast.LENGTH_SHORT)
							.show();
					hideAll();
					return;
				}
				JzytJin jc = new JzytJin();
				// The stored P12 password is AES-encrypted and is decrypted with the key from
				// JzytJin.keyFromJNI before the certificate is opened.
				String p12Pwd = AesUtils.decrypt(pwd, jc.keyFromJNI());
				P12Signer signer = new P12Signer(user.getP12Data(), params);
				String sign = "";
				// A thrown exception leaves sign as "", which the empty check below catches.
				try {
					sign = signer.sign(p12Pwd, params,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the first result text holds "NoClassDefFoundError", signing is repeated
				// once with the final flag set to true.
				if (sign.contains("NoClassDefFoundError")) {
					try {
						sign = signer.sign(p12Pwd, params,
								true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				signature = sign;
			} else {
				// If reading the secret or generating the OTP fails, otp stays "" and the empty
				// check below stops the login.
				try {
					String secret = LoginResponse.getNewSecret(MelteRaApplication.getAppContext());
					otp = provider.generateOtp(secret);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String currentLoginUsername = IDPUser.getIDPUser(MelteRaApplication.getAppContext()).username;

			// Neither credential was produced, so there is nothing to send.
			if (TextUtils.isEmpty(signature) && TextUtils.isEmpty(otp)) {
				hideAll();
				Toast.makeText(MelteRaApplication.getAppContext(), "参数有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// A result holding "Exception" is treated as a signing failure; on the OTP path
			// signature is "" and this never fires.
			if (signature.contains("Exception")) {
				hideAll();
				Toast.makeText(MelteRaApplication.getAppContext(), "参数异常", Toast.LENGTH_SHORT).show();
				return;
			}
			sendRequest(rq, loginUrl, signature, otp,
					currentLoginUsername);
		} else {
			// Plain QR content posts to the fixed QR_LOGIN_URL; its 401 handling goes through
			// LoginErrorListener.
			ApiRequest<BaseResponse> request = new ApiRequest<BaseResponse>(
					ApiUrls.QR_LOGIN_URL, BaseResponse.class, ApiUrls.tokenHeaders(),
					ApiUrls.qrLoginParams(qrContent),
					new LoginSuccessListener(this),
					new LoginErrorListener(this), rq);
			request.setTag(getTagName());
			rq.add(request);
		}
	}

	// 请求成功
	final void onSuccess() {
		// Reset before the detach check, so the next login starts with a fresh retry allowance
		// even if this fragment is gone.
		retryCounter[0] = 0;
		// Fragment detached: there is no UI to update and the callback is skipped.
		if (getActivity() == null) {
			return;
		}
		hideAll();
		if (this.callback != null)
			this.callback.onCancel();
	}

	final void onError() {
		retryCounter[0] = 0;
		if (getActivity() == null) {
			return;
		}
		// Error type 3 is the value onRetry maps back to login(), so retrying from the error view
		// re-runs the whole flow.
		showError(3,
				getString(R.string.network_error_login));
		if (this.callback != null)
			this.callback.onRetry();
	}

	@Override
	protected void onRetry(int type) {
		// Only type 3, set by onError, restarts the login.
		if (type == 3)
			login();
	}

	void sendRequest(RequestQueue requestQueue, String loginUrl,
					 String signature, String otp, final String user_name) {
		// The body comes from qrSignLoginParams with qrContent, both credentials (one of them
		// empty) and the current IDP username.
		ApiRequest<BaseResponse> request = new ApiRequest<BaseResponse>(
				loginUrl,
				BaseResponse.class,
				ApiUrls.tokenHeaders(),
				ApiUrls.qrSignLoginParams(qrContent, signature, otp, user_name),
				new SignedLoginSuccessListener(this),
				new SignedLoginErrorListener(this), requestQueue);
		request.setTag(getTagName());
		requestQueue.add(request);
	}

	/**
	 * Changes no views: it creates the two managers from the application context if needed, then
	 * picks userId from the stored IDP user.
	 */
	protected void hideViews() {
		if (userLoginManager == null) {
			userLoginManager = new UserLoginAndLockManager(MelteRaApplication.getAppContext());
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) MelteRaApplication.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// this fixed id takes the user stored by the login manager instead
		if ("683777773951403015".equals(IDPUser
				.getIDPUser(getActivity()).userId)) {
			userId = userLoginManager.getLastNonDefaultUsername();
		} else {
			userId = IDPUser.getIDPUser(getActivity()).userId;
		}
	}

	static class LoginSuccessListener implements  Response.Listener<BaseResponse>{
		final QRWebLoginFragment owner;

		LoginSuccessListener(QRWebLoginFragment owner){
			this.owner = owner;
		}
	
		@Override
		public void onResponse(BaseResponse response){
			// Any parsed response counts as success; the body is not inspected.
			this.owner.onSuccess();
		}
	
	}

	/**
	 * 二维码登陆,进行再次请求
	 */
	static class LoginErrorListener implements Response.ErrorListener {
		final QRWebLoginFragment owner;

		LoginErrorListener(QRWebLoginFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only an HTTP 401 triggers a token refresh; a missing response, such as a timeout, or
			// any other status goes straight to onError.
			if ((error.networkResponse != null)
					&& (error.networkResponse.statusCode == 401)) {
				// Raised before the refresh so LoginRetryAfterRefresh sees this attempt: the first
				// 401 makes it 1 and retries, the second makes it 2 and fails.
				QRWebLoginFragment.retryCounter[0] += 1;
				// 重新得到token

				TokenRefresher.getInstance().refreshToken(
						MelteRaApplication.getAppContext(),
						new LoginRetryAfterRefresh(this));
			} else
				this.owner.onError();
		}

	}

	/**
	 * Reaches the fragment through the error listener's owner to rerun login().
	 */
	static class LoginRetryAfterRefresh implements RefreshCallback {
		final LoginErrorListener owner;

		LoginRetryAfterRefresh(LoginErrorListener paramanonymous2) {
			this.owner = paramanonymous2;
		}

		@Override
		public void onRefreshed() {
			// With the counter at 1, login() runs again; at 2, onError runs and resets it to 0.
			if (QRWebLoginFragment.retryCounter[0] < 2) {
				this.owner.owner.login();
				return;
			}
			this.owner.owner.onError();
		}

	}

	static class SignedLoginSuccessListener implements  Response.Listener<BaseResponse>{
		final QRWebLoginFragment owner;

		SignedLoginSuccessListener(QRWebLoginFragment owner){
			this.owner = owner;
		}
	
		@Override
		public void onResponse(BaseResponse response){
			this.owner.onSuccess();
		}
	
	}

	static class SignedLoginErrorListener implements Response.ErrorListener{
			final QRWebLoginFragment owner;

			SignedLoginErrorListener(QRWebLoginFragment owner){
				this.owner = owner;
			}
		
			@Override
			public void onErrorResponse(VolleyError error){
					// Same 401 rule as LoginErrorListener, but the refresh continues into
					// SignedLoginRetryAfterRefresh.
					if ((error.networkResponse != null)
							&& (error.networkResponse.statusCode == 401)) {
						QRWebLoginFragment.retryCounter[0] += 1;
						// 重新得到token
						TokenRefresher.getInstance().refreshToken(
								MelteRaApplication.getAppContext(),
								new SignedLoginRetryAfterRefresh(this));
					} else
						this.owner.onError();
			}
	}

	static class SignedLoginRetryAfterRefresh implements RefreshCallback{
			final SignedLoginErrorListener owner;

			SignedLoginRetryAfterRefresh(SignedLoginErrorListener paramanonymous2){
				this.owner = paramanonymous2;
			}

			@Override
			public void onRefreshed(){

							// login() re-parses qrContent, so a retry rebuilds params with a new
							// timestamp and produces a new signature or OTP.
							if (QRWebLoginFragment.retryCounter[0] < 2) {
							 this.owner.owner.login();
							 return;
							}
				                 this.owner.owner.onError();
			}

	}
}
