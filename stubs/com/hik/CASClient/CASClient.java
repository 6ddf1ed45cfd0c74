/* Stand-in for the vendor's CAS client of the cloud streaming servers: hands out operation codes for
 * the signed-in session, runs sessions (live and recorded streams of cloud devices, see CloudStream),
 * searches the cloud recordings and takes PTZ commands. Handles come from its own counter. */
package com.hik.CASClient;

import android.content.Context;

import com.hikvision.shipin7sdk.utils.MD5Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CASClient {
	/** Errors: bad argument, unknown session, no session id, wrong operation code, no record, no preset. */
	private static final int ERR_PARAM = 1, ERR_HANDLE = 2, ERR_SESSION = 3, ERR_OPCODE = 4, ERR_NO_RECORD = 5,
			ERR_PRESET = 6;
	private static final String TIME = "yyyyMMdd'T'HHmmss'Z'";
	private static final CASClient INSTANCE = new CASClient();

	private int mNextHandle = 0;
	private volatile int mLastError = 0;
	private final Map<Integer, CASClientCallback> mSessions = new HashMap<Integer, CASClientCallback>();
	private final Map<Integer, CloudStream> mStreams = new HashMap<Integer, CloudStream>();
	private final Map<String, String> mOperationCodes = new HashMap<String, String>();
	private final Map<String, Set<Integer>> mPresets = new HashMap<String, Set<Integer>>();

	public static CASClient getInstance() {
		return INSTANCE;
	}

	/**
	 * The body is empty, so calling it or skipping it changes nothing in this stub.
	 */
	public static void initLib(Context context) {
	}

	public static void setLogPrint(boolean print, boolean toFile) {
	}

	public int getLastError() {
		return mLastError;
	}

	private boolean fail(int error) {
		mLastError = error;
		return false;
	}

	public synchronized int createSession(CASClientCallback callback) {
		if (callback == null) {
			fail(ERR_PARAM);
			return -1;
		}
		mSessions.put(mNextHandle, callback);
		return mNextHandle++;
	}

	public synchronized boolean destroySession(int handle) {
		CloudStream stream = mStreams.remove(handle);
		if (stream != null) {
			stream.halt();
		}
		return mSessions.remove(handle) != null || fail(ERR_HANDLE);
	}

	/**
	 * Codes and keys are derived locally from MD5 digests of the session id, serial and hardware
	 * code. The server is only checked for null and is never contacted.
	 */
	public synchronized boolean getDevOperationCodeEx(ST_SERVER_INFO server, String sessionId, String hardwareCode,
			String[] serials, int count, List<ST_DEV_INFO> devInfos) {
		if (sessionId == null || sessionId.length() == 0) {
			return fail(ERR_SESSION);
		}
		if (server == null || server.szServerIP == null || serials == null) {
			return fail(ERR_PARAM);
		}
		for (int i = 0; i < count && i < serials.length; i++) {
			ST_DEV_INFO info = new ST_DEV_INFO();
			info.szDevSerial = serials[i];
			info.szOperationCode = MD5Util.getMD5String(sessionId + serials[i] + hardwareCode).substring(0, 16);
			info.szKey = MD5Util.getMD5String(info.szOperationCode).substring(0, 8);
			info.enEncryptType = 1;
			mOperationCodes.put(serials[i], info.szOperationCode);
			devInfos.add(info);
		}
		return true;
	}

	private boolean isAuthorised(String serial, String operationCode) {
		return operationCode != null && operationCode.equals(mOperationCodes.get(serial));
	}

	/** Live stream of the device's channel. */
	public synchronized boolean start(int handle, ST_STREAM_INFO info, int type) {
		return startStream(handle, info, null);
	}

	public boolean stop(int handle) {
		CloudStream stream;
		synchronized (this) {
			stream = mStreams.remove(handle);
		}
		if (stream == null) {
			return fail(ERR_HANDLE);
		}
		stream.halt();
		return true;
	}

	public synchronized boolean playbackStart(int handle, ST_STREAM_INFO info, String startTime, String stopTime) {
		if (info == null || startTime == null || stopTime == null) {
			return fail(ERR_PARAM);
		}
		List<long[]> spans = CloudStream.within(CloudStream.records(info.szDevSerial, info.iChannel),
				CloudStream.parse(startTime, TIME), CloudStream.parse(stopTime, TIME), true);
		if (spans.isEmpty()) {
			return fail(ERR_NO_RECORD);
		}
		return startStream(handle, info, spans);
	}

	private boolean startStream(final int handle, ST_STREAM_INFO info, List<long[]> spans) {
		final CASClientCallback callback = mSessions.get(handle);
		if (callback == null || mStreams.containsKey(handle)) {
			return fail(ERR_HANDLE);
		}
		if (info == null || info.szClientSession == null) {
			return fail(ERR_SESSION);
		}
		if (!isAuthorised(info.szDevSerial, info.szOperationCode)) {
			return fail(ERR_OPCODE);
		}
		CloudStream stream = new CloudStream("CLOUD", info.szDevSerial + ":" + info.iChannel + ":" + info.iStreamType,
				spans, CloudStream.FRAME_MS, new CloudStream.Sink() {
					public void onData(int type, byte[] data, int len) {
						callback.onDataCallBack(handle, 0, type, data, len);
					}

					public void onEnd() {
						callback.onDataCallBack(handle, 0, 100, null, 0);
					}
				});
		mStreams.put(handle, stream);
		stream.start();
		return true;
	}

	public boolean playbackStop(int handle) {
		return stop(handle);
	}

	public synchronized boolean playbackPause(int handle) {
		return setPaused(handle, true);
	}

	public synchronized boolean playbackResume(int handle) {
		return setPaused(handle, false);
	}

	private boolean setPaused(int handle, boolean paused) {
		CloudStream stream = mStreams.get(handle);
		if (stream == null) {
			return fail(ERR_HANDLE);
		}
		stream.setPaused(paused);
		return true;
	}

	/** Returns 1 on the last page, 0 when more files follow, -1 on error. */
	public synchronized int serchRecordFileEx(ST_SERVER_INFO server, String sessionId, ST_DEV_INFO devInfo,
			ST_SEARCH_RECORD_INFO search, int max, List<ST_FINDFILE_V17> files, boolean https) {
		if (sessionId == null) {
			fail(ERR_SESSION);
			return -1;
		}
		if (!isAuthorised(devInfo.szDevSerial, devInfo.szOperationCode)) {
			fail(ERR_OPCODE);
			return -1;
		}
		int found = 0;
		for (long[] r : CloudStream.within(CloudStream.records(search.szDevSerial, search.iChannelNo),
				CloudStream.parse(search.szStartTime, TIME), CloudStream.parse(search.szStopTime, TIME), false)) {
			if (++found > max) {
				return 0;
			}
			ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
			file.szDevSerial = search.szDevSerial;
			file.nChannelIndex = search.iChannelNo;
			file.szStartTime = CloudStream.format(r[0], TIME);
			file.szStopTime = CloudStream.format(r[1], TIME);
			file.szFileName = search.szDevSerial + "_" + search.iChannelNo + "_" + file.szStartTime;
			file.iFileSize = (int) ((r[1] - r[0]) / CloudStream.FRAME_MS * CloudStream.FRAME_SIZE);
			files.add(file);
		}
		return 1;
	}

	/** A device answers on the LAN at the ip set for it in the cloud devices' settings. */
	public boolean queryBasicInfo(ST_SERVER_INFO server, ST_DEV_INFO devInfo, ST_DEV_BASIC_INFO basicInfo) {
		if (server == null || server.szServerIP == null || !isAuthorised(devInfo.szDevSerial, devInfo.szOperationCode)) {
			return fail(ERR_PARAM);
		}
		String ip = CloudStream.settings("stubs.cloudDevices", "stubs/cloud-devices.properties")
				.getProperty("device." + devInfo.szDevSerial + ".ip", "127.0.0.1");
		if (!ip.equals(server.szServerIP)) {
			return fail(ERR_HANDLE);
		}
		basicInfo.szDevSerial = devInfo.szDevSerial;
		return true;
	}

	/** A START or STOP command is taken from an authorised client. */
	public synchronized boolean ptzCtrl(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO devInfo, ST_PTZ_INFO ptz,
			boolean https) {
		if (!isAuthorised(devInfo.szDevSerial, devInfo.szOperationCode)) {
			return fail(ERR_OPCODE);
		}
		return true;
	}

	public synchronized boolean ptzPresetCtrl(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
			ST_PTZ_INFO ptz, boolean https) {
		if (!isAuthorised(devInfo.szDevSerial, devInfo.szOperationCode)) {
			return fail(ERR_OPCODE);
		}
		String key = devInfo.szDevSerial + "." + ptz.iChannel;
		if (!mPresets.containsKey(key)) {
			mPresets.put(key, new HashSet<Integer>());
		}
		Set<Integer> presets = mPresets.get(key);
		if ("SET_PRESET".equals(ptz.szCommand)) {
			presets.add(ptz.iPresetIndex);
		} else if ("CLE_PRESET".equals(ptz.szCommand)) {
			presets.remove(ptz.iPresetIndex);
		} else if (!presets.contains(ptz.iPresetIndex)) {
			return fail(ERR_PRESET);
		}
		return true;
	}
}
