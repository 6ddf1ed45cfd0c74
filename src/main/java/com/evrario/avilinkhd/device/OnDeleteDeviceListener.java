/*
 * Callback interface that receives a device as a BaseDeviceInfo.
 */
package com.evrario.avilinkhd.device;

public interface OnDeleteDeviceListener
{
	public void onDevice(BaseDeviceInfo serverInfo);
}
