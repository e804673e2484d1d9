/*
 * Runs the first step of a password reset. The user enters an account (an email address or an
 * 11-character phone number), requests a verification code, then submits that code.
 * requestForgetPswCode posts the account, enterprise id, app key, device id and SIM subscriber id
 * as JSON; on success it stores the response whose code UUID submitVerifyCode later sends along
 * with the typed code. Both requests run on OkHttp's background threads and hand every result to
 * the UI thread through runOnUiThread. A successful verification opens SetNewPasswordActivity with
 * the account, the code UUID and fromActivity, then finishes this screen.
 */
package com.meltera.fnk.activity.forgetpassword;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.GetForgetPswCode;
import com.meltera.fnk.domain.GetForgetPswCodeResponse;
import com.meltera.fnk.domain.VerifyCodeBean;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.view.MyNormalActionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.regex.Pattern;

import okhttp3.internal.http2.StreamResetException;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.DeviceInfo;
import unnamed.GsonUtils;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.ScanKeyStore;
import unnamed.ToastUtil;

public class VerifyAccountActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  @Bind({R.id.btn_next_verify})
  Button btnNextVerify;
  @Bind({R.id.et_account_verify})
  EditText etAccountVerify;
  @Bind({R.id.et_code_verify})
  EditText etCodeVerify;
  /**
   * Set only from a parsed reply to requestForgetPswCode and null until then; a non-empty code
   * UUID in it is the precondition for submitVerifyCode.
   */
  GetForgetPswCodeResponse forgetPswCodeResponse;
  @Bind({R.id.top_bar})
  MyNormalActionBar mTopBar;
  private TelephonyManager telephonyManager;
  /**
   * Read from the TelephonyManager on each get-code tap. An empty value blocks the request, and
   * the last value read is also sent with the code check.
   */
  private String subscriberId;
  Resources resources;
  @Bind({R.id.tv_get_verify_code})
  TextView tvGetVerifyCode;
  @Bind({R.id.vs_loading})
  ViewStub vsLoading;
  /**
   * Seconds left before the get-code link can be tapped again. A successful code request sets it
   * to 60 and failures set it to 0, which ends a running countdown at its next tick.
   */
  int countdownSeconds;
  /**
   * Replaced in onCreate by the launching intent's extra, which may be null, and passed on
   * unchanged to SetNewPasswordActivity.
   */
  String fromActivity = "";
  /**
   * While countdownSeconds is positive, each run shows the count, decrements it and re-posts
   * itself on the link 1000 ms later. Starting from 60, the label reads (60) down to (1). The 61st
   * run, about 60 s later, restores the colour, the plain label and clickability.
   */
  Runnable countdownTask = new Runnable()
  {
    public void run()
    {
      if (VerifyAccountActivity.this.countdownSeconds > 0)
      {
        VerifyAccountActivity.this.tvGetVerifyCode.setClickable(false);
        VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(R.color.verify_code_counting));
        TextView textView = VerifyAccountActivity.this.tvGetVerifyCode;
        StringBuilder builder = new StringBuilder();
        builder.append(VerifyAccountActivity.this.getString(R.string.get_verify_code));
        builder.append("(");
        builder.append(VerifyAccountActivity.this.countdownSeconds);
        builder.append(")");
        textView.setText(builder.toString());
        VerifyAccountActivity.this.countdownSeconds -= 1;
        VerifyAccountActivity.this.tvGetVerifyCode.postDelayed(VerifyAccountActivity.this.countdownTask, 1000L);
        return;
      }
      VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(R.color.verify_code_enabled));
      VerifyAccountActivity.this.tvGetVerifyCode.setText(VerifyAccountActivity.this.getString(R.string.get_verify_code));
      VerifyAccountActivity.this.tvGetVerifyCode.setClickable(true);
    }
  };
  
  public VerifyAccountActivity() {}
  
  private void requestForgetPswCode()
  {
    // Without a device id nothing is sent; push is resumed and a toast is shown instead, so a
    // later tap can retry.
    if (TextUtils.isEmpty(DeviceInfo.getDeviceId()))
    {
      JPushInterface.resumePush(MelteRaApplication.getContext());
      ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
      return;
    }
    this.vsLoading.setVisibility(View.VISIBLE);
    String url = ApiUrls.getForgetPswCodeUrl();
    Object client;
    // Certified builds get a client carrying AuthInterceptor, and all others get a plain client; a
    // new client is built for every request.
    if (AppUtils.isSpgCertified(this))
    {
      client = new OkHttpClient.Builder();
      ((OkHttpClient.Builder)client).addInterceptor(new AuthInterceptor().withContext(this));
      client = ((OkHttpClient.Builder)client).build();
    }
    else
    {
      client = new OkHttpClient();
    }
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    // The account text is trimmed, matching the checks in onClick, and the platform field is the
    // fixed string ANDROID.
    Object payload = new GetForgetPswCode(this.etAccountVerify.getText().toString().trim(), ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId, ScanKeyStore.getScanAppKey(MelteRaApplication.getContext()), DeviceInfo.getDeviceId(), "ANDROID", this.subscriberId);
    // The URL goes through KoalVpnUtils.proxyIfEnabled, and enqueue runs the POST on OkHttp's
    // dispatcher thread rather than the UI thread.
    payload = RequestBody.create(mediaType, new Gson().toJson(payload));
    ((OkHttpClient)client).newCall(new Request.Builder().url(KoalVpnUtils.proxyIfEnabled(this, url)).post((RequestBody)payload).build()).enqueue(new Callback()
    {
      public void onFailure(Call call, IOException e)
      {
        // This runs on OkHttp's thread, so only the counter is changed here; all view changes go
        // through runOnUiThread.
        VerifyAccountActivity.this.countdownSeconds = 0;
        LogUtil.info("VerifyAccountActivity", "error-->" + e.getMessage());
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            KoalVpnUtils.initVpnForUser();
            VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
          }
        });
      }
      
      public void onResponse(Call call, Response response)
        throws IOException
      {
        if (response.code() == 200)
        {
          // The body is read here, off the UI thread, because string() performs the network read
          // and can be called only once; the runnable receives just the text.
          final String result = response.body().string();
          LogUtil.info("VerifyAccountActivity", "result-->" + result);
          VerifyAccountActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
              if (TextUtils.isEmpty(result))
              {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.account_unavailable);
                return;
              }
              VerifyAccountActivity.this.forgetPswCodeResponse = GsonUtils.fromJson(result, GetForgetPswCodeResponse.class);
              if (VerifyAccountActivity.this.forgetPswCodeResponse == null)
              {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.response_parse_error);
                return;
              }
              // errorNumber 0 starts the 60-second countdown, 400 shows account_unavailable, and
              // any other value is only logged. Every non-zero value resets countdownSeconds.
              int errorNumber = VerifyAccountActivity.this.forgetPswCodeResponse.errorNumber;
              if (errorNumber != 0)
              {
                if (errorNumber != 400)
                {
                  VerifyAccountActivity.this.countdownSeconds = 0;
                  LogUtil.info("VerifyAccountActivity", "baseResponse.errorNumber-->" + VerifyAccountActivity.this.forgetPswCodeResponse.errorNumber);
                  return;
                }
                VerifyAccountActivity.this.countdownSeconds = 0;
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.account_unavailable);
                return;
              }
              // Clickability is dropped before the countdown is posted, so a second tap cannot
              // start another request before the first tick runs.
              VerifyAccountActivity.this.tvGetVerifyCode.setClickable(false);
              VerifyAccountActivity.this.countdownSeconds = 60;
              VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(R.color.verify_code_enabled));
              // post is used rather than postDelayed, so the first tick, showing (60), appears at
              // once.
              VerifyAccountActivity.this.tvGetVerifyCode.post(VerifyAccountActivity.this.countdownTask);
            }
          });
          return;
        }
        // Any status other than 200 is reported as a network error and cancels the countdown.
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.countdownSeconds = 0;
            VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
          }
        });
      }
    });
  }
  
  /**
   * Toggles only clickability and the background drawable. onClick checks isClickable, so this is
   * what gates the Next action.
   */
  private void setNextButtonEnabled(boolean enabled)
  {
    if (!enabled)
    {
      this.btnNextVerify.setClickable(false);
      this.btnNextVerify.setBackgroundResource(R.drawable.bg_bind_button_enable);
      return;
    }
    this.btnNextVerify.setClickable(true);
    this.btnNextVerify.setBackgroundResource(R.drawable.bg_bind_button_disable);
  }
  
  private void setupListeners()
  {
    this.tvGetVerifyCode.setOnClickListener(this);
    this.btnNextVerify.setOnClickListener(this);
    // Next starts disabled until both fields hold text.
    setNextButtonEnabled(false);
  }
  
  private void setupViews()
  {
    this.mTopBar.setVisibility(View.VISIBLE);
    this.mTopBar.setTitle(getString(R.string.forget_password));
    this.mTopBar.setLeftIcon(R.drawable.back);
    this.mTopBar.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        int id = view.getId();
        // Only clicks whose view id is back_btn or left_image close the screen.
        if ((id == R.id.back_btn) || (id == R.id.left_image))
        {
          LogUtil.info("TAG", "TAG-->btn_actionbar_left");
          VerifyAccountActivity.this.finish();
        }
      }
    });
    // Both fields' watchers call refreshNextButton on every change, so the Next state follows the
    // current text of the account and code fields.
    this.etAccountVerify.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
    });
    this.etCodeVerify.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
    });
  }
  
  /**
   * The caller must ensure that forgetPswCodeResponse is non-null. onClick checks this, and that
   * the code UUID is non-empty, before calling.
   */
  private void submitVerifyCode(String code)
  {
    if (TextUtils.isEmpty(DeviceInfo.getDeviceId()))
    {
      JPushInterface.resumePush(MelteRaApplication.getContext());
      ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.start_push_server);
      return;
    }
    this.vsLoading.setVisibility(View.VISIBLE);
    String url = ApiUrls.getVerifyCodeUrl();
    Object client;
    if (AppUtils.isSpgCertified(this))
    {
      client = new OkHttpClient.Builder();
      ((OkHttpClient.Builder)client).addInterceptor(new AuthInterceptor().withContext(this));
      client = ((OkHttpClient.Builder)client).build();
    }
    else
    {
      client = new OkHttpClient();
    }
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    // The code UUID from the earlier code request ties this check to that request. The account is
    // read again from the field, so text edited after requesting a code is what gets sent.
    Object payload = new VerifyCodeBean(this.etAccountVerify.getText().toString().trim(), ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId, ScanKeyStore.getScanAppKey(MelteRaApplication.getContext()), DeviceInfo.getDeviceId(), "ANDROID", this.subscriberId, code, this.forgetPswCodeResponse.getCodeUuid());
    RequestBody requestBody = RequestBody.create(mediaType, new Gson().toJson(payload));
    ((OkHttpClient)client).newCall(new Request.Builder().url(KoalVpnUtils.proxyIfEnabled(this, url)).post(requestBody).build()).enqueue(new Callback()
    {
      public void onFailure(Call call, IOException e)
      {
        LogUtil.info("VerifyAccountActivity", "error-->" + e.getMessage());
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
            KoalVpnUtils.initVpnForUser();
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
          }
        });
      }
      
      public void onResponse(Call call, Response response)
        throws IOException
      {
        if (response.code() == 200)
        {
          final String result = response.body().string();
          LogUtil.info("VerifyAccountActivity", "result-->" + result);
          VerifyAccountActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
              // An empty 200 body only hides the spinner, with no message shown.
              if (TextUtils.isEmpty(result)) {
                return;
              }
              Object localObject = new Gson();
              // errorNumber 469 shows verify_code_invalid and 400 shows request_params_error;
              // other non-zero values are only logged, and 0 moves on to the next screen.
              BaseResponse baseResponse = ((Gson)localObject).fromJson(result, BaseResponse.class);
              int errorNumber = baseResponse.errorNumber;
              if (errorNumber != 0)
              {
                if (errorNumber != 400)
                {
                  if (errorNumber != 469)
                  {
                    LogUtil.info("VerifyAccountActivity", "baseResponse.errorNumber-->" + baseResponse.errorNumber);
                  }
                  else
                  {
                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.verify_code_invalid);
                    return;
                  }
                }
                else {
                  ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.request_params_error);
                }
              }
              else
              {
                // Passes the trimmed account, the code UUID and fromActivity, then finishes this
                // activity so that Back from the next screen does not return here.
                localObject = new Intent(VerifyAccountActivity.this, SetNewPasswordActivity.class);
                ((Intent)localObject).putExtra("username", VerifyAccountActivity.this.etAccountVerify.getText().toString().trim());
                ((Intent)localObject).putExtra("codeUuid", VerifyAccountActivity.this.forgetPswCodeResponse.getCodeUuid());
                ((Intent)localObject).putExtra("fromActivity", VerifyAccountActivity.this.fromActivity);
                VerifyAccountActivity.this.startActivity((Intent)localObject);
                VerifyAccountActivity.this.finish();
              }
            }
          });
          return;
        }
        // Unlike the code request, a non-200 reply here leaves countdownSeconds untouched.
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.vsLoading.setVisibility(View.GONE);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.msg_network_error);
          }
        });
      }
    });
  }
  
  final void refreshNextButton()
  {
    // Uses the raw text, so a field holding only spaces counts as filled here. onClick trims again
    // before sending and shows account_empty or code_empty.
    if ((!TextUtils.isEmpty(this.etCodeVerify.getText().toString())) && (!TextUtils.isEmpty(this.etAccountVerify.getText().toString())))
    {
      setNextButtonEnabled(true);
      return;
    }
    setNextButtonEnabled(false);
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id != R.id.btn_next_verify)
    {
      if (id != R.id.tv_get_verify_code) {
        return;
      }
      try
      {
        // getSubscriberId can throw, for example without phone-state permission. The exception is
        // printed, and whatever value was stored before (null on first use) is then checked below.
        this.subscriberId = this.telephonyManager.getSubscriberId();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (TextUtils.isEmpty(this.subscriberId))
      {
        ToastUtil.showToastRes(this, R.string.no_mobile_data);
        return;
      }
      if (!TextUtils.isEmpty(this.etAccountVerify.getText().toString().trim()))
      {
        if (Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}").matcher(this.etAccountVerify.getText().toString().trim()).find())
        {
          LogUtil.info("VerifyAccountActivity", "邮箱合法");
          requestForgetPswCode();
          return;
        }
        LogUtil.info("VerifyAccountActivity", "邮箱不合法");
        if (this.etAccountVerify.getText().toString().trim().length() == 11)
        {
          requestForgetPswCode();
          LogUtil.info("VerifyAccountActivity", "手机号合法");
          return;
        }
        ToastUtil.showToastRes(this, R.string.account_format_error);
        return;
      }
      ToastUtil.showToastRes(this, R.string.account_empty);
      return;
    }
    // Taps are ignored while Next is disabled. Otherwise both trimmed fields must be non-empty and
    // a code UUID must already exist, so a code has to be requested first.
    if (this.btnNextVerify.isClickable()) {
      if ((!TextUtils.isEmpty(this.etAccountVerify.getText().toString().trim())) && (!TextUtils.isEmpty(this.etCodeVerify.getText().toString().trim()))) {
        if ((this.forgetPswCodeResponse != null) && (!TextUtils.isEmpty(this.forgetPswCodeResponse.getCodeUuid()))) {
          submitVerifyCode(this.etCodeVerify.getText().toString().trim());
        } else {
          ToastUtil.showToastRes(this, R.string.get_code_first);
        }
      } else if (TextUtils.isEmpty(this.etAccountVerify.getText().toString().trim())) {
        ToastUtil.showToastRes(this, R.string.account_empty);
      } else if (TextUtils.isEmpty(this.etCodeVerify.getText().toString().trim())) {
        ToastUtil.showToastRes(this, R.string.code_empty);
      }
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, which looks up the bound views in it. The
    // resources and the telephony manager are fetched before any click or countdown can use them.
    setContentView(R.layout.activity_verify_account);
    MelteRaApplication.getInstance().addActivity(this);
    ButterKnife.bind(this);
    this.fromActivity = getIntent().getStringExtra("fromActivity");
    this.resources = getResources();
    this.telephonyManager = ((TelephonyManager)getSystemService("phone"));
    setupViews();
    setupListeners();
  }
  
  /**
   * The paired onPause and onResume calls let the Umeng analytics agent record the session for
   * this screen.
   */
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
