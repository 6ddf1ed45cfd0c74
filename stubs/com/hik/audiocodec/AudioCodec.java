/* Stand-in for the vendor audio codec of two-way talk: 16-bit PCM is coded as the high byte of one
 * sample in every (ratio / 2), and decoded back by repeating it; the ratio of PCM to coded bytes is
 * 16 for type 0, 2 for types 1 and 2, 8 for type 3. Handles come from its own counter. */
package com.hik.audiocodec;

import java.util.HashMap;
import java.util.Map;

public class AudioCodec {
	private static final AudioCodec INSTANCE = new AudioCodec();

	private int mNextHandle = 0;
	private final Map<Integer, Integer> mRatios = new HashMap<Integer, Integer>();

	public static AudioCodec getInstance() {
		return INSTANCE;
	}

	private synchronized int open(int type) {
		int ratio = type == 0 ? 16 : type == 1 || type == 2 ? 2 : type == 3 ? 8 : 0;
		if (ratio == 0) {
			return -1;
		}
		mRatios.put(mNextHandle, ratio);
		return mNextHandle++;
	}

	private synchronized int ratio(int handle) {
		Integer ratio = mRatios.get(handle);
		return ratio == null ? 0 : ratio;
	}

	public int OpenAudioEncoder(int type) {
		return open(type);
	}

	public int OpenAudioDecoder(int type) {
		return open(type);
	}

	public synchronized boolean CloseAudioEncoder(int handle) {
		return mRatios.remove(handle) != null;
	}

	public synchronized boolean CloseAudioDecoder(int handle) {
		return mRatios.remove(handle) != null;
	}

	public int EncodeAudioData(int handle, byte[] in, int inLen, byte[] out) {
		int ratio = ratio(handle);
		if (ratio == 0) {
			return -1;
		}
		int n = Math.min(inLen / ratio, out.length);
		for (int i = 0; i < n; i++) {
			out[i] = in[i * ratio + 1];
		}
		return n;
	}

	public int DecodeAudioData(int handle, byte[] in, int inLen, byte[] out) {
		int ratio = ratio(handle);
		if (ratio == 0) {
			return -1;
		}
		int n = Math.min(inLen, out.length / ratio);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < ratio; j += 2) {
				out[i * ratio + j] = 0;
				out[i * ratio + j + 1] = in[i];
			}
		}
		return n * ratio;
	}
}
