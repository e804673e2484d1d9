/*
 * Shows queued push authentication requests as pages in a ViewPager and sends the user's approve
 * or deny decision to the push-confirm endpoint. Requests are held in the static pendingAuthDatas
 * list, filled through addAuthData, which needs no instance of this screen. onResume builds the
 * adapter from that list and opens the newest page. The adapter calls onApprove or onDeny, and a
 * shake calls onShake; each reads the current page's entry and posts a JSON PushConfirm with
 * OkHttp. A parsed answer removes that entry through removeCurrentItem, and a 401 refreshes the
 * token and repeats the request once.
 */
package com.meltera.fnk.action.push;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.adapter.IdpAppAuth2FactorAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.PushConfirm;
import com.meltera.fnk.domain.push.IdpAuth2FactorData;
import com.meltera.fnk.domain.push.PushIdpAppBean;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.view.IdpAppAuth2FactorView;
import com.meltera.fnk.view.MyNormalActionBar;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.internal.http2.StreamResetException;

import unnamed.PlatformHostnameVerifier;
import unnamed.ApiUrls;
import unnamed.AuthActionListener;
import unnamed.AuthInterceptor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.OtpDatabase;
import unnamed.RefreshCallback;
import unnamed.ShakeCallback;
import unnamed.ShakeListener;
import unnamed.TagEvent;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.AppUtils;

public class IdpAppAuth2FactorActivity extends BaseNoDrawerActivity implements AuthActionListener , ShakeCallback, View.OnClickListener{

    /**
     * Shared by every instance and by the static addAuthData, so queued requests outlive a closed
     * screen. A back press, either close button, or removal of the last entry empties it.
     */
    private static ArrayList<IdpAuth2FactorData> pendingAuthDatas = new ArrayList<>();
    private static ArrayList<Map<String,String>> pendingAuthMaps = new ArrayList<>();

    private MyNormalActionBar actionBar;
    private ImageView leftArrow, rightArrow;
    private EventBus eventBus;

    /**
     * Static and replaced on every onResume and removeCurrentItem; each adapter built in this
     * class wraps pendingAuthDatas and sessionHelper.
     */
    private static IdpAppAuth2FactorAdapter adapter;

    ViewPager viewPager;

    /**
     * Written by the page listener set up in onResume.
     */
    int scrollState;

    /**
     * Obtained in onResume and handed to every adapter this class builds.
     */
    private static OtpDatabase sessionHelper;

