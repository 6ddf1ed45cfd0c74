/*
 * Stand-in for the cloud service's answer to adding a device: the added device.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class AddData {
	private final DeviceItem mDeviceItem;

	public AddData(DeviceItem deviceItem) {
		mDeviceItem = deviceItem;
	}

	public DeviceItem getDeviceItem() {
		return mDeviceItem;
	}
}
