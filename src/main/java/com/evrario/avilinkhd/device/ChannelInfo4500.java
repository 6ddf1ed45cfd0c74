/*
 * Channel of a device reached through the HCNetSDK that also serves as the ability and compression
 * callbacks of its own StreamConfig. The callbacks use the device's login user ID to fetch the
 * ability XML and to read or write the compression config. The read records success in
 * mIsCompressSuccess. getAbility then copies the supported streams, quality presets, resolutions
 * and current level into ChannelStreamInfo, and turns every option off when that read has not
 * succeeded. setQualityLevel applies a preset or custom parameters through StreamConfig, switches
 * the stream type to match, and saves the channel to the database.
 */
package com.evrario.avilinkhd.device;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.quality.QualityControl;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.StringByteUtils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.mobile.streamconfig.IGetCompressInfo;
import com.mobile.streamconfig.IGetVideoAbility;
import com.mobile.streamconfig.ISetCompressInfo;
import com.mobile.streamconfig.IntValue;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamConfig;
import com.mobile.streamconfig.StreamPara;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChannelInfo4500 extends BaseChannelInfo implements IGetVideoAbility, IGetCompressInfo, ISetCompressInfo {

	private final static String TAG = "ChannelInfo";

	private boolean mEnable = true;
	/**
	 * Compression config holder exposed through getCompressCFG.
	 */
	private NET_DVR_COMPRESSIONCFG_V30 mCompressCfg = new NET_DVR_COMPRESSIONCFG_V30();

	/**
	 * Cache of abilities and current level, filled by getAbility and updated by setQualityLevel.
	 */
	private final ChannelStreamInfo mChannelStreamInfo = new ChannelStreamInfo();

	/**
	 * Written only through setCompressSuccess by GetCompressInfoImpl and read by getAbility to
	 * decide whether the stream data can be used.
	 */
	private boolean mIsCompressSuccess = false;

	private boolean mIsSwitchingStream = false;

	private StreamConfig mStreamConfig;

	/**
	 * The StreamConfig gets this object for all three callbacks and the channel number set just
	 * above, so that line must stay after mChannelNo is assigned.
	 */
	public ChannelInfo4500(long deviceID, String name, int streamType, int channelType, int nChanel, boolean enable) {
		mName = name;
		mStreamType = streamType;
		mChannelType = channelType;
		this.mChannelNo = nChanel;
		mEnable = enable;
		mDeviceID = deviceID;
		mStreamConfig = new StreamConfig(mChannelNo, this, this, this);
	}

	/**
	 * Copies identity and flags into the given channel, not into this one; null is ignored. The
	 * stream config, compression data, callback time and favorite view stay with each object.
	 * setPlaying on the target adds or removes one viewer there rather than copying this channel's
	 * count.
	 */
	public void cloneChannelInfo(ChannelInfo4500 channel) {
		if (channel != null) {
			channel.setChannelNo(mChannelNo);
			channel.setDeviceID(mDeviceID);
			channel.setDevice(mDevice);
			channel.setChannelType(mChannelType);
			channel.setEnable(mEnable);
			channel.setIsFavorite(mIsFavorite);
			channel.setIsNameUpdated(mIsNameUpdated);
			channel.setName(mName);
			channel.setPlaying(mIsPlaying);
			channel.setSelected(mIsSelected);
			channel.setSteamType(mStreamType);
		}
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public boolean isEnable() {
		return mEnable;
	}

	public NET_DVR_COMPRESSIONCFG_V30 getCompressCFG() {
		return mCompressCfg;
	}

	@Override
	public DeviceInfo4500 getDevice() {
		return (DeviceInfo4500) mDevice;
	}

	public void setIsNameUpdated(boolean isUpdated) {
		mIsNameUpdated = isUpdated;
	}

	public boolean isNameUpdated() {
		return mIsNameUpdated;
	}

	/**
	 * Builds the ability request: channel 2 gives
	 * <AudioVideoCompressInfo><VideoChannelNumber>2</VideoChannelNumber></AudioVideoCompressInfo>
	 * in UTF-8 with no XML declaration. Any exception from the builder or transformer is swallowed
	 * and null is returned.
	 */
	private String createRequestXml(int channel) {
		String xmlStr = null;
		try {

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root element
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("AudioVideoCompressInfo");

			Element videoChannelNumberElement = doc.createElement("VideoChannelNumber");
			videoChannelNumberElement.setTextContent(String.valueOf(channel));
			rootElement.appendChild(videoChannelNumberElement);
			doc.appendChild(rootElement);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			Source xmlSource = new DOMSource(doc);
			Result outputTarget = new StreamResult(writer);
			transformer.transform(xmlSource, outputTarget);
			xmlStr = writer.toString();

		} catch (Exception e) {
		}
		return xmlStr;
	}

	/**
	 * Counts the non-zero bytes and keeps that many leading bytes before decoding. This drops the
	 * zero padding that follows a single zero-terminated reply in the fixed buffer. Returns null
	 * if decoding throws.
	 */
	private String parseByteToString(byte[] outBuffer) {
		String strReturn = null;
		int nSize = 0;

		try {

			for (int i = 0; i < outBuffer.length; i++) {
				if (outBuffer[i] != 0) {
					nSize++;
				}
			}
			byte[] szStrTmp = new byte[nSize];
			for (int j = 0; j < nSize; j++) {
				szStrTmp[j] = outBuffer[j];
			}

			strReturn = StringByteUtils.byteTOString(szStrTmp);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return strReturn;
	}

	public ChannelStreamInfo getAbilityAndStreamInfo() {
		return mChannelStreamInfo;
	}

	public StreamConfig getStreamConfig() {
		return mStreamConfig;
	}

	/**
	 * Fills ChannelStreamInfo from StreamConfig. Indexes 0 to 3 of isSupportQualityLevel map to
	 * clear, balance, fluent and custom, and the resolution lists use 0 for the main stream and 1
	 * for the sub stream.
	 */
	public void getAbility() {

		// support sub
		boolean abilityIsSupportSubStream = mStreamConfig.isSupportSubStream();
		mChannelStreamInfo.setAbilityIsSupportSubStream(abilityIsSupportSubStream);
		boolean abilityIsSupportQualityLevelClear = mStreamConfig.isSupportQualityLevel(0);
		mChannelStreamInfo.setAbilityIsSupportClear(abilityIsSupportQualityLevelClear);

		boolean abilityIsSupportQualityLevelBalance = mStreamConfig
				.isSupportQualityLevel(1);
		mChannelStreamInfo.setAbilityIsSupportBalance(abilityIsSupportQualityLevelBalance);
		boolean abilityIsSupportQualityLevelFluent = mStreamConfig
				.isSupportQualityLevel(2);
		mChannelStreamInfo.setAbilityIsSupportFluent(abilityIsSupportQualityLevelFluent);

		boolean abilityIsSupportCustom = mStreamConfig.isSupportQualityLevel(3);
		mChannelStreamInfo.setAbilityIsSupportCustom(abilityIsSupportCustom);

		if (abilityIsSupportSubStream) {
			Resolution[] subResolution = mStreamConfig.getSupportedResolutions(1);
			mChannelStreamInfo.setAbilitySubResolutionis(subResolution);

			// Custom settings need a resolution list to choose from, so a missing or empty list
			// clears the custom ability; the sub list is checked only when a sub stream exists.
			if (null == subResolution || subResolution.length <= 0) {
				mChannelStreamInfo.setAbilityIsSupportCustom(false);
			}

		}

		Resolution[] mainResoution = mStreamConfig.getSupportedResolutions(0);
		mChannelStreamInfo.setAbilityMainResolutions(mainResoution);
		if (null == mainResoution || mainResoution.length <= 0) {
			mChannelStreamInfo.setAbilityIsSupportCustom(false);
		}

		// cur level
		if (3 != mChannelStreamInfo.getCurQualityLevel()) {
			// Reached only when the level is not custom (3), so a custom choice is kept. The level
			// is read for the current stream type, passing 0 on Wi‑Fi and 1 on other networks.
			boolean isWifiConnect = isWifiConnect();

			if (isWifiConnect) {
				mChannelStreamInfo.setCurQualityLevel(mStreamConfig.getQualityLevel(getStreamType(), 0));
			} else {
				mChannelStreamInfo.setCurQualityLevel(mStreamConfig.getQualityLevel(getStreamType(), 1));
			}

		}

		// custom
		StreamPara para = mStreamConfig.getStreamParameter();
		// Without a successful compression read and stream parameters, all presets and custom are
		// turned off and the level becomes 255, the value a new ChannelStreamInfo starts with.
		if (isGetCompressSuccess() && null != para) {

			mChannelStreamInfo.setCurStreamPara(para);
		} else {
			mChannelStreamInfo.setAbilityIsSupportClear(false);
			mChannelStreamInfo.setAbilityIsSupportBalance(false);
			mChannelStreamInfo.setAbilityIsSupportFluent(false);

			mChannelStreamInfo.setAbilityIsSupportCustom(false);

			mChannelStreamInfo.setCurQualityLevel(255);
		}

	}

	/**
	 * Writes the config through the SDK and returns its last error, or 0 when the call succeeds.
	 * With no device or a negative user ID, nothing is sent and 0 is returned too.
	 */
	@Override
	public int SetCompressInfoImpl(int curLevel, NET_DVR_COMPRESSIONCFG_V30 compressInfo) {
		int error = 0;

		if (null == mDevice || getDevice().getUserID() < 0) {
			Log.e(TAG, "SetCompressInfoImpl device invalide : " + mDevice);
			return error;
		}

		/* 设置DVR配置 */
		if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(getDevice().getUserID(),
				1041, mChannelNo, compressInfo)) {
			error = HCNetSDK.getInstance().NET_DVR_GetLastError();
		}

		return error;
	}

	/**
	 * Reads the config into compressCFG and records the outcome for getAbility. Returns the SDK
	 * error on failure and 0 on success; a missing device or login marks failure but still returns
	 * 0.
	 */
	@Override
	public int GetCompressInfoImpl(int curLevel, NET_DVR_COMPRESSIONCFG_V30 compressCFG) {
		int error = 0;

		if (null == mDevice || getDevice().getUserID() < 0) {
			setCompressSuccess(false);
			CustomLog.printLogE(TAG, "GetCompressInfoImpl device invalide : " + mDevice);
			return error;
		}
		if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getDevice().getUserID(),
				1040, mChannelNo, compressCFG)) {
			setCompressSuccess(false);
			CustomLog.printLogE(TAG, "GetCompressInfoImpl fail" + HCNetSDK.getInstance()
					.NET_DVR_GetLastError());
			error = HCNetSDK.getInstance().NET_DVR_GetLastError();
		} else {
			setCompressSuccess(true);
		}

		return error;
	}

	/**
	 * Returns "" when there is no device or login, null when the request can't be encoded or the
	 * enlarged retry fails, and the reply text otherwise. The request carries this channel's own
	 * number.
	 */
	@Override
	public String GetVideoAbilityImpl(int videoChannel) {
		String strRes = null;
		if (null == mDevice || getDevice().getUserID() < 0) {

			CustomLog.printLogE(TAG, "GetCompressInfoImpl device invalide : " + mDevice);
			strRes = "";
			return strRes;
		}

		String strInputParam = createRequestXml(mChannelNo);

		byte[] inByte = null;
		// A null request from createRequestXml throws here and ends in the same null return.
		try {
			inByte = strInputParam.getBytes("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return strRes;
		}
		// The reply buffer starts at 64 KiB; a too-small-buffer error leads to one retry with 128
		// KiB.
		int nBytesBuflen = 65536;
		byte[] outByte = new byte[nBytesBuflen];
		INT_PTR intRtp = new INT_PTR();
		int xmlAbility = 8;

		boolean isSuccess = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(getDevice().getUserID(), xmlAbility, inByte,
				inByte.length, outByte, nBytesBuflen, intRtp);
		if (!isSuccess) {
			int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
			CustomLog.printLogE(TAG,
					"Get xml ability failed 1! Error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());

			// retry with a larger buffer when the first one was too small
			if (1001 == errorCode) {
				nBytesBuflen = 131072;
				outByte = new byte[nBytesBuflen];
				isSuccess = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(getDevice().getUserID(), xmlAbility, inByte,
						inByte.length, outByte, nBytesBuflen, new INT_PTR());
				if (!isSuccess) {
					CustomLog.printLogE(TAG,
							"Get xml ability failed 2! Error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
					return strRes;
				}

			}

		}

		strRes = parseByteToString(outByte);

		return strRes;
	}

	/**
	 * True only when Wi‑Fi network info exists and reports CONNECTED; a device without Wi‑Fi info
	 * counts as not connected.
	 */
	private boolean isWifiConnect() {
		boolean isWifiConnect = false;

		ConnectivityManager connectivityManager = CustomApplication.getInstance().getConnectivityManager();
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != wifiNetworkInfo) {
			State wifi = wifiNetworkInfo.getState();

			if (State.CONNECTED == wifi) {
				isWifiConnect = true;
			}
		}
		return isWifiConnect;
	}

	public void setCompressSuccess(boolean isSuccess) {
		mIsCompressSuccess = isSuccess;
	}

	public boolean isGetCompressSuccess() {
		return mIsCompressSuccess;
	}

	/**
	 * Level 3 applies custom parameters from curStreamInfo, which must then be non-null, as must
	 * the StreamPara cached by getAbility. Levels 0 to 2 apply a preset for the current network.
	 * On success the level and matching stream type are stored and the channel row is updated in
	 * the database. Returns the custom write result; the preset path leaves it true.
	 */
	public boolean setQualityLevel(int qualityLevel, QualityControl.CurStreamInfo curStreamInfo) {
		boolean isWifiConnect = isWifiConnect();
		IntValue retValue = new IntValue();
		boolean isSetQualityLevelSuccess = true;

		if (qualityLevel == 3) {
			// The cached StreamPara is edited in place, so it holds the new values even if the
			// write then fails.
			StreamPara streamPara = getAbilityAndStreamInfo().getCurStreamPara();
			if (curStreamInfo.getStreamType() == 0) {
				streamPara.SetResolution(0, curStreamInfo.getMainResolution().getIndex());
				streamPara.SetFrameRate(0, curStreamInfo.getMainFrameRate().getIndex());
				// A bitrate picked from the list is set by its index; a null entry means a typed
				// value, which is set directly.
				if (null != curStreamInfo.getMainBitrate()) {
					streamPara.SetBitrate(0, curStreamInfo.getMainBitrate().getIndex());
				} else {
					streamPara.SetBitrateValue(0, curStreamInfo.getCustomMainBitrateValue());
				}
			} else {
				streamPara.SetResolution(1, curStreamInfo.getSubResolution().getIndex());
				streamPara.SetFrameRate(1, curStreamInfo.getSubFrameRate().getIndex());
				if (null != curStreamInfo.getSubBitrate()) {
					streamPara.SetBitrate(1, curStreamInfo.getSubBitrate().getIndex());
				} else {
					streamPara.SetBitrateValue(1, curStreamInfo.getCustomSubBitrateValue());
				}
			}

			isSetQualityLevelSuccess = mStreamConfig.setStreamParameter(streamPara);
		} else {

			if (isWifiConnect) {
				mStreamConfig.setQualityLevel(qualityLevel, 0, retValue);
			} else {
				mStreamConfig.setQualityLevel(qualityLevel, 1, retValue);
			}

			// The cached stream parameters are read again, so the custom setting starts from what
			// the preset wrote.
			getAbility();
		}

		if (isSetQualityLevelSuccess) {
			getAbilityAndStreamInfo().setCurQualityLevel(qualityLevel);

			// Clear (0) uses the main stream, balance and fluent (1, 2) use the sub stream, and
			// custom keeps the stream that was picked; other values leave the stream type as it
			// was.
			switch (qualityLevel) {
			case 0:
				setSteamType(0);
				break;
			case 1:
			case 2:
				setSteamType(1);
				break;
			case 3:
				setSteamType(curStreamInfo.getStreamType());
				break;
			default:
				break;
			}

			// update stream in DB
			AppManager.getInstance().getDbEngine().updateChannel(this);
		}

		return isSetQualityLevelSuccess;
	}

	/**
	 * Starts at the balance level (1), which is not custom, so the next getAbility reads the level
	 * from the device.
	 */
	public void initStreamInfo() {
		getAbilityAndStreamInfo().setCurQualityLevel(1);
	}

	/**
	 * Result of getAbility for this channel: supported streams, presets and resolutions, plus the
	 * current quality level and stream parameters.
	 */
	public class ChannelStreamInfo {

		private boolean mAbilityIsSupportSubStream;

		private boolean mAbilityIsSupportClear = false;

		private boolean mAbilityIsSupportBalance = false;

		private boolean mAbilityIsSupportFluent = false;
		private boolean mAbilityIsSupportCustom = false;

		// main
		private Resolution[] mAbilityMainResolutions;

		// sub
		private Resolution[] mAbilitSubResolutions;

		// cur level
		private int mCurQualityLevel = 0xFF;

		private StreamPara mCurStreamPara;

		public void setAbilityIsSupportSubStream(boolean abilityIsSupportSubStream) {
			this.mAbilityIsSupportSubStream = abilityIsSupportSubStream;
		}

		public boolean isAbilitySupportSubStream() {
			return mAbilityIsSupportSubStream;
		}

		public void setAbilityIsSupportClear(boolean mAbilityIsSupportClear) {
			this.mAbilityIsSupportClear = mAbilityIsSupportClear;
		}

		public boolean isAbilitySupportClear() {
			return mAbilityIsSupportClear;
		}

		public void setAbilityIsSupportBalance(boolean abilityIsSupportBalance) {
			this.mAbilityIsSupportBalance = abilityIsSupportBalance;
		}

		public boolean isAbilitySupportBalance() {
			return mAbilityIsSupportBalance;
		}

		public void setAbilityIsSupportFluent(boolean abilityIsSupportFluent) {
			this.mAbilityIsSupportFluent = abilityIsSupportFluent;
		}

		public boolean isAbilitySupportFluent() {
			return mAbilityIsSupportFluent;
		}

		public void setAbilityIsSupportCustom(boolean isSupportCustom) {
			this.mAbilityIsSupportCustom = isSupportCustom;
		}

		public boolean isAbilitySupportCustom() {
			return mAbilityIsSupportCustom;
		}

		public void setAbilityMainResolutions(Resolution[] mainReslution) {
			mAbilityMainResolutions = mainReslution;
		}

		public Resolution[] getAbilityMainResolutions() {
			return mAbilityMainResolutions;
		}

		public void setAbilitySubResolutionis(Resolution[] subReslution) {
			mAbilitSubResolutions = subReslution;
		}

		public Resolution[] getAbilitySubResolutions() {
			return mAbilitSubResolutions;
		}

		// cur level
		public void setCurQualityLevel(int curLevel) {
			mCurQualityLevel = curLevel;
		}

		public int getCurQualityLevel() {
			return mCurQualityLevel;
		}

		public void setCurStreamPara(StreamPara para) {
			this.mCurStreamPara = para;
		}

		public StreamPara getCurStreamPara() {
			return mCurStreamPara;

		}
	}

	/**
	 * Channels match on device ID, channel type and channel number; name and flags are ignored,
	 * and null never matches.
	 */
	public boolean isSameChannel(ChannelInfo4500 channel) {
		if (null != channel && channel.getDeviceID() == getDeviceID() && channel.getChannelType() == getChannelType()
				&& channel.getChannelNo() == getChannelNo()) {
			return true;
		}
		return false;
	}

	public boolean isSwitchingStream() {
		return mIsSwitchingStream;
	}

	public void setIsSwitchingStream(boolean switchingStream) {
		mIsSwitchingStream = switchingStream;
	}

	/**
	 * Zero channels and renamed channels show the stored name. Others show the localized camera
	 * label, a space and the name, with "Ip" directly in front for digital channels: name "3" on a
	 * digital channel gives "Ip", the label, a space and "3".
	 */
	@Override
	public String getVisibleName() {
		String channelName = "";
		if (FinalInfo.CHANNEL_TYPE_ZERO == getChannelType()) {

			channelName += getName();
		} else {
			if (isNameUpdated()) {
				channelName += getName();
			} else {
				String findName = CustomApplication.getInstance().getApplicationContext().getResources()
						.getString(R.string.kCamera);
				StringBuffer stringBuffer = new StringBuffer();
				if (getChannelType() == FinalInfo.CHANNEL_TYPE_DIGIT) {
					stringBuffer.append("Ip");
				}
				findName = findName + " " + getName();
				stringBuffer.append(findName);
				channelName = stringBuffer.toString();
			}
		}

		return channelName;
	}

	@Override
	public boolean isZeroChannel() {
		return FinalInfo.CHANNEL_TYPE_ZERO == mChannelType;
	}
}
