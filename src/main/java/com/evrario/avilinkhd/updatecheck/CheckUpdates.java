/*
 * Checks whether a newer build of this app is published, then tells the user, a callback, or both.
 * startCheckUpdatesTask builds a VersionQuerySession from the device ID and package name, may show
 * a cancelable progress dialog, and starts a QueryThread. The thread's results come back as
 * Messages whose what is QUERY_FAILED, QUERY_START_FAILED or QUERY_SUCCEED. QueryMsgHandler
 * receives them, closes the dialog, and shows a toast or an update dialog whose confirm button
 * opens the store page. Each success also saves the fetched version locally, and the start-failure
 * path falls back to that saved copy; mDoInBackground suppresses every dialog and toast.
 */
package com.evrario.avilinkhd.updatecheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.util.LocalConfigUtil;

/**
 * App版本更新检测
 * 
 */
public class CheckUpdates {
	private static final String TAG = "CheckUpdates";
	/**
	 * Content provider queried both to test support and to read the device ID.
	 */
	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	public static final String UPDATE_URI = "http://market.android.com/details?id=com.evrario.avilinkhd";
	private static final String ID_KEY = "android_id";

	/**
	 * Bundle keys shared by QueryThread, which writes the result, and
	 * QueryMsgHandler.successAction, which reads it back.
	 */
	private static final String HAS_NEW_VERSION_KEY = "has_new_version";
	private static final String NEW_VERSION_CODE_KEY = "new_version_code";
	private static final String NEW_VERSION_KEY = "new_version";
	private static final String RECENT_CHANGES_KEY = "recent_changes";

	private Context mContext = null;
	private ProgressDialog mUpdateDialog = null;
	private VersionQuerySession mQuerySession = null;
	/**
	 * A Handler created without a Looper binds to the constructing thread's Looper, so this object
	 * must be built on a thread that has one, normally the UI thread; handleMessage then runs
	 * there.
	 */
	private QueryMsgHandler mQueryMsgHandler = new QueryMsgHandler();

	/**
	 * These three fields are set by each startCheckUpdatesTask call and read later by the handler
	 * when the result arrives.
	 */
	private boolean mDoInBackground = false;
	private ICheckUpdateCallback mCallback = null;

	private boolean mIsShowLast = true;

	public CheckUpdates(Context context) {
		mContext = context;
	}

