/*
 * Error callback for the bookmark request. A 401 raises the shared retry counter and asks
 * TokenRefresher for a new token, and that callback decides whether to reload. Any other failure
 * goes straight to the fragment's error handler.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.TokenRefresher;

class BookmarksErrorListener implements Response.ErrorListener {

    final IDPBookmarkFragment f;

    BookmarksErrorListener(IDPBookmarkFragment f) {
        this.f = f;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            IDPBookmarkFragment.retryCount[0]++;
            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new TokenRefreshCallback(this, error));
        } else {
            f.handleLoadError(error);
        }
    }
}
