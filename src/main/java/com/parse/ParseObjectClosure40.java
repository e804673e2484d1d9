/*
 * Continuation that starts the fetch-if-needed for the stored objects and user, handing the
 * preceding task in as the one to wait on.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

final class ParseObjectClosure40 implements Continuation {
	private final List objects;
	private final ParseUser user;
	ParseObjectClosure40(List objects, ParseUser user) {
		this.objects = objects;
		this.user = user;
	}
	public Task then(Task task) {
		return ParseObject.fetchAllIfNeededAsync(this.objects, this.user, task);
	}
}
