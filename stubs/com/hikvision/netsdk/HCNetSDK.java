/* Stand-in for the vendor's network SDK of DVRs/cameras. The devices it reaches are described in a
 * settings file (path from -Dstubs.devices, default stubs/devices.properties; read at NET_DVR_Init and
 * again by reloadDevices()); each keeps its own state (activation, configurations, alarm outputs, PTZ
 * presets) while the process runs. Streams (made by com.hik.CASClient.CloudStream): a 40-byte header
 * (type 1), then 64-byte frames (type 2) that begin with their time in ms and their number; live frames
 * come every 40 ms, playback frames as fast as the data callback takes them. Errors: 1 user/password,
 * 3 not initialised, 4 channel, 7 no device there, 12 unknown user or handle, 17 bad parameter,
 * 23 not supported, 29 talk busy, 96 DDNS name unknown, 250 not activated, 252 already activated,
 * 1001 buffer too small. */
package com.hikvision.netsdk;

import com.hik.CASClient.CloudStream;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HCNetSDK {
	public static final int NET_DVR_GET_NETCFG_V30 = 2000;
	public static final int NET_DVR_GET_PICCFG_V30 = 2002;
	public static final int NET_DVR_GET_IPPARACFG_V40 = 2004;
	public static final int NET_DVR_GET_ZEROCHANCFG = 2006;
	private static final int GET_COMPRESSCFG = 1040;
	private static final int LIVE = 0, PLAYBACK = 1, TALK = 2;

	private static final HCNetSDK INSTANCE = new HCNetSDK();
	private static final Object LOCK = new Object();
	private static Map<String, Device> sDevices = new HashMap<String, Device>();
	private static final Map<Integer, String> sUsers = new HashMap<Integer, String>();
	private static final Map<Integer, Session> sSessions = new HashMap<Integer, Session>();
	private static final Map<Integer, Finder> sFinders = new HashMap<Integer, Finder>();
	private static int sNextUser = 0, sNextHandle = 0;
	private static boolean sInit = false;
	private static volatile int sLastError = 0;
	private static volatile ExceptionCallBack sExceptionCallBack;

	private static class Device {
		String key, address, user, password, serial, alias;
		int port, channels, ipChannels, zeroChannels, httpPort, audioType;
		boolean activated;
		byte[] alarmOut;
		final Map<Integer, List<long[]>> records = new HashMap<Integer, List<long[]>>();
		final Map<String, Object> configs = new HashMap<String, Object>();
		final Map<Integer, int[]> ptz = new HashMap<Integer, int[]>();
		final Map<String, int[]> presets = new HashMap<String, int[]>();

		boolean hasChannel(int channel) {
			return channel >= 1 && channel <= channels + ipChannels;
		}
	}

	private static class Finder {
		List<long[]> files;
		int next = 0;
	}

	private static class Session implements CloudStream.Sink {
		int kind, handle, user, channel;
		String key;
		CloudStream stream;
		RealPlayCallBack live;
		volatile PlaybackCallBack playback;
		VoiceDataCallBack voice;
		long total;

		public void onData(int type, byte[] data, int len) {
			if (kind == LIVE) {
				live.fRealDataCallBack(handle, type, data, len);
			} else if (playback != null) {
				playback.fPlayDataCallBack(handle, type, data, len);
			}
		}

		public void onEnd() {
		}
	}

	public static HCNetSDK getInstance() {
		return INSTANCE;
	}

	/** Reads the devices file again; sessions on devices no longer in it end. */
	public static void reloadDevices() {
		Properties p = CloudStream.settings("stubs.devices", "stubs/devices.properties");
		Map<String, Device> devices = new HashMap<String, Device>();
		for (String name : p.stringPropertyNames()) {
			if (!name.startsWith("device.") || !name.endsWith(".address")) {
				continue;
			}
			String pre = name.substring(0, name.length() - "address".length());
			Device d = new Device();
			d.address = p.getProperty(name).trim();
			d.port = number(p, pre + "port", 8000);
			d.key = d.address + ":" + d.port;
			d.user = p.getProperty(pre + "user", "admin").trim();
			d.password = p.getProperty(pre + "password", "").trim();
			d.serial = p.getProperty(pre + "serial", d.key).trim();
			d.alias = p.getProperty(pre + "alias", "").trim();
			d.channels = number(p, pre + "channels", 1);
			d.ipChannels = number(p, pre + "ipChannels", 0);
			d.zeroChannels = number(p, pre + "zeroChannels", 0);
			d.alarmOut = new byte[number(p, pre + "alarmOuts", 0)];
			d.httpPort = number(p, pre + "httpPort", 80);
			d.audioType = number(p, pre + "audioEncType", 0);
			d.activated = Boolean.parseBoolean(p.getProperty(pre + "activated", "true").trim());
			for (String key : p.stringPropertyNames()) {
				if (key.startsWith(pre + "records.")) {
					d.records.put(Integer.parseInt(key.substring(pre.length() + 8).trim()),
							CloudStream.spans(p.getProperty(key)));
				}
			}
			devices.put(d.key, d);
		}
		List<Session> ended = new ArrayList<Session>();
		synchronized (LOCK) {
			sDevices = devices;
			for (Iterator<Session> it = sSessions.values().iterator(); it.hasNext();) {
				Session s = it.next();
				if (!devices.containsKey(s.key)) {
					s.stream.halt();
					it.remove();
					ended.add(s);
				}
			}
		}
		ExceptionCallBack cb = sExceptionCallBack;
		for (Session s : ended) {
			if (cb != null && s.kind != LIVE) {
				cb.fExceptionCallBack(s.kind == TALK ? 32769 : 32784, s.user, s.handle);
			}
		}
	}

	private static int number(Properties p, String key, int def) {
		String v = p.getProperty(key);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	private static boolean fail(int error) {
		sLastError = error;
		return false;
	}

	private static int failed(int error) {
		sLastError = error;
		return -1;
	}

	private static boolean ok() {
		sLastError = 0;
		return true;
	}

	/** The device a logged-in user reaches, or null with the error set. */
	private static Device device(int userID) {
		if (!sInit) {
			fail(3);
			return null;
		}
		String key = sUsers.get(userID);
		Device d = key == null ? null : sDevices.get(key);
		if (d == null) {
			fail(key == null ? 12 : 7);
		}
		return d;
	}

	private static Session session(int handle, int kind) {
		Session s = sSessions.get(handle);
		if (s == null || s.kind != kind) {
			fail(12);
			return null;
		}
		return s;
	}

	private static long millis(NET_DVR_TIME t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
		return c.getTimeInMillis();
	}

	private static void setTime(NET_DVR_TIME t, long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		t.dwYear = c.get(Calendar.YEAR);
		t.dwMonth = c.get(Calendar.MONTH) + 1;
		t.dwDay = c.get(Calendar.DAY_OF_MONTH);
		t.dwHour = c.get(Calendar.HOUR_OF_DAY);
		t.dwMinute = c.get(Calendar.MINUTE);
		t.dwSecond = c.get(Calendar.SECOND);
	}

	private static void put(byte[] to, String text) {
		Arrays.fill(to, (byte) 0);
		byte[] b = text.getBytes();
		System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
	}

	private static String text(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n);
	}

	/** Copies the public fields of one configuration into another of the same class. */
	private static void copy(Object from, Object to) {
		try {
			for (Field f : from.getClass().getFields()) {
				Object v = f.get(from);
				if (v == null || f.getType().isPrimitive() || v instanceof String) {
					f.set(to, v);
				} else if (!v.getClass().isArray()) {
					copy(v, f.get(to));
				} else if (v.getClass().getComponentType().isPrimitive()) {
					System.arraycopy(v, 0, f.get(to), 0, Array.getLength(v));
				} else {
					for (int i = 0; i < Array.getLength(v); i++) {
						copy(Array.get(v, i), Array.get(f.get(to), i));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A configuration as the device holds it before anything was set. */
	private static boolean defaults(Device d, int command, int channel, Object cfg) {
		switch (command) {
		case GET_COMPRESSCFG:
			if (!d.hasChannel(channel)) {
				return fail(4);
			}
			NET_DVR_COMPRESSIONCFG_V30 c = (NET_DVR_COMPRESSIONCFG_V30) cfg;
			c.mainResolution = 3;
			c.mainFrameRate = 0;
			c.mainBitrate = 1536;
			c.subResolution = 1;
			c.subFrameRate = 10;
			c.subBitrate = 256;
			return true;
		case NET_DVR_GET_PICCFG_V30:
			if (!d.hasChannel(channel)) {
				return fail(4);
			}
			boolean ip = channel > d.channels;
			put(((NET_DVR_PICCFG_V30) cfg).sChanName, String.format(ip ? "IPCamera %02d" : "Camera %02d",
					ip ? channel - d.channels : channel));
			return true;
		case NET_DVR_GET_NETCFG_V30:
			NET_DVR_NETCFG_V30 n = (NET_DVR_NETCFG_V30) cfg;
			n.wHttpPortNo = d.httpPort;
			put(n.struEtherNet[0].struDVRIP.sIpV4, d.address);
			// Unused interfaces report 0.0.0.0, as a device does.
			put(n.struEtherNet[1].struDVRIP.sIpV4, "0.0.0.0");
			put(n.struPPPoE.struPPPoEIP.sIpV4, "0.0.0.0");
			return true;
		case NET_DVR_GET_IPPARACFG_V40:
			// A device without IP channels does not support this configuration.
			if (d.ipChannels == 0) {
				return fail(23);
			}
			NET_DVR_IPPARACFG_V40 g = (NET_DVR_IPPARACFG_V40) cfg;
			g.dwDChanNum = d.ipChannels;
			g.dwStartDChan = d.channels + 1;
			for (int j = 0; j < 64; j++) {
				g.byAnalogChanEnable[j] = (byte) (channel * 64 + j < d.channels ? 1 : 0);
				g.struIPChanInfo[j].byEnable = channel * 64 + j < d.ipChannels ? 1 : 0;
			}
			return true;
		case NET_DVR_GET_ZEROCHANCFG:
			if (d.zeroChannels == 0) {
				return fail(23);
			}
			((NET_DVR_ZEROCHANCFG) cfg).byEnable = 1;
			return true;
		default:
			return fail(23);
		}
	}

	private static boolean config(Device d, int command, int channel, Object cfg) {
		Object held = d.configs.get(command + ":" + channel);
		if (held == null) {
			return defaults(d, command, channel, cfg);
		}
		copy(held, cfg);
		return true;
	}

	public boolean NET_DVR_Init() {
		reloadDevices();
		synchronized (LOCK) {
			sInit = true;
			return ok();
		}
	}

	public boolean NET_DVR_Cleanup() {
		synchronized (LOCK) {
			for (Session s : sSessions.values()) {
				s.stream.halt();
			}
			sSessions.clear();
			sFinders.clear();
			sUsers.clear();
			sInit = false;
			return ok();
		}
	}

	public int NET_DVR_GetLastError() {
		return sLastError;
	}

	public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
		sExceptionCallBack = callBack;
		return ok();
	}

	public boolean NET_DVR_SetSimAbilityPath(String abilityPath, String storagePath) {
		return abilityPath != null ? ok() : fail(17);
	}

	public boolean NET_DVR_SetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG cfg) {
		return cfg != null ? ok() : fail(17);
	}

	public boolean NET_DVR_SetConnectTime(int waitTime) {
		return waitTime > 0 ? ok() : fail(17);
	}

	/**
	 * No connection is made in this stub, unlike the real SDK, which logs in to the device over
	 * the network. The device is looked up only by the exact text ip + ":" + port, so a host name
	 * or another spelling of the same address gives error 7.
	 */
	public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
		synchronized (LOCK) {
			Device d = sDevices.get(ip + ":" + port);
			if (!sInit) {
				return failed(3);
			} else if (d == null) {
				return failed(7);
			} else if (!d.activated) {
				return failed(250);
			} else if (!d.user.equals(user) || !d.password.equals(password)) {
				return failed(1);
			}
			put(info.sSerialNumber, d.serial);
			info.byChanNum = d.channels;
			info.byStartChan = 1;
			info.byIPChanNum = d.ipChannels % 256;
			info.byHighDChanNum = d.ipChannels / 256;
			info.byStartDChan = d.channels + 1;
			info.byZeroChanNum = d.zeroChannels;
			info.byAlarmOutPortNum = d.alarmOut.length;
			sUsers.put(sNextUser, d.key);
			ok();
			return sNextUser++;
		}
	}

	public boolean NET_DVR_Logout_V30(int userID) {
		synchronized (LOCK) {
			if (sUsers.remove(userID) == null) {
				return fail(12);
			}
			for (Iterator<Session> it = sSessions.values().iterator(); it.hasNext();) {
				Session s = it.next();
				if (s.user == userID) {
					s.stream.halt();
					it.remove();
				}
			}
			return ok();
		}
	}

	public boolean NET_DVR_ActivateDevice(String ip, int port, NET_DVR_ACTIVATECFG cfg) {
		synchronized (LOCK) {
			Device d = sDevices.get(ip + ":" + port);
			if (!sInit) {
				return fail(3);
			} else if (d == null) {
				return fail(7);
			} else if (d.activated) {
				return fail(252);
			}
			d.password = text(cfg.sPassword);
			d.activated = true;
			return ok();
		}
	}

	/**
	 * The resolve server, its port and the serial are not used in this stub. The name, cut to
	 * nameLen, is matched only against the aliases in the devices file, where the real SDK queries
	 * the given server.
	 */
	public boolean NET_DVR_GetDVRIPByResolveSvr_EX(String server, short serverPort, String name, short nameLen,
			String serial, short serialLen, NET_DVR_RESOLVE_DEVICEINFO info) {
		synchronized (LOCK) {
			if (!sInit) {
				return fail(3);
			}
			String alias = name.substring(0, Math.min(nameLen, name.length()));
			for (Device d : sDevices.values()) {
				if (alias.length() > 0 && alias.equals(d.alias)) {
					put(info.sGetIP, d.address);
					info.dwPort = d.port;
					return ok();
				}
			}
			return fail(96);
		}
	}

	public boolean NET_DVR_GetDVRConfig(int userID, int command, int channel, Object cfg) {
		synchronized (LOCK) {
			Device d = device(userID);
			return d != null && config(d, command, channel, cfg) && ok();
		}
	}

	/** A set command is its get command plus one. */
	public boolean NET_DVR_SetDVRConfig(int userID, int command, int channel, Object cfg) {
		synchronized (LOCK) {
			Device d = device(userID);
			Object held;
			try {
				held = cfg.getClass().getConstructor().newInstance();
			} catch (Exception e) {
				return fail(17);
			}
			if (d == null || !defaults(d, command - 1, channel, held)) {
				return false;
			}
			copy(cfg, held);
			d.configs.put((command - 1) + ":" + channel, held);
			return ok();
		}
	}

	/** Ability 8: the video compression ability of the channel the request XML names. */
	public boolean NET_DVR_GetXMLAbility(int userID, int abilityType, byte[] in, int inLen, byte[] out, int outLen,
			INT_PTR retLen) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return false;
			} else if (abilityType != 8) {
				return fail(23);
			}
			String request = new String(in, 0, inLen);
			int at = request.indexOf("<VideoChannelNumber>");
			int end = request.indexOf("</VideoChannelNumber>");
			if (at < 0 || end < at) {
				return fail(17);
			}
			int channel = Integer.parseInt(request.substring(at + 20, end).trim());
			if (!d.hasChannel(channel)) {
				return fail(4);
			}
			String list = "<Resolution>QCIF</Resolution><Resolution>CIF</Resolution><Resolution>4CIF</Resolution>";
			byte[] xml = ("<VideoCompressAbility><ChannelNumber>" + channel + "</ChannelNumber><MainStream>" + list
					+ "</MainStream><SubStream>" + list + "</SubStream></VideoCompressAbility>").getBytes();
			if (xml.length > outLen) {
				return fail(1001);
			}
			System.arraycopy(xml, 0, out, 0, xml.length);
			retLen.iValue = xml.length;
			return ok();
		}
	}

	public boolean NET_DVR_GetUpnpNatState(int userID, NET_DVR_UPNP_NAT_STATE state) {
		synchronized (LOCK) {
			return device(userID) != null && fail(23);
		}
	}

	public boolean NET_DVR_GetAlarmOut_V30(int userID, NET_DVR_ALARMOUTSTATUS_V30 status) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return false;
			}
			Arrays.fill(status.Output, (byte) 0);
			System.arraycopy(d.alarmOut, 0, status.Output, 0, Math.min(d.alarmOut.length, status.Output.length));
			return ok();
		}
	}

	public boolean NET_DVR_SetAlarmOut(int userID, int alarmOut, int value) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return false;
			} else if (alarmOut < 0 || alarmOut >= d.alarmOut.length) {
				return fail(17);
			}
			d.alarmOut[alarmOut] = (byte) value;
			return ok();
		}
	}

	public boolean NET_DVR_GetCurrentAudioCompress(int userID, NET_DVR_COMPRESSION_AUDIO audio) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return false;
			}
			audio.byAudioEncType = d.audioType;
			return ok();
		}
	}

	private static Session open(int kind, int userID, Device d, int channel, String id, List<long[]> spans) {
		Session s = new Session();
		s.kind = kind;
		s.user = userID;
		s.key = d.key;
		s.channel = channel;
		s.stream = new CloudStream("DVR", d.serial + ":" + id, spans, kind == PLAYBACK ? 0 : CloudStream.FRAME_MS, s);
		s.handle = sNextHandle++;
		sSessions.put(s.handle, s);
		ok();
		return s;
	}

	public int NET_DVR_RealPlay_V30(int userID, NET_DVR_CLIENTINFO info, RealPlayCallBack callBack, boolean blocked) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return -1;
			} else if (!d.hasChannel(info.lChannel)) {
				return failed(4);
			}
			Session s = open(LIVE, userID, d, info.lChannel, info.lChannel + ":" + (info.lLinkMode >>> 31), null);
			s.live = callBack;
			s.stream.start();
			return s.handle;
		}
	}

	public int NET_DVR_ZeroStartPlay(int userID, NET_DVR_CLIENTINFO info, RealPlayCallBack callBack, boolean blocked) {
		synchronized (LOCK) {
			Device d = device(userID);
			NET_DVR_ZEROCHANCFG cfg = new NET_DVR_ZEROCHANCFG();
			if (d == null || !config(d, NET_DVR_GET_ZEROCHANCFG, info.lChannel, cfg)) {
				return -1;
			} else if (cfg.byEnable == 0) {
				return failed(23);
			}
			Session s = open(LIVE, userID, d, 0, "zero" + info.lChannel, null);
			s.live = callBack;
			s.stream.start();
			return s.handle;
		}
	}

	public boolean NET_DVR_StopRealPlay(int handle) {
		synchronized (LOCK) {
			Session s = session(handle, LIVE);
			if (s == null) {
				return false;
			}
			s.stream.halt();
			sSessions.remove(handle);
			return ok();
		}
	}

	/** Counts the moves per command of the channel; presets keep and restore those counts. */
	public boolean NET_DVR_PTZControlWithSpeed(int handle, int command, int stop, int speed) {
		synchronized (LOCK) {
			Session s = session(handle, LIVE);
			Device d = s == null ? null : device(s.user);
			if (d == null) {
				return false;
			} else if (command < 0 || command >= 64 || s.channel == 0) {
				return fail(17);
			}
			if (!d.ptz.containsKey(s.channel)) {
				d.ptz.put(s.channel, new int[64]);
			}
			if (stop == 0) {
				d.ptz.get(s.channel)[command] += speed;
			}
			return ok();
		}
	}

	/** 8 sets a preset, 9 clears it, 39 goes to it. */
	public boolean NET_DVR_PTZPreset(int handle, int command, int index) {
		synchronized (LOCK) {
			Session s = session(handle, LIVE);
			Device d = s == null ? null : device(s.user);
			if (d == null) {
				return false;
			} else if (s.channel == 0) {
				return fail(17);
			}
			if (!d.ptz.containsKey(s.channel)) {
				d.ptz.put(s.channel, new int[64]);
			}
			int[] position = d.ptz.get(s.channel);
			String key = s.channel + ":" + index;
			if (command == 8) {
				d.presets.put(key, position.clone());
			} else if (command == 9) {
				d.presets.remove(key);
			} else if (command == 39) {
				if (d.presets.containsKey(key)) {
					System.arraycopy(d.presets.get(key), 0, position, 0, position.length);
				}
			} else {
				return fail(17);
			}
			return ok();
		}
	}

	/** The device's recordings of a channel that overlap [start, stop), by start; cut to it when cut. */
	private static List<long[]> recordings(Device d, int channel, long start, long stop, boolean cut) {
		List<long[]> all = d.records.get(channel);
		return CloudStream.within(all == null ? new ArrayList<long[]>() : all, start, stop, cut);
	}

	public int NET_DVR_FindFile_V30(int userID, NET_DVR_FILECOND cond) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return -1;
			} else if (!d.hasChannel(cond.lChannel)) {
				return failed(4);
			}
			Finder f = new Finder();
			f.files = recordings(d, cond.lChannel, millis(cond.struStartTime), millis(cond.struStopTime), false);
			sFinders.put(sNextHandle, f);
			ok();
			return sNextHandle++;
		}
	}

	/** 1000 a file, 1001 no file at all, 1003 no more files. */
	public int NET_DVR_FindNextFile_V30(int handle, NET_DVR_FINDDATA_V30 data) {
		synchronized (LOCK) {
			Finder f = sFinders.get(handle);
			if (f == null) {
				return failed(12);
			}
			ok();
			if (f.files.isEmpty()) {
				return 1001;
			} else if (f.next >= f.files.size()) {
				return 1003;
			}
			long[] file = f.files.get(f.next++);
			setTime(data.struStartTime, file[0]);
			setTime(data.struStopTime, file[1]);
			data.byFileType = 0;
			return 1000;
		}
	}

	public boolean NET_DVR_FindClose_V30(int handle) {
		synchronized (LOCK) {
			return sFinders.remove(handle) != null ? ok() : fail(12);
		}
	}

	public int NET_DVR_PlayBackByTime(int userID, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return -1;
			} else if (!d.hasChannel(channel)) {
				return failed(4);
			}
			List<long[]> spans = recordings(d, channel, millis(start), millis(stop), true);
			Session s = open(PLAYBACK, userID, d, channel, String.valueOf(channel), spans);
			for (long[] span : spans) {
				s.total += (span[1] - span[0] + CloudStream.FRAME_MS - 1) / CloudStream.FRAME_MS;
			}
			return s.handle;
		}
	}

	public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callBack) {
		synchronized (LOCK) {
			Session s = session(handle, PLAYBACK);
			if (s == null) {
				return false;
			}
			s.playback = callBack;
			return ok();
		}
	}

	/** 1 starts the playback, 3 pauses it, 4 resumes it. */
	public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLen, INT_PTR out) {
		synchronized (LOCK) {
			Session s = session(handle, PLAYBACK);
			if (s == null) {
				return false;
			} else if (command == 1 && s.stream.getState() == Thread.State.NEW) {
				s.stream.start();
			} else if (command == 3 || command == 4) {
				s.stream.setPaused(command == 3);
			} else {
				return fail(17);
			}
			return ok();
		}
	}

	public int NET_DVR_GetPlayBackPos(int handle) {
		synchronized (LOCK) {
			Session s = session(handle, PLAYBACK);
			if (s == null) {
				return -1;
			}
			ok();
			return s.total == 0 ? 100 : (int) (s.stream.sent() * 100 / s.total);
		}
	}

	public boolean NET_DVR_StopPlayBack(int handle) {
		synchronized (LOCK) {
			Session s = session(handle, PLAYBACK);
			if (s == null) {
				return false;
			}
			s.stream.halt();
			sSessions.remove(handle);
			return ok();
		}
	}

	/** One talk a device; the device sends back what it is sent. */
	public int NET_DVR_StartVoiceCom_MR_V30(int userID, int channel, VoiceDataCallBack callBack) {
		synchronized (LOCK) {
			Device d = device(userID);
			if (d == null) {
				return -1;
			}
			for (Session s : sSessions.values()) {
				if (s.kind == TALK && s.key.equals(d.key)) {
					return failed(29);
				}
			}
			Session s = open(TALK, userID, d, channel, "talk", null);
			s.voice = callBack;
			return s.handle;
		}
	}

	public boolean NET_DVR_VoiceComSendData(int handle, byte[] data, int size) {
		Session s;
		synchronized (LOCK) {
			s = session(handle, TALK);
			if (s == null) {
				return false;
			} else if (size <= 0 || size > data.length) {
				return fail(17);
			}
			ok();
		}
		s.voice.fVoiceDataCallBack(handle, Arrays.copyOf(data, size), size, 1);
		return true;
	}

	public boolean NET_DVR_StopVoiceCom(int handle) {
		synchronized (LOCK) {
			return session(handle, TALK) != null && sSessions.remove(handle) != null && ok();
		}
	}
}
