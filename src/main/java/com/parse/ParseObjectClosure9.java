/*
 * Continuation that prepares the object with updateBeforeSave and then starts saving it with the
 * current user's session token, chained after the given task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

class ParseObjectClosure9 implements Continuation<Void, Task<Void>> {
    private final ParseObject object;

    ParseObjectClosure9(ParseObject object) {
        this.object = object;
    }

    @Override
    public Task<Void> then(Task<Void> toAwait) {
        object.updateBeforeSave();
        return object.saveAsync(ParseUser.getCurrentSessionToken(), toAwait);
    }
}
