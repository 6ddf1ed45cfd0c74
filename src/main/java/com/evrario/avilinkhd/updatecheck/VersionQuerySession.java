/*
 * Looks up this package's published version through a MarketSession and passes the first matching
 * app to a QueryVersionCallback. startQueryVersionInfo stores the callback and runs queryPackage,
 * which logs in, sets the device ID, appends a pname: search and flushes it. The response handler
 * builds an AppVersionInfo from the result. mCallback and mIsQuerying are shared with
 * cancelQueryVersionInfo; it clears them under the same object lock the response handler takes, so
 * after a cancel no result is delivered.
 */
package com.evrario.avilinkhd.updatecheck;

import android.util.Log;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.MarketSession.Callback;
import com.gc.android.market.api.model.Market.App;
import com.gc.android.market.api.model.Market.AppsRequest;
import com.gc.android.market.api.model.Market.AppsResponse;
import com.gc.android.market.api.model.Market.ResponseContext;

/**
 * 查询APP安装包版本信息session
 * 
 * 说明:访问google market获取应用版本信息.
 * 
 */
public class VersionQuerySession {
	/**
	 * Result codes, also used by CheckUpdates as Message what values.
	 */
	public static final int QUERY_START_FAILED = -1; /* 开始查询失败 */
	public static final int QUERY_FAILED = 0; /* 查询失败 */
	public static final int QUERY_SUCCEED = 1; /* 查询成功 */

	private static final String TAG = "VersionQuerySession";

	private String mAndroidID = ""; /* 设备ID */
	private String mPackageName = ""; /* 应用包名 */
	private boolean mIsQuerying = false; /* 是否正在查询过程中 */
	private QueryVersionCallback mCallback = null; /* 查询版本回调 */

	public VersionQuerySession(String androidID, String packageName) {
		mAndroidID = androidID;
		mPackageName = packageName;
	}

	/**
	 * 启动查询APP版本信息
	 * 
	 * @param callback
	 *            查询结果回调
	 * @return true=启动查询成功, false=启动查询失败
	 */
	boolean startQueryVersionInfo(QueryVersionCallback callback) {
		if (callback == null) {
			return false;
		}

		// A second start while a query is in flight reports success without replacing the
		// callback.
		if (mIsQuerying) {
			return true;
		}

		mCallback = callback;

		return queryPackage();
	}

	/**
	 * 设置取消查询APP版本信息
	 * <p>
	 * <strong>Note:</strong> 应尽快调用该接口使查询终止.
	 * </p>
	 */
	synchronized void cancelQueryVersionInfo() {
		mCallback = null;
		mIsQuerying = false;
	}

	/**
	 * Returns false when login fails, the device ID is null or empty, or any step throws.
	 * Otherwise it returns true after the flush.
	 */
	private boolean queryPackage() {
		MarketSession session = new MarketSession();

		try {
			session.login("account@mail.example", "YOUR_PASSWORD");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}

		try {
			String androidId = mAndroidID;
			if (androidId == null || androidId.equals("")) {
				return false;
			}
			session.getContext().setAndroidId(androidId);

			String queryStr = "pname:" + mPackageName;
			// Asks for up to 10 entries with extended info, which carries the recent changes; only
			// the first app is used.
			AppsRequest appsRequest = AppsRequest.newBuilder().setQuery(queryStr).setStartIndex(0).setEntriesCount(10)
					.setWithExtendedInfo(true).build();

			// Set before append so an exception or a cancel can reset it.
			mIsQuerying = true;
			session.append(appsRequest, new Callback<AppsResponse>() {

				@Override
				public void onResult(ResponseContext context, AppsResponse response) {
					synchronized (VersionQuerySession.this) {
						int count = response.getAppCount();
						// No matching app is reported as QUERY_FAILED with null info.
						if (count == 0) {
							if (mCallback != null) {
								mCallback.onQueryVersionResult(QUERY_FAILED, null);
							}
						} else {
							App app = response.getApp(0);

							AppVersionInfo appVersionInfo = new AppVersionInfo();
							appVersionInfo.setVersionCode(app.getVersionCode());
							appVersionInfo.setVersion(app.getVersion());
							// Without extended info, the recent changes stay null.
							if (app.hasExtendedInfo()) {
								appVersionInfo.setRecentChanges(app.getExtendedInfo().getRecentChanges());
							}

							if (mCallback != null) {
								mCallback.onQueryVersionResult(QUERY_SUCCEED, appVersionInfo);
							}
						}
						mIsQuerying = false;
					}
				}
			});

			session.flush();
		} catch (Exception e) {
			mIsQuerying = false;
			return false;
		}

		return true;
	}

	public interface QueryVersionCallback {
		/**
		 * 查询应用包安装版本信息回调方法
		 * 
		 * @param result
		 *            查询结果:<br>
		 *            {@link VersionQuerySession#QUERY_FAILED} = 0 查询失败,<br>
		 *            {@link VersionQuerySession#QUERY_SUCCEED} = 1 查询成功.
		 * @param appVersionInfo
		 *            查询到的版本信息
		 */
		public void onQueryVersionResult(int result, AppVersionInfo appVersionInfo);
	}
}
