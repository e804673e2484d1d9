/*
 * Flattens the presenter's menu into a list of holders that the base adapter shows by position.
 * The list holds an ai entry first, an al holder for each shown item and submenu title, and ak
 * separators between top-level groups and before submenus. The view type follows from each
 * holder's class, and onCreateViewHolder and onBindViewHolder switch on it. prepareItems rebuilds
 * the list and records the checked item, setCheckedItem keeps at most one item checked through
 * this adapter, and the instance-state methods save and restore that checked id together with
 * action view states.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.internal.ParcelableSparseArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.menu.MenuItemImpl;
import android.util.SparseArray;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class NavigationMenuAdapter extends mu {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_SUBHEADER = 1;
    private static final int VIEW_TYPE_SEPARATOR = 2;
    private static final int VIEW_TYPE_HEADER = 3;

    private final ArrayList<aj> items;

    final af presenter;

    private MenuItemImpl checkedItem;

    /**
     * While true, prepareItems returns at once. It is set during a rebuild and while restoring the
     * checked item, so calls made from within those steps cannot start a nested rebuild.
     */
    private boolean updateSuspended;

    NavigationMenuAdapter(af presenter) {
        this.items = new ArrayList<aj>();
        this.presenter = presenter;
        // The list is filled in the constructor, so counts and view types are valid before the
        // first bind.
        prepareItems();
    }

    // untyped entry points of the base adapter, delegating to the typed holder methods
    @Override
    public void a(nu holder) {
        onViewRecycled((ap) holder);
    }

    @Override
    public void a(nu holder, int position) {
        onBindViewHolder((ap) holder, position);
    }

    @Override
    public nu b(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    // view type of the item at the given position
    @Override
    public int b(int position) {
        aj item = items.get(position);
        if (item instanceof ak) {
            return VIEW_TYPE_SEPARATOR;
        } else if (item instanceof ai) {
            return VIEW_TYPE_HEADER;
        } else if (item instanceof al) {
            al menuItemHolder = (al) item;
            if (menuItemHolder.a().hasSubMenu()) {
                return VIEW_TYPE_SUBHEADER;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        } else {
            throw new RuntimeException("Unknown item type.");
        }
    }

    /**
     * An unknown view type yields null; only the header type is built from presenter.a, while the
     * others take presenter.d and the parent.
     */
    public ap onCreateViewHolder(ViewGroup parent, int viewType) {
        final ap result;
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                result  = new am(presenter.d, parent, presenter.k);
                break;
            case VIEW_TYPE_SUBHEADER:
                result = new ao(presenter.d, parent);
                break;
            case VIEW_TYPE_SEPARATOR:
                result = new an(presenter.d, parent);
                break;
            case VIEW_TYPE_HEADER:
                result = new ag(presenter.a);
                break;
            default : result =null;
        }
        return result;
    }

    public void onBindViewHolder(ap holder, int position) {
        switch (b(position)) {
            case VIEW_TYPE_NORMAL:
                NavigationMenuItemView itemView = (NavigationMenuItemView) holder.a;
                itemView.a(presenter.h);
                if (presenter.f) {
                    itemView.setTextAppearance(presenter.e);
                }
                if (presenter.g != null) {
                    itemView.setTextColor(presenter.g);
                }
                // Each bound view gets a new Drawable from the shared one's constant state, so
                // views do not share one Drawable's state.
                ViewCompat.setBackground(
                        itemView,
                        presenter.i != null
                                ? presenter.i.getConstantState().newDrawable()
                                : null);
                final al item = (al) items.get(position);
                // The holder's a flag, passed here, is set by prepareItems when any item in the
                // same group or submenu has an icon.
                itemView.setNeedsEmptyIcon(item.a);
                itemView.a(item.a(), 0);
                break;
            case VIEW_TYPE_SUBHEADER:
                TextView subhead = (TextView) holder.a;
                subhead.setText(((al) items.get(position)).a().getTitle());
                break;
            case VIEW_TYPE_SEPARATOR:
                final ak separatorItem = (ak) items.get(position);
                // Top and bottom padding come from the separator's a() and b(). prepareItems
                // builds submenu separators with presenter.j and 0, and group separators with
                // presenter.j twice.
                holder.a.setPadding(
                        0,
                        separatorItem.a(),
                        0,
                        separatorItem.b());
                break;
        }
    }

    public void onViewRecycled(ap holder) {
        // Only am holders, which onCreateViewHolder makes for normal items, get c() called on
        // their item view.
        if (holder instanceof am) {
            ((NavigationMenuItemView) holder.a).c();
        }
    }

    // item count
    @Override
    public int a() {
        return items.size();
    }

    // the position serves as the item id
    @Override
    public long a(int position) {
        return position;
    }

    public void update() {
        prepareItems();
        // After the rebuild, e() is called on the base; while updates are suspended the rebuild is
        // skipped, but e() still runs.
        e();
    }

    private void prepareItems() {
        if (updateSuspended) {
            return;
        }
        updateSuspended = true;
        items.clear();

        // Entry 0 is the ai entry, so menu items start at position 1.
        items.add(new ai());

        int currentGroupId = -1;
        int currentGroupStart = 0;
        boolean currentGroupHasIcon = false;

        for (int i = 0, totalSize = presenter.b.i().size(); i < totalSize; i++) {
            MenuItemImpl item = (MenuItemImpl) presenter.b.i().get(i);
            // Checked items found here become the adapter's checked item through setCheckedItem,
            // which unchecks the previous one.
            if (item.isChecked()) {
                setCheckedItem(item);
            }
            if (item.isCheckable()) {
                item.a(false);
            }

            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                if (subMenu.hasVisibleItems()) {
                    // The first top-level entry gets no separator; a later submenu gets one built
                    // with presenter.j and 0.
                    if (i != 0) {
                        items.add(new ak(presenter.j, 0));
                    }
                    items.add(new al(item));
                    boolean subMenuHasIcon = false;
                    // This is the index right after the submenu title. If any visible child has an
                    // icon, every child from here to the end is flagged, but the title is not.
                    int subMenuStart = items.size();
                    for (int j = 0, size = subMenu.size(); j < size; j++) {
                        MenuItemImpl subMenuItem = (MenuItemImpl) subMenu.getItem(j);
                        if (subMenuItem.isVisible()) {
                            if (!subMenuHasIcon && subMenuItem.getIcon() != null) {
                                subMenuHasIcon = true;
                            }
                            if (subMenuItem.isCheckable()) {
                                subMenuItem.a(false);
                            }

                            if (subMenuItem.isChecked()) {
                                setCheckedItem(subMenuItem);
                            }

                            items.add(new al(subMenuItem));
                        }
                    }
                    if (subMenuHasIcon) {
                        setIconSpaceRange(subMenuStart, items.size());
                    }
                }
            } else {
                int groupId = item.getGroupId();
                // Example: top-level A and B are in group 1, B has an icon, and C is in group 2. A
                // goes to index 1, where the group starts. B finds the first icon, flags index 1
                // via setIconSpaceRange(1, 2), and is added flagged at 2. C starts a group; its
                // start moves from 3 to 4, past the new separator at 3, and C lands at 4.
                if (groupId != currentGroupId) { // first item in group
                    currentGroupStart = items.size();
                    currentGroupHasIcon = item.getIcon() != null;
                    if (i != 0) {
                        // The start is moved past the separator added below, so a later
                        // setIconSpaceRange never reaches the ak entry, whose cast to al would
                        // fail.
                        currentGroupStart++;
                        items.add(new ak(presenter.j, presenter.j));
                    }
                } else if (!currentGroupHasIcon && item.getIcon() != null) {
                    currentGroupHasIcon = true;
                    setIconSpaceRange(currentGroupStart, items.size());
                }
                al menuItemHolder = new al(item);
                menuItemHolder.a = currentGroupHasIcon;
                items.add(menuItemHolder);
                currentGroupId = groupId;
            }
        }
        updateSuspended = false;
    }

    private void setIconSpaceRange(int start, int end) {
        for (int i = start; i < end; i++) {
            ((al) items.get(i)).a = true;
        }
    }

    public void setCheckedItem(MenuItemImpl checkedItem) {
        // Repeating the current item or passing a non-checkable one changes nothing; otherwise the
        // previous item is unchecked first, so only one stays checked.
        if (this.checkedItem == checkedItem || !checkedItem.isCheckable()) {
            return;
        }
        if (this.checkedItem != null) {
            this.checkedItem.setChecked(false);
        }
        this.checkedItem = checkedItem;
        checkedItem.setChecked(true);
    }

    public Bundle saveInstanceState() {
        Bundle state = new Bundle();
        if (checkedItem != null) {
            // The checked item is saved by id, and each al item's action view hierarchy state is
            // stored keyed by its item id.
            state.putInt("android:menu:checked", checkedItem.getItemId());
        }
        SparseArray<ParcelableSparseArray> viewStates = new SparseArray<ParcelableSparseArray>();
        for (int i = 0, size = items.size(); i < size; i++) {
            aj markerInterface  = items.get(i);
            if (markerInterface instanceof al) {
                al menuItemHolder = (al) markerInterface;
                MenuItemImpl item = menuItemHolder.a();
                View actionView = item != null ? item.getActionView() : null;
                if (actionView != null) {
                    ParcelableSparseArray container = new ParcelableSparseArray();
                    actionView.saveHierarchyState(container);
                    viewStates.put(item.getItemId(), container);
                }
            }
        }
        state.putSparseParcelableArray("android:menu:action_views", viewStates);
        return state;
    }

    public void restoreInstanceState(Bundle state) {
        int checkedId = state.getInt("android:menu:checked", 0);
        // A stored id of 0 is read as no checked item. Updates are suspended while it is selected,
        // then prepareItems rebuilds the list once.
        if (checkedId != 0) {
            updateSuspended = true;
            for (int i = 0, size = items.size(); i < size; i++) {
                aj markerInterface = items.get(i);
                if (markerInterface instanceof al) {
                    al  menuItemHolder = (al) markerInterface;
                    MenuItemImpl item = menuItemHolder.a();
                    if (item != null && item.getItemId() == checkedId) {
                        setCheckedItem(item);
                        break;
                    }
                }
            }
            updateSuspended = false;
            prepareItems();
        }
        SparseArray<ParcelableSparseArray> viewStates = state.getSparseParcelableArray("android:menu:action_views");
        if (viewStates != null) {
            // Action view states are matched back by item id; items with no saved entry are left
            // unchanged.
            for (int i = 0, size = items.size(); i < size; i++) {
                aj markerInterface = items.get(i);
                if (markerInterface instanceof al) {
                    al  menuItemHolder = (al) markerInterface;
                    MenuItemImpl item = menuItemHolder.a();
                    View actionView = item != null ? item.getActionView() : null;
                    if (actionView != null) {
                        ParcelableSparseArray container = viewStates.get(item.getItemId());
                        if (container != null) {
                            actionView.restoreHierarchyState(container);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets callers hold off rebuilds while they change the menu, since prepareItems checks this
     * flag first.
     */
    public void setUpdateSuspended(boolean updateSuspended) {
        this.updateSuspended = updateSuspended;
    }
}
