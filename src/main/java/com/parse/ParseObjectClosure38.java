/*
 * Completes a fetch-if-needed. It indexes the fetched results by object id, then fills in each
 * requested object that lacks data from the matching fetched copy and marks it fetched. Objects
 * that already have data are left untouched, and a missing id fails the task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ParseObjectClosure38 implements Continuation {
	private final List objects;
	ParseObjectClosure38(List objects) {
		this.objects = objects;
	}
	public List then(Task task) {
		// Extract the fetched objects into a dictionary.
		final Map dictionary = new HashMap();
		List fetchedList = (List)task.getResult();
		for (Object item : fetchedList)
		{
			ParseObject fetched = (ParseObject)item;
			// If two fetched objects share an id, the later one replaces the earlier in the map.
			dictionary.put(fetched.getObjectId(), fetched);
		}
		
		// Iterate over the objects and check data availability.
		for (Object item : objects) {
			ParseObject obj = (ParseObject)item;
			if (obj.isDataAvailable()) {
				continue;
			}

			ParseObject found = (ParseObject) dictionary.get(obj.getObjectId());

			if (found == null) {
				throw new RuntimeException("Object id " + obj.getObjectId() + " does not exist");
			}

			obj.mergeFromObject(found);
			obj.hasBeenFetched = true;
		}
		return objects;
	}
}
