/*
 * Adds a cloud-platform device by serial. querySP7DeviceBySerial checks the typed serial and shows
 * a device already in SP7Manager's list at once. Otherwise it looks the serial up on a worker
 * thread. The Add button then asks for a verify code and sends the add request on another worker
 * thread. The worker threads touch no views: they store results in fields and post a message code
 * to MyHandler, which updates the UI. mDeviceSerialNo, mSP7SearchDevice and mVerifyCode carry
 * state between these steps, so a successful query must come before Add is pressed.
 */
package com.evrario.avilinkhd.icloud.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.ICloudDeviceManagerFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.hikvision.shipin7sdk.bean.resp.DeviceItem;
import com.hikvision.shipin7sdk.bean.resp.SearchDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 添加云平台设备操作类
 *
 */
public class ICloudAddDeviceControl {
	
	private EditText mDeviceSerialNoEditText;
	private ImageView mAddDeviceButton;
	private LinearLayout mQueryResultLayout;
	private ImageView mDeviceIcon;
	private TextView mDeviceName;
	protected SearchDevice mSP7SearchDevice;
	protected String mVerifyCode;
	private EditText mVerifyCodeEditText;
	private AlertDialog mInputDialog;
	private AlertDialog mNoticeDialog;
	private ICloudDeviceManagerFragment mFragment;
	
	private String mDeviceSerialNo;
	private Context mContext;
	
	public static final int QUERY_SUCESS = 1;
	public static final int QUERY_FAIL = 2;
	public static final int ADD_DEVICE_SUCESS = 3;
	public static final int REFRESH_DEVICE_FAIL = 4;
	public static final int ADD_DEVICE_FAIL = 5;	
	
	public ICloudAddDeviceControl(ICloudDeviceManagerFragment fragment, View view) {
		// AlertDialogs need an activity window to show in, so the main activity is used here
		// rather than an application context.
		mContext = AppManager.getInstance().getMainActivity();
		mFragment = fragment;
		initViews(view);
		setListeners();
	}

