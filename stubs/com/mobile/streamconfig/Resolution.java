/* Stand-in for the vendor stream-config library's resolution: its frame rates, and the preset bitrates
 * up to one kbps for each 256 pixels of the picture. */
package com.mobile.streamconfig;

import java.util.ArrayList;
import java.util.List;

public class Resolution {
	static final String[] NAMES = { "QCIF", "CIF", "VGA", "4CIF", "720P", "1080P" };
	private static final int[] PIXELS = { 176 * 144, 352 * 288, 640 * 480, 704 * 576, 1280 * 720, 1920 * 1080 };
	private static final int[] FPS = { 0, 25, 20, 15, 12, 10, 8, 6, 4, 2, 1 };
	private static final int[] KBPS = { 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 320, 384, 448, 512, 640, 768,
			896, 1024, 1280, 1536, 1792, 2048, 3072, 4096, 6144, 8192 };

	private final int mIndex;

	Resolution(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getName() {
		return NAMES[mIndex];
	}

	public FrameRate[] getFrameRates() {
		FrameRate[] rates = new FrameRate[FPS.length];
		for (int i = 0; i < FPS.length; i++) {
			rates[i] = new FrameRate(FPS[i]);
		}
		return rates;
	}

	public Bitrate[] getBitrates() {
		List<Bitrate> rates = new ArrayList<Bitrate>();
		for (int kbps : KBPS) {
			if (kbps <= PIXELS[mIndex] / 256) {
				rates.add(new Bitrate(kbps));
			}
		}
		return rates.toArray(new Bitrate[rates.size()]);
	}
}
