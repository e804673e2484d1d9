/*
 * Task continuation that returns the shared router's channel subscriptions, passing on whether the
 * default route is included.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.Set;

final class PushRouterClosure6 implements Continuation<Void, Set<String>> {
    final boolean includeDefaultRoute;

    PushRouterClosure6(boolean includeDefaultRoute) {
        this.includeDefaultRoute = includeDefaultRoute;
    }

    @Override
    public Set<String> then(Task<Void> task) {
        return PushRouter.getInstance().getSubscriptions(this.includeDefaultRoute);
    }
}
