/*
 * Feeds a RecyclerView either the app list or the bookmark list, never both, with an optional
 * header in slot 0. setApps and setBookMarkets pick which list is live and empty the other.
 * onAttachedToRecyclerView reads the layout manager to choose grid or list mode. That mode then
 * decides which cell layout and holder onCreateViewHolder builds, and which bind routine
 * onBindViewHolder runs. The bind routines map adapter positions to data indexes by skipping the
 * header, set every badge, colour and icon, and attach click handlers that check the network
 * before calling the listeners given to the constructor.
 */
package com.meltera.fnk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltera.fnk.R;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.net.response.BookMarketsList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;
import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.KoalVpnUtils;
import unnamed.LogUtil;
import unnamed.NetworkChecker;
import unnamed.OnItemChildClickListener;
import unnamed.OnItemClickListener;
import unnamed.ToastUtil;

/**
 * 应用与书签列表适配器，支持宫格和列表两种布局，可带头部视图。
 */
public class AppListGridAdapter extends BaseRecyclerAdapter<BaseViewHolder2> {
    /**
     * Set only in onAttachedToRecyclerView, and it stays 0 (grid) until then. onCreateViewHolder
     * and onBindViewHolder both branch on it, so a change of layout manager only takes effect
     * after the adapter is attached again.
     */
    private int layoutMode = 0; // 0表示宫格，1表示列表
    Context context;
    protected int lastPosition = -1;
    protected final static Interpolator interpolator = new DecelerateInterpolator();
    /**
     * When non-null, it takes adapter position 0 with view type -2, adds one to getItemCount and
     * shifts data indexes down by one in getDataPosition.
     */
    View headerView;

    /**
     * companyListener receives grid-cell clicks and personalListener list-cell clicks. Either may
     * be null, in which case a click does nothing beyond any offline toast.
     */
    OnItemClickListener companyListener;
    OnItemChildClickListener personalListener;
    /**
     * True after setApps and false after setBookMarkets; it chooses which list getItemCount and
     * the bind routines read.
     */
    private boolean showingApps = true;
    private boolean shareEnabled;

    private List<IDPApp> apps = new ArrayList<>();

    private ArrayList<BookMarketsList> bookMarkets = new ArrayList<>();

    public AppListGridAdapter(Context context, OnItemClickListener companyListener,
                              OnItemChildClickListener personalListener, boolean shareEnabled) {
        this.context = context;
        this.companyListener = companyListener;
        this.personalListener = personalListener;
        this.shareEnabled = shareEnabled;
    }

    /**
     * Switches to app mode and drops any bookmark data so only one list is live. The list is kept
     * by reference and must not be null, since getItemCount reads its size. No notify call is made
     * here, so the view shows the new data only on its next refresh.
     */
    public void setApps(List<IDPApp> apps) {
        showingApps = true;
        if (!bookMarkets.isEmpty()) {
            bookMarkets = new ArrayList<>();//清空书签列表数据
        }
        this.apps = apps;
    }

