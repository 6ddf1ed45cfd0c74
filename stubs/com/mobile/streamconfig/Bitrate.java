/* Stand-in for the vendor stream-config library's preset bitrate: index is the rate in kbps. */
package com.mobile.streamconfig;

public class Bitrate {
	private final int mIndex;

	Bitrate(int kbps) {
		mIndex = kbps;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getName() {
		return mIndex + "K";
	}
}
