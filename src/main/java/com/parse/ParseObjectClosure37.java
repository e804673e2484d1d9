/*
 * Saves a list of ParseObjects in dependency-ordered passes. Duplicates are removed by identity,
 * and each pass sends one "multi" command holding save commands for every object that can
 * currently be serialized; the rest wait for a later pass. Within a pass, the lazy current user is
 * handled first, then objects are enqueued together, their pending operations are captured under
 * each object's mutex, and the batch is executed. The shared remaining list carries the objects
 * left over from one pass to the next.
 */
package com.parse;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONArray;

final class ParseObjectClosure37 implements Continuation<Void, Task<Void>> {
	private final List objects;
	private final String sessionToken;
	ParseObjectClosure37(List objects, String sessionToken) {
		this.objects = objects;
		this.sessionToken = sessionToken;
	}
	/**
	 * Ignores the incoming task and returns a task that completes once the pass loop ends, or
	 * faults if a pass throws.
	 */
	public Task<Void> then(Task<Void> task) {
		// De-duplicate the objects by identity.
		final IdentityHashMap<ParseObject, Boolean> identityHashMap = new IdentityHashMap<ParseObject, Boolean>();
		for (ParseObject parseObject : (List<ParseObject>) objects)
		{
			identityHashMap.put(parseObject, true);
		}
		// Capture lets the loop condition and each pass body read and replace the same list; an
		// identity map is used so that equals overrides cannot merge distinct objects.
		final Capture<List<ParseObject>> remaining = new Capture<List<ParseObject>>(new ArrayList<ParseObject>(identityHashMap.keySet()));
		// Save in passes until no objects remain.
		return Task.forResult(null).continueWhile(new ParseObjectClosure37x1(this, remaining),
                new Continuation<Void, Task<Void>>() { public Task<Void> then(Task<Void> task) {
                    final List<ParseObject> saveable = new ArrayList<ParseObject>();
                    final List<ParseObject> unsaveable = new ArrayList<ParseObject>();

                    // Partitions by canBeSerialized; for example, with A, B and C where only A
                    // passes, A is saved now and B and C become the remaining list for the next
                    // pass.
                    for (ParseObject parseObject : remaining.get())
                    {
                        if (parseObject.canBeSerialized())
                        {
                            saveable.add(parseObject);
                        }
                        else
                        {
                            unsaveable.add(parseObject);
                        }
                    }

                    remaining.set(unsaveable);

                    // If no remaining object can be serialized, the pass throws, which faults the
                    // returned task rather than repeating the same pass with the same list.
                    if (saveable.size() == 0)
                    {
                        throw new RuntimeException("Unable to save a PFObject with a relation to a cycle.");
                    }

                    Task<Void> task2 = Task.forResult(null);
                    // The extra steps run only when a lazy current user is among this pass's
                    // objects; otherwise task2 is already complete and the batch proceeds
                    // directly.
                    if ((ParseUser.getCurrentUser() != null) && ParseUser.getCurrentUser().isLazy()) {
                        if (saveable.contains(ParseUser.getCurrentUser())) {
                            task2 = task2.onSuccessTask(
                                new ParseObjectClosure37x2x2(this))
                            .onSuccess(new ParseObjectClosure37x2x1(this, saveable));
                        }
                    }
                    // Filled inside the enqueue callback in the same order as saveable, so index i
                    // of both lists refers to the same object.
                    final ArrayList operations = new ArrayList();
                    return task2.onSuccessTask(new Continuation<Void, Task<Void>>() { public Task<Void> then(Task<Void> task) {
                        // Guards against an empty list after the lazy-user step, which was handed
                        // saveable.
                        if (saveable.size() == 0)
                        {
                            return Task.forResult(null);
                        }

                        return ParseObject.enqueueForAll(saveable,
                            new Continuation<Void, Task<Void>>() { public Task<Void> then(Task<Void> task) {
                                for (ParseObject parseObject : saveable)
                                {
                                    // Validation and startSave run under the object's mutex so the
                                    // operation set taken for the request matches the state that
                                    // was validated.
                                    synchronized (parseObject.mutex)
                                    {
                                        parseObject.validateSave();
                                        operations.add(parseObject.startSave());
                                    }
                                }

                                // The command is built only after the enqueue's awaited task
                                // finishes, whether or not it succeeded, because continueWithTask
                                // runs on any outcome.
                                return task.continueWithTask(new Continuation<Void, Task<Void>>() { public Task<Void> then(Task<Void> task) {
                                    JSONArray json = new JSONArray();
                                    for (int i = 0; i < saveable.size(); i++)
                                    {
                                        ParseObject parseObject = (ParseObject)saveable.get(i);
                                        ParseOperationSet operationSet = (ParseOperationSet)operations.get(i);
                                        json.put(parseObject.constructSaveCommand(operationSet, PointerEncodingStrategy.get(),
                                            sessionToken).toJSONObject());
                                    }

                                    // All of the pass's save commands go in one request under the
                                    // given session token.
                                    ParseCommand command = new ParseCommand("multi", sessionToken);
                                    command.put("commands", json);

                                    // Run command
                                    return command.executeAsync().cast().onSuccessTask(
                                        new ParseObjectClosure37x2x3x1x1x1(this));
                                }});
                            }});
                    }});
                }});
	}
}
