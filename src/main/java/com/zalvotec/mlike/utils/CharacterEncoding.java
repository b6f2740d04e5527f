package com.zalvotec.mlike.utils;

public class CharacterEncoding {

	/**
	 * Writes every character above ASCII as a JSON unicode escape: a backslash, "u" and four hex
	 * digits (for example 4e2d for 中); the rest is kept as it is.
	 */
	public static String string2Unicode(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 0x7f) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
