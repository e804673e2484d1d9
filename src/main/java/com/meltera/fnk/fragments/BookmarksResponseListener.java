/*
 * Success callback for the bookmark request: it stores the returned list on the fragment, posts a
 * status event with value 8, then lets the fragment render.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.meltera.fnk.net.response.BookMarketsRespponse;

import org.greenrobot.eventbus.EventBus;
import unnamed.LogUtil;
import unnamed.StatusCodeHolder;

class BookmarksResponseListener implements Response.Listener<BookMarketsRespponse> {

    final IDPBookmarkFragment f;

    BookmarksResponseListener(IDPBookmarkFragment f) {
        this.f = f;
    }

    @Override
    public void onResponse(BookMarketsRespponse bookMarketsRespponse) {
        LogUtil.info("IDPBookmarkFragment", "IDPBookmarkFragment>>>>>get BookMarketsRespponse Success");
        // Clearing the counter lets a later 401 get its own token refresh and reload.
        IDPBookmarkFragment.retryCount[0] = 0;
        f.bookmarks = bookMarketsRespponse.getBookmarkList();
        EventBus.getDefault().post(new StatusCodeHolder(8));
        f.onBookmarksLoaded();
    }
}
