/*
 * Turns fixed-size, zero-padded byte fields into Java strings using the platform's default
 * charset.
 */
package com.evrario.avilinkhd.util;

public class StringByteUtils {

	/**
	 * Decodes a C string: the bytes up to the first 0, or all of them if there is none.
	 */
	public static String byteTOString(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return new String(data, 0, len);
	}
}
