/*
 * Runs the given query for the given user with caching turned off, ignoring the incoming task, so
 * the result always comes from a fresh find.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

final class ParseObjectClosure39 implements Continuation {
	private final ParseQuery query;
	private final ParseUser user;
	ParseObjectClosure39(ParseQuery query, ParseUser user) {
		this.query = query;
		this.user = user;
	}
	public Task then(Task task) {
		return query.findAsync(new ParseQuery.State.Builder(query.getBuilder()).setCachePolicy(ParseQuery.CachePolicy.IGNORE_CACHE).build(), user, null);
	}
}
