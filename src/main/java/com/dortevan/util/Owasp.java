/*
 * Reports whether a string contains none of the listed special characters.
 */
package com.dortevan.util;

import java.util.regex.Pattern;

public class Owasp {

	public static boolean isValidString(String arg) {

		Pattern regex = Pattern.compile("[$&+,;?@#'<>%!]");

		return !regex.matcher(arg).find();
	}

}
