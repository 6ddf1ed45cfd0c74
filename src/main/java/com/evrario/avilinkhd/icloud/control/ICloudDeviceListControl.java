/*
 * Fills a ListView from SP7Manager's device list. Each row is a HashMap that holds one
 * DeviceInfoSP7 under the key "device_item". The adapter is given mListDataSP7 itself, so initData
 * rebuilds that same list in place and notifies the adapter. Tapping a row opens the info frame
 * for that device.
 */
package com.evrario.avilinkhd.icloud.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.DeviceListAdapterSP7;
import com.evrario.avilinkhd.icloud.ICloudDeviceManagerFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 云平台设备列表操作类
 *
 */
public class ICloudDeviceListControl {
	
	private ListView mDeviceListViewSP7;
	private DeviceListAdapterSP7 mDeviceListAdapterSP7;
	private List<HashMap<String, DeviceInfoSP7>> mListDataSP7 = new ArrayList<HashMap<String, DeviceInfoSP7>>();
	private ICloudDeviceManagerFragment mFragment;
	
	public ICloudDeviceListControl(ICloudDeviceManagerFragment fragment, View view) {
		
		mFragment = fragment;
		initViews(view);
		// Must run after initViews, because initData notifies the adapter created there.
		initData();
	}

	private void initViews(View view){
		
		mDeviceListViewSP7 = (ListView) view.findViewById(R.id.icloud_device_listview);
		mDeviceListAdapterSP7 = new DeviceListAdapterSP7(mFragment.getMainActivity(), mFragment, mListDataSP7);
		mDeviceListViewSP7.setAdapter(mDeviceListAdapterSP7);
		mDeviceListViewSP7.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mFragment.showCurrentFrame(ICloudDeviceManagerFragment.DEVICE_INFO_FRAME);
				// Position indexes mListDataSP7 directly, and the key must match the one initData
				// uses when it builds each row.
				DeviceInfoSP7 deviceInfo = mListDataSP7.get(position).get("device_item");
				mFragment.setDeviceInfo(deviceInfo);
			}
			
		});
	}
	
	/**
	 * Also called after a device is added. It clears and refills the shared list rather than
	 * replacing it, because the adapter keeps the original list reference.
	 */
	public void initData(){
		
		mListDataSP7.clear();
		ArrayList<DeviceInfoSP7> deviceList = SP7Manager.getInstance().getDeviceListSP7();
		for (DeviceInfoSP7 device : deviceList) {
			HashMap<String, DeviceInfoSP7> deviceMap = new HashMap<String, DeviceInfoSP7>();
			deviceMap.put("device_item", device);
			mListDataSP7.add(deviceMap);
		}
		mDeviceListAdapterSP7.notifyDataSetChanged();
	}
	
}