    // for shake
    ShakeListener shakeListener;
    SensorManager sensorManager;
    private Vibrator vibrator;
    private ArrayList<IdpAppAuth2FactorView> authViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idpapp_2factor);
        actionBar = (MyNormalActionBar) findViewById(R.id.id_actionbar);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        eventBus = EventBus.getDefault();
        // EventBus refuses to register the same subscriber twice, so registration happens only
        // when it is missing; onDestroy removes it.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_2factor_auth);
        actionBar.setLeftIcon(R.drawable.arrow);
        actionBar.setTitleText(getResources().getString(R.string.auth_challenge));
        actionBar.setOnClickListener(this);
        // init shake
        shakeListener = new ShakeListener(this);
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    }

    @Subscribe
    public void onEventMainThread(TagEvent tagEvent) {
        LogUtil.info("Auth2FactorActivity", "event.getTag()-->"+tagEvent.getValue());
        // Only a tag value of 5 acts here; the isFinishing check keeps a repeated event from
        // showing a second toast after finish has already been called.
        if (tagEvent.getValue() == 5 && !isFinishing()) {
            ToastUtil.showToast(IdpAppAuth2FactorActivity.this, getResources().getString(R.string.auth_expired));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
            case R.id.bt_push_recovery:
                // Both close paths drop every queued request before finishing, so the next opening
                // shows only requests added afterwards.
                pendingAuthDatas.clear();
                finish();
                break;
            case R.id.left_arrow:
                // ViewPager keeps the target index within its page range, so pressing an arrow at
                // either end leaves the page where it is.
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                LogUtil.info("Auth2FactorActivity", "left");
                break;
            case R.id.right_arrow:
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                LogUtil.info("Auth2FactorActivity", "right");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the sensor is only listened to while the
        // screen is resumed.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // With one or no entry both arrows are hidden; with several, the right arrow is shown here
        // and each later page selection sets both arrows through updateArrowVisibility.
        if (pendingAuthDatas.size() > 1) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        // The adapter is rebuilt on every resume from the shared list, so requests added through
        // addAuthData while the screen was paused appear as pages.
        sessionHelper = OtpDatabase.getInstance(this);
        adapter = new IdpAppAuth2FactorAdapter(this, pendingAuthDatas, sessionHelper);
        adapter.setListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.info("Auth2FactorActivity", "onPageScrolled-->"+position+"CurrentItem-->"+viewPager.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.info("Auth2FactorActivity", "onPageSelected-->"+position+"CurrentItem-->"+viewPager.getCurrentItem());
                updateArrowVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                LogUtil.info("Auth2FactorActivity", "onPageScrollStateChanged-->"+state+"CurrentItem-->"+viewPager.getCurrentItem());
            }
        });
        viewPager.setAdapter(adapter);
        // Opens the newest request, since addAuthData always appends at the end; with three
        // entries this is page 2.
        viewPager.setCurrentItem(pendingAuthDatas.size() - 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeListener);
    }

    /**
     * Sets each arrow from the current page and the list size. With three entries, page 0 hides
     * left and shows right, page 1 shows both, and page 2 shows left and hides right. With a
     * single entry, page 0 is both first and last, so both arrows are hidden.
     */
    final void updateArrowVisibility() {
        LogUtil.info("Auth2FactorActivity", "vpAuth2Factor.getCurrentItem()-->"+viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        }
        if (viewPager.getCurrentItem() == 0) {
            leftArrow.setVisibility(View.GONE);
        }
        if (viewPager.getCurrentItem() == pendingAuthDatas.size()-1) {
            rightArrow.setVisibility(View.GONE);
        }
        if (viewPager.getCurrentItem() < pendingAuthDatas.size()-1 && pendingAuthDatas.size()>1) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps at most one entry per otpApplicationId and otpUsername pair: a match is removed and
     * the new data is appended at the end. Example: with [A/u1, B/u2], a new A/u1 gives [B/u2,
     * A/u1 new]. If several entries matched, only the last one is removed. The pager is not
     * notified; the entry appears on the next onResume.
     */
    public static void addAuthData(PushIdpAppBean bean) {
        if (pendingAuthDatas.size() > 0) {
            boolean flag = false;
            int index_to_remove = 0;
            // remove old data if otpApplicationId and otpUsername are the same
            for (int i = 0; i < pendingAuthDatas.size(); i++) {
                IdpAuth2FactorData authData = pendingAuthDatas.get(i);
                if (authData.getOtpApplicationId().equals(bean.getData().getOtpApplicationId())
                        && authData.getOtpUsername().equals(bean.getData().getOtpUsername())) {
                    flag = true;
                    index_to_remove = i;
                }

            }
            if (flag) {
                pendingAuthDatas.remove(index_to_remove);
                pendingAuthDatas.add(bean.getData());
            } else {
                pendingAuthDatas.add(bean.getData());
            }

        } else {
            pendingAuthDatas.add(bean.getData());
        }
    }

    /**
     * Sends a deny decision, with the approval flag false, for one request. The JSON POST carries
     * the stored access token as a bearer header and runs asynchronously through OkHttp. Its
     * callbacks run off the main thread, so every UI step goes through runOnUiThread.
     */
    private void denyRequest(final String verifyCode, final String otpApplicationId, final String otpUsername) {
        showProgress();
        String url = ApiUrls.getPushConfirmUrl();
        String token = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        OkHttpClient client;

        // When AppUtils.isSpgCertified holds, the client gets AuthInterceptor and
        // PlatformHostnameVerifier; otherwise a default OkHttpClient is used. A new client is
        // built for every request.
        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().attach(this));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(new PushConfirm(verifyCode, false, otpApplicationId, otpUsername));
        RequestBody body = RequestBody.create(mediaType, json);
        Call call = client.newCall(new Request.Builder().url(url).header("Authorization","bearer " + token).post(body).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("Auth2FactorActivity", "error-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this,R.string.deny_fail);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 401 refreshes the token and repeats the request while the deny counter stays
                // below 2. The first 401 raises the counter to 1 and retries; a second 401 raises
                // it to 2 and shows the failure toast. onDeny resets the counter before each new
                // attempt.
                if (response.code() == 401) {
                    retryCounts[0] ++;
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onComplete() {
                            if (retryCounts[0] < 2) {
                                denyRequest(verifyCode, otpApplicationId, otpUsername);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.deny_fail);
                                    }
                                });
                            }
                        }
                    });
                } else if (response.code() == 200) {
                    // The body is read here on OkHttp's callback thread, because string() does
                    // blocking network I/O that must stay off the main thread.
                    final String result = response.body().string();
                    LogUtil.info("Auth2FactorActivity", "result-->" + result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                                // Every parsed outcome removes the current entry. The errorNumber
                                // values 502 and 602 only select a different toast, and any other
                                // value shows the denied result.
                                if (baseResponse.errorNumber == 502) {
                                    removeCurrentItem();
                                    ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_server_error);
                                } else if (baseResponse.errorNumber == 602) {
                                    removeCurrentItem();
                                    ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.deny_challenge_expired);
                                } else {
                                    removeCurrentItem();
                                    ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.denied_result);
                                }
                            } catch (Exception e) {
                                LogUtil.info("Auth2FactorActivity", "e-->" + e.getMessage());
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.deny_fail);
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same request flow as denyRequest, with the approval flag set to true and its
     * retries counted in retryCounts[1]; onApprove and onShake both call it.
     */
    final void approveRequest(final String verifyCode, final String otpApplicationId, final String otpUsername) {
        showProgress();
        String url = ApiUrls.getPushConfirmUrl();
        LogUtil.info("Auth2FactorActivity", "参数：" + new Gson().toJson(new PushConfirm(verifyCode, true, otpApplicationId, otpUsername)));
        String token = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken;
        OkHttpClient client;

        if (AppUtils.isSpgCertified(this)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new AuthInterceptor().attach(this));
            builder.hostnameVerifier(new PlatformHostnameVerifier());
            client = builder.build();
        } else {
            client = new OkHttpClient();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(new PushConfirm(verifyCode, true, otpApplicationId, otpUsername));
        RequestBody body = RequestBody.create(mediaType, json);
        Call call = client.newCall(new Request.Builder().url(url).header("Authorization","bearer " + token).post(body).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_fail);
                    }
                });
                LogUtil.info("Auth2FactorActivity", "error-->" + e.getMessage());
                // After a transport failure the shake listener is removed, so further shakes do
                // nothing until onResume registers it again.
                sensorManager.unregisterListener(shakeListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 401) {

                    // Progress is hidden before the refresh starts, and the repeated
                    // approveRequest shows it again. A second 401 ends with the failure toast.
                    retryCounts[1] ++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                        @Override
                        public void onComplete() {
                            if (retryCounts[1] < 2) {
                                approveRequest(verifyCode, otpApplicationId, otpUsername);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_fail);
                                    }
                                });
                            }
                        }
                    });
                } else if (response.code() == 200) {
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            LogUtil.info("Auth2FactorActivity", "result-->"+result);

                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);

                            // The outcomes are handled as in denyRequest: each removes the current
                            // entry, and only the toast differs between 502, 602 and any other
                            // value.
                            if (baseResponse.errorNumber == 502) {
                                removeCurrentItem();
                                ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_server_error);
                            } else if (baseResponse.errorNumber == 602) {
                                removeCurrentItem();
                                ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_challenge_expired);
                            } else {
                                removeCurrentItem();
                                ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_result);
                            }

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtil.showToastRes(IdpAppAuth2FactorActivity.this, R.string.auth_fail);
                        }
                    });
                }
            }
        });
    }


    /**
     * Removes the entry under the current page and rebuilds the pager with a fresh adapter instead
     * of notifying the old one. When only one entry is left, the list is cleared and the screen
     * closes. Example: with three entries and page 1 current, entry 1 is dropped and two pages
     * remain.
     */
    final void removeCurrentItem() {
        if (pendingAuthDatas.size() > 1) {
            LogUtil.info("Auth2FactorActivity", "datas.size()-->"+pendingAuthDatas.size()+"--CurrentItem-->"+viewPager.getCurrentItem());
            pendingAuthDatas.remove(viewPager.getCurrentItem());
            adapter = new IdpAppAuth2FactorAdapter(this, pendingAuthDatas, sessionHelper);
            adapter.setListener(this);
            viewPager.setAdapter(adapter);
            updateArrowVisibility();
        } else {
            pendingAuthDatas.clear();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both the sensor listener and the EventBus subscription taken in onResume and
        // onCreate.
        sensorManager.unregisterListener(shakeListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onApprove() {
        retryCounts[1] = 0;
        LogUtil.info("Auth2FactorActivity", "agree-CurrentItem-->"+viewPager.getCurrentItem()+"==="+viewPager.getChildCount());
        approveRequest(pendingAuthDatas.get(viewPager.getCurrentItem()).getVerifyCode(),
                pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpApplicationId(),
                pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpUsername());
    }

    @Override
    public void onDeny() {
        // Resets the deny counter so this tap gets its own single retry, then denies the entry
        // under the current page.
        retryCounts[0] = 0;
        final String verifyCode = pendingAuthDatas.get(viewPager.getCurrentItem()).getVerifyCode();
        final String otpUsername = pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpUsername();
        denyRequest(verifyCode, pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpApplicationId(), otpUsername);
    }

    @Override
    public void onShake() {
        // Unlike the tap handlers, this checks the list first, so a shake with nothing queued does
        // nothing. Otherwise it approves the current entry and vibrates for 500 ms.
        if (pendingAuthDatas.size() > 0) {
            retryCounts[1] = 0;
            final String verifyCode = pendingAuthDatas.get(viewPager.getCurrentItem()).getVerifyCode();
            final String otpUsername = pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpUsername();
            approveRequest(verifyCode, pendingAuthDatas.get(viewPager.getCurrentItem()).getOtpApplicationId(), otpUsername);
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared queue is emptied after the inherited back handling, so these entries are not
        // shown again on the next opening.
        pendingAuthDatas.clear();
    }

    /**
     * Static, so the counts are shared by all instances. Each slot is reset by the matching user
     * action (onDeny, or onApprove and onShake) before its request starts.
     */
    static final int[] retryCounts = {0, 0}; // 拒绝重试次数0，同意重试次数1

}