	private void setListeners() {
		
		mAddDeviceButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				addSP7DeviceBySerial();
			}
			
		});
		
	}

	private void initViews(View view){		
		
		mDeviceSerialNoEditText = (EditText) view.findViewById(R.id.icloud_device_serialno);
		mQueryResultLayout = (LinearLayout) view.findViewById(R.id.icloud_query_result_layout);
		mDeviceIcon = (ImageView) view.findViewById(R.id.icloud_device_icon);
		mDeviceName = (TextView) view.findViewById(R.id.icloud_add_device_name);
		mAddDeviceButton = (ImageView)view.findViewById(R.id.add_icloud_device);
		
	}
	
	/**
	 * Created while the control is being constructed, so it is bound to the looper of the thread
	 * that builds this control; worker-thread results are handled there.
	 */
	private MyHandler mMsgHandler = new MyHandler();

	/**
	 * Called from outside this class. It ends in one of three ways: a toast for an invalid serial,
	 * the stored list entry shown with Add disabled, or a background lookup whose outcome reaches
	 * MyHandler as QUERY_SUCESS or QUERY_FAIL.
	 */
	public void querySP7DeviceBySerial(){
		
		String serialNo = mDeviceSerialNoEditText.getText().toString();
		
		// The serial must be exactly nine digits; anything else is rejected before any lookup or
		// network call, and the serial of the result shown stays the one Add sends.
		if (serialNo == null || serialNo.length() != 9 || !TextUtils.isDigitsOnly(serialNo)) {
			CustomToast.makeText(mContext, mContext.getString(R.string.kSerialNoInvalid), Toast.LENGTH_LONG).show();
			return;
		}
		mDeviceSerialNo = serialNo;
			
		// A device already in the list is shown directly and cannot be added again
		ArrayList<DeviceInfoSP7> deviceList = SP7Manager.getInstance().getDeviceListSP7();
		for (DeviceInfoSP7 deviceInfo : deviceList) {
			if (mDeviceSerialNo.equals(deviceInfo.getSerialNo())) {
				
				showQueryResult();
				if (deviceInfo.getCameraItemCount() == 1) {
					mDeviceIcon.setImageResource(R.drawable.list_network_equipment_channel);
				} else {
					mDeviceIcon.setImageResource(R.drawable.list_network_equipment);
				}
				mDeviceName.setText(deviceInfo.getName());
				mAddDeviceButton.setEnabled(false);				
				return;
			}
		}
		
		// Shown before the thread starts; MyHandler dismisses it for every message it receives.
		mFragment.mWaitDialog.show();
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Stored in a field because both the QUERY_SUCESS branch and a later Add press
				// read this search result.
				mSP7SearchDevice = SP7Manager.getInstance().querySP7DeviceBySerial(mDeviceSerialNo);
				if (mSP7SearchDevice == null) {
					mMsgHandler.sendEmptyMessage(QUERY_FAIL);
				} else {
					mMsgHandler.sendEmptyMessage(QUERY_SUCESS);
				}
			}
		}).start();
	}
		
	private void addSP7DeviceBySerial(){
		
		// When the release version is the literal "VERSION_DEFAULT", only an unsupported toast is
		// shown and no code is asked for.
		if("VERSION_DEFAULT".equals(mSP7SearchDevice.getReleaseVersion())){
			CustomToast.makeText(mContext, R.string.kNetDvrErrorNoSupport, Toast.LENGTH_LONG).show();
		} else {
			// Clears any code left from an earlier attempt, since the dialog and its field are
			// reused.
			if (mVerifyCodeEditText != null) {
				mVerifyCodeEditText.setText("");
			}
			String title = mSP7SearchDevice.getDisplayName();		
			// The dialog is built once and reused; only its title is refreshed on each show.
			if (mInputDialog == null) {
				LinearLayout verifyCodeView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.icloud_verifycode_dialog, null);
				mVerifyCodeEditText = (EditText) verifyCodeView.findViewById(R.id.sp7_verify_code);
				mInputDialog = new AlertDialog.Builder(mContext).setTitle(title).setView(verifyCodeView).setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
						// A code that is empty after trimming opens the notice dialog; its Confirm
						// button clears the field and reopens this input dialog.
						if(TextUtils.isEmpty(mVerifyCode)){
							try {
								// Sets the private mShowing flag of the dialog's superclass to
								// true by reflection before dismissing. A failure is only printed,
								// and dismiss still runs.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
							if (mNoticeDialog == null) {
								mNoticeDialog = new AlertDialog.Builder(mContext).setTitle(R.string.kPrompt).setMessage(R.string.kVerifyCodeNotNull).setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mVerifyCodeEditText.setText("");
										mInputDialog.show();
									}
									
								}).create();
							} else {
								// The notice dialog is shared with the add-failure path, which may
								// have left its error text in it, so the message is set again.
								mNoticeDialog.setMessage(AppManager.getInstance().getMainActivity().getString(R.string.kVerifyCodeNotNull));
							}
							mNoticeDialog.show();
						} else {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
							
							// Uses mVerifyCode just stored above and the mDeviceSerialNo saved by
							// the last valid query.
							requestAddDevice();
						}
					}
				}).setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}).create();
			}
			mInputDialog.setTitle(title);
			mInputDialog.show();
		}
		
	}
	
	/**
	 * Adds the device and then refreshes the device list. ADD_DEVICE_SUCESS is posted only if both
	 * steps succeed. A failed add posts ADD_DEVICE_FAIL, and a failed refresh posts
	 * REFRESH_DEVICE_FAIL.
	 */
	private void requestAddDevice(){
		
		mFragment.mWaitDialog.show();
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				
				DeviceItem deviceItem = SP7Manager.getInstance().addSP7DeviceBySerial(mDeviceSerialNo, mVerifyCode);
				if(deviceItem != null){
					boolean isSucess = SP7Manager.getInstance().refreshDevicesList(false);
					if (isSucess) {
						mMsgHandler.sendEmptyMessage(ADD_DEVICE_SUCESS);
					} else {
						mMsgHandler.sendEmptyMessage(REFRESH_DEVICE_FAIL);
					}
				} else {
					mMsgHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
				}
			}
		}).start();
	}

	public void hideQueryResult(){
		mQueryResultLayout.setVisibility(View.GONE);
	}
	
	public void showQueryResult(){
		mQueryResultLayout.setVisibility(View.VISIBLE);
	}
	
	public void clearSerialNoEditText(){
		mDeviceSerialNoEditText.setText("");
	}
	
	public EditText getDeviceSerialNoEditText(){
		return mDeviceSerialNoEditText;
	}
	
	/**
	 * Runs on the looper thread and turns each worker result code into UI changes. Codes it does
	 * not know only dismiss the wait dialog.
	 */
	public class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			mFragment.mWaitDialog.dismiss();
			switch (msg.what) {
			case ADD_DEVICE_SUCESS:
				// On success it switches to the list frame and reloads the list from SP7Manager,
				// which now holds the refreshed devices.
				mFragment.showCurrentFrame(ICloudDeviceManagerFragment.DEVICE_LIST_FRAME);
				mFragment.getICloudDeviceList().initData();
				break;
			case ADD_DEVICE_FAIL:
				// The text comes from the manager's last error code. The code is reset to
				// DEFAULT_ERROR_CODE below, so a stale code is not shown for a later failure.
				String msgTxt = InfoManager.getInstance().getErrorStringByID(SP7Manager.getInstance().getLastErrorCode());
				
				if (mNoticeDialog == null) {
					mNoticeDialog = new AlertDialog.Builder(mContext).setTitle(R.string.kPrompt).setMessage(msgTxt).setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mVerifyCodeEditText.setText("");
							mInputDialog.show();
						}
						
					}).create();
				} else {
					mNoticeDialog.setMessage(msgTxt);
				}
				SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
				mNoticeDialog.show();
				break;
			case REFRESH_DEVICE_FAIL:
				SP7Manager.showSP7ErrorInfoToast(mContext);
				break;
			case QUERY_SUCESS:
				String title = mSP7SearchDevice.getDisplayName();
				// When the display name is empty, nothing is shown and the result row keeps
				// whatever state it had before.
				if(!TextUtils.isEmpty(title)){
					showQueryResult();
					if (mSP7SearchDevice.getAvailableChannelCount() == 1) {
						mDeviceIcon.setImageResource(R.drawable.list_network_equipment_channel);
					} else {
						mDeviceIcon.setImageResource(R.drawable.list_network_equipment);
					}
					mDeviceName.setText(title);
					// Turned back on because the already-listed path above disables Add.
					mAddDeviceButton.setEnabled(true);
				}
				break;
			case QUERY_FAIL:
				// Hidden so that a result row from an earlier query is not left next to the
				// failure toast.
				hideQueryResult();
				SP7Manager.showSP7ErrorInfoToast(mContext);
				break;
			default:
				break;
			}
			
		}
		
	}
	
}
