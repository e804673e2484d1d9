/*
 * Task continuation that hands a push payload to the shared router's handler once the previous
 * task finishes; a null payload is skipped, and the result is always null.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import org.json.JSONObject;

final class PushRouterClosure9 implements Continuation<Void, Void> {
    final JSONObject pushPayload;

    PushRouterClosure9(JSONObject pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public Void then(Task<Void> task) {
        if (this.pushPayload != null) {
            PushRouter.getInstance().handlePpnsPush(this.pushPayload);
        }
        return null;
    }
}
