/*
 * Compares two strings in natural lexicographic order through String.compareTo, for sorting.
 */
package com.garsadex.bugreport.logger;

import java.util.Comparator;

class LogClosure implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return first.compareTo(second);
    }
}
