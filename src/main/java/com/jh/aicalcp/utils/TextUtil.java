/*
 * Holds a null-safe check that a string has characters.
 */
package com.jh.aicalcp.utils;

public class TextUtil {

	/** True for a string with at least one character. */
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
