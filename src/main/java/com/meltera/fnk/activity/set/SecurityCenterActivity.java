package com.meltera.fnk.activity.set;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.adapter.SecurityCenterAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AuthenticateBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.UserState;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.AesUtils;
import unnamed.ApiUrls;
import unnamed.FaceSecurityOption;
import unnamed.FingerprintSecurityOption;
import unnamed.GestureSecurityOption;
import unnamed.GsonUtils;
import unnamed.NoneSecurityOption;
import unnamed.OnItemEventListener;
import unnamed.RefreshCallback;
import unnamed.SecurityOption;
import unnamed.TagEvent;
import unnamed.ToastUtils;
import unnamed.TokenRefresher;
import unnamed.VoicePrintSecurityOption;

/**
 * The security centre (Settings > security): the ways to unlock the app, of which one at a time is on
 * (lock type 1 gesture, 2 fingerprint, 3 face, 4 voice print, 0 none). Choosing one that is off leads to its
 * set-up (after the one that is on has been passed, SecurityOption.checkAndOpen); the set-up screens report
 * success on the event bus and the lock type is stored here. Turning the one that is on off needs the
 * account password, which the server checks (api.md G16); "forgot" leads to the password recovery.
 */
public class SecurityCenterActivity extends BaseSecurityActivity implements OnItemEventListener {
    private static final String TAG = "SecurityCenterActivity";

    private final List<SecurityOption> options = new ArrayList<>();
    private SecurityCenterAdapter adapter;
    private UserLoginAndLockManager userLockManager;
    private int retryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        userLockManager = new UserLoginAndLockManager(this);
        MyNormalActionBar topBar = (MyNormalActionBar) findViewById(R.id.security_center_top_bar);
        topBar.setTitleText(getString(R.string.security_center_title));
        topBar.setOnClickListener(new MyNormalActionBar.OnClickListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onLeftImgClick() {
                finish();
            }

            @Override
            public void onRightImgClick() {
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rcl_security_options);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SecurityCenterAdapter(this, options, this);
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOptions();
    }

    private String userId() {
        return IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId;
    }

    final void refreshOptions() {
        int lockType = userLockManager.getUserState(userId()).getLockType();
        options.clear();
        options.add(new GestureSecurityOption(getString(R.string.security_option_gesture), lockType == 1, true, this));
        options.add(new FingerprintSecurityOption(getString(R.string.security_option_fingerprint), lockType == 2,
                hasFingerprintSensor(this), this));
        options.add(new FaceSecurityOption(getString(R.string.security_option_face), lockType == 3, true, this));
        options.add(new VoicePrintSecurityOption(getString(R.string.security_option_voice), lockType == 4, true, this));
        options.add(new NoneSecurityOption(getString(R.string.security_option_none), lockType == 0, false, this));
        adapter.notifyDataSetChanged();
    }

    private static boolean hasFingerprintSensor(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    @Override
    public void onItemEvent(View view, SecurityOption option) {
        if (option.isEnabled()) {
            showVerifyPrompt(this, TAG);
        } else {
            List<SecurityOption> others = new ArrayList<>();
            for (SecurityOption other : options) {
                if (other != option && !(other instanceof NoneSecurityOption)) {
                    others.add(other);
                }
            }
            option.checkAndOpen(option.getName(), others);
        }
    }

    /** the password typed to turn the lock off: checked by the server, then the lock type is 0 */
    @Override
    public void onConfirmed(final String password) {
        String encrypted = AesUtils.encrypt(password, new JzytJin().keyFromJNI());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(new AuthenticateBean(encrypted)));
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.getAuthenticateUrl())
                .addHeader("Authorization", "bearer " + accessToken).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(R.string.security_center_network_fail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 401 && retryCount < 2) {
                    retryCount++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            onConfirmed(password);
                        }
                    });
                    return;
                }
                retryCount = 0;
                BaseResponse base = response.code() == 200
                        ? GsonUtils.fromJson(response.body().string(), BaseResponse.class) : null;
                if (base == null) {
                    toast(R.string.security_center_network_fail);
                } else if (base.errorNumber == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveLockType(0);
                            ToastUtils.showToastRes(SecurityCenterActivity.this, R.string.security_center_lock_off);
                        }
                    });
                } else {
                    toast(R.string.security_center_password_error);
                }
            }
        });
    }

    private void toast(final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastRes(SecurityCenterActivity.this, message);
            }
        });
    }

    final void saveLockType(int lockType) {
        userLockManager.saveUserState(new UserState(userId(), 0, lockType, null));
        if (adapter != null) {
            refreshOptions();
        }
    }

    /** what the set-up screens report: 6 face, 8 fingerprint, 10 voice print set; 4/12 gesture changed */
    @Subscribe
    public void onEventMainThread(TagEvent event) {
        switch (event.getValue()) {
            case 6:
                saveLockType(3);
                break;
            case 8:
                saveLockType(2);
                break;
            case 10:
                saveLockType(4);
                break;
            case 4:
            case 12:
                refreshOptions();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
