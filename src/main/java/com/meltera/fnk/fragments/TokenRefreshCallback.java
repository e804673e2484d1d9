/*
 * Runs after a token refresh triggered by a 401: while the shared counter is below 2, the
 * bookmarks load again; otherwise the original error is reported.
 */
package com.meltera.fnk.fragments;

import com.android.volley.VolleyError;

import unnamed.RefreshCallback;

class TokenRefreshCallback implements RefreshCallback {
    final BookmarksErrorListener outer;
    final VolleyError error;

    TokenRefreshCallback(BookmarksErrorListener outer, VolleyError error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void onComplete() {
        // The first 401 sets the counter to 1 and reloads. A second 401 sets it to 2 and ends in
        // handleLoadError, which resets it to 0.
        if (IDPBookmarkFragment.retryCount[0] < 2) {
            outer.f.loadBookmarks();
        } else {
            outer.f.handleLoadError(error);
        }
    }
}
