/*
 * Loads the user's bookmarks over Volley and shows them in a RecyclerView, either as a four-column
 * grid or as a single list, with an empty-state view when none come back. The first load runs from
 * onActivityCreated and later ones from pull-to-refresh on either swipe layout. loadBookmarks
 * sends the request; BookmarksResponseListener stores the list and calls onBookmarksLoaded, while
 * BookmarksErrorListener either retries through a token refresh or calls handleLoadError. The
 * retry counter is static and shared with those listener classes. A StatusCodeHolder event with
 * value 3 re-applies the column setting, and onDestroy unregisters from EventBus and cancels
 * pending requests.
 */
package com.meltera.fnk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.BookMarketDetailsActivity;
import com.meltera.fnk.activity.main.SearchActivityNewActivity;
import com.meltera.fnk.adapter.AppListGridAdapter;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.BookMarketsList;
import com.meltera.fnk.net.response.BookMarketsRespponse;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AuthorizationRequest;
import unnamed.GarsadexVpnListener;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LogUtil;
import unnamed.NetworkChecker;
import unnamed.OnItemChildClickListener;
import unnamed.OnItemClickListener;
import unnamed.RequestQueueProvider;
import unnamed.GarsadexVpnHelper;
import unnamed.SettingsPrefs;
import unnamed.StatusCodeHolder;
import unnamed.ToastUtil;
import unnamed.EnterpriseConfig;
import unnamed.VolleyRetryPolicy;
import unnamed.VpnManager;

/**
 * Also serves as the adapter's item and child click listener, the VPN helper's listener and the
 * refresh listener for both swipe layouts.
 */
