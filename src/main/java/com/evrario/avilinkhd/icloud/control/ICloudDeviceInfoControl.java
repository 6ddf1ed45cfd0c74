/*
 * Shows the name and camera count of one cloud device, and its button opens live view for that
 * device. showDeviceInfo must store a device before the button is pressed, because the click
 * handler passes mDeviceInfo to the window control as it stands.
 */
package com.evrario.avilinkhd.icloud.control;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.ICloudDeviceManagerFragment;

/**
 * 云平台设备信息操作类
 *
 */
public class ICloudDeviceInfoControl {
	
	private EditText mDeviceNameEditText;
	private EditText mChannelNumEditText;
	private Button mStartLiveView;
	private DeviceInfoSP7 mDeviceInfo;
	private ICloudDeviceManagerFragment mFragment;
	
	public ICloudDeviceInfoControl(ICloudDeviceManagerFragment fragment, View view) {
		
		mFragment = fragment;
		initViews(view);
		setListeners();
	}

	private void setListeners() {
		
		mStartLiveView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startLiveButtonAciton();
			}			
		});
	}

	private void initViews(View view){
		
		mDeviceNameEditText = (EditText) view.findViewById(R.id.icloud_device_name);
		mChannelNumEditText = (EditText) view.findViewById(R.id.icloud_device_channel_num);
		mStartLiveView = (Button) view.findViewById(R.id.icloud_device_startlive_button);
	}
	
	public void showDeviceInfo(DeviceInfoSP7 deviceInfo){
		
		mDeviceInfo = deviceInfo;
		mDeviceNameEditText.setText(deviceInfo.getName());
		// The count is turned into text by concatenation; setText with a bare int would be read as
		// a string resource id.
		mChannelNumEditText.setText(deviceInfo.getCameraItemCount() + "");
	}
	
	private void startLiveButtonAciton(){
		
		// Saves the device as the live-screen state first, then switches the main activity to the
		// live index page that reads it.
		mFragment.getMainActivity().getWindowControl().saveLiveScreenStatus(mDeviceInfo);
		mFragment.getMainActivity().setIndexBG(R.id.id_main_index_live, false);
	}

}
