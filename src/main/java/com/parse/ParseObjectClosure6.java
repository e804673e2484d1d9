/*
 * Continuation that applies a save response to the object. Under the object's mutex, it merges the
 * JSON result with the operations that were pending before the save. Pointers in the response are
 * decoded against the already-fetched objects in the map.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.Map;

import org.json.JSONObject;

class ParseObjectClosure6 implements Continuation<Void, Void> {

    private final ParseObject object;
    private final Map fetchedObjects;
    private final JSONObject result;
    private final ParseOperationSet operationsBeforeSave;

    ParseObjectClosure6(ParseObject object, Map fetchedObjects,
                               JSONObject result, ParseOperationSet operationsBeforeSave) {
        this.object = object;
        this.fetchedObjects = fetchedObjects;
        this.result = result;
        this.operationsBeforeSave = operationsBeforeSave;
    }

    @Override
    public Void then(Task<Void> toAwait) {
        synchronized (object.mutex) {
            // Decoding through this map lets pointers in the response resolve to the existing
            // instances, keyed by object id.
            KnownParseObjectDecoder decoder =
                    new KnownParseObjectDecoder(fetchedObjects);
            object.mergeAfterSave(result, decoder, operationsBeforeSave);
            return null;
        }
    }
}
