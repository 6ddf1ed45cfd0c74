/*
 * Wraps android.util.Log by level, and every call passes through one DEBUG switch so output can be
 * turned on in one place.
 */
package com.evrario.avilinkhd.util;

import android.util.Log;

public class CustomLog {
	/**
	 * False, so every method here does nothing and callers' messages never reach the log.
	 */
	private static final boolean DEBUG = false;

	public static void printLogE(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void printLogW(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void printLogW(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.w(tag, msg, tr);
		}
	}

	public static void printLogI(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void printLogD(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void printLogV(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}
}
