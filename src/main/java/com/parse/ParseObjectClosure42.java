/*
 * Runs the given query for the given user on a copy of its state with IGNORE_CACHE set, ignoring
 * the incoming task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

final class ParseObjectClosure42 implements Continuation {
	private final ParseQuery query;
	private final ParseUser user;
	
	ParseObjectClosure42(ParseQuery query, ParseUser user) {
		this.query = query;
		this.user = user;
	}
	
	public Task then(Task task){
		return this.query.findAsync(new ParseQuery.State.Builder(this.query.getBuilder()).setCachePolicy(ParseQuery.CachePolicy.IGNORE_CACHE).build(), user, null);
	}
}
