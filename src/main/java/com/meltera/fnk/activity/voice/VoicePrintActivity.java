/*
 * Runs a voiceprint screen in a mode set by the type extra: 1002 enrols a spoken digit password,
 * 2002 verifies the voice, and 2003 verifies and keeps the user from backing out. onCreate binds
 * views, wires the microphone image and builds a VoicePrintVerifier. On init the verifier either
 * fetches the digit groups or shows a verify prompt; if init fails it shows a retry panel. A long
 * press on the image starts recording, and training rounds advance the shown digit group until all
 * succeed. onConfirmed posts an encrypted password and reports through the main-thread handler;
 * EventBus events can also close the screen.
 */
package com.meltera.fnk.activity.voice;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AuthenticateBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.meltera.fnk.view.VoiceImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AesUtils;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthInterceptor;
import unnamed.AuthResult;
import unnamed.EnterpriseConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LogUtil;
import unnamed.Md5Utils;
import unnamed.StatusCodeHolder;
import unnamed.TagEvent;
import unnamed.ToastUtil;
import unnamed.VoicePrintVerifier;

/**
 * 主要用来展示 创建声音密码
 */
public class VoicePrintActivity extends BaseSecurityActivity {

    /**
     * Filled only by launchChangeSecurity; it is static because that static launcher has no
     * instance to hand it to.
     */
    static AuthResult securityCallback;
    private static final String TAG = "VoicePrintActivity";

    private EventBus eventBus;

    private static final int REQUEST_PERMISSION_RECORD_AUDIO = 1;

    //是否更換密碼
    boolean fromChangeSecurity = false;

    /**
     * Screen mode from the type extra: 1002 enrols, 2002 verifies, 2003 verifies after an
     * unrecognized start. A launch without the extra gets 2002.
     */
    int type;
    // 数字声纹密码
    String numberPassword = "";
    //是否停止录音
    boolean speechEnded = false;
    //声音管理类
    VoicePrintVerifier voiceManager;
    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and must not be touched
     * before it.
     */
    @Bind(R.id.activity_voice_long_click)
    MyNormalActionBar mTopBar;
    //麦克风
    @Bind(R.id.voice_micro_img)
    VoiceImageView imgVerifyVoice;

    @Bind(R.id.tv_voice_secret)
    TextView tvNumberSecret;
    @Bind(R.id.tv_voice_show)
    TextView tvShowPwd;
    //当前报错信息
    @Bind(R.id.tv_voice_hint)
    TextView tvShowMsg;
    //临时错误
    @Bind(R.id.tv_voice_unrecognize)
    TextView tvUnrecognize;

    //正在初始化
    @Bind(R.id.rl_init_voice)
    RelativeLayout rlVoiceInit;
    //重试初始化
    @Bind(R.id.rl_voice_retry)
    RelativeLayout rlRetryInitVoice;
    //初始化失败才会显示
    @Bind(R.id.tv_init_voice)
    TextView tvInitMsg;

    @Bind(R.id.tv_voice_register)
    TextView tvVoiceRegister;

    @Bind(R.id.tv_first_register)
    TextView tvVoiceFirstHint;


    /**
     * numberPassword split on '-', one entry per training round. It is filled by
     * fetchNumberPassword and indexed by the success count in startVerifyWithPwd.
     */
    String []numberPwdParts;
    /**
     * Read from the from_type extra, which only launchWithFromType sets; every other launch leaves
     * it at 0.
     */
    int fromType;
    int[] attemptCounter = new int[]{0};

