package com.bribevex.util;

public final class StringUtils {
	private StringUtils() {
	}

	public static String insertCommasToNumber(String number) {
		StringBuilder text = new StringBuilder(number);
		// A comma every three digits from the right, past any sign.
		for (int index = text.length() - 3; index > (text.charAt(0) == '-' ? 1 : 0); index -= 3) {
			text.insert(index, ',');
		}
		return text.toString();
	}
}
