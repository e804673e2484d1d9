/*
 * Loads the user's application list from the server and shows it in a pull-to-refresh grid or
 * list, or in an empty view when nothing comes back. Loading starts in onActivityCreated or from a
 * pull gesture, then runs through onRefresh and checkCertAndLoadApps to requestApps. Its Volley
 * callbacks store appList, may auto-open one app, and then call showApps. A 401 reply triggers a
 * token refresh and one retry, counted in the static retryCounter. Taps pass through a token-age
 * check before openItem picks how to launch the item. EventBus registration in createView is
 * undone in onDestroy, which also cancels the tagged requests.
 */
package com.meltera.fnk.fragments;

import android.view.WindowManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.IDPWebAppActivity;
import com.meltera.fnk.activity.main.BookMarketDetailsActivity;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.activity.main.SearchActivityNewActivity;
import com.meltera.fnk.adapter.AppListGridAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockManager;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.ParamsBean;
import com.meltera.fnk.net.response.AppsListResponse;
import com.meltera.fnk.net.response.BookMarketsList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppLinkLauncher;
import unnamed.AuthorizationRequest;
import unnamed.GarsadexVpnListener;
import unnamed.PfxFileUtils;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentHandler;
import unnamed.IdpAppAccountDialog;
import unnamed.LogUtil;
import unnamed.NetworkChecker;
import unnamed.OnItemChildClickListener;
import unnamed.OnItemClickListener;
import unnamed.RefreshCallback;
import unnamed.RequestQueueProvider;
import unnamed.GarsadexVpnHelper;
import unnamed.SettingsPrefs;
import unnamed.StatusCodeHolder;
import unnamed.TokenRefresher;
import unnamed.ToastUtil;
import unnamed.EnterpriseConfig;
import unnamed.VolleyRetryPolicy;
import unnamed.VpnManager;

