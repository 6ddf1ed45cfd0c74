/*
 * Static helpers for the cloud message code: a check for which package owns the foreground, a
 * check for an installed package, an MD5 digest in Base64, tag extraction from reply text, stream
 * reading and the unread alarm badge. None of them holds state; the badge reads its count from
 * CloudGlobalManager.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evrario.avilinkhd.md5.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CloudUtil {

	/**
	 * Google push needs the Google services framework installed on the phone.
	 */
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/**
	 * True when the front task's top activity belongs to the given package.
	 */
	public static boolean isTopActivity(String packageName, Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested; a null or empty list, or a task without a top
		// activity, gives false.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return packageName.equals(tasks.get(0).topActivity.getPackageName());
	}

	public static boolean isDeviceSupportGCM(Context context) {
		try {
			// Flags 0 means only whether the package exists matters; NameNotFoundException means
			// it is not installed.
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String md5Base64(String str) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// getBytes uses the platform's default charset, so text outside ASCII is hashed in that
		// encoding.
		return new BASE64Encoder().encode(md5.digest(str.getBytes()));
	}

	/**
	 * The text between the first begin tag and the end tag after it, or null if either is missing;
	 * e.g. ("<ret>0</ret>", "<ret>", "</ret>") gives "0".
	 */
	public static String getSubString(String src, String begin, String end) {
		int start = src.indexOf(begin);
		if (start < 0) {
			return null;
		}
		start += begin.length();
		// The search for the end tag starts after the begin tag, so an earlier end tag is skipped;
		// e.g. ("</r><r>1</r>", "<r>", "</r>") finds the begin tag at 4 and the end tag at 8, and
		// gives "1".
		int stop = src.indexOf(end, start);
		if (stop < 0) {
			return null;
		}
		return src.substring(start, stop);
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Copies 1 KB chunks until the end of the stream; the stream is closed even when a
			// read throws.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// The bytes are decoded as UTF-8 only after all of them are read, so a character split
		// across two chunks stays whole.
		return out.toString("UTF-8");
	}

	/**
	 * Shows the number of unread alarm messages on the badge, or hides it when there are none. The
	 * badge may not exist yet (null).
	 */
	public static void updateNotReadMessageCount(TextView textView) {
		if (textView == null) {
			return;
		}
		int count = CloudGlobalManager.getInstance().getUnreadMessageCount();
		if (count > 0) {
			textView.setText(String.valueOf(count));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
