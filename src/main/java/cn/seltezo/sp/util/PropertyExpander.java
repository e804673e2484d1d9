/*
 * Expands ${name} placeholders in a string with Java system properties, scanning left to right and
 * copying the text between placeholders unchanged. ${/} becomes File.separatorChar, and ${{...}}
 * is copied through as written. A ${ with no closing brace leaves the rest of the string as it is.
 * A property that is not set raises ExpandException, which is thrown through sneakyThrow even
 * though expand declares no checked exception. For example, with property a set to X, "p${a}q${/}"
 * becomes "pXq/" where the separator is '/'.
 */
package cn.seltezo.sp.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;

import sun.net.www.ParseUtil;

public class PropertyExpander {
	public static class ExpandException extends GeneralSecurityException {
		private static final long serialVersionUID = -7941948581406161702L;

		public ExpandException(String s) {
			super(s);
		}
	}

	public static String expand(String s) {
		return expand(s, false);
	}

	public static String expand(String s, boolean encodeURL) {
		if (s == null)
			return null;
		int p = 0, l, i;
		// With no "${" at all, the input string itself is returned and no buffer is built.
		if ((i = s.indexOf("${", p)) == -1)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		l = s.length();
		while (i < l) {
			if (i > p)
				sb.append(s.substring(p, i));
			int nextPropStart, nextPropEnd;
			nextPropStart = i + 2;
			if (nextPropStart < l && s.charAt(nextPropStart) == '{') {
				// ${{...}} is copied through unexpanded
				nextPropEnd = s.indexOf("}}", nextPropStart);

				// With no "}}", or when "}}" ends the string, everything from i on is appended and
				// the scan stops.
				if (nextPropEnd == -1 || nextPropEnd + 2 == l) {
					sb.append(s.substring(i));
					break;
				}
				sb.append(s.substring(i, nextPropEnd + 2));
				p = nextPropEnd + 2;
			} else {
				nextPropEnd = nextPropStart;
				while (nextPropEnd < l && s.charAt(nextPropEnd) != '}') {
					nextPropEnd++;
				}

				// Reaching the end without a '}' means the placeholder is unterminated, so it is
				// copied as raw text.
				if (nextPropEnd == l) {
					sb.append(s.substring(i, nextPropEnd));

					break;
				}
				String value = s.substring(nextPropStart, nextPropEnd);
				if (value.equals("/")) {
					sb.append(File.separatorChar);
				} else {
                                    String prop = System.getProperty(value);
                                    if (prop == null) {
                                            throw PropertyExpander.<RuntimeException>sneakyThrow(
                                                    new ExpandException("unable to expand property " + value));
                                    } else {
                                        try {
                                            // When encodeURL is set, the value is path-encoded
                                            // unless it is the first output and parses as an
                                            // absolute URI. A value that fails to parse is encoded
                                            // as well.
                                            if (encodeURL && (sb.length() > 0 || !(new URI(prop)).isAbsolute())) {
                                                    prop = ParseUtil.encodePath(prop);
                                            }
                                        } catch (URISyntaxException uRISyntaxException) {
                                            prop = ParseUtil.encodePath(prop);
                                        }
                                        sb.append(prop);
                                    }
				}
				// Scanning resumes just past the closing '}'.
				p = nextPropEnd + 1;
			}
			i = s.indexOf("${", p);
			if (i == -1) {
				if (p < l)
					sb.append(s.substring(p, l));
				break;
			}
		}
		return sb.toString();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the checked exception leaves here without
		// being wrapped.
		throw (T) thrown;
	}
}