    /**
     * Bookmark counterpart of setApps: switches mode, empties the app list and keeps the given
     * list by reference; it must not be null.
     */
    public void setBookMarkets(ArrayList<BookMarketsList> bookMarkets) {
        showingApps = false;
        if (!apps.isEmpty()) {
            apps = new ArrayList<>();//清空APP列表数据
        }
        this.bookMarkets = bookMarkets;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LogUtil.info("AppListGridAdapter", "onAttachedToRecyclerView000" + "isApp" + showingApps);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Grid is tested first because GridLayoutManager is a subclass of LinearLayoutManager;
        // with the checks reversed, a grid would be taken for a list. Any other manager leaves
        // layoutMode as it was.
        if (lm instanceof GridLayoutManager) {
            layoutMode = 0; // 九宫格模式
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header (type -2) spans the whole row and every other cell takes one
                    // span. For example, with 4 spans the header fills the first row and apps run
                    // four per row below it.
                    return getItemViewType(position) == -2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        } else if (lm instanceof LinearLayoutManager) {
            layoutMode = 1; // 列表
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder2 holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In a staggered grid, the item at position 0 is made full-span; this checks only the
        // position, not whether a header is set.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (holder.getPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, only position 0 returns -2. Every other position, and every position when
        // there is no header, uses the base class type.
        if (headerView == null) {
            return super.getItemViewType(position);
        } else {
            if (position == 0) {
                return -2;
            } else {
                return super.getItemViewType(position);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (showingApps) {
            // One extra slot is added for the header, so 5 apps with a header give 6 items.
            return headerView == null ? apps.size() : apps.size() + 1;
        } else {
            return headerView == null ? bookMarkets.size() : bookMarkets.size() + 1;
        }
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.info("AppListGridAdapter", "LIST_OR_GRID=" + layoutMode);
        // The header holder is a CompanyAppListViewHolder in both modes. Its constructor skips
        // view binding for the header view, so its cell fields stay null.
        if (layoutMode == 1) {
            if (headerView != null && viewType == -2) {
                return new CompanyAppListViewHolder(this, headerView);
            }
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.personal_app_category_item, parent, false);
            // List mode inflates personal_app_category_item into a PersonalAppListViewHolder; grid
            // mode below uses company_app_category_item.
            return new PersonalAppListViewHolder(this, itemView);
        } else if (layoutMode == 0) {
            if (headerView != null && viewType == -2) {
                return new CompanyAppListViewHolder(this, headerView);
            }
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.company_app_category_item, parent, false);
            return new CompanyAppListViewHolder(this, itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, final int position) {
        // Any mode other than 1 is bound as a grid cell.
        if (layoutMode == 1) {
            bindPersonalViewHolder(holder, position);
        } else {
            bindCompanyViewHolder(holder, position);
        }

    }


    private void bindPersonalViewHolder(BaseViewHolder2 holder, final int position) {
        // Returns without binding when the holder type doesn't match the current mode. In list
        // mode this also catches the header, whose holder is a CompanyAppListViewHolder.
        if (!(holder instanceof PersonalAppListViewHolder)) {
            return;
        }
        final PersonalAppListViewHolder personalViewHolder = (PersonalAppListViewHolder) holder;
        int itemViewType = getItemViewType(position);
        if (itemViewType == -2) {
            return;
        }
        // The data index comes from the holder's own position, not from the position argument;
        // with a header, adapter position 3 maps to index 2.
        int dataposition = getDataPosition(personalViewHolder);
        if (showingApps) {
            final IDPApp cus = apps.get(dataposition);
            // 30天内的标记为新应用
            Date now = new Date();
            long nowTime = now.getTime();
            long timeDifference = nowTime - cus.authorizedTime;
            // Thirty days in milliseconds is 2,592,000,000, which is above int's maximum of
            // 2,147,483,647, so the first factor is cast to long before multiplying. An older
            // entry hides the badge; a gap at or under the limit shows it, including a negative
            // gap.
            if (timeDifference > (long) 30 * 24 * 60 * 60 * 1000) {
                personalViewHolder.imgNewApp.setVisibility(View.GONE);
            } else {
                personalViewHolder.imgNewApp.setVisibility(View.VISIBLE);
            }
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the previous row's state. Here INVISIBLE keeps the badge's space, while the grid
            // cell uses GONE.
            if (cus.nativeApp || cus.oidcNativeApp) {
                personalViewHolder.imgNativeApp.setVisibility(View.VISIBLE);
            } else {
                personalViewHolder.imgNativeApp.setVisibility(View.INVISIBLE);
            }
            personalViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_black_54));
            personalViewHolder.tvName.setText(cus.name);
            // Only the first supported device type is shown; an empty array gives blank text.
            if (cus.supportDeviceTypes.length > 0) {
                personalViewHolder.tvPlatform.setText(cus.supportDeviceTypes[0]);
            } else {
                personalViewHolder.tvPlatform.setText("");
            }
            // The logo URL goes through KoalVpnUtils.proxyIfEnabled before Picasso loads it. The
            // default icon shows until the image arrives, and the result is cropped to 180 by 180.
            Picasso.with(context).load(KoalVpnUtils.proxyIfEnabled(context, cus.logoUrl)).placeholder(R.drawable.list_default_icon).resize(180, 180).centerCrop().
                    into(personalViewHolder.ivIcon);
            // Listeners are replaced on every bind so a recycled view never calls back with an
            // older row's item. position is the adapter position with the header slot included,
            // while cus comes from the data index.
            personalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a toast shows whether or not a listener is set; when online
                    // with no listener, nothing happens.
                    if (NetworkChecker.isNetworkAvailable(context)) {
                        if (personalListener != null) {
                            personalListener.onItemChildClick(v, cus, position);
                        }
                    } else {
                        ToastUtil.showToastRes(context, R.string.not_network_toast);
                    }
                }
            });
            personalViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (NetworkChecker.isNetworkAvailable(context)) {
                        if (personalListener != null) {
                            return personalListener.onItemChildLongClick(v, cus, position);
                        }
                    } else {
                        ToastUtil.showToastRes(context, R.string.not_network_toast);
                    }
                    // Returning false leaves the long press unconsumed when offline or when there
                    // is no listener.
                    return false;
                }
            });
        } else {
            final BookMarketsList bookMarketsList = bookMarkets.get(dataposition);
            // 30天内的标记为新应用
            Date now = new Date();
            long nowTime = now.getTime();
            long timeDifference = nowTime - bookMarketsList.getFormatSeconds();
            if (timeDifference > (long) 30 * 24 * 60 * 60 * 1000) {
                personalViewHolder.imgNewApp.setVisibility(View.GONE);
            } else {
                personalViewHolder.imgNewApp.setVisibility(View.VISIBLE);
            }
            // Bookmarks never show the native badge.
            personalViewHolder.imgNativeApp.setVisibility(View.INVISIBLE);
            //判断是否有用户名和密码
            if (bookMarketsList.isAccountExisted()) {
                personalViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_black_54));
            } else {
                personalViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            }
            personalViewHolder.tvName.setText(bookMarketsList.getNickName());
            // The link URL takes the platform line, and an empty or null link gives blank text.
            if (!TextUtils.isEmpty(bookMarketsList.getLinkUrl())) {
                personalViewHolder.tvPlatform.setText("" + bookMarketsList.getLinkUrl());
            } else {
                personalViewHolder.tvPlatform.setText("");
            }
            Picasso.with(context).load(KoalVpnUtils.proxyIfEnabled(context, bookMarketsList.getLogoUrl())).placeholder(R.drawable.list_default_icon).resize(180, 180).centerCrop().
                    into(personalViewHolder.ivIcon);
            personalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without account data, a click shows the prompt_account_info text filled with
                    // the nickname instead of calling the listener, online or not. The checks run
                    // in the order account, listener, then network.
                    if (bookMarketsList.isAccountExisted()) {
                        if (personalListener != null) {
                            if (NetworkChecker.isNetworkAvailable(context)) {
                                personalListener.onItemChildClick(v, bookMarketsList, position);
                            } else {
                                ToastUtil.showToastRes(context, R.string.not_network_toast);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, String.format(context.getString(R.string.prompt_account_info), bookMarketsList.getNickName()));
                    }
                }
            });
            personalViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the click, the long press doesn't check account data.
                    if (personalListener != null) {
                        if (NetworkChecker.isNetworkAvailable(context)) {
                            return personalListener.onItemChildLongClick(v, bookMarketsList, position);
                        } else {
                            ToastUtil.showToastRes(context, R.string.not_network_toast);
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Grid counterpart of bindPersonalViewHolder, with the same header skip, index mapping and
     * 30-day badge. It differs by using GONE for hidden badges, having no platform line, and
     * handling the share icon.
     */
    private void bindCompanyViewHolder(BaseViewHolder2 holder, final int position) {
        if (!(holder instanceof CompanyAppListViewHolder)) {
            return;
        }
        final CompanyAppListViewHolder companyViewHolder = (CompanyAppListViewHolder) holder;
        int itemViewType = getItemViewType(position);
        if (itemViewType == -2) {
            return;
        }
        int dataposition = getDataPosition(companyViewHolder);
        if (showingApps) {
            final IDPApp cus = apps.get(dataposition);
            // 30天内的标记为新应用
            Date now = new Date();
            long nowTime = now.getTime();
            long timeDifference = nowTime - cus.authorizedTime;
            if (timeDifference > (long) 30 * 24 * 60 * 60 * 1000) {
                companyViewHolder.ivNewApp.setVisibility(View.GONE);
            } else {
                companyViewHolder.ivNewApp.setVisibility(View.VISIBLE);
            }
            if (cus.nativeApp || cus.oidcNativeApp) {
                companyViewHolder.imgNativeApp.setVisibility(View.VISIBLE);
            } else {
                companyViewHolder.imgNativeApp.setVisibility(View.GONE);
            }
            // Apps never show the share icon; only shared bookmarks do.
            companyViewHolder.imgShare.setVisibility(View.GONE);
            companyViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_black_54));
            companyViewHolder.tvName.setText(cus.name);
            Picasso.with(context).load(KoalVpnUtils.proxyIfEnabled(context, cus.logoUrl)).placeholder(R.drawable.list_default_icon).resize(180, 180).centerCrop().
                    into(companyViewHolder.ivIcon);
            companyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the listener is checked before the network, so with no listener nothing
                    // happens, even when offline.
                    if (companyListener != null) {
                        if (NetworkChecker.isNetworkAvailable(context)) {
                            companyListener.onItemClick(v, cus, position);
                        } else {
                            ToastUtil.showToastRes(context, R.string.not_network_toast);
                        }
                    }
                }
            });
            companyViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (companyListener != null) {
                        if (NetworkChecker.isNetworkAvailable(context)) {
                            return companyListener.onItemLongClick(v, cus, position);
                        } else {
                            ToastUtil.showToastRes(context, R.string.not_network_toast);
                        }
                    }
                    return false;
                }
            });
        } else {
            final BookMarketsList bookMarketsList = bookMarkets.get(dataposition);
            // 30天内的标记为新应用
            Date now = new Date();
            long nowTime = now.getTime();
            long timeDifference = nowTime - bookMarketsList.getFormatSeconds();
            if (timeDifference > (long) 30 * 24 * 60 * 60 * 1000) {
                companyViewHolder.ivNewApp.setVisibility(View.GONE);
            } else {
                companyViewHolder.ivNewApp.setVisibility(View.VISIBLE);
            }
            companyViewHolder.imgNativeApp.setVisibility(View.GONE);
            //判断是否有用户名和密码
            if (bookMarketsList.isAccountExisted()) {
                companyViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_black_54));
            } else {
                companyViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            }
            // The share icon follows isShared and is set in both branches because cells are
            // recycled.
            if (bookMarketsList.isShared()) {
                companyViewHolder.imgShare.setVisibility(View.VISIBLE);
            } else {
                companyViewHolder.imgShare.setVisibility(View.GONE);
            }
            companyViewHolder.tvName.setText(bookMarketsList.getNickName());
            Picasso.with(context).load(KoalVpnUtils.proxyIfEnabled(context, bookMarketsList.getLogoUrl())).placeholder(R.drawable.list_default_icon).resize(180, 180).centerCrop().
                    into(companyViewHolder.ivIcon);
            companyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookMarketsList.isAccountExisted()) {
                        if (companyListener != null) {
                            if (NetworkChecker.isNetworkAvailable(context)) {
                                companyListener.onItemClick(v, bookMarketsList, position);
                            } else {
                                ToastUtil.showToastRes(context, R.string.not_network_toast);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, String.format(context.getString(R.string.prompt_account_info), bookMarketsList.getNickName()));
                    }
                }
            });
            companyViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (companyListener != null) {
                        if (NetworkChecker.isNetworkAvailable(context)) {
                            return companyListener.onItemLongClick(v, bookMarketsList, position);
                        } else {
                            ToastUtil.showToastRes(context, R.string.not_network_toast);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns the holder's current adapter position minus one when a header is set; without a
     * header the two are equal.
     */
    public int getDataPosition(BaseViewHolder2 holder) {
        int position = holder.getPosition();
        if (headerView != null) {
            position--;
        }
        return position;
    }

    class PersonalAppListViewHolder extends BaseViewHolder2 {
        @Bind(R.id.iv_icon)
        ImageView ivIcon;

        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.img_new_app)
        ImageView imgNewApp;
        @Bind(R.id.img_native_app)
        ImageView imgNativeApp;
        @Bind(R.id.tv_platform)
        TextView tvPlatform;
        final AppListGridAdapter adapter;

        public PersonalAppListViewHolder(AppListGridAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The header view is not inflated from the cell layout, so binding is skipped and the
            // fields stay null. The bind routines return before touching them for a header.
            if (itemView == headerView)
                return;
            ButterKnife.bind(this, itemView);
        }
    }

    class CompanyAppListViewHolder extends BaseViewHolder2 {

        @Bind(R.id.company_app_icon)
        ImageView ivIcon;
        @Bind(R.id.iv_new_app)
        ImageView ivNewApp;
        @Bind(R.id.company_app_name)
        TextView tvName;
        @Bind(R.id.iv_native_app)
        ImageView imgNativeApp;
        @Bind(R.id.iv_share)
        ImageView imgShare;
        final AppListGridAdapter adapter;

        public CompanyAppListViewHolder(AppListGridAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // Same header skip as the list holder, so the header's cell fields stay null.
            if (itemView == headerView) return;
            ButterKnife.bind(this, itemView);
        }
    }
}
