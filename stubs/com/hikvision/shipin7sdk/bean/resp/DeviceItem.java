/*
 * Stand-in for the cloud service's device record. The device is reached on the same address from
 * inside and outside the LAN, so the local address and ports equal the outside ones.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class DeviceItem {
	private final String mSerial;
	private final String mName;
	private final boolean mOnline;
	private final int mEncrypt;
	private final String mEncryptPwd;
	private final String mIp;
	private final int mCmdPort;
	private final int mStreamPort;
	private final int mUpnp;
	private final String mCasIp;
	private final int mCasPort;
	private final String mVtmDomain;
	private final int mVtmPort;
	private final String mBelongSerial;
	private final int mBelongNo;

	public DeviceItem(String serial, String name, boolean online, int encrypt, String encryptPwd,
			String ip, int cmdPort, int streamPort, int upnp, String casIp, int casPort,
			String vtmDomain, int vtmPort, String belongSerial, int belongNo) {
		mSerial = serial;
		mName = name;
		mOnline = online;
		mEncrypt = encrypt;
		mEncryptPwd = encryptPwd;
		mIp = ip;
		mCmdPort = cmdPort;
		mStreamPort = streamPort;
		mUpnp = upnp;
		mCasIp = casIp;
		mCasPort = casPort;
		mVtmDomain = vtmDomain;
		mVtmPort = vtmPort;
		mBelongSerial = belongSerial;
		mBelongNo = belongNo;
	}

	public String getDeviceSerialNo() {
		return mSerial;
	}

	public String getName() {
		return mName;
	}

	public boolean isOnline() {
		return mOnline;
	}

	public int getIsEncrypt() {
		return mEncrypt;
	}

	public String getEncryptPwd() {
		return mEncryptPwd;
	}

	public String getDeviceIP() {
		return mIp;
	}

	public int getDevicePort() {
		return mCmdPort;
	}

	public int getStreamPort() {
		return mStreamPort;
	}

	public String getLocalIp() {
		return mIp;
	}

	public int getLocalCmdPort() {
		return mCmdPort;
	}

	public int getLocalStreamPort() {
		return mStreamPort;
	}

	public int getUpnp() {
		return mUpnp;
	}

	public String getCasIp() {
		return mCasIp;
	}

	public int getCasPort() {
		return mCasPort;
	}

	public String getVtmDomain() {
		return mVtmDomain;
	}

	public int getVtmPort() {
		return mVtmPort;
	}

	public String getBelongSerial() {
		return mBelongSerial;
	}

	public int getBelongNo() {
		return mBelongNo;
	}
}
