/*
 * Runnable that turns a tunnel status and message into one text and hands it, with the fragment,
 * to LoginFragmentTwo.access$4200.
 */
package com.meltera.fnk.fragments;

import com.brabevia.sdk.core.TunnelStatus.EVENT_STATUS;

class LoginFragmentTwo$1 implements Runnable {
    final LoginFragmentTwo fragment;

    final String message;

    final TunnelStatus.EVENT_STATUS status;

    LoginFragmentTwo$1(LoginFragmentTwo fragment, TunnelStatus.EVENT_STATUS status, String message)
    {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run()
    {
        // For example, status S and message "ok" give "\nevent:S\nmessage:ok". The status is
        // appended through String.valueOf, and a null message appears as the text "null".
        LoginFragmentTwo.access$4200(this.fragment, new StringBuilder().append("\n").append("event:").append(this.status).append("\n").append("message:").append(this.message).toString());
    }
}
