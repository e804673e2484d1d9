/*
 * Shows a three-tab header over a container and swaps in the child page for the chosen tab:
 * position 0 is the IdP authentication page, 1 is the app authentication page and 2 is the network
 * app page. onCreateContent binds the views, registers with the default EventBus, builds the tabs
 * once and shows the IdP page. Tab selection, selectAppTab and StatusCodeHolder events all go
 * through showFragment, which also passes the position to the main activity as its menu mode.
 */
package com.meltera.fnk.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LogUtil;
import unnamed.StatusCodeHolder;

/**
 * 首页认证信息Fragment(认证)
 */
public class AuthenticationFragment extends BaseAppFragment {
    @Bind(R.id.tab_title)
    TabLayout tabTitle;
    @Bind(R.id.ll_fragment)
    LinearLayout llFragment;

    private IDPAuthenticationFragment authFragment;
    private IDPAppAuthenticationFragment appAuthFragment;
    private TabLayout.Tab idpTab;
    private TabLayout.Tab appTab;
    /**
     * Holds the fragment whose view was created last; it is assigned at the end of
     * onCreateContent.
     */
    public static AuthenticationFragment instance = null;
    private FragmentManager fragmentManager;
    /**
     * Each switch starts a new transaction in this field, because a committed transaction cannot
     * be committed again.
     */
    private FragmentTransaction transaction;
    private TabLayout.Tab networkTab;
    private NetWorkAppFragment networkFragment;


    public static AuthenticationFragment newInstance() {
        AuthenticationFragment fragment = new AuthenticationFragment();
        return fragment;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication_and_log, container, false);
        //取消全屏状态
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //表示主动添加选项菜单
        setHasOptionsMenu(true);
        //绑定界面
        ButterKnife.bind(this, view);
        // EventBus throws when a subscriber that is already registered registers again, so the
        // check keeps a recreated view from failing.
        if (!EventBus.getDefault().isRegistered(AuthenticationFragment.this)) {
            EventBus.getDefault().register(AuthenticationFragment.this);
        }
        // Runs after ButterKnife.bind so that tabTitle is set; it adds the tabs only the first
        // time.
        refreshContent();
        fragmentManager = getChildFragmentManager();
        // This first transaction is committed by showIdpFragment without addToBackStack, so the
        // initial page is not a back-stack entry, unlike later tab switches.
        transaction = fragmentManager.beginTransaction();
        authFragment = IDPAuthenticationFragment.newInstance();
        showIdpFragment();
        instance = this;
        return view;
    }

    private void showIdpFragment() {
        transaction.replace(R.id.ll_fragment, authFragment);
        transaction.commit();
    }


    @Override
    public void refreshContent() {
        super.refreshContent();
        // refreshContent also runs on username and master-password changes, so without this guard
        // the tabs would be added again; a second call sees 3 tabs and skips.
        if (tabTitle.getTabCount() == 0) {
            setupTabs();
        }
    }

    /**
     * 设置TabLayout
     */
    private void setupTabs() {
        // The order of addTab fixes positions 0, 1 and 2, which showFragment and onEvent switch
        // on.
        idpTab = tabTitle.newTab().setText(R.string.idp_title);
        tabTitle.addTab(idpTab);
        appTab = tabTitle.newTab().setText(R.string.authentication_app_title);
        tabTitle.addTab(appTab);
        networkTab = tabTitle.newTab().setText(R.string.network_app_fragment);
        tabTitle.addTab(networkTab);
        //设置tab宽度是靠屏幕平分  还是可以滚动
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        //设置分割线
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_divider));
        // The divider padding is in pixels, not dp.
        linearLayout.setDividerPadding(25);

        // Only a change of selection switches the page; reselecting the current tab does nothing.
        tabTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            //选中的tab回调
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int id = tab.getPosition();
                LogUtil.info("AuthenticationFragment", "id-->" + id);
                //根据不同的id显示不同的fragment
                showFragment(id);
            }

            //没有选中的tab回调
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            //重复选中的tab回调
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 根据不同的id显示不同的fragment
     */
    private void showFragment(int id) {
        // The main activity's static instance may be absent, and then only the page is switched.
        if (IDPMainActivity.instance != null) {
            IDPMainActivity.instance.setMenuMode(id);
        }

        transaction = fragmentManager.beginTransaction();
        // With a back-stack entry for each switch, Back pops the last replace and restores the
        // previous page.
        transaction.addToBackStack(null);
        switch (id) {
            case 0:
                // Pages are created on first use and cached in fields, so returning to a tab
                // reuses the same fragment; any position other than 1 or 2 falls back to the IdP
                // page.
                if (authFragment == null) {
                    authFragment = new IDPAuthenticationFragment();
                }
                transaction.replace(R.id.ll_fragment, authFragment);
                break;
            case 1:
                if (appAuthFragment == null) {
                    appAuthFragment = new IDPAppAuthenticationFragment();
                }
                transaction.replace(R.id.ll_fragment, appAuthFragment);
                break;
            case 2:
                if (networkFragment == null) {
                    networkFragment = new NetWorkAppFragment();
                }
                transaction.replace(R.id.ll_fragment, networkFragment);
                break;
            default:
                if (authFragment == null) {
                    authFragment = new IDPAuthenticationFragment();
                }
                transaction.replace(R.id.ll_fragment, authFragment);
        }
        // Allows the commit after the activity has saved its state, for example when an event
        // arrives late, without IllegalStateException; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        LogUtil.info("AuthenticationFragment", "size()-->" + fragmentManager.getFragments().size());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With the default EventBus mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(StatusCodeHolder holder) {
        // Holder values 1 and 14 open the network tab and 13 opens the app tab; other values are
        // ignored. The explicit showFragment call also switches the page when the tab was already
        // selected, because then select() fires only the empty onTabReselected.
        switch (holder.getValue()) {
            case 1:
                networkTab.select();
                showFragment(2);
                break;
            case 13:
                appTab.select();
                showFragment(1);
                break;
            case 14:
                networkTab.select();
                showFragment(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy, so events still arrive between onDestroyView and
        // onDestroy.
        if (EventBus.getDefault().isRegistered(AuthenticationFragment.this)) {
            EventBus.getDefault().unregister(AuthenticationFragment.this);
        }
    }

    /**
     * The tabs must already exist, because appTab is created in setupTabs.
     */
    public void selectAppTab() {
        appTab.select();
        showFragment(1);
    }
}
