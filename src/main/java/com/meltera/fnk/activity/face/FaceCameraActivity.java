/*
 * Runs a front-camera face screen that turns preview frames into server calls to enroll a person,
 * verify a face, or unlock the app, depending on the request type in the launching intent. Camera
 * frames reach onPreviewFrame, which runs at most one FaceDetectTask at a time. detectFace uploads
 * the bitmap, and handleDetectResponse sends the first face id either to createPerson (type 2001,
 * after three faces) or to verifyFace (types 2002 and 2003). Empty detections and upload errors go
 * through retryAfterDelay, which re-enters onPreviewFrame after 300 ms. The camera is opened in
 * onResume and released in onPause, and the default EventBus can close the screen.
 */
package com.meltera.fnk.activity.face;

import com.android.volley.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.domain.AuthenticateBean;
import com.meltera.fnk.domain.DelFaceResponse;
import com.meltera.fnk.domain.FaceEvent;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.net.response.DetectResponse;
import com.meltera.fnk.net.response.PersonResponse;
import com.meltera.fnk.net.response.VerifyResponse;
import com.meltera.fnk.service.PushMessageHandleService;
import com.meltera.fnk.utils.JzytJin;
import com.meltera.fnk.view.MyNormalActionBar;
import com.meltera.fnk.widget.Preview;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ApiUrls;
import unnamed.AesUtils;
import unnamed.AuthInterceptor;
import unnamed.AuthResult;
import unnamed.BitmapEncoder;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.EnterpriseConfig;
import unnamed.EventTag;
import unnamed.TagEvent;
import unnamed.FaceDetectTask;
import unnamed.FaceOrientationListener;
import unnamed.GsonRequest;
import unnamed.GsonPostRequest;
import unnamed.GsonUtils;
import unnamed.InputDialogListener;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.NormalDialogInterface;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialog;
import unnamed.TwoButtonHiddenDialog;

public class FaceCameraActivity extends BaseSecurityActivity implements Camera.PreviewCallback {

    static final String TAG = FaceCameraActivity.class.getName();

    /**
     * Callback for the change-security flow, set by startForChangeSecurity before launch. It is
     * static so it carries over into the new instance. It is told onSuccess and then cleared after
     * a match, and told onFailure and cleared after a network error. After a low-similarity result
     * it is told onFailure but kept.
     */
    static AuthResult resultCallback;

    /**
     * One-element array so the anonymous OkHttp callbacks can change it. Being static, it is
     * shared by every instance. It counts consecutive 401 answers from the authenticate endpoint
     * and is reset on any 200.
     */
    static final int[] retryCount = new int[]{0};

    private Camera camera;
    private Preview preview;
    /**
     * onPreviewFrame reads this task's status to keep detection to one task at a time.
     * retryAfterDelay sets it to null so the next frame always starts a new task.
     */
    private FaceDetectTask previewTask;//底层采用AsyncTask来进行任务执行
    private String personName;
    /**
     * Enrollment (type 2001) adds the first face id of each detection here, and createPerson sends
     * the whole list once it holds three. Nothing clears the list, so the delete-then-recreate
     * path after code 1015 resends the same ids.
     */
    List<String> faceIds = new ArrayList<>();
    private OrientationEventListener orientationListener;
    /**
     * Within this class, rotation and orientation are touched only through the static accessors
     * below.
     */
    private int rotation;
    private int orientation;

    private MyNormalActionBar actionBar;
    private String title;

    /**
     * Defaults to 2001 when the intent has no "type" extra. 2001 collects faces and creates a
     * person. 2002 and 2003 verify a face, and 2003 also hides the back button and sends Back to
     * the home screen.
     */
    int requestType;
    private TextView hintView;
    TwoButtonDialog progressDialog;
    /**
     * Shared by showFaceCountHint and showErrorDialog. While it is non-null and showing, neither
     * method opens another dialog, and the OK button of either dialog sets it back to null.
     */
    TwoButtonHiddenDialog errorDialog;
    private EventBus securityChecker;
    UserLoginAndLockManager lockManager;
    /**
     * True only when launched through startForChangeSecurity. It gates every call to
     * resultCallback.
     */
    boolean fromChangeSecurity = false;
    /**
     * From the "from_type" extra, 0 by default. A value of 1 hides the completion toast and makes
     * a successful verify post an extra EventTag(1).
     */
    int fromType;
    private LinearLayout contentLayout;
    /**
     * Password input dialog. While it is showing, onPreviewFrame drops every frame, so no
     * detection runs behind it.
     */
    AlertDialog dialog;

