package com.hikvision.shipin7sdk.bean.resp;

/**
 * Stand-in for the cloud service's answer to adding a device: the added device.
 */
public class AddData {
	private final DeviceItem mDeviceItem;

	public AddData(DeviceItem deviceItem) {
		mDeviceItem = deviceItem;
	}

	public DeviceItem getDeviceItem() {
		return mDeviceItem;
	}
}
