/*
 * List adapter that shows devices with an icon chosen by channel count and online state, a
 * channel-count line, and a delete icon per row. A delete tap stores that row's device and shows a
 * confirmation dialog. Confirming deletes the device through SP7Manager on a new thread and posts
 * the result to MyHandler. The handler reloads the fragment's device list on success or shows an
 * error toast on failure.
 */
package com.evrario.avilinkhd.icloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.HashMap;
import java.util.List;

public class DeviceListAdapterSP7 extends SimpleAdapter {
	/**
	 * Message codes sent from the delete thread to MyHandler.
	 */
	public static final int DELETE_FAIL = -1;
	public static final int DELETE_SUCESS = 1;
	/** 设备删除对话框 */
	private Dialog mAlertDialog = null;
	/** 待删除的设备 */
	private DeviceInfoSP7 mDeleteDevice;
	/**
	 * Bound to the Looper of the thread that creates the adapter; handleMessage touches the
	 * fragment and shows toasts, so that thread must be the UI thread.
	 */
	private MyHandler mMsgHandler = new MyHandler();

	private ICloudDeviceManagerFragment mICloudDeviceManagerFragment;
	private List<HashMap<String, DeviceInfoSP7>> mData;
	private LayoutInflater mLayoutInflater;// 获得系统提供的服务

	public DeviceListAdapterSP7(Context context,
			ICloudDeviceManagerFragment ifrag,
			List<HashMap<String, DeviceInfoSP7>> data) {
		// From and to are null because getView binds every row itself.
		super(context, data, R.layout.settings_device_list_item, null, null);
		mICloudDeviceManagerFragment = ifrag;
		mData = data;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View contertView, ViewGroup parent) {
		// A recycled row is reused as is; bindView sets every view again, so nothing from the
		// previous device remains.
		if (null == contertView) {
			contertView = mLayoutInflater.inflate(
					R.layout.settings_device_list_item, parent, false);
		}

		// Each map must hold its device under the key "device_item".
		DeviceInfoSP7 device = mData
				.get(position).get("device_item");

		bindView(contertView, device);

		// Builds a new dialog on each call, so mAlertDialog is the last one built; it already
		// exists before any delete click, because that row went through getView.
		buildDeleteDeviceDialog(); // 创建删除对话框

		return contertView;
	}

	private void bindView(View v, DeviceInfoSP7 device) {
		TextView deviceName = (TextView) v
				.findViewById(R.id.id_item_text);
		TextView deviceInfo = (TextView) v
				.findViewById(R.id.device_info_text);

        deviceName.setSelected(true);  //跑马灯
        deviceName.setText(device.getName()); // 设置设备名
		ImageView listicon = (ImageView) v.findViewById(R.id.id_item_image);
		// Exactly one camera item uses the single-channel icon; any other count, zero included,
		// uses the multi-channel one.
		if (1 == device.getCameraItemCount()) // 只有一个通道的设备
		{
			if (device.isOnLine()) {
				listicon.setBackgroundResource(R.drawable.list_network_equipment_channel);
			} else {
				listicon.setBackgroundResource(R.drawable.list_network_equipment_channel_dis);
			}
		} else // 多个通道的设备
		{
			if (device.isOnLine()) {
				listicon.setBackgroundResource(R.drawable.list_network_equipment);
			} else {
				listicon.setBackgroundResource(R.drawable.list_network_equipment_dis);
			}
		}
		// 设置设备通道数
		String resString = CustomApplication.getInstance().getResources()
				.getString(R.string.kChannelNum);
		// For a device with four camera items this shows the channel-number label followed by
		// ":4".
		deviceInfo.setText(resString + ":" + device.getCameraItemCount());

		// 删除单个设备，事件触发
		ImageView deleteImageView = (ImageView) v
				.findViewById(R.id.device_listitem_delete_imageview);
		// Binds this row's device into a fresh listener, so a recycled view always deletes its
		// current device.
		deleteImageView.setOnClickListener(new ItemOnClickListener(device) {

			@Override
			public void onClick(View arg0) { // 删除单个设备
				mDeleteDevice = this.getDevice();
				mAlertDialog.show();
			}
		});
	}

	private void buildDeleteDeviceDialog() {
	
		// Built on the main activity from AppManager, not on the adapter's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppManager
				.getInstance().getMainActivity());
		builder.setTitle(R.string.kPrompt);
		builder.setMessage(AppManager.getInstance().getMainActivity()
				.getResources().getString(R.string.kConformDelete)
				+ "?");

		builder.setPositiveButton(R.string.kConfirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The deletion runs off the UI thread, and the handler carries the result
						// back.
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean flag = SP7Manager.getInstance().deleteDeviceSp7(mDeleteDevice);
								if (flag) {
									mMsgHandler.sendEmptyMessage(DELETE_SUCESS);
								} else {
									mMsgHandler.sendEmptyMessage(DELETE_FAIL);
								}
							}
						}).start();
					}
				});
		builder.setNegativeButton(R.string.kCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消操作
					}
				});
		mAlertDialog = builder.create();
	}

	public abstract class ItemOnClickListener implements View.OnClickListener {
		private DeviceInfoSP7 mDevice;

		public ItemOnClickListener(DeviceInfoSP7 device) {
			this.mDevice = device;
		}

		public DeviceInfoSP7 getDevice() {
			return mDevice;
		}
	}

	/**
	 * Unrecognised message codes are ignored.
	 */
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUCESS:
				mICloudDeviceManagerFragment.getICloudDeviceList().initData();
				break;
			case DELETE_FAIL:
				SP7Manager.showSP7ErrorInfoToast(
						CustomApplication.getInstance());
				break;
			}
		}
	}
}