public class IDPAppFragment
  extends BaseAppFragment
  implements OnItemClickListener, OnItemChildClickListener, GarsadexVpnListener, SwipeRefreshLayout.OnRefreshListener
{
  /**
   * Static, so it is shared by every instance and overwritten from settings in initData and
   * updateLayoutManager. Only the values 4 and 1 change the layout manager.
   */
  public static int columnCount = 4;
  /**
   * A one-element array shared by all instances that counts token-refresh retries after a 401. It
   * is reset to 0 on any successful load and after the retry limit is hit.
   */
  static final int[] retryCounter;
  @Bind({R.id.ll_no_apps})
  LinearLayout llNoApps;
  @Bind({R.id.rcl_apps})
  RecyclerView rclIDPApps;
  private AppListGridAdapter gridAdapter;
  @Bind({R.id.srl_no_apps})
  SwipeRefreshLayout srlNoApps;
  @Bind({R.id.srl_refresh_apps})
  SwipeRefreshLayout srlRefreshApps;
  private SearchActivityNewActivity searchActivity;
  private GarsadexVpnHelper garsadexVpn;
  /**
   * Copied from the host activity in onResume. It stays true until openAutoLaunchApp gets past its
   * early returns, so a later call can still auto-open the app.
   */
  private boolean pendingAppOpen;
  FragmentHandler connectionHelper;
  private RequestQueue requestQueue;
  /**
   * Replaced by the server's list on each successful load, then by its mobile-only subset in
   * showApps.
   */
  List<IDPApp> appList = new ArrayList();
  int pageNumber = 1;
  
  static
  {
    int[] counter = new int[1];
    counter[0] = 0;
    retryCounter = counter;
  }
  
  /**
   * A static entry point that lets the anonymous callbacks below, including the background thread
   * in checkCertAndLoadApps, start a new request on a given instance.
   */
  public static void reloadApps(IDPAppFragment fragment)
  {
    fragment.requestApps();
  }
  
  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_idp_app, container, false);
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setHasOptionsMenu(true);
    // Binding must come before hideViews and updateLayoutManager, because both use the bound
    // fields.
    ButterKnife.bind(this, view);
    // The guard keeps a repeated createView from registering twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    connectionHelper = new FragmentHandler(this, getActivity());
    initData();
    updateLayoutManager();
    hideViews();
    return view;
  }
  
  /**
   * Keeps an app when any entry of its supportDeviceTypes equals "mobile", ignoring case. The
   * break stops an app listing "mobile" twice from being added twice. For example, ["PC","Mobile"]
   * is kept and ["pc"] is dropped.
   */
  private List<IDPApp> filterMobileApps(List<IDPApp> apps)
  {
    ArrayList mobileApps = new ArrayList();
    for (IDPApp app : apps)
    {
      String[] deviceTypes = app.supportDeviceTypes;
      Log.d("IDPAppFragment", "selectApps: " + deviceTypes);
      for (String deviceType : deviceTypes) {
        if (deviceType.equalsIgnoreCase("mobile"))
        {
          mobileApps.add(app);
          break;
        }
      }
    }
    return mobileApps;
  }
  
  /**
   * Attaches this fragment as the refresh listener of both swipe layouts, so a pull on either the
   * list or the empty view calls onRefresh.
   */
  private void hideViews()
  {
    srlNoApps.setOnRefreshListener(this);
    srlRefreshApps.setOnRefreshListener(this);
    srlRefreshApps.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);
  }
  
  /**
   * Does nothing once the fragment is detached. Otherwise it posts status 8 and shows the empty
   * view. A message containing "JSONException" shows the parse-error string, any other non-empty
   * message is shown as is, and an empty message shows no toast.
   */
  private void onLoadError(VolleyError error)
  {
    if (getActivity() == null) {
      return;
    }
    EventBus.getDefault().post(new StatusCodeHolder(8));
    setEmptyState(false);
    if (!TextUtils.isEmpty(error.getMessage())) {
      if (error.getMessage().contains("JSONException")) {
        Toast.makeText(MelteRaApplication.getInstance(), R.string.response_parse_error, Toast.LENGTH_SHORT).show();
      } else {
        ToastUtil.showToast(MelteRaApplication.getInstance(), error.getMessage());
      }
    }
    // Only when VPN is enabled and the stored vendor matches this string does it reuse or create
    // the helper, and offer the logout dialog if the tunnel is down.
    if ((VpnManager.loadScanResult(getActivity()).isEnabledVPN()) && ("GARSADEX".equals(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getInstance()).getVpnVendor())))
    {
      if (garsadexVpn == null) {
        garsadexVpn = new GarsadexVpnHelper(getActivity(), getActivity().getApplication(), 0);
      }
      garsadexVpn.setListener(this);
      if (!GarsadexVpnHelper.isVpnConnected()) {
        DialogHelper.getInstance().showLogoutDialog(getActivity(), garsadexVpn);
      }
    }
  }
  
  /**
   * If the store app id is empty or the list is empty, it returns without clearing pendingAppOpen.
   * For example, onResume with an empty appList leaves the flag true, and the later server
   * response can then open the matching app. Every app whose androidAppId matches is opened.
   */
  private void openAutoLaunchApp(List<IDPApp> apps)
  {
    if (!pendingAppOpen) {
      return;
    }
    String storeAppId = AppConfig.getStoreAndroidAppId(MelteRaApplication.getInstance());
    if ((storeAppId.equals("")) || (apps.size() <= 0)) {
      return;
    }
    for (IDPApp app : apps) {
      if ((app.androidAppId != null) && (storeAppId.equals(app.androidAppId))) {
        openItem(app, 0);
      }
    }
    IDPMainActivity.setSkipLockCheck(false);
    pendingAppOpen = false;
  }
  
  /**
   * Checked in order: a native app without SSO opens directly, a native app with SSO goes through
   * the account dialog, and an OIDC native app opens through the same dialog. Any other IDPApp
   * opens in the web activity, and a bookmark opens its details screen. Items of any other type
   * are ignored.
   */
  private void openItem(Object item, int position)
  {
    if ((item instanceof IDPApp))
    {
      IDPApp app = (IDPApp)item;
      if ((app.nativeApp) && (!app.supportSSO))
      {
        AppLinkLauncher.openNativeAppUrl(getActivity(), app.applicationUuid, app.androidAppId, app.downloadAppUrl);
        return;
      }
      if ((app.nativeApp) && (app.supportSSO))
      {
        IdpAppAccountDialog.getInstance().fetchAccounts(app.startUrl, app.applicationUuid, app.androidAppId, app.name, app.downloadAppUrl, getActivity());
        return;
      }
      if (app.oidcNativeApp)
      {
        IdpAppAccountDialog.getInstance().openApp(app, getActivity());
        return;
      }
      Intent intent = new Intent(getActivity(), IDPWebAppActivity.class);
      intent.putExtra("app", app);
      startActivity(intent);
      return;
    }
    if ((item instanceof BookMarketsList))
    {
      BookMarketsList bookMarket = (BookMarketsList)item;
      Intent intent = new Intent(getActivity(), BookMarketDetailsActivity.class);
      intent.putExtra("BookMarketsList", bookMarket);
      startActivity(intent);
    }
  }
  
  private void requestApps()
  {
    // The spinner is started by posting to the view's message queue rather than being set
    // directly.
    srlRefreshApps.post(new Runnable()
    {
      @Override
      public void run()
      {
        srlRefreshApps.setRefreshing(true);
      }
    });
    requestQueue = RequestQueueProvider.getRequestQueue(MelteRaApplication.getInstance().getApplicationContext());
    String url = ApiUrls.getAppsListUrl();
    Response.Listener<AppsListResponse> listener = new Response.Listener<AppsListResponse>()
    {
      @Override
      public void onResponse(AppsListResponse response)
      {
        LogUtil.info("IDPAppFragment", "IDPAppFragment>>>>>get APPs Success" + response.errorNumber);
        // Any successful reply resets the shared retry count, so a later 401 again gets its one
        // retry.
        IDPAppFragment.retryCounter[0] = 0;
        // If storing the list or the auto-open throws, the callback ends before the status event
        // and the view update.
        try
        {
          appList = response.applicationList;
          openAutoLaunchApp(appList);
        }
        catch (Exception e)
        {
          return;
        }
        EventBus.getDefault().post(new StatusCodeHolder(8));
        updateAppsIfAttached();
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(final VolleyError error)
      {
        // Worked example: the first 401 refreshes the token, the counter goes to 1, which is below
        // 2, and the request is retried. A second 401 raises the counter to 2, so it is reset to 0
        // and the error is shown. Any other failure goes straight to onLoadError.
        if ((error.networkResponse != null) && (error.networkResponse.statusCode == 401))
        {
          TokenRefresher.getInstance().refreshToken(MelteRaApplication.getInstance(), new RefreshCallback()
          {
            @Override
            public void onRefreshed()
            {
              IDPAppFragment.retryCounter[0] += 1;
              if (IDPAppFragment.retryCounter[0] < 2)
              {
                IDPAppFragment.reloadApps(IDPAppFragment.this);
                return;
              }
              IDPAppFragment.retryCounter[0] = 0;
              onLoadError(error);
            }
          });
          return;
        }
        onLoadError(error);
      }
    };
    AuthorizationRequest request = new AuthorizationRequest(url, AppsListResponse.class, ApiUrls.getRequestBody(), listener, errorListener, requestQueue);
    VolleyRetryPolicy.applyRetryPolicy(request);
    // The tag lets onDestroy cancel this request through cancelAll.
    request.setTag(getTagName());
    requestQueue.add(request);
  }
  
  /**
   * Shows either the list or the empty view and stops both spinners in each case. The empty view's
   * swipe layout is enabled so a pull there can still reload.
   */
  private void setEmptyState(boolean hasApps)
  {
    if (hasApps)
    {
      rclIDPApps.setVisibility(View.VISIBLE);
      srlRefreshApps.setVisibility(View.VISIBLE);
      llNoApps.setVisibility(View.GONE);
      srlNoApps.setVisibility(View.GONE);
      srlNoApps.setRefreshing(false);
      srlRefreshApps.setRefreshing(false);
      return;
    }
    rclIDPApps.setVisibility(View.GONE);
    srlRefreshApps.setVisibility(View.GONE);
    llNoApps.setVisibility(View.VISIBLE);
    srlNoApps.setVisibility(View.VISIBLE);
    srlNoApps.setRefreshing(false);
    srlRefreshApps.setRefreshing(false);
    srlNoApps.setEnabled(true);
  }
  
  private void showApps()
  {
    // Checked before filtering, so only a list with no apps at all reaches the empty state here.
    if (appList.isEmpty())
    {
      setEmptyState(false);
      return;
    }
    updateLayoutManager();
    // The adapter is created once and reused across reloads, and each load replaces its data with
    // setApps.
    if (gridAdapter == null) {
      gridAdapter = new AppListGridAdapter(getActivity(), this, this, false);
    }
    appList = filterMobileApps(appList);
    gridAdapter.setApps(appList);
    if (searchActivity == null) {
      searchActivity = new SearchActivityNewActivity();
    }
    searchActivity.setIdpApps(appList);
    rclIDPApps.setAdapter(gridAdapter);
    setEmptyState(true);
    hideView();
  }
  
  /**
   * A column count of 4 gives a four-column grid and 1 gives a single list. Any other value keeps
   * the current layout manager. Setting the adapter again with a changed-data notice makes the
   * existing items lay out under the new manager.
   */
  private void updateLayoutManager()
  {
    columnCount = SettingsPrefs.getListColumn(MelteRaApplication.getInstance());
    if (columnCount == 4) {
      rclIDPApps.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    } else if (columnCount == 1) {
      rclIDPApps.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    if (gridAdapter != null)
    {
      LogUtil.info("IDPAppFragment", "mGridAdapter000000");
      gridAdapter.onAttachedToRecyclerView(rclIDPApps);
      rclIDPApps.setAdapter(gridAdapter);
      gridAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void initData()
  {
    super.initData();
    columnCount = SettingsPrefs.getListColumn(MelteRaApplication.getInstance());
    LogUtil.info("IDPAppFragment", "APP_ROW->" + columnCount);
  }
  
  /**
   * Volley responses can arrive after the fragment has left its activity, and showApps needs the
   * activity.
   */
  final void updateAppsIfAttached()
  {
    if (getActivity() == null) {
      return;
    }
    showApps();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Assumes the host is IDPMainActivity, because the cast fails for any other activity.
    pendingAppOpen = ((IDPMainActivity)getActivity()).isSkipLockCheck();
    openAutoLaunchApp(appList);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // When VPN is required but not yet connected, loading waits: the spinner shows and the
    // helper's listener is this fragment, so onSuccess or onResult resumes the flow.
    if ((VpnManager.loadScanResult(getActivity()).isEnabledVPN()) && ("GARSADEX".equals(EnterpriseConfig.getVpnVendor(getActivity()))))
    {
      if (GarsadexVpnHelper.isVpnConnected())
      {
        onRefresh();
        return;
      }
      showLoading();
      if (garsadexVpn == null) {
        garsadexVpn = new GarsadexVpnHelper(getActivity(), getActivity().getApplication(), 0);
      }
      garsadexVpn.setListener(this);
      return;
    }
    onRefresh();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the guarded registration in createView.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (requestQueue != null) {
      requestQueue.cancelAll(getTagName());
    }
  }
  
  @Subscribe
  public void onEvent(StatusCodeHolder event)
  {
    // Only value 2 triggers a relayout. Other values, including the 8 this fragment posts itself,
    // are ignored.
    if (event.getValue() == 2) {
      updateLayoutManager();
    }
  }
  
  @Override
  public void onRefresh()
  {
    // Without a network it only shows a toast, and no request or spinner is started.
    if (NetworkChecker.isNetworkAvailable(getActivity()))
    {
      checkCertAndLoadApps();
      return;
    }
    ToastUtil.showToastRes(getActivity(), R.string.net_error);
  }
  
  @Override
  public void onItemClick(View view, final Object item, final int position)
  {
    // refresh the token first when it is older than one day
    if (System.currentTimeMillis() - AppConfig.getLong(getActivity(), "token_time") > 86400000L)
    {
      // The item opens only from onRefreshed, so it stays closed if the refresh never calls back.
      TokenRefresher.getInstance().refreshToken(getActivity(), new RefreshCallback()
      {
        @Override
        public void onRefreshed()
        {
          openItem(item, position);
        }
      });
      return;
    }
    openItem(item, position);
  }
  
  @Override
  public void onItemChildClick(View view, final Object item, final int position)
  {
    // Uses the same one-day token-age rule and deferred open as onItemClick.
    if (System.currentTimeMillis() - AppConfig.getLong(getActivity(), "token_time") > 86400000L)
    {
      TokenRefresher.getInstance().refreshToken(getActivity(), new RefreshCallback()
      {
        @Override
        public void onRefreshed()
        {
          openItem(item, position);
        }
      });
      return;
    }
    openItem(item, position);
  }
  
  /**
   * Called by the VPN helper once the tunnel is up; it hides the loading indicator and starts the
   * load that onActivityCreated postponed.
   */
  @Override
  public void onSuccess()
  {
    dismissLoading();
    onRefresh();
  }
  
  @Override
  public void onResult(int result)
  {
    dismissLoading();
    if (garsadexVpn == null) {
      garsadexVpn = new GarsadexVpnHelper(getActivity(), getActivity().getApplication(), 0);
    }
    garsadexVpn.setListener(this);
    if (!GarsadexVpnHelper.isVpnConnected()) {
      DialogHelper.getInstance().showLogoutDialog(getActivity(), garsadexVpn);
    }
  }
  
  private void checkCertAndLoadApps()
  {
    // The file path is fixed under external storage. For the one user id compared below, the
    // stored account of the last non-default username is used instead of the current user's.
    String pfxPath = Environment.getExternalStorageDirectory() + "/KOAL_CERT/jzyt.pfx";
    UserLoginAndLockManager lockManager = new UserLoginAndLockManager(getActivity());
    final AccountAndP12 accountAndP12 = lockManager.getAccountAndP12("683777773951403015".equals(IDPUser.getIDPUser(getActivity()).userId)
        ? lockManager.getLastNonDefaultUsername() : IDPUser.getIDPUser(getActivity()).userId);
    if (!new File(pfxPath).exists())
    {
      // the certificate file is missing: rebuild it from the stored p12 data if there is any
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          // Decodes the stored p12 data with flag 2, Base64.NO_WRAP, and saves and verifies it
          // through connectionHelper, without calling requestApps on this path. When no p12 data
          // is stored, a load is started directly.
          String p12Data = accountAndP12.getP12Data();
          if ((p12Data != null) && (!p12Data.equals("")))
          {
            byte[] p12Bytes = Base64.decode(accountAndP12.getP12Data(), 2);
            PfxFileUtils.savePfxAndVerify(new ByteArrayInputStream(p12Bytes), new ParamsBean(null, connectionHelper));
            Log.v("IDPAppFragment", "\u6587\u4ef6\u88ab\u6e05\u4e86\u6b63\u5728\u751f\u6210\u65b0\u7684\u6587\u4ef6");
            return;
          }
          IDPAppFragment.reloadApps(IDPAppFragment.this);
        }
      }).start();
      return;
    }
    // The certificate file exists, so the list is requested at once.
    requestApps();
  }
  
  @Override
  public boolean onItemLongClick(View view, Object item, int position)
  {
    // Returning false for long clicks and touches leaves those events unconsumed.
    return false;
  }
  
  @Override
  public boolean onItemTouch(View view, Object item, int position)
  {
    return false;
  }
}
