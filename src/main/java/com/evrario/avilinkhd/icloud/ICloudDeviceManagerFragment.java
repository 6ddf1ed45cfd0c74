/*
 * Manages the cloud device screens: a device list, a device detail panel and an add-device panel,
 * each driven by its own control object that receives this fragment and its layout.
 * showCurrentFrame is the single switch that sets mCurrentFrameIndex, the title and which panel,
 * back button and right button are visible. The right button's action depends on that index,
 * querying by serial on the add panel and launching the QR scanner otherwise. The scan frame
 * starts CaptureActivity and leaves the visible panel as it was.
 */
package com.evrario.avilinkhd.icloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.CaptureActivity;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.icloud.control.ICloudAddDeviceControl;
import com.evrario.avilinkhd.icloud.control.ICloudDeviceInfoControl;
import com.evrario.avilinkhd.icloud.control.ICloudDeviceListControl;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.widget.WaitDialog;

public class ICloudDeviceManagerFragment extends BaseFragment {
	public enum DeviceFrameEnum {
		LIST_FRAME, READ_FRAME, ADD_EDIT, MODIFY_EDIT
	}

	/**
	 * Frame ids read by showCurrentFrame and by the right-button click handler.
	 */
	public static final int DEVICE_LIST_FRAME = 1;
	public static final int DEVICE_INFO_FRAME = 2;
	public static final int ADD_DEVICE_FRAME = 3;
	public static final int SCAN_SERIALNO_FRAME = 4;
	private Button mBack;
	private ImageView mRightButton;
	private TextView mTitle;
	private ListView mDeviceListViewSP7;
	private int mCurrentFrameIndex;
	/**
	 * Public and non-cancelable, created here; the control objects receive this fragment and may
	 * show or dismiss it.
	 */
	public WaitDialog mWaitDialog;
	private ICloudDeviceInfoControl mICloudDeviceInfo = null;
	private ICloudDeviceListControl mICloudDeviceList = null;
	private ICloudAddDeviceControl mAddICloudDevice = null;

	private LinearLayout mDeviceInfoLayout;
	private LinearLayout mAddDeviceLayout;

	public static ICloudDeviceManagerFragment newInstance() {
		ICloudDeviceManagerFragment fragment = new ICloudDeviceManagerFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflaterView = inflater.inflate(R.layout.icloud_device_fragment,
				container, false);
		initViews(inflaterView);
		return inflaterView;
	}

	/**
	 * Valid only after onCreateView, since the info control is created in initViews and is null
	 * before that.
	 */
	public void setDeviceInfo(DeviceInfoSP7 deviceInfo) {
		mICloudDeviceInfo.showDeviceInfo(deviceInfo);
	}

	private void initViews(View view) {
		mBack = (Button) view.findViewById(R.id.icloud_title_back_btn);
		mBack.setText(R.string.kDeviceManage);
		mBack.setVisibility(View.GONE);
		mRightButton = (ImageView) view.findViewById(R.id.icloud_title_right_btn);
		mTitle = (TextView) view.findViewById(R.id.icloud_title);
		mTitle.setText(R.string.kDeviceManage);

		mDeviceListViewSP7 = (ListView) view.findViewById(R.id.icloud_device_listview);
		// Each control is created with this fragment, so it can switch frames or reach the wait
		// dialog through its public members.
		mICloudDeviceList = new ICloudDeviceListControl(
				ICloudDeviceManagerFragment.this, mDeviceListViewSP7);

		mDeviceInfoLayout = (LinearLayout) view.findViewById(R.id.icloud_device_info_frame);
		mICloudDeviceInfo = new ICloudDeviceInfoControl(
				ICloudDeviceManagerFragment.this, mDeviceInfoLayout);
		mAddDeviceLayout = (LinearLayout) view.findViewById(R.id.add_icloud_device_frame);
		mAddICloudDevice = new ICloudAddDeviceControl(
				ICloudDeviceManagerFragment.this, mAddDeviceLayout);

		mWaitDialog = new WaitDialog(getMainActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);

		mAddDeviceLayout.setOnTouchListener(this);
		// The list frame is always shown first on view creation, regardless of the frame index
		// held from an earlier view.
		showCurrentFrame(DEVICE_LIST_FRAME);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurrentFrame(DEVICE_LIST_FRAME);
			}
		});
		// Right button queries by serial on the add frame, otherwise opens the QR scanner
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ADD_DEVICE_FRAME == mCurrentFrameIndex) {
					mAddICloudDevice.querySP7DeviceBySerial();
				} else {
					showCurrentFrame(SCAN_SERIALNO_FRAME);
				}
			}
		});
	}

	public void showCurrentFrame(int frameIndex) {
		mCurrentFrameIndex = frameIndex;
		switch (mCurrentFrameIndex) {
		case DEVICE_LIST_FRAME: {
			mTitle.setText(R.string.kDeviceManage);
			mDeviceInfoLayout.setVisibility(View.GONE);
			mDeviceListViewSP7.setVisibility(View.VISIBLE);
			mAddDeviceLayout.setVisibility(View.GONE);
			mBack.setVisibility(View.GONE);
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setImageResource(R.drawable.device_add_selector);
			break;
		}
		case DEVICE_INFO_FRAME: {
			mTitle.setText(R.string.kDeviceInfo);
			mDeviceInfoLayout.setVisibility(View.VISIBLE);
			mDeviceListViewSP7.setVisibility(View.GONE);
			mAddDeviceLayout.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
			break;
		}
		case ADD_DEVICE_FRAME: {
			mTitle.setText(R.string.kAddDevice);
			mDeviceInfoLayout.setVisibility(View.GONE);
			mDeviceListViewSP7.setVisibility(View.GONE);
			mAddDeviceLayout.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setImageResource(R.drawable.device_query_selector);
			// Entering the add frame always drops the previous query result and serial text, so
			// the panel starts empty each time.
			mAddICloudDevice.hideQueryResult();
			mAddICloudDevice.clearSerialNoEditText();
			break;
		}
		// Sets the index to 4 without touching any visibility, so whatever panel was showing stays
		// on screen; a later right-button tap opens the scanner again, since the index is not
		// ADD_DEVICE_FRAME.
		case SCAN_SERIALNO_FRAME:{
			Intent intent = new Intent();
    		intent.setClass(getMainActivity(), CaptureActivity.class);
    		// Tells CaptureActivity the scan is for this device type.
    		intent.putExtra(FinalInfo.QRCODE_TYPE_IS_SPIPIN7, true);
    		getMainActivity().startActivity(intent);
			break;
		}
		}
	}

	public ICloudDeviceListControl getICloudDeviceList() {
		return mICloudDeviceList;
	}

	public ICloudAddDeviceControl getAddICloudDevice() {
		return mAddICloudDevice;
	}
}
