/*
 * Continuation that loads the object's data from the offline store after the preceding task.
 * makeVoid drops the fetched result, so callers only see completion or failure.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

class ParseObjectClosure5 implements Continuation<Void, Task<Void>> {
    private final ParseObject object;
    private final OfflineStore store;

    ParseObjectClosure5(ParseObject object, OfflineStore store) {
        this.object = object;
        this.store = store;
    }

    @Override
    public Task<Void> then(Task<Void> toAwait) {
        return store.fetchLocallyAsync(object).makeVoid();
    }
}
