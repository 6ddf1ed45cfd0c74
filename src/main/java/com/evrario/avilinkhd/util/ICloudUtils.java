/*
 * Checks account input: passwordFilter strips everything outside printable ASCII, passwordValidity
 * applies the password rules and shows a long toast for the first one broken, and isEmailValid
 * matches the platform's e-mail pattern. The two character helpers are the building blocks of two
 * of those rules.
 */
package com.evrario.avilinkhd.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;

/**
 * Rules for cloud account passwords and e-mail addresses.
 */
public class ICloudUtils {

	private static final int PASSWORD_MIN_LENGTH = 6;

	/**
	 * Keeps the printable ASCII characters (space included) and drops all others.
	 */
	public static String passwordFilter(String password) {
		StringBuilder filtered = new StringBuilder();
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// 0x20 to 0x7E runs from space to tilde, so tabs, newlines and letters outside ASCII
			// such as accented ones are removed.
			if (c >= 0x20 && c <= 0x7E) {
				filtered.append(c);
			}
		}
		return filtered.toString();
	}

	/**
	 * Checks the rules in order and toasts the first one broken.
	 */
	public static boolean passwordValidity(Context context, String password) {
		// Zero means no rule failed, since generated resource ids are never zero.
		int errorId = 0;
		// Length comes first, so an empty password reports the length rule and never reaches
		// isContainSameoneChar, which would return true for it.
		if (password.length() < PASSWORD_MIN_LENGTH) {
			errorId = R.string.kSP7PasswordLengthLimit;
		} else if (password.contains(" ")) {
			errorId = R.string.kPasswordCannotContainSpace;
		} else if (isContainSameoneChar(password)) {
			errorId = R.string.kPasswordCannotSameChar;
		} else if (TextUtils.isDigitsOnly(password)) {
			errorId = R.string.kPasswordCannotDigitalOnly;
		} else if (isContainCharaterOnly(password)) {
			errorId = R.string.kPasswordCannotCharOnly;
		}
		if (0 != errorId) {
			CustomToast.makeText(context, errorId, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * True when the address IS a valid e-mail address.
	 */
	public static boolean isEmailValid(String email) {
		// matches() needs the whole string to fit the pattern, so surrounding spaces make an
		// address invalid.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when every character is the same one, e.g. "aaaaaa".
	 */
	public static boolean isContainSameoneChar(String str) {
		// Each character is compared with the first; a string of length 0 or 1 has no pair to
		// compare and counts as all the same.
		for (int i = 1; i < str.length(); i++) {
			if (str.charAt(i) != str.charAt(0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the text holds letters only, e.g. "abcDEF".
	 */
	public static boolean isContainCharaterOnly(String str) {
		// Only ASCII letters count, so a digit, space or accented letter returns false, and an
		// empty string returns true since no character fails.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}
}
