/*
 * An empty public class with no fields or methods.
 */
package com.meltera.fnk.utils;

public class HelpUtils {

}
