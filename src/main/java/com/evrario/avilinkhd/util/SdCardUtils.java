/*
 * Reports whether external storage is mounted for reading and writing, and how many bytes may
 * still be written there.
 */
package com.evrario.avilinkhd.util;

import android.os.Environment;

public class SdCardUtils {

	public static boolean isCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Bytes free for this app on external storage.
	 */
	public static long getFreeSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
