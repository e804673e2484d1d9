/*
 * Traverser callback that collects every visited ParseObject that has both an object id and
 * available data into the supplied map, keyed by id. Objects without an id, or without data, are
 * skipped.
 */
package com.parse;

import java.util.Map;

class ParseObjectClosure4 extends ParseTraverser {
	private final ParseObject owner;
	private final Map fetchedObjects;
	/*package*/ ParseObjectClosure4(ParseObject owner, Map fetchedObjects) {
		super();
		this.owner = owner;
		this.fetchedObjects = fetchedObjects;
	}
	@Override
	protected boolean visit(Object obj) {
		if (obj instanceof ParseObject) {
			ParseObject parseObject = (ParseObject)obj;
			if (parseObject.getObjectId() != null && parseObject.isDataAvailable())
			{
				fetchedObjects.put(parseObject.getObjectId(), parseObject);
			}
		}
		// Returns true for every value, including non-ParseObjects.
		return true;
	}
}
