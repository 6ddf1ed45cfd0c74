/*
 * Stand-in for the cloud service's answer to a search by serial.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class SearchDevice {
	private final String mDisplayName;
	private final String mReleaseVersion;
	private final int mAvailableChannelCount;

	public SearchDevice(String displayName, String releaseVersion, int availableChannelCount) {
		mDisplayName = displayName;
		mReleaseVersion = releaseVersion;
		mAvailableChannelCount = availableChannelCount;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getReleaseVersion() {
		return mReleaseVersion;
	}

	public int getAvailableChannelCount() {
		return mAvailableChannelCount;
	}
}
