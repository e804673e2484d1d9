/*
 * Holds parsed name values in insertion order, each key mapping to a Vector of strings; getItem
 * returns the first value, or null when the key is absent.
 */
package cn.seltezo.sp.x509;

import java.util.LinkedHashMap;
import java.util.Vector;

public class CertNames extends LinkedHashMap {
	
	public String getItem(String nameOid) {
		Vector items = (Vector) get(nameOid);
		if (items == null) {
			return null;
		}
		return (String) items.firstElement();
	}
	
	public Vector getItems(String nameOid) {
		return (Vector) get(nameOid);
	}
}
