/* Stand-in for the vendor mobile utility library: rates a password by length and the kinds of
 * characters in it (digits, lower case, upper case, others): 0 risky (shorter than 8, one kind or the
 * user name), then 1 weak, 2 normal, 3 strong for two, three or four kinds. */
package com.hik.mobileutility;

public class MobileUtility {
	private static final MobileUtility INSTANCE = new MobileUtility();

	public static MobileUtility getInstance() {
		return INSTANCE;
	}

	public int checkPasswordLevel(String password, String userName) {
		if (password == null || password.length() < 8 || password.equalsIgnoreCase(userName)) {
			return 0;
		}
		boolean digit = false, lower = false, upper = false, other = false;
		for (char c : password.toCharArray()) {
			digit |= Character.isDigit(c);
			lower |= Character.isLowerCase(c);
			upper |= Character.isUpperCase(c);
			other |= !Character.isLetterOrDigit(c);
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		return kinds - 1;
	}
}
