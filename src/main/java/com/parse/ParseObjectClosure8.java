/*
 * Continuation that fires the object's save event, passing the object and null, once the preceding
 * task finishes.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

class ParseObjectClosure8 implements Continuation<Void, Void> {
    private final ParseObject object;

    ParseObjectClosure8(ParseObject object) {
        this.object = object;
    }

    @Override
    public Void then(Task<Void> toAwait) {
        object.saveEvent.invoke(object, null);
        return null;
    }
}
