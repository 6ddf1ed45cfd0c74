/*
 * Keeps the main activity it is given and adds no behavior of its own.
 */
package com.evrario.avilinkhd.device;

import com.evrario.avilinkhd.activity.MainActivity;

public class DeviceControl {
	private MainActivity mMainActivity;

	public DeviceControl(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

}
