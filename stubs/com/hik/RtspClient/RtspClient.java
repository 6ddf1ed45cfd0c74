/* Stand-in for the vendor RTSP client of the cloud streaming servers (VTM): engines from its own counter;
 * an hcnp:// URL streams a cloud device live, a Cfile:// URL plays its cloud recordings (see
 * com.hik.CASClient.CloudStream). The URL must carry the session id and a token. */
package com.hik.RtspClient;

import android.content.Context;

import com.hik.CASClient.CloudStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtspClient {
	/** Errors: unknown engine, bad URL, no session or token, no record. */
	private static final int ERR_ENGINE = 1, ERR_URL = 400, ERR_FORBIDDEN = 403, ERR_NO_RECORD = 404;
	private static final RtspClient INSTANCE = new RtspClient();

	private int mNextEngine = 0;
	private volatile int mLastError = 0;
	private final Map<Integer, RtspClientCallback> mEngines = new HashMap<Integer, RtspClientCallback>();
	private final Map<Integer, CloudStream> mStreams = new HashMap<Integer, CloudStream>();

	public static RtspClient getInstance() {
		return INSTANCE;
	}

	public static void initLib(Context context) {
	}

	public static void setLogPrint(boolean print) {
	}

	public int getLastError() {
		return mLastError;
	}

	private boolean fail(int error) {
		mLastError = error;
		return false;
	}

	public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
		if (callback == null) {
			fail(ERR_ENGINE);
			return -1;
		}
		mEngines.put(mNextEngine, callback);
		return mNextEngine++;
	}

	public synchronized boolean releaseRtspClientEngineer(int engine) {
		stopRtspProc(engine);
		return mEngines.remove(engine) != null;
	}

	/** rtsp://vtm:port/hcnp://serial:channel:stream:...?session:token:user */
	public synchronized boolean startRtspProc(int engine, String url) {
		String[] f = fields(url, "/hcnp://");
		return f != null && start(engine, f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), null);
	}

	/** rtsp://vtm:port/Cfile://serial:channel:...?session:token:... */
	public synchronized boolean playbackByTime(int engine, String url, String user, String password, ABS_TIME start,
			ABS_TIME stop) {
		String[] f = fields(url, "/Cfile://");
		if (f == null) {
			return false;
		}
		int channel = Integer.parseInt(f[1]);
		List<long[]> spans = CloudStream.within(CloudStream.records(f[0], channel), start.toMillis(), stop.toMillis(), true);
		if (spans.isEmpty()) {
			return fail(ERR_NO_RECORD);
		}
		return start(engine, f[0], channel, 0, spans);
	}

	/** The fields after the scheme; null (and the error set) when the URL or its credentials are wrong. */
	private String[] fields(String url, String scheme) {
		int at = url == null ? -1 : url.indexOf(scheme);
		int query = url == null ? -1 : url.indexOf('?');
		if (at < 0 || query < at || !url.startsWith("rtsp://") || url.startsWith("rtsp://null")) {
			fail(ERR_URL);
			return null;
		}
		String[] credentials = url.substring(query + 1).split(":");
		if (credentials.length < 2 || credentials[0].isEmpty() || "null".equals(credentials[0])
				|| credentials[1].isEmpty()) {
			fail(ERR_FORBIDDEN);
			return null;
		}
		String[] f = url.substring(at + scheme.length(), query).split(":");
		if (f.length < 3) {
			fail(ERR_URL);
			return null;
		}
		return f;
	}

	private boolean start(final int engine, String serial, int channel, int streamType, List<long[]> spans) {
		final RtspClientCallback callback = mEngines.get(engine);
		if (callback == null || mStreams.containsKey(engine)) {
			return fail(ERR_ENGINE);
		}
		CloudStream stream = new CloudStream("CLOUD", serial + ":" + channel + ":" + streamType, spans,
				CloudStream.FRAME_MS, new CloudStream.Sink() {
			public void onData(int type, byte[] data, int len) {
				callback.onDataCallBack(engine, type, data, len, 0, 0, 0);
			}

			public void onEnd() {
				callback.onMessageCallBack(engine, 256, 0, 0, 0);
			}
		});
		mStreams.put(engine, stream);
		stream.start();
		return true;
	}

	public synchronized boolean pause(int engine) {
		return setPaused(engine, true);
	}

	public synchronized boolean resume(int engine) {
		return setPaused(engine, false);
	}

	private boolean setPaused(int engine, boolean paused) {
		CloudStream stream = mStreams.get(engine);
		if (stream == null) {
			return fail(ERR_ENGINE);
		}
		stream.setPaused(paused);
		return true;
	}

	public synchronized boolean stopRtspProc(int engine) {
		CloudStream stream = mStreams.remove(engine);
		if (stream != null) {
			stream.halt();
		}
		return stream != null;
	}
}
