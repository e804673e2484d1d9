/*
 * Runs a home screen fragment with two tabs, which swap an apps child fragment and a bookmarks
 * child fragment, and a notice strip that auto-scrolls through at most five announcements with
 * guide dots. onCreateContent binds the views, registers for EventBus events, builds the tabs,
 * shows tab 0 and starts the bookmark request. Notices load only when a status event with value 8
 * arrives or when onRetry runs for NOTICE_BROADCAST. Both network loads go through Volley, and on
 * HTTP 401 they refresh the token and retry, counting attempts in the shared static retryCounts
 * array. The static accessors expose currentPoint, pointCount and handler to any code holding a
 * fragment, and the scroll handler and page listener are both built with this fragment.
 */
package com.meltera.fnk.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.SearchActivityNewActivity;
import com.meltera.fnk.adapter.NoticePagerAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.IDPnotice;
import com.meltera.fnk.net.response.BookMarketsList;
import com.meltera.fnk.net.response.BookMarketsRespponse;
import com.meltera.fnk.net.response.NoticListResponse;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GuidePageChangeListener;
import unnamed.NetworkChecker;
import unnamed.NoticeAutoScrollHandler;
import unnamed.RefreshCallback;
import unnamed.RequestQueueFactory;
import unnamed.ServerConfig;
import unnamed.SettingsPrefs;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtils;
import unnamed.VolleyJsonRequest;
import unnamed.VolleyRetryPolicy;

/**
 * homepage app列表和书签列表
 */

public class IDPCompanyFragmentTwo extends BaseAppFragment implements View.OnClickListener {
    private static final String TAG = "IDPCompanyFragmentTwo";
    /**
     * Operation code that onRetry handles itself by reloading notices. Any other code goes to the
     * base class.
     */
    private static final int NOTICE_BROADCAST = 0x01;
    /**
     * Static, so every instance shares it. Slot 0 counts 401 retries for notices and slot 1 for
     * bookmarks, and a reload is tried only while the count is below 2.
     */
    static final int[] retryCounts = new int[]{0, 0};
    /**
     * Created lazily by loadBookmarks so that it can receive the fetched bookmark list.
     */
    SearchActivityNewActivity searchActivity;
    // 列表显示模式，在 4 和 1 之间切换
    public static int gridMode = 4;

    @Bind(R.id.tabs_title)
    TabLayout tabTitle;

    /**
     * The id of this container is also the target that showFragment replaces child fragments into.
     */
    @Bind(R.id.ll_fragment_contact)
    LinearLayout llFragment;

    /**
     * 通知列表变量
     */
    @Bind(R.id.rl_notice)
    RelativeLayout rlNotice;
    /**
     * Shown and hidden together with rlNotice.
     */
    @Bind(R.id.ll_notice_showview)
    LinearLayout llNotice;
    /**
     * Each successful load with entries gives this pager a new adapter and a new page-change
     * listener.
     */
    @Bind(R.id.vp_childnotice)
    public VerticalViewPager vpNotice;
    /**
     * Holds one dot view per shown notice and is rebuilt by buildGuidePoints.
     */
    @Bind(R.id.ll_guide_points)
    public LinearLayout llGuidePoints;
    @Bind(R.id.img_notice_close)
    ImageView imgCloseNotice;

    /**
     * Null until the first successful load that has notices, then reused. onResume checks it for
     * null.
     */
    NoticeAutoScrollHandler handler;

    /**
     * Recreated each time setupTabs rebuilds the tabs.
     */
    private TabLayout.Tab firstTab, secondTab;

    /**
     * Dot count, capped at 5. currentPoint is the index of the dot for the visible page and is
     * reset to 0 whenever the dots are rebuilt.
     */
    private int pointCount;
    private int currentPoint;
    /**
     * Child fragment manager, so the tab fragments live inside this fragment.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private IDPAppFragment appFragment;
    private IDPBookmarkFragment bookmarkFragment;

    /**
     * Each successful response replaces this list rather than adding to it.
     */
    ArrayList<IDPnotice> noticeList = new ArrayList<IDPnotice>();  //公告列表

    private UserLoginAndLockManager loginLockManager = null;

    private boolean loaded = false;

    /**
     * Index of the tab last shown by showFragment. applyDisplayMode uses it to pick which event to
     * post.
     */
    private int selectedTab = 0;

    /**
     * Replaced by each successful bookmark response and passed on to searchActivity.
     */
    ArrayList<BookMarketsList> bookmarkList = new ArrayList<BookMarketsList>();