	/**
	 * Creates a fresh session on every call. When backgroundTask is true, no progress dialog is
	 * shown and the handler shows no UI; only the callback can react.
	 */
	public void startCheckUpdatesTask(boolean backgroundTask, ICheckUpdateCallback callback, boolean isShowLast) {
		mDoInBackground = backgroundTask;
		mCallback = callback;
		mIsShowLast = isShowLast;

		// getAndroidId may return null; the session then fails to start, and the handler receives
		// QUERY_START_FAILED.
		mQuerySession = new VersionQuerySession(getAndroidId(mContext), mContext.getPackageName());

		if (!mDoInBackground) {
			mUpdateDialog = new ProgressDialog(mContext);
			mUpdateDialog.setMessage(mContext.getString(R.string.kCheckNewVersion) + "...");
			mUpdateDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog clears the session's callback, so a response arriving later is
			// dropped and no message reaches the handler.
			mUpdateDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mQuerySession.cancelQueryVersionInfo();
				}
			});
			mUpdateDialog.show();
		}

		// Each call starts a new thread; results reach the caller only through mQueryMsgHandler.
		QueryThread queryThread = new QueryThread();
		queryThread.start();
	}

	public static boolean isUpdateQuerySupported(Context context) {
		String[] params = { ID_KEY };
		ContentResolver resolver = context.getContentResolver();
		Cursor gServicesCursor = resolver.query(URI, null, null, params, null);
		// Any non-null cursor counts as support, even one with no rows.
		return gServicesCursor != null;
	}

	public static int getCurVersionCode(Context context) {
		// Falls back to 1 when the package lookup fails.
		int version = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	public static String getCurVersionName(Context context) {
		// Falls back to "3.0.0" when the package lookup fails.
		String version = "3.0.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppName(Context context) {
		PackageManager pm = null;
		ApplicationInfo info = null;

		try {
			pm = context.getPackageManager();
			info = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
		}
		return (String) pm.getApplicationLabel(info);
	}

	/**
	 * Reads column 1 of the first row as a decimal long and returns it in hex; for example "255"
	 * becomes "ff". Returns null when the cursor is missing or empty, has fewer than two columns,
	 * or the value does not parse.
	 */
	private String getAndroidId(Context context) {
		String androidId = null;
		String[] params = { ID_KEY };
		ContentResolver resolver = context.getContentResolver();
		Cursor gServiceCursor = resolver.query(URI, null, null, params, null);
		if (gServiceCursor == null || (!gServiceCursor.moveToFirst()) || gServiceCursor.getColumnCount() < 2) {
			return null;
		}
		try {
			androidId = Long.toHexString(Long.parseLong(gServiceCursor.getString(1)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return androidId;
	}

	/**
	 * Opens UPDATE_URI with ACTION_VIEW, using the context given to the constructor.
	 */
	private void gotoAndroidMarket() {
		Uri uri = Uri.parse(UPDATE_URI);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	class QueryMsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed before every outcome, including an unknown what.
			if (mUpdateDialog != null) {
				mUpdateDialog.cancel();
			}

			switch (msg.what) {
			case VersionQuerySession.QUERY_FAILED:
				failAction(msg);
				break;
			case VersionQuerySession.QUERY_START_FAILED:
				openQueryFailAction();
				break;

			case VersionQuerySession.QUERY_SUCCEED:
				successAction(msg);
				break;

			default:
				break;
			}
		}

		/**
		 * Used when the session could not start. Only in foreground mode with mIsShowLast set does
		 * it offer the version saved by an earlier success. For example, a saved code of 12
		 * against an installed 10 with a non-empty saved name shows the update dialog; anything
		 * else shows the failure toast.
		 */
		private void openQueryFailAction() {
			if (!mDoInBackground && mIsShowLast) {
				boolean isHasNewVersion = false;
				String newVersion = "";
				String updateInfo = "";

				int newVersionCode = LocalConfigUtil.getInstance().getUpdateVersionCode();
				if (newVersionCode > getCurVersionCode(mContext)) {
					newVersion = LocalConfigUtil.getInstance().getUpdateVersion();
					updateInfo = LocalConfigUtil.getInstance().getUpdateRecentChanges();
					if (newVersion.length() > 0) {
						isHasNewVersion = true;
					}
				}

				if (isHasNewVersion) {
					showUpdateDialog(newVersion, updateInfo);
				} else {
					CustomToast.makeText(mContext, R.string.kCheckNewVersionFail, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * The callback fires only when a newer version was found, always with errCode 0. It fires
		 * in background mode too, before the dialog.
		 */
		private void successAction(Message msg) {
			Bundle bd = msg.getData();
			boolean isHasNewVersion = bd.getBoolean(HAS_NEW_VERSION_KEY);
			int newVersionCode = bd.getInt(NEW_VERSION_CODE_KEY);
			String newVersion = bd.getString(NEW_VERSION_KEY);
			String updateInfo = bd.getString(RECENT_CHANGES_KEY);

			if (isHasNewVersion) {
				if (mCallback != null) {
					mCallback.onCheckUpdateCallback(0, true, newVersionCode);
				}

				if (!mDoInBackground) {
					showUpdateDialog(newVersion, updateInfo);
				}
			} else {
				if (!mDoInBackground) {
					CustomToast.makeText(mContext, R.string.kAlreadyLatest, Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * A failed query, including one that returned no apps, shows the same "already latest"
		 * toast as a successful query with no newer version.
		 */
		private void failAction(Message msg) {
			if (!mDoInBackground) {
				CustomToast.makeText(mContext, R.string.kAlreadyLatest, Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * The title is the found-version string followed by the name in parentheses, e.g.
		 * "...(2.1)". The negative button only dismisses the dialog.
		 */
		private void showUpdateDialog(String newVersion, String updateInfo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			String dialogTitle = mContext.getString(R.string.kFindNewVersion) + "(" + newVersion + ")";
			builder.setTitle(dialogTitle);
			String dialogMsg = mContext.getString(R.string.kNewVersionInfo) + ":\r\n" + updateInfo;
			builder.setMessage(dialogMsg);

			builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoAndroidMarket();
				}
			});
			builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private class QueryThread extends Thread {
		@Override
		public void run() {
			// This callback runs on whichever thread the session delivers its response on. It only
			// builds Messages and never touches UI directly.
			boolean startResult = mQuerySession.startQueryVersionInfo(new VersionQuerySession.QueryVersionCallback() {
				@Override
				public void onQueryVersionResult(int result, AppVersionInfo appVersionInfo) {
					if (result == VersionQuerySession.QUERY_FAILED) {
						Message msg = new Message();
						msg.what = VersionQuerySession.QUERY_FAILED;
						mQueryMsgHandler.sendMessage(msg);
					} else if (VersionQuerySession.QUERY_SUCCEED == result) {
						Bundle bd = new Bundle();
						// Newer only when the remote code is strictly greater; remote 12 against
						// installed 12 gives false.
						boolean hasNewVersion = getCurVersionCode(mContext) < appVersionInfo.getVersionCode();
						bd.putBoolean(HAS_NEW_VERSION_KEY, hasNewVersion);
						bd.putInt(NEW_VERSION_CODE_KEY, appVersionInfo.getVersionCode());
						bd.putString(NEW_VERSION_KEY, appVersionInfo.getVersion());
						bd.putString(RECENT_CHANGES_KEY, appVersionInfo.getRecentChanges());
						Message msg = new Message();
						msg.setData(bd);
						msg.what = VersionQuerySession.QUERY_SUCCEED;
						// The fetched version is stored after the message is sent, whether or not
						// it is newer. openQueryFailAction reads it back later.
						mQueryMsgHandler.sendMessage(msg);
						// 存储版本信息到本地
						LocalConfigUtil.getInstance().saveVersionInfo(appVersionInfo.getVersionCode(),
								appVersionInfo.getVersion(), appVersionInfo.getRecentChanges());
					}
				}
			});

			// A false start result means the session never queried, so no callback result will
			// follow; the handler must be told here instead.
			if (!startResult) {
				Message msg = new Message();
				msg.what = VersionQuerySession.QUERY_START_FAILED;
				mQueryMsgHandler.sendMessage(msg);
			}
		}
	} /* Inner Class : QueryThread */

	/**
	 * Receives results from successAction only when a newer version exists.
	 */
	public interface ICheckUpdateCallback {
		/**
		 * 检测APP版本更新回调
		 * 
		 * @param errCode
		 *            错误码：0==成功
		 * @param hasNewVersion
		 *            是否有新版本：true==有新版本，false==无新版本
		 * @param versionCode
		 *            新版本versionCode
		 */
		public void onCheckUpdateCallback(int errCode, boolean hasNewVersion, int versionCode);
	}

}
