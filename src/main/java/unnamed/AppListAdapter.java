/*
 * Feeds a RecyclerView with a mixed list of section titles, IDP apps and bookmark entries, and
 * shows a single "no results" row when the list is null or empty. getItemViewType sorts each
 * element into a row type, onCreateViewHolder turns that type into a layout and holder, and
 * onBindViewHolder works out the type again and hands off to one bind method per kind. Row taps go
 * to an AppListItemClickListener, but only after a network check. animateFadeIn and updateQuery
 * share lastAnimatedPosition, which decides which rows fade in.
 */
package unnamed;

import com.meltera.fnk.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.meltera.fnk.adapter.EmptyViewHolder;
import com.meltera.fnk.adapter.PersonalAppListViewHolder;
import com.meltera.fnk.adapter.TitleViewHolder;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.net.response.BookMarketsList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppListAdapter extends BaseRecyclerAdapter<BaseViewHolder2> {
    /**
     * One static decelerating interpolator serves every instance and every fade-in animation.
     */
    protected static final Interpolator interpolator = new DecelerateInterpolator();
    Context context;
    private String filterText = null;
    private List<Object> items;
    /**
     * Highest position that has already faded in; starting at -1 lets position 0 animate on the
     * first bind.
     */
    protected int lastAnimatedPosition = -1;
    /**
     * Can be null; both click handlers check it before calling it.
     */
    AppListItemClickListener listener;
    private String query;

    public AppListAdapter(Context context, AppListItemClickListener listener, String query, boolean z) {
        this.context = context;
        this.listener = listener;
        this.query = query;
    }

    /**
     * Only swaps the list reference without notifying the adapter, so the new items appear only
     * after a notify call such as the one in updateQuery.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items every position maps to type 3, which matches the single row getItemCount
        // reports in this case.
        if (this.items == null || this.items.size() == 0) {
            if (position == 0) {
                return 3;
            }
            return 3;
        } else if (this.items.get(position).toString().contains(this.context.getString(R.string.BookMarkTitle)) || this.items.get(position).toString().contains(this.context.getString(R.string.AppListTitle))) {
            return 4;
        } else {
            if (this.items.get(position) instanceof IDPApp) {
                return 1;
            }
            if (this.items.get(position) instanceof BookMarketsList) {
                return 2;
            }
            // Any other element type falls back to the empty-state row.
            return 3;
        }
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share one layout and holder class; bindAppItem later tells them apart by
        // the element's class.
        switch (viewType) {
            case 1:
                return new PersonalAppListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_personal_app_item, parent, false));
            case 2:
                return new PersonalAppListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_personal_app_item, parent, false));
            case 3:
                return new EmptyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.not_search_data_layout, parent, false));
            case 4:
                return new TitleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_applist_and_bookmark_title, parent, false));
            // getItemViewType only returns 1 to 4, so this null is never reached through it.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 baseViewHolder, int position) {
        // The casts below depend on onCreateViewHolder having built the matching holder class for
        // each type.
        switch (getItemViewType(position)) {
            case 1:
                bindAppItem((PersonalAppListViewHolder) baseViewHolder, position);
                break;
            case 2:
                bindAppItem((PersonalAppListViewHolder) baseViewHolder, position);
                break;
            case 3:
                bindEmpty((EmptyViewHolder) baseViewHolder);
                break;
            case 4:
                bindTitle((TitleViewHolder) baseViewHolder, position);
                break;
        }
        // Runs after binding for every row type, including titles and the empty row.
        animateFadeIn(baseViewHolder, position);
    }

    private void bindTitle(TitleViewHolder titleViewHolder, int position) {
        // The bookmark title is checked first, so any other title element gets the app-list title
        // text.
        if (this.items.get(position).toString().contains(this.context.getString(R.string.BookMarkTitle))) {
            titleViewHolder.title_text.setText(R.string.BookMarkTitle);
        } else {
            titleViewHolder.title_text.setText(R.string.AppListTitle);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when there are no items, so the empty-state view is shown instead of a
        // blank list.
        if (this.items == null || this.items.size() == 0) {
            return 1;
        }
        return this.items.size();
    }

    /**
     * position is captured as a final value for the click handlers, so a callback reports the
     * position from the time of binding.
     */
    private void bindAppItem(final PersonalAppListViewHolder personalAppListViewHolder, final int position) {
        Object item = this.items.get(position);
        if (item instanceof IDPApp) {
            final IDPApp idpApp = (IDPApp) item;
            // Items older than 30 days are no longer marked as new
            if (System.currentTimeMillis() - idpApp.authorizedTime > 2592000000L) {
                // INVISIBLE keeps the badge's layout space, so rows line up whether or not the
                // badge shows.
                personalAppListViewHolder.imgNewApp.setVisibility(View.INVISIBLE);
            } else {
                personalAppListViewHolder.imgNewApp.setVisibility(View.VISIBLE);
            }
            if (idpApp.nativeApp) {
                personalAppListViewHolder.imgNativeApp.setVisibility(View.VISIBLE);
            } else {
                personalAppListViewHolder.imgNativeApp.setVisibility(View.INVISIBLE);
            }
            // The name colour is set again on each bind because recycled holders may still carry
            // the gray colour from the bookmark branch.
            personalAppListViewHolder.tvName.setTextColor(this.context.getResources().getColor(R.color.mainText));
            personalAppListViewHolder.tvName.setText(idpApp.name);
            // Only the first supported device type is shown; an empty array leaves the platform
            // text blank.
            if (idpApp.supportDeviceTypes.length > 0) {
                personalAppListViewHolder.tvPlatform.setText(idpApp.supportDeviceTypes[0]);
            } else {
                personalAppListViewHolder.tvPlatform.setText("");
            }
            // Picasso shows the default icon while the logo loads, then scales it to 180 by 180
            // and center-crops it into the icon view.
            Picasso.with(this.context).load(idpApp.logoUrl).placeholder(R.drawable.app_default_icon).resize(180, 180).centerCrop().into(personalAppListViewHolder.ivIcon);
            personalAppListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, a toast is shown and the listener is not called.
                    if (NetworkChecker.isNetworkAvailable(AppListAdapter.this.context)) {
                        if (AppListAdapter.this.listener != null) {
                            AppListAdapter.this.listener.onItemClick(view, idpApp, position);
                        }
                    } else {
                        ToastUtil.showToastRes(AppListAdapter.this.context, R.string.network_connection_failed);
                    }
                }
            });
        } else {
            // Every element that is not an IDPApp is cast here, which works because only types 1
            // and 2 reach bindAppItem.
            final BookMarketsList bookMarketsList = (BookMarketsList) item;
            // Uses the same 30-day window as the IDP branch, comparing getFormatSeconds() directly
            // with the current millisecond time.
            if (System.currentTimeMillis() - bookMarketsList.getFormatSeconds() > 2592000000L) {
                personalAppListViewHolder.imgNewApp.setVisibility(View.INVISIBLE);
            } else {
                personalAppListViewHolder.imgNewApp.setVisibility(View.VISIBLE);
            }
            // Bookmarks never show the native badge; it is hidden here because a recycled holder
            // may have shown it.
            personalAppListViewHolder.imgNativeApp.setVisibility(View.INVISIBLE);
            // Bookmarks whose account is missing get a gray name to show that tapping them will
            // not open anything.
            if (!bookMarketsList.isAccountExisted()) {
                personalAppListViewHolder.tvName.setTextColor(this.context.getResources().getColor(R.color.gray_text));
            } else {
                personalAppListViewHolder.tvName.setTextColor(this.context.getResources().getColor(R.color.mainText));
            }
            personalAppListViewHolder.tvName.setText(bookMarketsList.getNickName());
            // The link URL takes the platform text slot; a null or empty URL leaves it blank.
            if (!TextUtils.isEmpty(bookMarketsList.getLinkUrl())) {
                personalAppListViewHolder.tvPlatform.setText(bookMarketsList.getLinkUrl() + "");
            } else {
                personalAppListViewHolder.tvPlatform.setText("");
            }
            Picasso.with(this.context).load(bookMarketsList.getLogoUrl()).placeholder(R.drawable.app_default_icon).resize(180, 180).centerCrop().into(personalAppListViewHolder.ivIcon);
            personalAppListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The account check comes first: a missing account gives a toast naming the
                    // nickname, whatever the network state. With a null listener nothing happens
                    // and the network is not checked.
                    if (!bookMarketsList.isAccountExisted()) {
                        ToastUtil.showToast(AppListAdapter.this.context, String.format(AppListAdapter.this.context.getString(R.string.BookMarkTips), new Object[]{bookMarketsList.getNickName()}));
                    } else if (AppListAdapter.this.listener != null) {
                        if (NetworkChecker.isNetworkAvailable(AppListAdapter.this.context)) {
                            AppListAdapter.this.listener.onItemClick(view, bookMarketsList, position);
                        } else {
                            ToastUtil.showToastRes(AppListAdapter.this.context, R.string.network_connection_failed);
                        }
                    }
                }
            });
        }
    }

    private void bindEmpty(EmptyViewHolder emptyViewHolder) {
        emptyViewHolder.tvEmpty.setText(this.context.getString(R.string.personal_app_search_no_result_text));
    }

    // Fades in each position only the first time it is shown
    private void animateFadeIn(BaseViewHolder2 baseViewHolder, int position) {
        // Only positions past the highest one seen so far animate, so scrolling back up shows rows
        // without fading them in again.
        if (position > this.lastAnimatedPosition) {
            this.lastAnimatedPosition = position;
            baseViewHolder.itemView.setAlpha(0.0f);
            baseViewHolder.itemView.animate().alpha(1.0f).setDuration(300).setInterpolator(interpolator).start();
        }
    }

    public void updateQuery(String query) {
        // Resetting to -1 makes the refreshed list fade in again from position 0 once
        // notifyDataSetChanged rebinds it.
        this.lastAnimatedPosition = -1;
        this.query = query;
        notifyDataSetChanged();
    }
}
