/*
 * Task continuation that returns the shared push router's push request JSON once the previous task
 * completes.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import org.json.JSONObject;

final class PushRouterClosure7 implements Continuation<Void, JSONObject> {
    @Override
    public JSONObject then(Task<Void> task) {
        return PushRouter.getInstance().getPushRequestJSON();
    }
}
