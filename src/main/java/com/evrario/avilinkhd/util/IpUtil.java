/*
 * Tests whether a whole string is a dotted IPv4 address against one precompiled pattern.
 */
package com.evrario.avilinkhd.util;

import java.util.regex.Pattern;

public class IpUtil {

	/**
	 * Four dotted decimal numbers of 0 to 255 each.
	 */
	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * matches() needs the full string, so "01" as a part or surrounding spaces fail.
	 */
	public static boolean isIp(String address) {
		return IPV4_PATTERN.matcher(address).matches();
	}
}
