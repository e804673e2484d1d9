/*
 * Wraps one support-library MenuItemImpl together with a mutable checked flag.
 */
package unnamed;

import android.support.v7.view.menu.MenuItemImpl;

class MenuItemHolder implements MarkerInterface {
	private final MenuItemImpl menuItem;
	boolean checked;


	MenuItemHolder(MenuItemImpl menuItem) {
		this.menuItem = menuItem;
	}

	public MenuItemImpl getMenuItem() {
		return this.menuItem;
	}
}