    /**
     * Stores the index and returns it unchanged, so a caller can assign and use it in one
     * expression.
     */
    public static int setCurrentPoint(IDPCompanyFragmentTwo idpCompanyFragment, int currentPoint) {

        idpCompanyFragment.currentPoint = currentPoint;
        return currentPoint;
    }

    /**
     * Returns null before the first notice load that has entries.
     */
    public static NoticeAutoScrollHandler getHandler(IDPCompanyFragmentTwo idpCompanyFragment) {

        return idpCompanyFragment.handler;
    }

    public static int getCurrentPoint(IDPCompanyFragmentTwo idpCompanyFragment) {

        return idpCompanyFragment.currentPoint;
    }

    public static int getPointCount(IDPCompanyFragmentTwo idpCompanyFragment) {

        return idpCompanyFragment.pointCount;
    }



    /**
     * Order matters here. Views must be bound before refreshContent builds the tabs, and
     * fragmentManager must be set before showFragment(0) uses it.
     */
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info(TAG,"++++createAppView");
        View view = inflater.inflate(R.layout.view_contacts_new, null, false);
        ButterKnife.bind(this, view);

        // The check keeps register from being called a second time when the view is created again
        // while this instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loginLockManager = new UserLoginAndLockManager(getActivity());
        refreshContent();

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        imgCloseNotice.setOnClickListener(this);

        showFragment(0);

        // Resets only the bookmark counter before the first bookmark request. The notice counter
        // is reset on a successful notice load or when its retries run out.
        retryCounts[1] = 0;
        loadBookmarks();