public class IDPBookmarkFragment extends BaseAppFragment implements OnItemClickListener, OnItemChildClickListener, GarsadexVpnListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.srl_refresh_book)
    SwipeRefreshLayout srlRefreshBook;
    @Bind(R.id.srl_no_book)
    SwipeRefreshLayout srlNoBook;
    @Bind(R.id.rcl_books)
    RecyclerView rclBooks;
    @Bind(R.id.ll_no_books)
    LinearLayout llNoBooks;

    /**
     * Static, so its value is shared by every instance. refreshContent and updateLayoutManager
     * both overwrite it from SettingsPrefs.
     */
    public static int spanCount = 4;
    private AppListGridAdapter adapter;
    private SearchActivityNewActivity searchHelper;
    private RequestQueue requestQueue;
    private GarsadexVpnHelper vpnHelper;


    /**
     * Replaced by the response listener with the server's list before onBookmarksLoaded reads it.
     */
    ArrayList<BookMarketsList> bookmarks = new ArrayList<BookMarketsList>();

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_idp_bookmark, container, false);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, rootView);

        // The guard matters because EventBus throws if the same subscriber registers twice, and a
        // fragment instance can have its content view created more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // refreshContent reads the column setting before updateLayoutManager applies it, and both
        // need the views bound above.
        refreshContent();
        updateLayoutManager();

        // Wires both swipe layouts to this fragment's onRefresh and sets the spinner colours; no
        // view is hidden here.
        hideViews();

        return rootView;
    }

    private void hideViews() {
        srlNoBook.setOnRefreshListener(this);
        srlRefreshBook.setOnRefreshListener(this);

        srlRefreshBook.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    // number of token refresh attempts after a 401 response
    final static int[] retryCount = {0};

    /**
     * Shows the refresh spinner and queues the bookmark request. The spinner change is posted to
     * the layout, so it runs after the current main-thread work rather than inline.
     */
    final void loadBookmarks() {
        srlRefreshBook.post(new RefreshRunnable(this));

        requestQueue = RequestQueueProvider.getRequestQueue(MelteRaApplication.getAppContext().getApplicationContext());

        AuthorizationRequest<BookMarketsRespponse> request = new AuthorizationRequest<>(
                ApiUrls.getBookmarkUrl(),
                BookMarketsRespponse.class,
                ApiUrls.getBookmarkParams(),
                new BookmarksResponseListener(this),
                new BookmarksErrorListener(this),
                requestQueue);

        VolleyRetryPolicy.applyRetryPolicy(request);
        // The tag is the fragment's tag name, which onDestroy passes to cancelAll so pending
        // bookmark requests are dropped when the fragment goes away.
        request.setTag(getTagName());

        requestQueue.add(request);
    }

    final void onBookmarksLoaded() {
        // A response can arrive after the fragment has left its activity. getActivity() is then
        // null and nothing is drawn, although the bookmarks field has already been replaced.
        if (getActivity() == null) {
            return;
        }
        showBookmarks();
    }

    private void showBookmarks() {
        // An empty list shows the empty-state layout instead of the grid.
        if (bookmarks.isEmpty()) {
            setContentVisible(false);
        } else {
            updateLayoutManager();
            // The adapter and search helper are created once and reused, and later loads only hand
            // them the new list. The layout manager is refreshed first so the adapter uses the
            // current column count.
            if (adapter == null) {
                adapter = new AppListGridAdapter(getActivity(), this, this, false);
            }
            adapter.setBookMarkets(bookmarks);
            if (searchHelper == null) {
                searchHelper = new SearchActivityNewActivity();
            }
            searchHelper.setBookMarkets(bookmarks);
            rclBooks.setAdapter(adapter);
            setContentVisible(true);
            hideView();
        }
    }

    final void handleLoadError(VolleyError error) {
        // The counter is cleared before the activity check, so a later 401 starts a fresh retry
        // cycle even if this error is dropped.
        retryCount[0] = 0;
        if (getActivity() == null) {
            return;
        }

        // Posts the same value 8 as the success path, so subscribers see the load end either way.
        EventBus.getDefault().post(new StatusCodeHolder(8));
        setContentVisible(false);
        // A null or empty message shows no toast. A message containing JSONException gets the
        // fixed parse-error text instead of the raw message.
        if (!TextUtils.isEmpty(error.getMessage())) {
            if (error.getMessage().contains("JSONException")) {
                Toast.makeText(MelteRaApplication.getAppContext(), R.string.msg_parse_data_exception, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.showToast(MelteRaApplication.getAppContext(), error.getMessage());
            }
        }

        // The VPN check applies only when the scan result has VPN enabled and the configured
        // vendor is exactly GARSADEX, and the dialog is shown only while that VPN is disconnected.
        // The helper is created once and re-pointed at this fragment each time.
        if (VpnManager.loadScanResult(getActivity()).isEnabledVPN() && "GARSADEX".equals(EnterpriseConfig.loadUserVpnInfo(MelteRaApplication.getAppContext()).getVpnVendor())) {
            if (vpnHelper == null) {
                vpnHelper = new GarsadexVpnHelper(getActivity(), getActivity().getApplication(), 0);
            }
            vpnHelper.setListener(this);
            if (!GarsadexVpnHelper.isVpnConnected()) {
                DialogHelper.getInstance().showLogoutDialog(getActivity(), vpnHelper);
            }
        }
    }

    private void updateLayoutManager() {
        spanCount = SettingsPrefs.getListColumn(MelteRaApplication.getAppContext());

        // Only 4 and 1 are handled: 4 gives a four-column grid and 1 a vertical list. Any other
        // stored value leaves the current layout manager in place, which on the first call means
        // none.
        if (spanCount == 4) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
            rclBooks.setLayoutManager(manager);
        } else if (spanCount == 1) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            rclBooks.setLayoutManager(manager);
        }
        // An existing adapter is attached again and told to redraw so its items match the new
        // layout. Before the first successful load this block does nothing.
        if (null != adapter) {
            LogUtil.info("IDPBookmarkFragment", "mGridAdapter000000");
            adapter.onAttachedToRecyclerView(rclBooks);
            rclBooks.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Read here as well, so spanCount is current even before the list is laid out.
        spanCount = SettingsPrefs.getListColumn(MelteRaApplication.getAppContext());
        LogUtil.info("IDPBookmarkFragment", "APP_ROW->" + spanCount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the activity exists, since onRefresh needs getActivity() for
        // the network check.
        onRefresh();
    }

    /**
     * Switches between the list and the empty-state layout. Both paths stop both spinners, and the
     * empty path re-enables its swipe layout so the user can pull to retry.
     */
    private void setContentVisible(boolean visible) {
        if (visible) {
            rclBooks.setVisibility(View.VISIBLE);
            srlRefreshBook.setVisibility(View.VISIBLE);

            llNoBooks.setVisibility(View.GONE);
            srlNoBook.setVisibility(View.GONE);

            srlNoBook.setRefreshing(false);
            srlRefreshBook.setRefreshing(false);
        } else {
            rclBooks.setVisibility(View.GONE);
            srlRefreshBook.setVisibility(View.GONE);

            llNoBooks.setVisibility(View.VISIBLE);
            srlNoBook.setVisibility(View.VISIBLE);
            srlNoBook.setRefreshing(false);
            srlRefreshBook.setRefreshing(false);
            srlNoBook.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // When offline, only a toast appears and no request is sent.
        if (NetworkChecker.isConnected(getActivity())) {
            loadBookmarks();
        } else {
            ToastUtil.showToastRes(getActivity(), R.string.bad_network_tip);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Item and child clicks both open the details screen with the tapped bookmark under the
        // BookMarketsList extra. Data of any other type is ignored.
        if (data instanceof BookMarketsList) {
            BookMarketsList b = (BookMarketsList) data;

            Intent intent = new Intent(getActivity(), BookMarketDetailsActivity.class);
            intent.putExtra("BookMarketsList", b);

            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, Object data, int position) {
        // Returning false leaves long presses unhandled, here and in onItemChildLongClick.
        return false;
    }

    @Subscribe
    public void onEvent(StatusCodeHolder event) {
        // Only value 3 is acted on, by re-reading the column setting and rebuilding the layout
        // manager. Other values, including the 8 this fragment posts, are ignored here.
        if (event.getValue() == 3) {
            updateLayoutManager();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * VPN state changes and success reports from the helper cause no action here or in onSuccess.
     */
    @Override
    public void onResult(int newState) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onItemChildClick(View view, Object data, int position) {
        if (data instanceof BookMarketsList) {
            BookMarketsList b = (BookMarketsList) data;

            Intent intent = new Intent(getActivity(), BookMarketDetailsActivity.class);
            intent.putExtra("BookMarketsList", b);

            startActivity(intent);
        }
    }

    @Override
    public boolean onItemChildLongClick(View view, Object data, int position) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // requestQueue stays null if no load ever ran. Otherwise, pending requests carrying this
        // fragment's tag are cancelled, so their listeners are not called.
        if (requestQueue != null) {
            requestQueue.cancelAll(getTagName());
        }
    }
}
