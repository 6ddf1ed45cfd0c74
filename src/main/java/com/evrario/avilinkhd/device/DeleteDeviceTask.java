/*
 * Removes a device's push registration in the background and hands the result, with the device, to
 * a callback on the UI thread.
 */
package com.evrario.avilinkhd.device;

import android.os.AsyncTask;

import com.evrario.avilinkhd.cloudmessage.CloudConstant;
import com.evrario.avilinkhd.cloudmessage.NetWorkManager;
import com.evrario.avilinkhd.manager.AppManager;

public class DeleteDeviceTask extends AsyncTask<Object, Object, Boolean> {

	private DeviceInfo4500 mDevice;

	private DeleteDeviceTaskCallback mDeleteCallback;

	public DeleteDeviceTask(DeviceInfo4500 device,
			DeleteDeviceTaskCallback callback) {
		this.mDevice = device;
		mDeleteCallback = callback;
	}

	/**
	 * Returns false for no device, and true at once when push receiving is off (flag 0). Otherwise
	 * the device is removed from DDNS; only on success is its push address unregistered and the
	 * flag cleared, so a failed run can be repeated.
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		if (null == mDevice) {
			return false;
		}

		if (0 == mDevice.getMsgPushRcvFlag()) {
			return true;
		}
		boolean succ = NetWorkManager.getInstance().addOrDeleteOneDeviceToDDNS(
				mDevice, CloudConstant.DELETE_DEVICE_TO_DDNS);
		if (succ) {
			NetWorkManager.getInstance().registerPushAddressToDevice(mDevice,
					false);
			mDevice.setMsgPushRcvFlag(0);
			if (!AppManager.getInstance().isHaveCloudMessageOpen()) {
			}

		}
		return succ;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mDeleteCallback != null) {
			mDeleteCallback.onDeleteDevice(result, mDevice);
		}
	}
	
	public interface DeleteDeviceTaskCallback {
		void onDeleteDevice(boolean isSucc, BaseDeviceInfo device);
	}

}
