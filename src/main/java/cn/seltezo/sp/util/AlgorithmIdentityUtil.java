/*
 * Declares a public class that has no fields, constructors or methods.
 */
package cn.seltezo.sp.util;

public class AlgorithmIdentityUtil {
}
