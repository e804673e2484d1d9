/*
 * Task continuation that looks up the push route for a channel in the shared PushRouter routes and
 * falls back to the null-keyed default route.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

final class PushRouterClosure5 implements Continuation<Void, PushRoutes.Route> {
    final String channel;

    PushRouterClosure5(String channel) {
        this.channel = channel;
    }

    @Override
    public PushRoutes.Route then(Task<Void> task) {
        PushRoutes.Route route = PushRouter.getInstance().routes.get(this.channel);
        // fall back to the default route when the channel has none
        if ((route == null) && (this.channel != null)) {
            route = PushRouter.getInstance().routes.get(null);
        }
        return route;
    }
}