        return view;
    }


    @Override
    public void onResume() {
        // Pending scroll messages are cleared first, so coming back to the fragment leaves exactly
        // one delayed message, fired after 3000 ms, instead of stacking them.
        AppLogger.info(TAG,"++++onResume");
        super.onResume();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(Message.obtain(handler), 3000);
        }
    }

    /**
     * Values other than 8 and 9, including the 2, 3, 6 and 7 this class posts itself, fall to the
     * empty default.
     */
    @Subscribe
    public void onEventMainThread(StatusCodeHolder statusCodeHolder) {
        switch (statusCodeHolder.getValue()) {
            case 8:
                loadNotices();  //修改公告的广播了就加载一次数据
                break;
            case 9:
                applyDisplayMode();  //修改listview的模式
                break;
            default:
                ;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the tabs, then moves pending account credentials into the login manager for the
     * current user. Clearing the pending copy afterwards means they are saved only once.
     */
    @Override
    protected void refreshContent() {
        AppLogger.info(TAG,"++++initView");
        setupTabs();
        AccountAndP12 p12 = AccountAndP12.getAccountAndP12(getActivity());
        // All three of uuid, P12 data and password must be non-empty. If any is missing, nothing
        // is saved or cleared.
        if (p12 != null && !TextUtils.isEmpty(p12.getAccountUuid()) && !TextUtils.isEmpty(p12.getP12Data()) && !TextUtils.isEmpty(p12.getP12Pwd())) {
            // 数据写入数据库同时要缓存
            loginLockManager.saveAccountAndP12(IDPUser.getIDPUser(getActivity()).userId, p12);
            AccountAndP12.clearAccountAndP12(getActivity());
        }

    }

    /**
     * Removes the existing tabs first, so a second call from refreshContent does not duplicate
     * them.
     */
    private void setupTabs() {
        tabTitle.removeAllTabs();
        firstTab = tabTitle.newTab().setText(R.string.app);
        tabTitle.addTab(firstTab);
        secondTab = tabTitle.newTab().setText(R.string.menu_entryDetailActivity_bookmark);
        tabTitle.addTab(secondTab);
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        // The TabLayout's first child is taken to be the LinearLayout strip holding the tab views.
        // The cast fails if it is not.
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.linearlayout_divider_drawable));
        // The divider padding is in raw pixels, not dp.
        linearLayout.setDividerPadding(25);

        // The tab position maps to the fragment: 0 shows apps and 1 shows bookmarks. Unselecting
        // or reselecting a tab does nothing.
        tabTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int id = tab.getPosition();
                AppLogger.info(TAG, "id-->" + id);
                showFragment(id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Each child fragment is created once and reused, so switching tabs keeps the same instances,
     * and any id other than 1 shows the app fragment. Every call adds a back stack entry.
     * Committing with state loss allowed means a switch made after state is saved is not rejected,
     * but it may be lost on restore.
     */
    private void showFragment(int id) {
        selectedTab = id;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        switch (id) {
            case 0:
                if (appFragment == null) {
                    appFragment = new IDPAppFragment();
                }
                fragmentTransaction.replace(R.id.ll_fragment_contact, appFragment);
                break;
            case 1:
                if (bookmarkFragment == null) {
                    bookmarkFragment = new IDPBookmarkFragment();
                }
                fragmentTransaction.replace(R.id.ll_fragment_contact, bookmarkFragment);
                break;
            default:
                if (appFragment == null) {
                    appFragment = new IDPAppFragment();
                }
                fragmentTransaction.replace(R.id.ll_fragment_contact, appFragment);
                break;

        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Closing hides the strip only until the next successful load with entries shows it again.
     * Unlike setNoticeVisible, it posts no event.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_notice_close:
                rlNotice.setVisibility(View.GONE);
                llNotice.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Requests the notices. On success it shows at most the first five, rebuilds the dots and
     * restarts auto-scroll. An empty list hides the strip.
     */
    final void loadNotices() {
        RequestQueue queue = RequestQueueFactory.getQueue(MelteRaApplication.getInstance().getApplicationContext());
        VolleyJsonRequest<NoticListResponse> request = new VolleyJsonRequest<NoticListResponse>(

                ServerConfig.getNoticeUrl(), NoticListResponse.class, ServerConfig.getRequestParams(),
                //成功接收
                new Response.Listener<NoticListResponse>() {
                    @Override
                    public void onResponse(NoticListResponse response) {

                        retryCounts[0] = 0;
                        // announcements must be an ArrayList at runtime for this cast to succeed.
                        noticeList = (ArrayList<IDPnotice>) response.announcements;
                        AppLogger.info(TAG, TAG + ">>>>>获取公告成功" + response.errorNumber);
                        if (noticeList.size() <= 0) {
                            setNoticeVisible(false);
                        } else {
                            setNoticeVisible(true);
                            if (noticeList.size() > 5) {
                                // subList is a view over noticeList. With 8 notices, the adapter
                                // gets items 0 to 4 and buildGuidePoints makes 5 dots.
                                List<IDPnotice> tempList = noticeList.subList(0, 5);
                                vpNotice.setAdapter(new NoticePagerAdapter(tempList,getActivity()));
                            } else {
                                vpNotice.setAdapter(new NoticePagerAdapter(noticeList,getActivity()));
                            }

                            // 创建引导点
                            buildGuidePoints();
                            vpNotice.setOnPageChangeListener(new GuidePageChangeListener(IDPCompanyFragmentTwo.this));

                            // 开启轮询
                            if (getHandler(IDPCompanyFragmentTwo.this) == null) {
                                handler = new NoticeAutoScrollHandler(IDPCompanyFragmentTwo.this);
                            }
                            getHandler(IDPCompanyFragmentTwo.this).removeCallbacksAndMessages(null);
                            getHandler(IDPCompanyFragmentTwo.this).sendMessageDelayed(Message.obtain(getHandler(IDPCompanyFragmentTwo.this)), 3000);
                        }
                    }
                },
                //发生错误
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a 401 the token is refreshed before anything else. The first 401
                        // raises the count to 1, so one reload is tried. A second 401 raises it to
                        // 2, which resets the count and hides the strip. Any other error hides the
                        // strip at once.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            ++retryCounts[0];
                            TokenRefresher.getInstance().refresh(
                                    MelteRaApplication.getInstance(), new RefreshCallback() {
                                        @Override
                                        public void onRefresh() {
                                            if (retryCounts[0] < 2) {
                                                loadNotices();
                                            } else {
                                                retryCounts[0] = 0;
                                                setNoticeVisible(false);
                                            }
                                        }
                                    }
                            );
                        } else {
                            setNoticeVisible(false);
                        }
                    }
                }, queue);

        VolleyRetryPolicy.applyRetryPolicy(request);  //设置重连机制
        // Volley can cancel every request that shares this tag.
        request.setTag(getTagName());
        queue.add(request);  //提交请求
    }

    /**
     * Returns early when the fragment is detached, because Volley callbacks can arrive after it
     * has left its activity. Posts status 6 when the strip is shown and 7 when it is hidden.
     */
    private void setNoticeVisible(boolean isShow) {
        if (getActivity() == null) {
            return;
        }
        if (isShow) {
            rlNotice.setVisibility(View.VISIBLE);
            llNotice.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new StatusCodeHolder(6));
        } else {
            rlNotice.setVisibility(View.GONE);
            llNotice.setVisibility(View.GONE);
            EventBus.getDefault().post(new StatusCodeHolder(7));
        }
    }

    /**
     * Rebuilds the dots from noticeList. It stops early only when an activity exists and is
     * finishing. Any exception inside is logged and swallowed.
     */
    final void buildGuidePoints() {
        try {
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }

            currentPoint = 0;

            llGuidePoints.removeAllViews();
            // The dot count matches the adapter size set in loadNotices: 5 at most.
            if (noticeList.size() > 5) {
                pointCount = 5;
            } else {
                pointCount = noticeList.size();
            }
            for (int i = 0; i < pointCount; ++i) {
                ImageView point = new ImageView(getActivity());
                point.setBackgroundResource(R.drawable.selector_guide_points);

                // Each dot is 8 dp square, converted to pixels. Every dot after the first gets a
                // left margin of the same size, so 3 dots span 5 widths.
                int dpWidth = DisplayUtils.dpToPx(8.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpWidth, dpWidth);
                if (i != 0) {
                    params.leftMargin = dpWidth;
                }

                point.setLayoutParams(params);

                // Only the first dot starts enabled, matching currentPoint reset to 0.
                if (i == 0) {
                    point.setEnabled(true);
                } else {
                    point.setEnabled(false);
                }

                llGuidePoints.addView(point);
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "e->" + e.getMessage());
        }
    }

    /**
     * Flips the stored column count between 4 and 1, saves it, and keeps as gridMode the value
     * that setListColumn returns. A stored value other than 4 or 1 is left as read and is not
     * saved.
     */
    private void applyDisplayMode() {
        gridMode = SettingsPrefs.getListColumn(MelteRaApplication.getInstance());
        // Example: a stored 4 becomes 1, and a stored 1 becomes 4.
        if (gridMode == 4) {
            gridMode = SettingsPrefs.setListColumn(MelteRaApplication.getInstance().getApplicationContext(), 1);

        } else if (gridMode == 1) {
            gridMode = SettingsPrefs.setListColumn(MelteRaApplication.getInstance().getApplicationContext(), 4);
        }
        //通知当前标签页切换显示模式
        if (selectedTab == 0) {
            EventBus.getDefault().post(new StatusCodeHolder(2));
        } else {
            EventBus.getDefault().post(new StatusCodeHolder(3));
        }

    }

    /**
     * Handles only NOTICE_BROADCAST here. It reloads the notices when a network is connected and
     * otherwise shows a no-connection toast.
     */
    @Override
    protected void onRetry(int operation) {
        if (operation != NOTICE_BROADCAST) {
            super.onRetry(operation);
        } else {
            if (NetworkChecker.isConnected(getActivity())) {
                loadNotices();
            } else {
                ToastUtils.showToastRes(getActivity(), R.string.login_fail_tip_connect_none);
            }
        }
    }

    /**
     * After the base handling, refreshContent rebuilds the tabs and saves any pending credentials
     * under the current user.
     */
    @Override
    protected void onUsernameChanged() {
        AppLogger.info(TAG,"++++onLoginStateChanged");
        super.onUsernameChanged();
        refreshContent();



    }

    /**
     * Fetches the bookmarks and hands the list to searchActivity. The retry counter is reset only
     * in onCreateContent, so after one view creation a first 401 brings one reload and a second
     * stops without reloading. Errors other than 401 are ignored.
     */
    final void loadBookmarks() {
        RequestQueue queue = RequestQueueFactory.getQueue(MelteRaApplication.getInstance().getApplicationContext());
        VolleyJsonRequest<BookMarketsRespponse> request = new VolleyJsonRequest<BookMarketsRespponse>(

                ServerConfig.getBookmarkUrl(), BookMarketsRespponse.class, ServerConfig.getRequestParams(),
                //成功接收
                new Response.Listener<BookMarketsRespponse>() {
                    @Override
                    public void onResponse(BookMarketsRespponse response) {
                        // Each success replaces the field with the list taken from the response.
                        bookmarkList = response.getBookmarkList();
                        if (searchActivity == null) {
                            searchActivity = new SearchActivityNewActivity();
                        }
                        searchActivity.setBookMarkets(bookmarkList);
                    }
                },
                //发生错误
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            ++retryCounts[1];
                            TokenRefresher.getInstance().refresh(
                                    MelteRaApplication.getInstance(), new RefreshCallback() {
                                        @Override
                                        public void onRefresh() {
                                            if (retryCounts[1] < 2) {
                                                loadBookmarks();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }, queue);

        VolleyRetryPolicy.applyRetryPolicy(request);  //设置重连机制
        request.setTag(getTagName());
        queue.add(request);  //提交请求
    }

    /**
     * Unregistering here ends the delivery of status events. The isRegistered check avoids
     * unregistering an instance that never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
