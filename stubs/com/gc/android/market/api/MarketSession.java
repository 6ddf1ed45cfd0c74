/*
 * Stand-in for the app store session. It answers from the app list it holds, which is empty
 * until addApp is called, so an update check finds nothing newer. It sells and licenses nothing.
 */
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;

public class MarketSession {
	public interface Callback<T> {
		void onResult(Market.ResponseContext context, T response);
	}

	private static final List<Market.App> sApps = new ArrayList<Market.App>();

	private final Market.RequestContext mContext = new Market.RequestContext();
	private final List<Market.AppsRequest> mRequests = new ArrayList<Market.AppsRequest>();
	private final List<Callback<Market.AppsResponse>> mCallbacks = new ArrayList<Callback<Market.AppsResponse>>();
	private boolean mLoggedIn;

	/** Adds an app version to the store. */
	public static synchronized void addApp(String packageName, int versionCode, String version, String recentChanges) {
		sApps.add(new Market.App(packageName, versionCode, version, recentChanges));
	}

	/**
	 * Only checks that the e-mail and password are non-empty and then sets a flag, while the
	 * android-market-api library signs the account in with Google over the network and fails on
	 * wrong credentials.
	 */
	public void login(String email, String password) {
		if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
			throw new IllegalArgumentException("no account");
		}
		mLoggedIn = true;
	}

	public Market.RequestContext getContext() {
		return mContext;
	}

	public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
		mRequests.add(request);
		mCallbacks.add(callback);
	}

	/**
	 * Answers each queued request from the in-memory app list that addApp fills, while the library
	 * sends the queued requests to the Market server.
	 */
	public void flush() {
		if (!mLoggedIn || mContext.getAndroidId() == null) {
			throw new IllegalStateException("not logged in");
		}
		for (int i = 0; i < mRequests.size(); i++) {
			mCallbacks.get(i).onResult(new Market.ResponseContext(), query(mRequests.get(i)));
		}
		mRequests.clear();
		mCallbacks.clear();
	}

	private static synchronized Market.AppsResponse query(Market.AppsRequest request) {
		String q = request.getQuery();
		List<Market.App> found = new ArrayList<Market.App>();
		for (Market.App app : sApps) {
			boolean match = q.startsWith("pname:") ? app.getPackageName().equals(q.substring(6))
					: app.getPackageName().contains(q);
			if (match) {
				found.add(request.getWithExtendedInfo() ? app : new Market.App(app.getPackageName(),
						app.getVersionCode(), app.getVersion(), null));
			}
		}
		int from = Math.min(request.getStartIndex(), found.size());
		int to = Math.min(from + request.getEntriesCount(), found.size());
		return new Market.AppsResponse(new ArrayList<Market.App>(found.subList(from, to)));
	}
}
