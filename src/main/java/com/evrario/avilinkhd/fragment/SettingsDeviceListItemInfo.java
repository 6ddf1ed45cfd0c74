/*
 * Holds what one row of the device settings list displays: an image resource, a label and the
 * DeviceInfo4500 the row stands for. These are fixed at construction. Only the selected flag,
 * false by default, can change later.
 */
package com.evrario.avilinkhd.fragment;

import com.evrario.avilinkhd.device.DeviceInfo4500;

public class SettingsDeviceListItemInfo {
	public SettingsDeviceListItemInfo(int iamgeResource, String listItemText,
			DeviceInfo4500 device) {
		mItemName = listItemText;
		mImageResource = iamgeResource;
		mDevice = device;
	}

	public int getImageResource() {
		return mImageResource;
	}

	public String getItemName() {
		return mItemName;
	}

	public void setSelected(boolean flag) {
		mIsSelected = flag;
	}
	
	public DeviceInfo4500 getDevice() {
		return mDevice;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	private String mItemName;
	private int mImageResource;
	private boolean mIsSelected = false;
	private DeviceInfo4500 mDevice;
}
