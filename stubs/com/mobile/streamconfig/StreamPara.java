/* Stand-in for the vendor stream-config library's stream parameters of a channel, per stream (0 main,
 * 1 sub): resolution index, frame rate (fps, 0 full) and bitrate (kbps; a preset's index is its kbps). */
package com.mobile.streamconfig;

public class StreamPara {
	final int[] mResolution = new int[2];
	final int[] mFrameRate = new int[2];
	final int[] mBitrate = new int[2];

	public int GetResolution(int stream) {
		return mResolution[stream];
	}

	public int GetFrameRate(int stream) {
		return mFrameRate[stream];
	}

	public int GetBitrate(int stream) {
		return mBitrate[stream];
	}

	public int GetBitrateValue(int stream) {
		return mBitrate[stream];
	}

	public void SetResolution(int stream, int index) {
		mResolution[stream] = index;
	}

	public void SetFrameRate(int stream, int index) {
		mFrameRate[stream] = index;
	}

	public void SetBitrate(int stream, int index) {
		mBitrate[stream] = index;
	}

	public void SetBitrateValue(int stream, int kbps) {
		mBitrate[stream] = kbps;
	}
}
