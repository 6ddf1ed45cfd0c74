/*
 * Stand-in for the cloud SDK's device search request (by full serial).
 */
package com.hikvision.shipin7sdk.bean.req;

public class SearchInfo {
	private String mDeviceSerial;

	public void setDeviceSerial(String deviceSerial) {
		mDeviceSerial = deviceSerial;
	}

	public String getDeviceSerial() {
		return mDeviceSerial;
	}
}
