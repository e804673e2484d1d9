/*
 * Static log methods that take a tag and a message; all four have empty bodies, so calls output
 * nothing.
 */
package unnamed;

public class AppLogger {
	public static void info(String tag,String msg){
	}
	public static void warning(String tag,String msg){
	}
	public static void error(String tag,String msg){
	}
	public static void log(String tag,String msg){
	}

}
