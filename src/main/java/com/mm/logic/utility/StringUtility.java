/*
 * Static text helpers with no shared state.
 */
package com.mm.logic.utility;

import java.nio.charset.StandardCharsets;

/** Small text helpers for labels, names and the SDK's byte buffers. */
public class StringUtility {
	/** Characters that a device or user name may not hold. */
	private static final String FORBIDDEN = "'\"\\/:*?<>|%&";

	public static String addColon(String text) {
		return text + ":";
	}

	/** The text without a trailing colon, ASCII or full-width. */
	public static String removeColon(String text) {
		if (text.endsWith(":") || text.endsWith("\uFF1A")) {
			return text.substring(0, text.length() - 1);
		}
		return text;
	}

	/** Whether the text is free of the characters that names may not hold. */
	public static boolean stringFilter(String text) {
		for (int i = 0; i < text.length(); i++) {
			// One forbidden character fails the whole text, and an empty text passes.
			if (FORBIDDEN.indexOf(text.charAt(i)) >= 0) {
				return false;
			}
		}
		return true;
	}

	/** The UTF-8 text of a zero-padded buffer, up to its first zero byte. */
	public static String byteArray2String(byte[] bytes) {
		int length = 0;
		// Without a zero byte the whole array is decoded; e.g. bytes 0x41 0x42 0 0x43 give "AB",
		// dropping what follows the zero.
		while (length < bytes.length && bytes[length] != 0) {
			length++;
		}
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}
}
