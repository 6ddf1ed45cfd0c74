/* Stand-in for the vendor stream-config library's frame rate: index is frames per second, 0 = full rate. */
package com.mobile.streamconfig;

public class FrameRate {
	private final int mIndex;

	FrameRate(int fps) {
		mIndex = fps;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getName() {
		return mIndex == 0 ? "Full" : mIndex + "fps";
	}
}
