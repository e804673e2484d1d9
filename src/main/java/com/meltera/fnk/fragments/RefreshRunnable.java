/*
 * Turns on the bookmark list's refresh spinner; loadBookmarks posts it to the layout rather than
 * calling it directly.
 */
package com.meltera.fnk.fragments;

class RefreshRunnable implements Runnable {

    final IDPBookmarkFragment f;

    RefreshRunnable(IDPBookmarkFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        f.srlRefreshBook.setRefreshing(true);
    }
}
