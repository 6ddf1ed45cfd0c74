/*
 * Stand-in for the app store's protocol messages: the apps query, its answer and the contexts.
 */
package com.gc.android.market.api.model;

import java.util.List;

public final class Market {
	private Market() {
	}

	public static final class RequestContext {
		private String mAndroidId;

		public void setAndroidId(String androidId) {
			mAndroidId = androidId;
		}

		public String getAndroidId() {
			// Returns null until setAndroidId is called, while the library's protobuf-generated
			// getters return an empty string for an unset field.
			return mAndroidId;
		}
	}

	public static final class ResponseContext {
	}

	public static final class App {
		private final String mPackageName;
		private final int mVersionCode;
		private final String mVersion;
		private final ExtendedInfo mExtendedInfo;

		public App(String packageName, int versionCode, String version, String recentChanges) {
			mPackageName = packageName;
			mVersionCode = versionCode;
			mVersion = version;
			mExtendedInfo = recentChanges == null ? null : new ExtendedInfo(recentChanges);
		}

		public String getPackageName() {
			return mPackageName;
		}

		public int getVersionCode() {
			return mVersionCode;
		}

		public String getVersion() {
			return mVersion;
		}

		public boolean hasExtendedInfo() {
			return mExtendedInfo != null;
		}

		public ExtendedInfo getExtendedInfo() {
			// Gives null when the app was built without recent changes, while a protobuf-generated
			// getter for an unset message field returns that message's default instance.
			return mExtendedInfo;
		}

		public static final class ExtendedInfo {
			private final String mRecentChanges;

			ExtendedInfo(String recentChanges) {
				mRecentChanges = recentChanges;
			}

			public String getRecentChanges() {
				return mRecentChanges;
			}
		}
	}

	public static final class AppsRequest {
		private final String mQuery;
		private final int mStartIndex;
		private final int mEntriesCount;
		private final boolean mWithExtendedInfo;

		private AppsRequest(Builder b) {
			mQuery = b.mQuery;
			mStartIndex = b.mStartIndex;
			mEntriesCount = b.mEntriesCount;
			mWithExtendedInfo = b.mWithExtendedInfo;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public String getQuery() {
			return mQuery;
		}

		public int getStartIndex() {
			return mStartIndex;
		}

		public int getEntriesCount() {
			return mEntriesCount;
		}

		public boolean getWithExtendedInfo() {
			return mWithExtendedInfo;
		}

		public static final class Builder {
			private String mQuery = "";
			private int mStartIndex;
			private int mEntriesCount = 10;
			private boolean mWithExtendedInfo;

			public Builder setQuery(String query) {
				mQuery = query;
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				mStartIndex = startIndex;
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				mEntriesCount = entriesCount;
				return this;
			}

			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				mWithExtendedInfo = withExtendedInfo;
				return this;
			}

			public AppsRequest build() {
				return new AppsRequest(this);
			}
		}
	}

	public static final class AppsResponse {
		private final List<App> mApps;

		public AppsResponse(List<App> apps) {
			mApps = apps;
		}

		public int getAppCount() {
			return mApps.size();
		}

		public App getApp(int index) {
			return mApps.get(index);
		}
	}
}
