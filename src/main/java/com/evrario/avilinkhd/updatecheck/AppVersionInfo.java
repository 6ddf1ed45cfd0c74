/*
 * Plain holder for one published version: a numeric version code, a version name and release
 * notes, filled through setters and read back through getters. Fields never set stay 0 or null.
 */
package com.evrario.avilinkhd.updatecheck;

/**
 * App安装包版本信息
 * 
 */
public class AppVersionInfo {
	private int mVersionCode; /* 安装包版本号 */
	private String mVersion; /* 安装包版本信息 */
	private String mRecentChanges; /* 版本更新说明 */

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public void setRecentChanges(String recentChanges) {
		mRecentChanges = recentChanges;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getRecentChanges() {
		return mRecentChanges;
	}
}
