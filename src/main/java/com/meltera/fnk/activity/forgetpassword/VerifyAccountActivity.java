package com.meltera.fnk.activity.forgetpassword;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.content.Context;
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
  @Bind({2131296331})
  Button btnNextVerify;
  @Bind({2131296424})
  EditText etAccountVerify;
  @Bind({2131296426})
  EditText etCodeVerify;
  GetForgetPswCodeResponse forgetPswCodeResponse;
  @Bind({2131296655})
  MyNormalActionBar mTopBar;
  private TelephonyManager telephonyManager;
  private String subscriberId;
  Resources resources;
  @Bind({2131296953})
  TextView tvGetVerifyCode;
  @Bind({2131297071})
  ViewStub vsLoading;
  int countdownSeconds;
  String fromActivity = "";
  Runnable countdownTask = new Runnable()
  {
    public void run()
    {
      if (VerifyAccountActivity.this.countdownSeconds > 0)
      {
        VerifyAccountActivity.this.tvGetVerifyCode.setClickable(false);
        VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(2131099868));
        TextView localTextView = VerifyAccountActivity.this.tvGetVerifyCode;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(VerifyAccountActivity.this.getString(2131690108));
        localStringBuilder.append("(");
        localStringBuilder.append(VerifyAccountActivity.this.countdownSeconds);
        localStringBuilder.append(")");
        localTextView.setText(localStringBuilder.toString());
        VerifyAccountActivity.this.countdownSeconds -= 1;
        VerifyAccountActivity.this.tvGetVerifyCode.postDelayed(VerifyAccountActivity.this.countdownTask, 1000L);
        return;
      }
      VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(2131099867));
      VerifyAccountActivity.this.tvGetVerifyCode.setText(VerifyAccountActivity.this.getString(2131690108));
      VerifyAccountActivity.this.tvGetVerifyCode.setClickable(true);
    }
  };
  
  public VerifyAccountActivity() {}
  
  private void requestForgetPswCode()
  {
    if (TextUtils.isEmpty(DeviceInfo.getDeviceId()))
    {
      JPushInterface.resumePush(MelteRaApplication.getContext());
      ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689943);
      return;
    }
    this.vsLoading.setVisibility(0);
    String localString = ApiUrls.getForgetPswCodeUrl();
    Object localObject1;
    if (AppUtils.isSpgCertified((Context)this))
    {
      localObject1 = new OkHttpClient.Builder();
      ((OkHttpClient.Builder)localObject1).addInterceptor(new AuthInterceptor().withContext(this));
      localObject1 = ((OkHttpClient.Builder)localObject1).build();
    }
    else
    {
      localObject1 = new OkHttpClient();
    }
    MediaType localMediaType = MediaType.parse("application/json; charset=utf-8");
    Object localObject2 = new GetForgetPswCode(this.etAccountVerify.getText().toString().trim(), ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId, ScanKeyStore.getScanAppKey(MelteRaApplication.getContext()), DeviceInfo.getDeviceId(), "ANDROID", this.subscriberId);
    localObject2 = RequestBody.create(localMediaType, new Gson().toJson(localObject2));
    ((OkHttpClient)localObject1).newCall(new Request.Builder().url(KoalVpnUtils.proxyIfEnabled(this, localString)).post((RequestBody)localObject2).build()).enqueue(new Callback()
    {
      public void onFailure(Call paramAnonymousHttpCall, IOException paramAnonymousIOException)
      {
        VerifyAccountActivity.this.countdownSeconds = 0;
        LogUtil.info("VerifyAccountActivity", "error-->" + paramAnonymousIOException.getMessage());
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            KoalVpnUtils.initVpnForUser();
            VerifyAccountActivity.this.vsLoading.setVisibility(8);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689927);
          }
        });
      }
      
      public void onResponse(Call paramAnonymousHttpCall, Response paramAnonymousHttpResponse)
        throws IOException
      {
        if (paramAnonymousHttpResponse.code() == 200)
        {
          final String result = paramAnonymousHttpResponse.body().string();
          LogUtil.info("VerifyAccountActivity", "result-->" + result);
          VerifyAccountActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              VerifyAccountActivity.this.vsLoading.setVisibility(8);
              if (TextUtils.isEmpty(result))
              {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689521);
                return;
              }
              VerifyAccountActivity.this.forgetPswCodeResponse = GsonUtils.fromJson2(result, GetForgetPswCodeResponse.class);
              if (VerifyAccountActivity.this.forgetPswCodeResponse == null)
              {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131690077);
                return;
              }
              int i = VerifyAccountActivity.this.forgetPswCodeResponse.errorNumber;
              if (i != 0)
              {
                if (i != 400)
                {
                  VerifyAccountActivity.this.countdownSeconds = 0;
                  LogUtil.info("VerifyAccountActivity", "baseResponse.errorNumber-->" + VerifyAccountActivity.this.forgetPswCodeResponse.errorNumber);
                  return;
                }
                VerifyAccountActivity.this.countdownSeconds = 0;
                ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689521);
                return;
              }
              VerifyAccountActivity.this.tvGetVerifyCode.setClickable(false);
              VerifyAccountActivity.this.countdownSeconds = 60;
              VerifyAccountActivity.this.tvGetVerifyCode.setTextColor(VerifyAccountActivity.this.resources.getColor(2131099867));
              VerifyAccountActivity.this.tvGetVerifyCode.post(VerifyAccountActivity.this.countdownTask);
            }
          });
          return;
        }
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.countdownSeconds = 0;
            VerifyAccountActivity.this.vsLoading.setVisibility(8);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689927);
          }
        });
      }
    });
  }
  
  private void setNextButtonEnabled(boolean paramBoolean)
  {
    if (!paramBoolean)
    {
      this.btnNextVerify.setClickable(false);
      this.btnNextVerify.setBackgroundResource(2131230862);
      return;
    }
    this.btnNextVerify.setClickable(true);
    this.btnNextVerify.setBackgroundResource(2131230861);
  }
  
  private void setupListeners()
  {
    this.tvGetVerifyCode.setOnClickListener(this);
    this.btnNextVerify.setOnClickListener(this);
    setNextButtonEnabled(false);
  }
  
  private void setupViews()
  {
    this.mTopBar.setVisibility(0);
    this.mTopBar.setTitle(getString(2131690174));
    this.mTopBar.setLeftIcon(2131230820);
    this.mTopBar.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        int i = paramAnonymousView.getId();
        if ((i == 2131296329) || (i == 2131296572))
        {
          LogUtil.info("TAG", "TAG-->btn_actionbar_left");
          VerifyAccountActivity.this.finish();
        }
      }
    });
    this.etAccountVerify.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
    });
    this.etCodeVerify.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        VerifyAccountActivity.this.refreshNextButton();
      }
    });
  }
  
  private void submitVerifyCode(String paramString)
  {
    if (TextUtils.isEmpty(DeviceInfo.getDeviceId()))
    {
      JPushInterface.resumePush(MelteRaApplication.getContext());
      ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689943);
      return;
    }
    this.vsLoading.setVisibility(0);
    String localString = ApiUrls.getVerifyCodeUrl();
    Object localObject1;
    if (AppUtils.isSpgCertified((Context)this))
    {
      localObject1 = new OkHttpClient.Builder();
      ((OkHttpClient.Builder)localObject1).addInterceptor(new AuthInterceptor().withContext(this));
      localObject1 = ((OkHttpClient.Builder)localObject1).build();
    }
    else
    {
      localObject1 = new OkHttpClient();
    }
    MediaType localMediaType = MediaType.parse("application/json; charset=utf-8");
    Object localObject2 = new VerifyCodeBean(this.etAccountVerify.getText().toString().trim(), ScanKeyStore.getScanCompanyInfo(MelteRaApplication.getContext()).enterpriseId, ScanKeyStore.getScanAppKey(MelteRaApplication.getContext()), DeviceInfo.getDeviceId(), "ANDROID", this.subscriberId, paramString, this.forgetPswCodeResponse.getCodeUuid());
    RequestBody localRequestBody = RequestBody.create(localMediaType, new Gson().toJson(localObject2));
    ((OkHttpClient)localObject1).newCall(new Request.Builder().url(KoalVpnUtils.proxyIfEnabled(this, localString)).post(localRequestBody).build()).enqueue(new Callback()
    {
      public void onFailure(Call paramAnonymousHttpCall, IOException paramAnonymousIOException)
      {
        LogUtil.info("VerifyAccountActivity", "error-->" + paramAnonymousIOException.getMessage());
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.vsLoading.setVisibility(8);
            KoalVpnUtils.initVpnForUser();
            ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689927);
          }
        });
      }
      
      public void onResponse(Call paramAnonymousHttpCall, Response paramAnonymousHttpResponse)
        throws IOException
      {
        if (paramAnonymousHttpResponse.code() == 200)
        {
          final String result = paramAnonymousHttpResponse.body().string();
          LogUtil.info("VerifyAccountActivity", "result-->" + result);
          VerifyAccountActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              VerifyAccountActivity.this.vsLoading.setVisibility(8);
              if (TextUtils.isEmpty(result)) {
                return;
              }
              Object localObject = new Gson();
              BaseResponse localBaseResponse = ((Gson)localObject).fromJson(result, BaseResponse.class);
              int i = localBaseResponse.errorNumber;
              if (i != 0)
              {
                if (i != 400)
                {
                  if (i != 469)
                  {
                    LogUtil.info("VerifyAccountActivity", "baseResponse.errorNumber-->" + localBaseResponse.errorNumber);
                  }
                  else
                  {
                    ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131690331);
                    return;
                  }
                }
                else {
                  ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689989);
                }
              }
              else
              {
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
        VerifyAccountActivity.this.runOnUiThread(new Runnable()
        {
          public void run()
          {
            VerifyAccountActivity.this.vsLoading.setVisibility(8);
            ToastUtil.showToastRes(MelteRaApplication.getContext(), 2131689927);
          }
        });
      }
    });
  }
  
  final void refreshNextButton()
  {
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
  
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i != 2131296331)
    {
      if (i != 2131296953) {
        return;
      }
      try
      {
        this.subscriberId = this.telephonyManager.getSubscriberId();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      if (TextUtils.isEmpty(this.subscriberId))
      {
        ToastUtil.showToastRes(this, 2131689955);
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
        ToastUtil.showToastRes(this, 2131690325);
        return;
      }
      ToastUtil.showToastRes(this, 2131689814);
      return;
    }
    if (this.btnNextVerify.isClickable()) {
      if ((!TextUtils.isEmpty(this.etAccountVerify.getText().toString().trim())) && (!TextUtils.isEmpty(this.etCodeVerify.getText().toString().trim()))) {
        if ((this.forgetPswCodeResponse != null) && (!TextUtils.isEmpty(this.forgetPswCodeResponse.getCodeUuid()))) {
          submitVerifyCode(this.etCodeVerify.getText().toString().trim());
        } else {
          ToastUtil.showToastRes(this, 2131689623);
        }
      } else if (TextUtils.isEmpty(this.etAccountVerify.getText().toString().trim())) {
        ToastUtil.showToastRes(this, 2131689814);
      } else if (TextUtils.isEmpty(this.etCodeVerify.getText().toString().trim())) {
        ToastUtil.showToastRes(this, 2131689823);
      }
    }
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2131427406);
    MelteRaApplication.getInstance().addActivity(this);
    ButterKnife.bind(this);
    this.fromActivity = getIntent().getStringExtra("fromActivity");
    this.resources = getResources();
    this.telephonyManager = ((TelephonyManager)getSystemService("phone"));
    setupViews();
    setupListeners();
  }
  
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
