/* Stand-in part of the cloud stream clients (CAS and RTSP), also used by the DVR network SDK: the cloud
 * devices' recordings, read from cloud-records.properties ("serial.channel = start-end, ..." as
 * yyyyMMddHHmmss, local time; path from -Dstubs.cloudRecords), the settings files, and the stream one
 * session sends: a 40-byte header (type 1), then 64-byte frames (type 2: time in ms, number, stream id),
 * one each pace ms (0: as fast as taken). */
package com.hik.CASClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class CloudStream extends Thread {
	public interface Sink {
		void onData(int type, byte[] data, int len);

		void onEnd();
	}

	public static final int HEADER_SIZE = 40;
	public static final int FRAME_SIZE = 64;
	public static final int FRAME_MS = 40;

	private final Sink mSink;
	private final byte[] mHeader = new byte[HEADER_SIZE];
	private final byte[] mId;
	private final List<long[]> mSegments;
	private final int mPace;
	private volatile long mSent;
	private volatile boolean mPaused;
	private volatile boolean mStopped;

	/** segments null: live from now on; else the recorded spans to play, in order. */
	public CloudStream(String source, String id, List<long[]> segments, int pace, Sink sink) {
		mSink = sink;
		mSegments = segments;
		mPace = pace;
		mId = id.getBytes();
		byte[] text = (source + (segments == null ? " LIVE " : " FILE ")).getBytes();
		System.arraycopy(text, 0, mHeader, 0, text.length);
		System.arraycopy(mId, 0, mHeader, text.length, Math.min(mId.length, HEADER_SIZE - text.length));
		setDaemon(true);
	}

	@Override
	public void run() {
		mSink.onData(1, mHeader, HEADER_SIZE);
		int seq = 0;
		if (mSegments == null) {
			while (send(System.currentTimeMillis(), seq++)) {
			}
			return;
		}
		for (long[] s : mSegments) {
			for (long t = s[0]; t < s[1]; t += FRAME_MS) {
				if (!send(t, seq++)) {
					return;
				}
			}
		}
		if (!mStopped) {
			mSink.onEnd();
		}
	}

	/** A frame: its time (ms), its number, then the stream's id. */
	private boolean send(long time, int seq) {
		try {
			Thread.sleep(mPace);
			while (mPaused && !mStopped) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			return false;
		}
		if (mStopped) {
			return false;
		}
		ByteBuffer frame = ByteBuffer.allocate(FRAME_SIZE).putLong(time).putInt(seq);
		frame.put(mId, 0, Math.min(mId.length, FRAME_SIZE - 12));
		mSink.onData(2, frame.array(), FRAME_SIZE);
		mSent++;
		return true;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
	}

	public long sent() {
		return mSent;
	}

	public void halt() {
		mStopped = true;
		interrupt();
	}

	/** The settings file named by the system property (else path); empty when there is none. */
	public static Properties settings(String property, String path) {
		Properties p = new Properties();
		File f = new File(System.getProperty(property, path));
		if (f.isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return p;
	}

	/** The recordings of a device's channel as {start, stop} millis, by start. */
	public static List<long[]> records(String serial, int channel) {
		Properties p = settings("stubs.cloudRecords", "stubs/cloud-records.properties");
		return spans(p.getProperty(serial + "." + channel));
	}

	/** "start-end, ..." (yyyyMMddHHmmss) as {start, stop} millis, by start. */
	public static List<long[]> spans(String value) {
		List<long[]> list = new ArrayList<long[]>();
		if (value != null) {
			for (String span : value.split(",")) {
				String[] t = span.trim().split("-");
				list.add(new long[] { parse(t[0].trim(), "yyyyMMddHHmmss"), parse(t[1].trim(), "yyyyMMddHHmmss") });
			}
		}
		Collections.sort(list, new Comparator<long[]>() {
			public int compare(long[] a, long[] b) {
				return Long.compare(a[0], b[0]);
			}
		});
		return list;
	}

	/** The recordings that overlap [start, stop), cut to it when cut. */
	public static List<long[]> within(List<long[]> records, long start, long stop, boolean cut) {
		List<long[]> list = new ArrayList<long[]>();
		for (long[] r : records) {
			if (r[1] > start && r[0] < stop) {
				list.add(cut ? new long[] { Math.max(r[0], start), Math.min(r[1], stop) } : r);
			}
		}
		return list;
	}

	public static long parse(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(time);
		}
	}

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(time);
	}
}
