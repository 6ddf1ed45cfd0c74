/* Stand-in for the vendor stream-config library of a device channel: abilities from the channel's
 * video ability XML (the resolutions named in its MainStream and SubStream parts), quality levels as
 * presets (0 clear: main stream, largest resolution, full rate; 1 balance: sub stream, largest, 15 fps;
 * 2 fluent: sub stream, second smallest, 10 fps; bitrate lower off Wi-Fi) and the parameters read and
 * written through the channel's compression settings. */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StreamConfig {
	private final int mChannel;
	private final IGetVideoAbility mAbility;
	private final IGetCompressInfo mGetter;
	private final ISetCompressInfo mSetter;
	private String mAbilityXml;
	private boolean mNoSubStream = false;
	private int mLevel = 0xFF;

	public StreamConfig(int channel, IGetVideoAbility ability, IGetCompressInfo getter, ISetCompressInfo setter) {
		mChannel = channel;
		mAbility = ability;
		mGetter = getter;
		mSetter = setter;
	}

	private String ability() {
		if (mAbilityXml == null || mAbilityXml.length() == 0) {
			mAbilityXml = mAbility.GetVideoAbilityImpl(mChannel);
		}
		return mAbilityXml == null ? "" : mAbilityXml;
	}

	/** The part of the ability about a stream (MainStream, SubStream), "" when it has none. */
	private String section(int stream) {
		String xml = ability();
		String tag = stream == 0 ? "MainStream>" : "SubStream>";
		int at = xml.indexOf("<" + tag);
		int end = xml.indexOf("</" + tag);
		return at < 0 || end < at ? "" : xml.substring(at, end);
	}

	public boolean isSupportSubStream() {
		return !mNoSubStream && section(1).length() > 0;
	}

	public void setNotSupportSubStream() {
		mNoSubStream = true;
	}

	public boolean isSupportQualityLevel(int level) {
		return level == 0 || level == 3 ? getSupportedResolutions(0).length > 0
				: (level == 1 || level == 2) && getSupportedResolutions(1).length > 0;
	}

	/** The resolutions the ability names for the stream, smallest first. */
	public Resolution[] getSupportedResolutions(int stream) {
		List<Resolution> list = new ArrayList<Resolution>();
		String xml = stream == 0 || isSupportSubStream() ? section(stream) : "";
		for (int i = 0; i < Resolution.NAMES.length; i++) {
			if (Pattern.compile("\\b" + Resolution.NAMES[i] + "\\b", Pattern.CASE_INSENSITIVE).matcher(xml).find()) {
				list.add(new Resolution(i));
			}
		}
		return list.toArray(new Resolution[list.size()]);
	}

	/** The preset of a level: {stream, resolution, fps, kbps}. */
	private int[] preset(int level, int netType) {
		int stream = level == 0 ? 0 : 1;
		Resolution[] list = getSupportedResolutions(stream);
		Resolution res = list[level == 2 ? Math.min(1, list.length - 1) : list.length - 1];
		Bitrate[] rates = res.getBitrates();
		int kbps = rates[(rates.length - 1) * (3 - level) / (netType == 0 ? 3 : 4)].getIndex();
		return new int[] { stream, res.getIndex(), level == 0 ? 0 : level == 1 ? 15 : 10, kbps };
	}

	private NET_DVR_COMPRESSIONCFG_V30 read() {
		NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
		return mGetter.GetCompressInfoImpl(mLevel, cfg) == 0 ? cfg : null;
	}

	public int getQualityLevel(int stream, int netType) {
		StreamPara para = getStreamParameter();
		for (int level = 0; para != null && level < 3; level++) {
			if (isSupportQualityLevel(level)) {
				int[] p = preset(level, netType);
				if (p[0] == stream && para.mResolution[stream] == p[1] && para.mFrameRate[stream] == p[2]
						&& para.mBitrate[stream] == p[3]) {
					return level;
				}
			}
		}
		return 3;
	}

	public StreamPara getStreamParameter() {
		NET_DVR_COMPRESSIONCFG_V30 cfg = read();
		if (cfg == null) {
			return null;
		}
		StreamPara para = new StreamPara();
		para.mResolution[0] = cfg.mainResolution;
		para.mFrameRate[0] = cfg.mainFrameRate;
		para.mBitrate[0] = cfg.mainBitrate;
		para.mResolution[1] = cfg.subResolution;
		para.mFrameRate[1] = cfg.subFrameRate;
		para.mBitrate[1] = cfg.subBitrate;
		return para;
	}

	public boolean setStreamParameter(StreamPara para) {
		return write(3, para.mResolution, para.mFrameRate, para.mBitrate) == 0;
	}

	public boolean setQualityLevel(int level, int netType, IntValue ret) {
		if (!isSupportQualityLevel(level) || level == 3) {
			ret.value = -1;
			return false;
		}
		int[] p = preset(level, netType);
		StreamPara para = getStreamParameter();
		if (para == null) {
			ret.value = -1;
			return false;
		}
		para.mResolution[p[0]] = p[1];
		para.mFrameRate[p[0]] = p[2];
		para.mBitrate[p[0]] = p[3];
		ret.value = write(level, para.mResolution, para.mFrameRate, para.mBitrate);
		return ret.value == 0;
	}

	private int write(int level, int[] resolution, int[] frameRate, int[] bitrate) {
		NET_DVR_COMPRESSIONCFG_V30 cfg = read();
		if (cfg == null) {
			return -1;
		}
		cfg.mainResolution = resolution[0];
		cfg.mainFrameRate = frameRate[0];
		cfg.mainBitrate = bitrate[0];
		cfg.subResolution = resolution[1];
		cfg.subFrameRate = frameRate[1];
		cfg.subBitrate = bitrate[1];
		int error = mSetter.SetCompressInfoImpl(level, cfg);
		if (error == 0) {
			mLevel = level;
		}
		return error;
	}
}