    /**
     * Assigns the field and returns the new value, so a caller can use the result inline.
     */
    public static int setRotation(FaceCameraActivity activity, int rotation) {
        return (activity.rotation = rotation);
    }

    public static int setOrientation(FaceCameraActivity activity, int orientation) {
        return (activity.orientation = orientation);
    }

    public static Camera getCamera(FaceCameraActivity activity) {
        return activity.camera;
    }

    public static int getRotation(FaceCameraActivity activity) {
        return activity.rotation;
    }

    public static int getOrientation(FaceCameraActivity activity) {
        return activity.orientation;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. The
     * callback is stored in the static field before the intent is sent, so the new instance can
     * reach it. The request code 2002 matches the type extra.
     */
    public static void startForChangeSecurity(Context context, String name, AuthResult result) {
        FaceCameraActivity.resultCallback = result;
        Intent intent = new Intent(context, FaceCameraActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", 2002);
        intent.putExtra("isFromChangeSecurity", true);
        ((Activity) context).startActivityForResult(intent, 2002);
    }

    /**
     * Launches face verification (type 2002) with no callback, so the caller learns the outcome
     * only through onActivityResult.
     */
    public static void startForResult(Activity activity, String name) {
        Intent intent = new Intent(activity, FaceCameraActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", 2002);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * Like startForResult, but also passes from_type. For example, fromType 1 suppresses the
     * finish toast and adds an EventTag(1) post on success.
     */
    public static void startForResultWithType(Activity activity, String name, int fromType) {
        Intent intent = new Intent(activity, FaceCameraActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", 2002);
        intent.putExtra("from_type", fromType);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * Type 2003 is the unlock mode. It is started without a result, so the caller gets no result
     * code and learns of success only through the EventTag(1) posted on the bus.
     */
    public static void startWithoutResult(Activity activity, String name) {
        Intent intent = new Intent(activity, FaceCameraActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", 2003);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the user holds still for capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.a_face_camera);//加载布局

        contentLayout = (LinearLayout) findViewById(R.id.content);

        actionBar = (MyNormalActionBar) findViewById(R.id.action_bar);//自定义标题栏

        title = getIntent().getStringExtra("title");
        fromChangeSecurity = getIntent().getBooleanExtra("isFromChangeSecurity", false);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.register_face);
        }
        securityChecker = EventBus.getDefault();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!securityChecker.isRegistered(this)) {
            securityChecker.register(this);
        }
        lockManager = new UserLoginAndLockManager(this);

        setupActionBar();

        personName = getIntent().getStringExtra("name");//获取主名称

        requestType = getIntent().getIntExtra("type", 2001);

        fromType = getIntent().getIntExtra("from_type", 0);
        initPreview();


        // The listener is enabled here and again in each onResume where the camera opens, and
        // disabled in onPause.
        orientationListener = new FaceOrientationListener(this, this);

        orientationListener.enable();

        if (requestType == 2003) {
            actionBar.hideBackButton();
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Preview view is added now, but it gets no camera until onResume attaches one. If the VPN
     * vendor is "SPG" and the stored SPG_Cert_Status flag is true, tapping the hint shows the
     * logout confirmation. Otherwise it opens the password dialog.
     */
    private void initPreview() {
        preview = new Preview(this);//创建摄像头Preview类实例
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.surface_preview);
        frameLayout.addView(preview);

        hintView = (TextView) findViewById(R.id.unlock_hint);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("SPG".equals(EnterpriseConfig.getVpnVendor(FaceCameraActivity.this))
                        && AppConfig.getBoolean(FaceCameraActivity.this, "SPG_Cert_Status"))
                    FaceCameraActivity.this.showLogoutConfirm(FaceCameraActivity.this);
                else
                    showSecurityDialog();
            }
        });
    }


    /**
     * The dialog cannot be cancelled. Submit passes the text to onConfirmed and then dismisses it,
     * Skip only dismisses it, and Cancel does nothing. Keeping the dialog in the field lets
     * onPreviewFrame pause detection while it is open.
     */
    public void showSecurityDialog() {
        dialog = DialogHelper.getInstance().showNonCancelableInputDialog(this, new InputDialogListener() {
            @Override
            public void onSubmit(final String passWord) {
                onConfirmed(passWord);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSkip() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onConfirmed(final String passWord) {
        // The encryption key comes from the native keyFromJNI call, and only the encrypted value
        // goes into AuthenticateBean.
        String nPassword = AesUtils.encrypt(passWord, new JzytJin().keyFromJNI());
        String url = ApiUrls.getAuthenticateUrl();
        OkHttpClient hp;
        // For SPG-certified devices, requests pass through AuthInterceptor. Other devices use a
        // plain client.
        if (AppUtils.isSpgCertified(FaceCameraActivity.this)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.addInterceptor(new AuthInterceptor().attach(FaceCameraActivity.this));
            hp = client.build();
        } else {
            hp = new OkHttpClient();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        AuthenticateBean ab = new AuthenticateBean(nPassword);
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(ab));
        AccessTokenDto atd = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getInstance());
        String accessToken = atd.accessToken;
        Request.Builder rb = new Request.Builder();
        Request rq = rb.url(url).addHeader("Authorization", "bearer " + accessToken).post(body).build();
        hp.newCall(rq).enqueue(new Callback() {
            @Override
            public void onFailure(Call hc, IOException e) {
                LogUtil.info(TAG, "e-->" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KoalVpnUtils.initVpnForUser();
                        ToastUtil.showToastRes(FaceCameraActivity.this, R.string.activity_fail_change_protect_setting);
                    }
                });
            }

            @Override
            public void onResponse(Call hc, okhttp3.Response response) throws IOException {
                Gson gson = new Gson();
                LogUtil.info(TAG, "response.code()-->" + response.code());
                // On 401 the counter is raised and the token refreshed before resending. For
                // example, the first 401 makes the count 1, and since 1 < 2, onConfirmed runs
                // again. A second 401 makes it 2, so the counter resets to 0 and the failure toast
                // shows. Status codes other than 200 and 401 are ignored.
                if (response.code() == 401) {
                    retryCount[0]++;
                    TokenRefresher.getInstance()
                            .refreshToken(
                                    MelteRaApplication.getInstance(),
                                    new RefreshCallback() {
                                        @Override
                                        public void onRefresh() {
                                            if (retryCount[0] < 2)
                                                onConfirmed(passWord);
                                            else {
                                                retryCount[0] = 0;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToastRes(FaceCameraActivity.this, R.string.activity_fail_change_protect_setting);
                                                    }
                                                });
                                            }
                                        }
                                    });
                } else if (response.code() == 200) {
                    retryCount[0] = 0;
                    // The body can be read only once, so it is read into a string before parsing.
                    String body = response.body().string();
                    BaseResponse base = GsonUtils.fromJson(body, BaseResponse.class);
                    if (base == null) {
                        ToastUtil.showToastRes(MelteRaApplication.getInstance(), R.string.msg_no_device);
                        return;
                    }
                    LogUtil.info(TAG, "base.errorNumber-->" + base.errorNumber);
                    // errorNumber 0 clears pending pushes and closes the screen, and 400 shows the
                    // wrong-password toast. Any other value is ignored.
                    if (base.errorNumber == 0) {
                        clearPushAndNotify();
                        finish();
                    } else if (base.errorNumber == 400) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastRes(FaceCameraActivity.this, R.string.passwd_error);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Handles the most recent unread push. The push object must be non-null, and its datetime must
     * parse as a long in milliseconds. If a datetime exists, the method cancels notification id 1
     * and marks all pushes read. It forwards the message to PushMessageHandleService only if the
     * push is at most 30 s old. For example, a push from 10,000 ms ago is forwarded, but one from
     * 45,000 ms ago is only cleared.
     */
    final void clearPushAndNotify() {
        PushInfo latest = lockManager.getLatestUnreadPush();
        String jremPush = latest.getDatetime();
        if (jremPush != null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nMgr.cancel(1);
            lockManager.markAllPushRead();
            long savedTime = System.currentTimeMillis() - Long.valueOf(latest.getDatetime());
            long expireTime = 30000;
            if (savedTime <= expireTime) {
                PushMessageHandleService.start(FaceCameraActivity.this, latest.getMessage());
            }
        }
    }

    private void setupActionBar() {
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitleText("" + title);
        actionBar.setBackIcon(R.drawable.back);
        // One listener on the whole bar checks the clicked view's id, so both back buttons close
        // the screen.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_btn:
                    case R.id.back_right_btn:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Any held camera is released first, so only one Camera instance is open at a time. The lock
     * on this is the same one used by releaseCamera and retryAfterDelay, so the camera field is
     * never swapped halfway through a check. Camera.open throws on failure, and the method then
     * returns false.
     */
    private boolean openCamera(int id) {
        boolean result = false;
        synchronized (this) {
            try {
                releaseCamera();
                camera = Camera.open(id);//开启摄像头
                if (camera != null) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "failed to open Camera");
                e.printStackTrace();
            }
        }
        return result;
    }

    private void releaseCamera() {
        synchronized (this) {
            // The preview drops its camera reference before the camera is released, so it stops
            // using it first.
            preview.setCamera(null, null);
            if (camera != null) {
                camera.release();//释放摄像头
                camera = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        // Camera id 1 is opened, and this activity becomes the preview callback. If opening fails,
        // nothing is attached, so no frames arrive and detection does not start.
        super.onResume();
        if (openCamera(1)) {//打开指定摄像头
            preview.setCamera(camera, this);
            orientationListener.enable();//启动请求监听
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {//回调图像
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        if (previewTask != null) {

            switch (previewTask.getStatus()) {
                case RUNNING:
                    return;
                case PENDING:
                    previewTask.cancel(false);
                    break;
            }
        }
        previewTask = new FaceDetectTask(this, data);
        previewTask.execute((Void) null);//执行自定义的异步任务
    }

    /**
     * Sends the person name and the collected face ids. Code 0 returns RESULT_OK, posts
     * EventTag(6) and closes. Code 1015 deletes the existing face through deleteFace, which calls
     * this method again with the same ids. Any other code, or a network error, returns
     * RESULT_CANCELED with a toast and closes.
     */
    final void createPerson() {
        showLoading();
        RequestQueueProvider.getRequestQueue(getApplicationContext())
                .add(new GsonRequest<PersonResponse>(ApiUrls.createPersonUrl(personName, faceIds), PersonResponse.class, new Response.Listener<PersonResponse>() {
                    @Override
                    public void onResponse(final PersonResponse resp) {
                        hideLoading();
                        if (resp.res_code == 0) {
                            ToastUtil.showLongToast(FaceCameraActivity.this, getString(R.string.face_ok));
                            setResult(Activity.RESULT_OK);
                            EventBus.getDefault().post(new EventTag(6));
                            finish();
                        } else if (resp.res_code == 1015) {//如果后台是这个返回就先删除后再添加
                            deleteFace();
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                            ToastUtil.showLongToast(FaceCameraActivity.this, resp.message);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.info(TAG, "create person failed");
                        hideLoading();
                        setResult(Activity.RESULT_CANCELED);
                        ToastUtil.showLongToast(FaceCameraActivity.this, getString(R.string.msg_offline_operation_tip));
                        finish();
                    }
                }));
    }

    /**
     * Removes the person's stored face so createPerson can be retried. If the delete fails,
     * FaceEvent(0) is posted and the screen closes without calling setResult.
     */
    final void deleteFace() {
        RequestQueueProvider.getRequestQueue(getApplicationContext())
                .add(new GsonRequest<DelFaceResponse>(ApiUrls.deleteFaceUrl(personName), DelFaceResponse.class, new Response.Listener<DelFaceResponse>() {
                    @Override
                    public void onResponse(final DelFaceResponse response) {
                        hideLoading();
                        LogUtil.error("验证返回的结果", "deleted===" + response.deleted);
                        LogUtil.error("验证返回的结果", "success===" + response.success);
                        if (response.success) {
                            createPerson();
                        } else {
                            ToastUtil.showLongToast(FaceCameraActivity.this, getString(R.string.msg_operate_failed));
                            EventBus.getDefault().post(new FaceEvent(0));
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        ToastUtil.showLongToast(FaceCameraActivity.this, getString(R.string.msg_operate_failed));
                        EventBus.getDefault().post(new FaceEvent(0));
                        finish();
                    }
                }));
    }

    /**
     * A match requires result to be true and similarity to be above 80. For example, 80.0 fails
     * and 80.5 passes. On a mismatch, the error dialog is shown and the screen stays open.
     */
    private void verifyFace(String faceId) {
        RequestQueueProvider.getRequestQueue(getApplicationContext())
                .add(
                        new GsonRequest<VerifyResponse>(
                                ApiUrls.verifyFaceUrl(personName, faceId),
                                VerifyResponse.class,
                                new Response.Listener<VerifyResponse>() {
                                    @Override
                                    public void onResponse(final VerifyResponse resp) {
                                        hideLoading();
                                        LogUtil.error("验证返回的结果", "result===" + resp.result);
                                        LogUtil.error("验证返回的结果", "similarity===" + resp.similarity);
                                        LogUtil.error("验证返回的结果", "dynamicode===" + resp.dynamicode);
                                        LogUtil.error("验证返回的结果", "res_code===" + resp.res_code);
                                        if (!(resp.result && resp.similarity > 80f))//判断是否匹配成功
                                        {
                                            showErrorDialog(getString(R.string.face_motion_hint));
                                            if (fromChangeSecurity) {
                                                if (resultCallback != null) {
                                                    resultCallback.onFailure();
                                                }
                                            }
                                            return;
                                        }
                                        // The completion toast appears only in type 2002 when
                                        // fromType is not 1.
                                        if (requestType == 2002) {
                                            if (fromType != 1)
                                                ToastUtil.showToastRes(FaceCameraActivity.this, R.string.setting_scan_face_finish);
                                        }

                                        endVerifying();
                                        // RESULT_FIRST_USER marks a verified face, unlike the
                                        // RESULT_OK that enrollment returns.
                                        setResult(Activity.RESULT_FIRST_USER);
                                        // Type 2003 posts EventTag(1), and every other type posts
                                        // EventTag(6). With fromType 1, a 2002 verify posts 6 and
                                        // then 1.
                                        if (requestType == 2003) {
                                            EventBus.getDefault().post(new EventTag(1));
                                        } else {
                                            EventBus.getDefault().post(new EventTag(6));
                                        }
                                        if (fromType == 1)
                                            EventBus
                                                    .getDefault()
                                                    .post(new EventTag(1));
                                        if (fromChangeSecurity) {
                                            if (resultCallback != null) {
                                                resultCallback.onSuccess();
                                                resultCallback = null;
                                            }
                                        }
                                        // Clears pending pushes before closing, the same step a
                                        // successful password unlock takes.
                                        clearPushAndNotify();
                                        finish();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (fromChangeSecurity) {
                                            if (resultCallback != null) {
                                                resultCallback.onFailure();
                                                resultCallback = null;
                                            }
                                        }
                                        hideLoading();
                                        showErrorDialog(getString(R.string.face_motion_hint));
                                    }
                                }));
    }

    /**
     * Encodes the bitmap and posts it for detection. If encoding fails or returns an empty string,
     * the method returns without calling retryAfterDelay, so detection resumes only when a new
     * frame starts a task. A network error takes the retry path.
     */
    public void detectFace(Bitmap bmp) {//检验人脸完成
        String encode = null;
        try {
            encode = BitmapEncoder.encode(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(encode)) {
            return;
        }
        RequestQueueProvider.getRequestQueue(getApplicationContext())
                .add(
                        new GsonPostRequest<DetectResponse>(
                                ApiUrls.detectUrl,
                                DetectResponse.class,
                                ApiUrls.buildDetectBody(encode),
                                new Response.Listener<DetectResponse>() {
                                    @Override
                                    public void onResponse(final DetectResponse response) {
                                        handleDetectResponse(response);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        retryAfterDelay();
                                    }
                                }));
    }

    public void handleDetectResponse(final DetectResponse response) {
        // A null or empty face list counts as no detection and is retried after a delay. Only the
        // first detected face is used.
        if (response.face == null || response.face.size() <= 0) {//判断是否检测成功
            LogUtil.info(TAG, "no face....");
            retryAfterDelay();
            return;
        }
        LogUtil.info(TAG, "detected face.....");
        showLoading();
        // Enrollment example: the first detection gives one id and shows hint info1, and the
        // second gives two ids and shows the other hint. The third reaches the size check at 3 and
        // calls createPerson without showing a hint.
        if (requestType == 2001) {
            faceIds.add(response.face.get(0).face_id);
            if (faceIds.size() >= 3) {
                createPerson();
                return;
            }
            showFaceCountHint(faceIds.size());
        } else if (requestType == 2002) {
            verifyFace(response.face.get(0).face_id);
        } else if (requestType == 2003) {
            verifyFace(response.face.get(0).face_id);
        } else {
            // An unknown request type makes no call, so the loading indicator shown just above is
            // hidden again.
            hideLoading();
        }
    }

    /**
     * Shows a hint only for counts 1 and 2, and not while the screen is finishing or another
     * errorDialog is showing. OK clears the field so the next hint can appear, and Cancel closes
     * the screen.
     */
    protected void showFaceCountHint(final int faceCount) {
        if (isFinishing())
            return;
        if (errorDialog != null && errorDialog.isDialogShowing())
            return;
        if (faceCount != 1 && faceCount != 2)
            return;
        int text = R.string.msg_finish_face_info;
        if (faceCount == 1)
            text = R.string.msg_finish_face_info1;
        String message = getString(text);
        errorDialog = new TwoButtonHiddenDialog(
                this, null, message, getString(R.string.cancel),
                getString(R.string.ok),
                new NormalDialogInterface() {
                    @Override
                    public void onOKListener() {
                        errorDialog = null;
                    }

                    @Override
                    public void onCancelListener() {
                        finish();
                    }
                });
    }

    /**
     * Uses the same guard as showFaceCountHint. The "try again" button only clears the reference,
     * and Cancel closes the screen.
     */
    protected void showErrorDialog(final String errMsg) {
        if (isFinishing())
            return;
        if (errorDialog != null && errorDialog.isDialogShowing())
            return;
        errorDialog = new TwoButtonHiddenDialog(
                this, null, errMsg, getString(R.string.cancel),
                getString(R.string.try_again),
                new NormalDialogInterface() {
                    @Override
                    public void onOKListener() {
                        errorDialog = null;
                    }

                    @Override
                    public void onCancelListener() {
                        finish();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // In unlock mode (type 2003), Back does not finish the screen. It starts the home activity
        // and broadcasts ACTION_CLOSE_SYSTEM_DIALOGS with reason "Home", so the activity stays in
        // place and its task moves to the background.
        if (2003 == requestType) {
            Intent bIntent = new Intent(Intent.ACTION_MAIN);
            bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(bIntent);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            it.putExtra("reason", "Home");
            sendBroadcast(it);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Hides loading and, only while a camera is open, schedules onPreviewFrame 300 ms later.
     * previewTask is set to null first so the gate always starts a new task. When the camera is
     * null, nothing is scheduled.
     */
    void retryAfterDelay() {
        hideLoading();
        synchronized (this) {
            if (camera != null) {
                long delay = 300L;
                LogUtil.info(TAG, "delay frame is : " + delay);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                previewTask = null;
                                FaceCameraActivity.this.onPreviewFrame(null, camera);
                            }
                        },
                        delay
                );
            }
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. Status code 5 closes
     * the screen unless it is already finishing.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder holder) {
        int statusCode = holder.getValue();
        if (statusCode == 5 && !isFinishing()) {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(TagEvent eventTag) {
        LogUtil.info(TAG, "event.getTag()-->" + eventTag.getValue());
        if (eventTag.getValue() == 3) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the password dialog and unregisters from the default bus. The camera has
        // already been released in onPause.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
