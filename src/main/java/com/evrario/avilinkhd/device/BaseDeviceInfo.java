/*
 * Shared device record with ID, name, serial number, login user name, online flag and a type code
 * from the constants below; subclasses set the ID and expose their channels.
 */
package com.evrario.avilinkhd.device;

import java.util.Vector;

public abstract class BaseDeviceInfo {
	public static final int DEVICE_TYPE_4500 = 0;
	public static final int DEVICE_TYPE_SHIPIN7 = 1;
	public static final int DEVICE_TYPE_5200 = 2;

	protected long mID = 0;
	protected String mName = "";
	protected String mSerialNo = "";
	/**
	 * Stays -1 until setDeviceType assigns one of the DEVICE_TYPE codes.
	 */
	private int mType = -1;
	protected String mUserName = "";
	protected boolean mIsOnLine = false;

	public void setDeviceType(int type) {
		mType = type;
	}

	public int getDeviceType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSerialNo() {
		return mSerialNo;
	}

	public void setSerialNo(String serialNo) {
		this.mSerialNo = serialNo;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public long getID() {
		return mID;
	}

	public abstract void setID(long id);

	public void setOnline(boolean isOnline) {
		mIsOnLine = isOnline;
	}

	public boolean isOnLine() {
		return mIsOnLine;
	}

	/**
	 * Subclasses report the channel count and list; the vector's element type is left to them.
	 */
	public abstract int getChannelVectorSize();

	public abstract Vector<?> getChannelVector();
}
