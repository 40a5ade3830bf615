package com.alretec.groupsms;

/**
 * Some useful String management tools.
 *
 */
public final class StringUtils {

	/**
	 * Return true if the string is null or empty
	 *
	 * @param str The string to test
	 *
	 * @return True if the string is null or empty, else false
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		} else if (str.equals("")) {
			return true;
		} else if (str.length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Safely compares two String without throwing any 'NullPointerException'
	 *
	 * @param a First string
	 * @param b Second string
	 *
	 * @return True if the strings are identical, else false
	 */
	public static boolean equalsSafe(String a, String b) {
		// A null first argument gives false, even when b is also null.
		return (a != null) && a.equals(b);
	}

}
