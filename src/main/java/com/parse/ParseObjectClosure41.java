/*
 * Completes a fetch of all objects. It indexes the fetched results by object id, then merges the
 * matching copy into every requested object and marks it fetched. Unlike the if-needed variant,
 * objects that already have data are merged too. Any requested id absent from the results fails
 * the task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ParseObjectClosure41 implements Continuation {
	private final List objects;
	
	ParseObjectClosure41(List objects) {
		this.objects = objects;
	}
	
	public List then(Task task) {
		// Extract the fetched objects into a dictionary.
		final Map dictionary = new HashMap();
		List fetchedList = (List)task.getResult();
		for (Object item : fetchedList)
		{
			ParseObject fetched = (ParseObject)item;
			dictionary.put(fetched.getObjectId(), fetched);
		}
		
		// Merge the data into the passed-in objects.
		for (Object item : objects) {

			ParseObject obj = (ParseObject) item;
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