    /** the password check's answer (onConfirmed): 1 = the server took it, 0 = it failed (code) */
    final Handler handler = new Handler() {
        // Bound to the looper of the thread that built the activity, the main thread, so the
        // OkHttp callbacks in onConfirmed reach the UI through it. Only msg.what is read here; the
        // code and msg bundle is not.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Pending push work is handed over before finish closes the screen.
                handlePendingPush(VoicePrintActivity.this);
                finish();
            } else {
                ToastUtil.showToastRes(VoicePrintActivity.this, R.string.msg_network_error);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voiceprint_show);
        ButterKnife.bind(this);
        // The mode decides most later branches, so a launch without it behaves like plain
        // verification.
        type = getIntent().getIntExtra("type", 2002);
        fromType = getIntent().getIntExtra("from_type", 0);
        fromChangeSecurity = getIntent().getBooleanExtra("isFromChangeSecurity", false);
        eventBus = EventBus.getDefault();
        // The guard keeps a second register call on the same instance from reaching EventBus,
        // which rejects duplicate registration with an exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        initTopBar();
        // In enrol mode the initialising panel stays up for 2000 ms and then hides; other modes
        // hide it at once. The verifier's failure callback can show it again later.
        if (type != 1002) {
            rlVoiceInit.setVisibility(View.GONE);
        }else{
            rlVoiceInit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlVoiceInit.setVisibility(View.GONE);
                }
            },2000);
        }
        imgVerifyVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Enrol mode trains against the fetched digit password. Other modes run a one-shot
                // verification through VoiceVerifyListener on the existing voiceManager.
                if (type == 1002) {
                    tvVoiceRegister.setText(R.string.tv_surly_verify);
                    startVerifyWithPwd();
                } else {
                    tvVoiceRegister.setText(R.string.tv_first_verify);
                    tvVoiceFirstHint.setVisibility(View.GONE);
                    voiceManager.startListening(new VoiceVerifyListener(VoicePrintActivity.this));
                }
                // Returning false leaves the long press unconsumed for the view's own handling.
                return false;
            }
        });

        // While pressed, the image is dimmed and the last message cleared. On release the image is
        // restored and the volume animation reset. If the recognizer already reported end of
        // speech, the session is cancelled and the icon reset.
        imgVerifyVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                Log.d(TAG, "action-->" + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        imgVerifyVoice.setAlpha((float) 0.7);
                        tvShowMsg.setText("");
                        break;
                    case MotionEvent.ACTION_UP:
                        imgVerifyVoice.setAlpha((float) 1.0);
                        imgVerifyVoice.resetVolume();
                        // speechEnded is set by onEndOfSpeech in the training listener of
                        // startVerifyWithPwd.
                        if (speechEnded) {
                            voiceManager.cancelVerify();
                            imgVerifyVoice.setImageResource(R.mipmap.icon_press_a);
                        }
                    default:
                }
                // Returning false lets the click and long-click listeners still receive this
                // touch.
                return false;
            }
        });
        imgVerifyVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short tap only tells the user that recording needs a long press.
                ToastUtil.showToastRes(VoicePrintActivity.this,R.string.voice_long_hint);
            }
        });
        // Built before the permission check; its success callback also runs the mode's fetch or
        // prompt step, independently of initUi.
        initVoiceManager();


        // From API 23 record permission is granted at run time, so initUi waits for the answer;
        // older versions have it from install.
        if (Build.VERSION.SDK_INT>=23) {
            requestRecordPermission();
        }
        else{
            initUi();
        }
    }


    /**
     * Sets the title for the mode, then either fetches the digit password (enrol) or prepares the
     * verify prompt. It is only reached once record permission is held.
     */
    private  void initUi() {


        if (type == 1002) {
            mTopBar.setTitleText(getResources().getString
                    (R.string.voice_create));
            fetchNumberPassword();
        } else {
            mTopBar.setTitleText(getResources().getString
                    (R.string.not_like_the_first_voice));
            showUserPrompt();
            tvVoiceRegister.setText(R.string.tv_first_verify);
            tvVoiceFirstHint.setVisibility(View.GONE);
        }

        //以什么启动 进入验证页面
        if (type == 2003) {
            // Unrecognized mode shows the unrecognize link and hides back. The user can then only
            // leave through that link, or through the home jump in onBackPressed.
            tvUnrecognize.setVisibility(View.VISIBLE);
            mTopBar.setBackVisible(false);
        }
    }

    /**
     * Asks the verifier for the password list but ignores the returned buffer and only logs a
     * non-zero error code. fetchNumberPassword is the variant that keeps the digits.
     */
    final void startRegister() {
        voiceManager.requestPasswordList(new SpeechListener() {
            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // A null error or code 0 means the request succeeded and nothing is logged.
                if (speechError != null && speechError.getErrorCode() != 0) {
                    Log.d(TAG, "获取失败：" + speechError.getErrorCode());
                }
            }
        });
    }

    /**
     * Creates the verifier. Its callback decides between the retry panel on failure and the mode's
     * first step on success.
     */
    private void initVoiceManager() {
        voiceManager = new VoicePrintVerifier(this, new VoicePrintVerifier
                .VoiceInitCallback() {
            @Override
            public void onVoiceFailed() {
                // Failure reuses the init panel, now with the failure text and the retry button
                // wired to retryInitVoice.
                tvInitMsg.setText(R.string.voice_init_failed);
                rlVoiceInit.setVisibility(View.VISIBLE);
                rlRetryInitVoice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVoiceSucceed() {
                rlVoiceInit.setVisibility(View.GONE);
                if (type == 1002) {
                    //如果注册
                    fetchNumberPassword();
                } else {
                    showUserPrompt();
                }
            }
        });
    }

    /**
     * 验证声音 不修改账号密码
     */
    public static void launchVerify(Context context, String from_type) {
        // context must be an Activity, since the cast below throws otherwise. The result comes
        // back under request code 2002.
        Intent intent = new Intent(context, VoicePrintActivity.class);
        intent.putExtra("name", from_type);
        intent.putExtra("type", 2002);
        ((Activity) context).startActivityForResult(intent, 2002);
    }

    /**
     * 注册
     */
    public static void launchInit(Context context, String from_type) {
        // Enrol launch with the same Activity requirement; the result comes back under request
        // code 1002.
        Intent intent = new Intent(context, VoicePrintActivity.class);
        intent.putExtra("name", from_type);
        intent.putExtra("type", 1002);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    /**
     * The top bar's back arrow always just finishes, unlike the hardware back key in unrecognized
     * mode.
     */
    private void initTopBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setOnClickListener(new MyNormalActionBar.OnClickListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onLeftImgClick() {

            }

            @Override
            public void onRightImgClick() {

            }
        });
    }

    public static void launchWithFromType(Activity context, String from_type, int
            fromActivity) {
        // Like launchVerify, but also passes the caller's id as from_type, which onCreate stores
        // in fromType.
        Intent intent = new Intent(context, VoicePrintActivity.class);
        intent.putExtra("name", from_type);
        intent.putExtra("type", 2002);
        intent.putExtra("from_type", fromActivity);
        context.startActivityForResult(intent, 2002);
    }

    public static void launchChangeSecurity(Context applicationContext, String
            accountName, AuthResult resultCallback) {
        // Stored before starting so the new instance can reach it through the static field.
        securityCallback = resultCallback;
        Intent intent = new Intent(applicationContext, VoicePrintActivity.class);
        intent.putExtra("name", accountName);
        intent.putExtra("type", 2002);
        // This flag becomes fromChangeSecurity in onCreate.
        intent.putExtra("isFromChangeSecurity", true);
        ((Activity) applicationContext).startActivityForResult(intent, 2002);
    }

    public static void launchUnrecognized(Context applicationContext, String name) {
        // Started without a result, so any Context works. Type 2003 switches on the locked back
        // behaviour.
        Intent intent = new Intent(applicationContext, VoicePrintActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", 2003);
        applicationContext.startActivity(intent);
    }


    @OnClick(R.id.tv_voice_unrecognize)
    public void unrecognize() {
        // When the VPN vendor is SPG and the SPG certificate flag is set, logout is offered;
        // otherwise the verify prompt is shown, tagged with this activity's name.
        if ("SPG".equals(EnterpriseConfig.getVpnVendor(this)) && AppConfig.getBoolean
                (this, "SPG_Cert_Status")) {
            showLogoutConfirm(this);
        } else {
            showVerifyPrompt(this, "VoicePrintActivity");
        }
    }

    @OnClick(R.id.rl_voice_retry)
    public void retryInitVoice() {
        // Dropping the old instance and building a new one reruns initialisation, and with it the
        // success or failure callback.
        voiceManager = null;
        initVoiceManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running recognition so recording does not continue while the screen is
        // hidden.
        voiceManager.cancelVerify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Uses EventBus's default thread mode, so delivery happens on the posting thread; value 3
     * closes the screen.
     */
    @Subscribe
    public void onEventMainThread(TagEvent event) {
        LogUtil.info(TAG, "event.getTag()-->" + event.getValue());
        if (event.getValue() == 3) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(StatusCodeHolder codeHolder) {
        // Status 5 closes the screen; the isFinishing check keeps finish from being called on a
        // screen already closing.
        if (codeHolder.getValue() == 5
                && !isFinishing()) {
            finish();
            return;
        }
    }

    @Override
    public void onConfirmed(final String res) {
        // res is AES-encrypted with a key from the native helper before it goes into the request.
        String newPassword = AesUtils.encrypt(res, new JzytJin().keyFromJNI());
        String url = ApiUrls.getAuthUrl();
        OkHttpClient client;
        // SPG-certified devices add an auth interceptor to every request; others use a plain
        // client.
        if (AppUtils.isSpgCertified(VoicePrintActivity.this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Interceptor authInterceptor = new AuthInterceptor().create(VoicePrintActivity.this);
            builder.addInterceptor(authInterceptor);
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        AuthenticateBean authenticateBean = new AuthenticateBean(newPassword);
        LogUtil.info(TAG, "bean->" + authenticateBean.toString());
        // The body is the Gson JSON of an AuthenticateBean carrying the encrypted password.
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(authenticateBean));
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        // The bearer token comes from the stored access token DTO at the moment of the call.
        Request request = new Request.Builder().url(url)
                .header("Authorization", "bearer " + accessToken).post(body).build();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so they touch no views and
        // report through handler instead.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info(TAG, "code-->" + "1");
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                // -2 marks a transport failure, where no HTTP status exists.
                bundle.putInt("code", -2);
                bundle.putString("msg", "");
                message.setData(bundle);

                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.info("VoicePrintAc", "response->" + response);
                // Non-2xx statuses such as 401 or 500 take the failure path, with the status as
                // code.
                if (!response.isSuccessful()) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", response.code());
                    bundle.putString("msg", "");
                    message.setData(bundle);

                    handler.sendMessage(message);

                    LogUtil.info(TAG, "code-->" + response.code());
                } else {
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", response.code());
                    // Success carries the unencrypted res as msg.
                    bundle.putString("msg", res);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }
        });


    }


    /**
     * Builds the verification id from a fixed prefix plus the md5Middle16 value of the current
     * user id. The verifier then writes the prompt into tvShowPwd and tvShowMsg.
     */
    private void showUserPrompt() {

        String numberpwd = Md5Utils.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getAppContext
                ()).userId);
        String appId = "jz";
        numberpwd = appId + numberpwd;
        voiceManager.generateVerifyPassword(numberpwd, tvShowPwd, tvShowMsg);
    }

    //Android6.0权限
    private void requestRecordPermission() {
        // Only RECORD_AUDIO is checked; the list holds whatever is still missing, so the request
        // array never names an already granted permission.
        List<String> permissionsNeeded = new ArrayList<String>();
        int hasRecordPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        // When nothing is missing no dialog appears, and initUi runs straight away.
        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    REQUEST_PERMISSION_RECORD_AUDIO);

        } else {
            initUi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_RECORD_AUDIO:
                // An empty result, as when the request is interrupted, counts as denied. A denial
                // shows a toast and leaves initUi unrun.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initUi();
                } else {
                    Toast.makeText(this, R.string.voice_init_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 验证密码 之前 进行提示
     */
    final void startVerifyWithPwd() {
        // Same id derivation as showUserPrompt, so training and verification use the same id
        // string.
        String numberpwd = Md5Utils.md5Middle16(IDPUser.getIDPUser(MelteRaApplication.getAppContext())
                .userId);
        String appId = "jz";
        numberpwd = appId + numberpwd;
        // numberPassword stays empty until fetchNumberPassword has parsed a reply, so training
        // should start only after that.
        voiceManager.startTraining(numberpwd, tvShowPwd, tvShowMsg, numberPassword, new
                VerifierListener() {
                    // The volume drives the microphone animation; the audio data is only measured
                    // for the log.
                    @Override
                    public void onVolumeChanged(int volume, byte[] data) {
                        Log.d(TAG, "当前正在说话，音量大小：" + volume);
                        Log.d(TAG, "返回音频数据：" + data.length);
                        //修改声音
                        imgVerifyVoice.updateVolume(volume);
                    }

                    @Override
                    public void onResult(VerifierResult result) {
                        // ret 0 takes the per-round path, where err picks a hint and unknown codes
                        // clear it. Any other ret shows the not_voice message.
                        if (result.ret == 0) {
                            switch (result.err) {
                                case 11600:
                                    tvShowMsg.setText(R.string.mas_unnaim);
                                    break;
                                case 11601:
                                    tvShowMsg.setText(R.string.voiceprint_tool_low);
                                    break;
                                case 11602:
                                    tvShowMsg.setText(R.string.voiceprint_tool_high);
                                    break;
                                case 11603:
                                    tvShowMsg.setText(R.string.valice_sound);
                                    break;
                                case 11604:
                                    tvShowMsg.setText(R.string.small_finish_speaking);
                                    break;
                                case 11606:
                                    tvShowMsg.setText(R.string.mas_unrec);
                                    break;
                                case 11607:
                                    tvShowMsg.setText(R.string.mas_cw_unrec);
                                    break;
                                case 11608:
                                    tvShowMsg.setText(R.string.mas_speak_dif);
                                    break;
                                default:
                                    tvShowMsg.setText("");
                            }
                            // suc counts successful rounds and rgn the rounds required. Equality
                            // means training is complete: success is announced, TagEvent 10 is
                            // posted and the screen closes.
                            if (result.suc == result.rgn) {
                                ToastUtil.showToastRes(VoicePrintActivity.this,R.string.fnk_login_by_voice_success);

                                EventBus.getDefault().post(new TagEvent(10));
                                finish();
                            } else {
                                //做了几次验证
                                int count = result.suc + 1;
                                int all = result.rgn;
                                // Shows the digit group for the next round. Example: with rgn 3
                                // and suc 1, count is 2, so numberPwdParts[1] is shown and the
                                // label switches to the second-round text.
                                tvShowPwd.setText(""+numberPwdParts[count -
                                     1 ]);
                                    // Round 1 keeps the label the long press already set.
                                    if (count == 1) {
                                        // 姿势一
                                    } else if (count == 2) {
                                        //姿势二
                                        tvVoiceRegister.setText(R.string.tv_secont_verify);
                                    } else if (count == 3) {
                                        //姿势三
                                        tvVoiceRegister.setText(R.string.tv_third_verify);
                                    }


                            }
                        } else {
                            //验证不通过
                            tvShowMsg.setText(R.string.not_voice);
                        }
                    }

                    @Override
                    public void onError(SpeechError error) {
                        // Two error codes get user-facing messages; every other code is only
                        // logged.
                        if (error.getErrorCode() == 10121) {
                            Log.d(TAG, "模型已存在，如需重新注册，请先删除");
                            tvShowMsg.setText(R.string.phase_has_immemorial);
                        } else if (error.getErrorCode() == 10202) {
                            ToastUtil.showToastRes(VoicePrintActivity.this,R.string.no_voice_detected);
                        } else {
                            Log.d(TAG, "onError Code：" + error.getPlainDescription(true));
                        }

                    }

                    @Override
                    public void onEndOfSpeech() {
                        Log.d(TAG, "结束说话");
                        // The touch listener reads this on release to cancel the session.
                        speechEnded = true;
                    }

                    @Override
                    public void onBeginOfSpeech() {
                        Log.d(TAG, "开始说话");
                    }

                    @Override
                    public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

                    }
                });
    }

    /**
     * Requests the digit password list; the digits arrive as a JSON buffer in onBufferReceived.
     */
    private void fetchNumberPassword() {
        voiceManager.requestPasswordList(new SpeechListener() {
            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                // Decoded with the platform default charset.
                String result = new String(bytes);
                StringBuffer sb = new StringBuffer();
                try {
                    JSONObject object = new JSONObject(result);
                    // Without num_pwd the secret text is cleared and numberPassword keeps its
                    // previous value.
                    if (!object.has("num_pwd")) {
                        tvNumberSecret.setText("");
                        return;
                    }
                    // Groups are joined with '-', so ["12345678","87654321"] becomes
                    // 12345678-87654321. An empty array throws at get(0) and lands in the catch,
                    // which clears the text.
                    JSONArray pwdArray = object.getJSONArray("num_pwd");
                    sb.append(pwdArray.get(0));
                    for (int i = 1; i < pwdArray.length(); i++) {
                        sb.append("-" + pwdArray.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvNumberSecret.setText("");
                    return;
                }

                numberPassword = sb.toString();
                // The split undoes the join, giving one entry per training round.
                numberPwdParts = numberPassword.split("-");

                // Requires numberPassword to hold at least 8 characters; the shown part is the
                // first group when groups are 8 digits long.
                tvShowPwd.setText(""+numberPassword.substring(0, 8));
                tvNumberSecret.setText(getString(R.string.voice_crate_ping) + numberPassword);
            }

            @Override
            public void onCompleted(SpeechError error) {
                if (error != null && error.getErrorCode() != 0) {
                    Log.d(TAG, "获取失败：" + error.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unrecognized mode never returns to the previous screen. Back sends the user to the home
        // launcher and broadcasts a request to close system dialogs, leaving this activity in
        // place.
        if (2003 == type) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            closeDialog.putExtra("reason", "Home");
            sendBroadcast(closeDialog);
        } else {
            super.onBackPressed();
        }
    }
}
