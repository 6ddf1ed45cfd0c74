/*
 * Stand-in for the cloud service's camera (one channel of a cloud device).
 */
package com.hikvision.shipin7sdk.bean.resp;

public class CameraItem {
	private final String mDeviceSerialNo;
	private final String mCameraID;
	private final String mCameraName;
	private final int mChannelNo;
	private final String mCapability;
	private final int mVideoLevel;
	private final int mPermission;

	public CameraItem(String deviceSerialNo, String cameraID, String cameraName, int channelNo,
			String capability, int videoLevel, int permission) {
		mDeviceSerialNo = deviceSerialNo;
		mCameraID = cameraID;
		mCameraName = cameraName;
		mChannelNo = channelNo;
		mCapability = capability;
		mVideoLevel = videoLevel;
		mPermission = permission;
	}

	public String getDeviceSerialNo() {
		return mDeviceSerialNo;
	}

	public String getCameraID() {
		return mCameraID;
	}

	public String getCameraName() {
		return mCameraName;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

	public String getCapability() {
		return mCapability;
	}

	public int getVideoLevel() {
		return mVideoLevel;
	}

	public int getPermission() {
		return mPermission;
	}
}
