/* Stand-in for the cloud SDK's MD5 utility: lower-case hex MD5 of a string's UTF-8 bytes. */
package com.hikvision.shipin7sdk.utils;

import java.security.MessageDigest;

public class MD5Util {
	public static String getMD5String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
