/*
 * Shows one pushed notice passed in by the launching screen and then asks the server about it.
 * start packs the notice into the intent. onCreate sets up the action bar and views, then initData
 * fills them from the notice and calls loadDetail. loadDetail sends a Volley request for the
 * notice's uuid. On a 401 it refreshes the token and retries, and the static refreshRetries
 * counter limits those retries. The right action-bar button resets that counter and repeats the
 * request.
 */
package com.meltera.fnk.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPnotice;
import com.meltera.fnk.net.response.BaseResponse;
import com.meltera.fnk.view.MyNormalActionBar;
import com.squareup.picasso.Picasso;

import unnamed.KoalVpnUtils;
import unnamed.RelativeDateFormatter;
import unnamed.RefreshCallback;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.VolleyJsonRequest;
import unnamed.VolleyRetryPolicy;
import unnamed.AppLogger;
import unnamed.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class TrendActivity extends BaseActivity {

    protected TextView titleView;
    protected TextView contentView;
    protected TextView timeView;
    protected ImageView imageView;
    protected IDPnotice notice;

    private MyNormalActionBar actionBar;

    String uuid;

    /**
     * Wraps the notice as a Serializable extra under "trend_news", the same key initData reads
     * back, so the two must stay in step.
     */
    public static void start(Activity activity, IDPnotice dataBean){
        Intent intent = new Intent(activity, TrendActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("trend_news", dataBean);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_news_detail);

        // This must run before initData, because it looks up the views that initData fills, and
        // both need the layout set just above.
        handlePushNotification();

        initData();
    }

    /**
     * Sets the back icon and title, routes the left and whole-bar clicks to finish and the right
     * click to a fresh request, then looks up the four detail views.
     */
    private void handlePushNotification() {
        actionBar = (MyNormalActionBar) findViewById(R.id.action_bar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setLeftIcon(R.mipmap.back_action_normal);
        actionBar.setTitle(getString(R.string.titile_push_notice));
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_actionbar_left:
                    case R.id.btn_actionbar_all:
                        AppLogger.info("TAG", "TAG-->btn_actionbar_left");
                        finish();
                        break;
                    case R.id.btn_actionbar_right:
                        AppLogger.info("TAG", "TAG-->btn_actionbar_right");
                        // Resetting the counter gives a manual reload a full refresh allowance
                        // again. This path reads notice, so it relies on initData having stored
                        // one.
                        refreshRetries[0] = 0;
                        uuid = notice.uuid;
                        loadDetail(uuid);
                        break;
                    default:
                        break;
                }
            }
        });

        imageView = (ImageView) findViewById(R.id.news_detail_image);
        contentView = (TextView) findViewById(R.id.news_detail_content);
        timeView = (TextView) findViewById(R.id.news_detail_time);
        titleView = (TextView) findViewById(R.id.news_detail_title);

    }

    /**
     * Holds the most recent successful reply, replaced on every response.
     */
    BaseResponse response;

    /**
     * Requests the detail URL for uuid with the shared headers. The success and error listeners
     * decide what the user sees, and the view contents set by initData are left untouched.
     */
    private void loadDetail(final String uuid) {
        RequestQueue requestQueue;

        requestQueue = RequestQueueFactory.getRequestQueue(getApplicationContext());
        VolleyJsonRequest<BaseResponse> volleyJsonRequest = new VolleyJsonRequest<>(
                ServerConfig.getDetailUrl(uuid),
                BaseResponse.class,
                ServerConfig.getHeaders(),
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse data) {
                        response = data;
                        // Success only posts a StatusCodeHolder carrying 8 on the default
                        // EventBus. A non-zero errorNumber with null errors shows nothing.
                        if (response != null && response.errorNumber == 0) {
                            EventBus.getDefault().post(new StatusCodeHolder(8));
                            return;
                        } else if (response != null && response.errors != null) {
                            ToastUtils.showToast(TrendActivity.this, response.errors.toString());
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // The first 401 raises the count to 1 and, once the token is
                            // refreshed, retries, because 1 < 2. A second 401 raises it to 2, so
                            // the callback shows a network-error toast instead of retrying.
                            refreshRetries[0]++;
                            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getContext(), new RefreshCallback() {
                                @Override
                                public void onRefreshed() {
                                    if (refreshRetries[0] < 2) {
                                        loadDetail(notice.uuid);
                                    } else {
                                        ToastUtils.showToastRes(TrendActivity.this, R.string.msg_network_error);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showToastRes(TrendActivity.this, R.string.msg_network_error);
                        }
                        // This is logged for every error, whether a 401 or not.
                        AppLogger.info("TrendActivity", "TrendActivityerror>>>>>BookAccountInfoResponse");
                    }
                },
                requestQueue
        );

        // The tag lets the queue cancel this screen's requests as a group. The retry policy is
        // applied before the request is queued.
        volleyJsonRequest.setTag("TrendActivity");
        VolleyRetryPolicy.applyRetryPolicy(volleyJsonRequest);
        requestQueue.add(volleyJsonRequest);
    }

    /**
     * A one-element array so the anonymous listeners can change it. Being static, it is shared by
     * every instance of this screen.
     */
    static final int[] refreshRetries = {0};



    /**
     * With no extras or no notice, nothing is shown and no request is made.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notice = (IDPnotice) extras.getSerializable("trend_news");
            if (notice == null) {
                return;
            }
            if (!TextUtils.isEmpty(notice.imageUrl)) {
                // The image URL goes through KoalVpnUtils.proxyIfEnabled before loading. It is
                // resized to 300 by 400 and centred inside, with the default icon shown while
                // loading and on failure.
                Picasso.with(this).load(KoalVpnUtils.proxyIfEnabled(this, notice.imageUrl))
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .resize(300,400).centerInside().into(imageView);
            } else {
                // The image view is hidden when there is no image URL. An empty title or time
                // leaves the layout's own text in place.
                imageView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(notice.title)) {
                titleView.setText(notice.title);
            }
            if (!TextUtils.isEmpty(notice.createTime)) {
                timeView.setText(RelativeDateFormatter.formatRelativeDate(notice.createTime));
            }
            if (!TextUtils.isEmpty(notice.content)) {
                contentView.setText(notice.content);
            } else {
                // Empty content falls back to a fixed message string.
                contentView.setText(R.string.not_news_info);
            }
            uuid = notice.uuid;
            refreshRetries[0] = 0;
            loadDetail(uuid);
        }
    }

}
