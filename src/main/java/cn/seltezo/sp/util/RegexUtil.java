package cn.seltezo.sp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	public static String replaceAllIgnoreCase(String input, String regex,
			String replacement) {
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		return m.replaceAll(replacement);
	}

	/**
	 * Unlike the other methods, this returns null for null input instead of using the matcher on
	 * it.
	 */
	public static String replaceLastIgnoreCase(String input, String regex,
			String replacement) {
		if (input == null) {
			return null;
		}
		Pattern pRegex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

		Matcher m = pRegex.matcher(input);
		int lastIndex = -1;
		// Only the start of the final match is kept. The tail from that point is then matched
		// again, and just its first match is replaced.
		while (m.find()) {
			lastIndex = m.start();
		}
		if (lastIndex == -1) {
			return input;
		}

		String startStr = input.substring(0, lastIndex);
		String tail = input.substring(lastIndex);
		String lastStr = pRegex.matcher(tail).replaceFirst(replacement);

		return startStr + lastStr;
	}

	public static String replaceFirstIgnoreCase(String input, String regex,
			String replacement) {
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		return m.replaceFirst(replacement);
	}

	/**
	 * For example, replaceLast("a-b-c", "-", "+") finds the last match at index 3, keeps "a-b",
	 * and turns the tail "-c" into "+c", giving "a-b+c".
	 */
	public static String replaceLast(String input, String regex,
			String replacement) {
		{
			Pattern pRegex = Pattern.compile(regex);

			Matcher m = pRegex.matcher(input);
			int lastIndex = -1;
			while (m.find()) {
				lastIndex = m.start();
			}
			if (lastIndex == -1) {
				return input;
			}

			String startStr = input.substring(0, lastIndex);
			String tail = input.substring(lastIndex);
			String lastStr = pRegex.matcher(tail).replaceFirst(replacement);

			return startStr + lastStr;
		}
	}

	public static boolean matchesIgnoreCase(String input, String regex) {
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		return m.matches();
	}

	public static boolean matches(String input, String regex) {
		Matcher m = Pattern.compile(regex).matcher(input);
		return m.matches();
	}

        public static String exceptMatches(String input, String regex) {
                // The replacement is empty, so every non-overlapping match of regex is removed
                // from input.
                String s = Pattern.compile(regex).matcher(input).replaceAll("");
                return s;
        }

        public static String exceptMatchesIgnoreCase(String input, String regex) {
                String s = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input).replaceAll("");
                return s;
        }
}
