/*
 * Shows each device from the app's device list with a push on/off button, and lets the user switch
 * push alarms for one device at a time. mDeviceList is a local copy that is refilled from
 * AppManager whenever a device-update listener fires; the listener is registered with both the
 * device manager and the main activity, and it posts the refresh to a Handler. Tapping a row's
 * button container first checks the network, then starts an AsyncTask. The task checks Google push
 * support and the registration id, registers or unregisters the phone's push address on the
 * device, adds or deletes the device at the DDNS server, and saves the new flag. onPostExecute
 * hides the progress view, sets the button from the flag and shows a toast for each failure kind.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.AlwaysMarqueeTextView;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;

import java.util.ArrayList;

/**
 * 
 * @description 推送界面
 *
 */
public class AlarmPushFragment extends BaseFragment{

	private RelativeLayout mViewParent;
	private TextView mTitle;
	private ListView mListView;
	private View mProgressView;
	private AlarmDeviceListAdapter mAdapter;
	private ArrayList<DeviceInfo4500> mDeviceList;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler;
	private DeviceManager.OnDeviceUpdateListener mDeviceListener;
	
	/**
	 * @description 获取AlarmPushFragment实例
	 */
	public static AlarmPushFragment newInstance(){
		AlarmPushFragment mFragment = new AlarmPushFragment();
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is cast to RelativeLayout, and findViews looks up every child view through it.
		mViewParent = (RelativeLayout)inflater.inflate(R.layout.alarm_push_set_activity, container, false);
		
		// The list and the Handler must exist before findViews runs, because findViews passes the
		// list to the adapter and its listener posts to the Handler.
		mDeviceList = new ArrayList<DeviceInfo4500>();
		mHandler = new Handler();
		
		findViews();
		
		return mViewParent;
	}
	
	private void findViews(){
		mTitle = (TextView)mViewParent.findViewById(R.id.cloudmessage_title);
		mTitle.setText(R.string.kAlarmPush);
		
		mListView = (ListView)mViewParent.findViewById(R.id.cloudmessage_set_listview);
		mProgressView = mViewParent.findViewById(R.id.cloudmessage_set_progress_frame);
		
		// The adapter keeps this same list object, so refreshListData changes it in place instead
		// of building a new adapter.
		mAdapter = new AlarmDeviceListAdapter(getMainActivity(), mDeviceList);
		mListView.setAdapter(mAdapter);
		
		refreshListData();
		
		// Updates are posted through mHandler, so refreshListData and notifyDataSetChanged run on
		// the thread that created the Handler in onCreateView.
		mDeviceListener = new DeviceManager.OnDeviceUpdateListener() {
			@Override
			public void onDeviceUpdate() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshListData();
					}
				});
			}
		};
		
		// The same listener is given to the device manager and to the main activity, so an update
		// from either one triggers a refresh.
		AppManager.getInstance().getDeviceManager().setDeviceUpdateListener(mDeviceListener);
		getMainActivity().setDeviceUpdateListener(mDeviceListener);
	}
	
	/**
	 * Clears and refills the shared list rather than replacing it, because the adapter reads the
	 * same reference; notifyDataSetChanged is skipped only when no adapter is set yet.
	 */
	private void refreshListData() {
		mDeviceList.clear();
		mDeviceList.addAll(AppManager.getInstance().getDeviceList());
		
		if(null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	 public class AlarmDeviceListAdapter extends BaseAdapter{
		 
		 private ArrayList<DeviceInfo4500> mDataList;
		 
		 public AlarmDeviceListAdapter(MainActivity context, ArrayList<DeviceInfo4500> dataList) {
			 mDataList = dataList;
		     // The constructor sets the fragment's mLayoutInflater field, which getView uses to
		     // inflate rows and the click handler uses to get a context for its toast.
		     mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		 
		@Override
		public int getCount() {
			return null == mDataList ? -1 : mDataList.size();
		}

		@Override
		public DeviceInfo4500 getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused as it is, so bindItemView must reset every field of
			// the row.
			View view = convertView == null ? mLayoutInflater.inflate(R.layout.alarm_push_devicelist_item_layout, parent, false) : convertView;
			return bindItemView(view, position);
		}
		
		private View bindItemView(View view, int position){
			if (null == mDataList || mDataList.size() < 1) {
				view = null;
			} else {
				LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.cloudmessage_set_button_container);
				ImageView icon = (ImageView)view.findViewById(R.id.cloudmessage_set_icon);
				final Button setButton = (Button)view.findViewById(R.id.cloudmessage_set_button);
				// A new listener is set each time a row is bound, so a recycled row acts on the
				// device that is now at its position.
				buttonContainer.setOnClickListener(new ContainerClickListener(setButton, position));
				AlwaysMarqueeTextView textview = (AlwaysMarqueeTextView)view.findViewById(R.id.cloudmessage_set_devicetextview);
				DeviceInfo4500 curDevice = mDataList.get(position);
				textview.setText(curDevice.getName());
				// Flag 1 means push is on; any other value shows the button unselected.
				if(1 == curDevice.getMsgPushRcvFlag()){
					setButton.setSelected(true);
				}else{
					setButton.setSelected(false);
				}
				
				if(curDevice.isOnLine()) {
					icon.setBackgroundResource(R.drawable.list_device);
				} else {
					icon.setBackgroundResource(R.drawable.list_device_offline);
				}
			}
			return view;
		}
		
		private class ContainerClickListener implements View.OnClickListener{
			private Button setButton;
			private DeviceInfo4500 device;
			
			public ContainerClickListener(Button button, int position) {
				setButton = button;
				// The device object is captured at bind time, and the background task reads and
				// changes that same object.
				device = mDataList.get(position);
			}

			@Override
			public void onClick(View v) {
				if(!getMainActivity().isNetWork()){
					CustomToast.makeText(mLayoutInflater.getContext(), R.string.kErrorNetworkNotReachable, Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The progress view stays visible until onPostExecute hides it, whatever the
					// result.
					mProgressView.setVisibility(View.VISIBLE);
					new AsyncTask<Object, Object, SET_ERROR_TYPE>(){

						@Override
						protected SET_ERROR_TYPE doInBackground(Object... params) {
							//查看手机是否支持Google推送
							if(!CloudUtil.isDeviceSupportGCM(getMainActivity())){
								// Each early return leaves the device flag unchanged, so
								// onPostExecute restores the button to its old state.
								return SET_ERROR_TYPE.NO_SUPPORT_GCM;
							}
							//查看是否已经获取Google推送RegisterId
							String registerId = NetWorkManager.getInstance().getRegisterIdFromGoogle();
							if(TextUtils.isEmpty(registerId)){
								return SET_ERROR_TYPE.NO_REGISTER_ID;
							}
							
							//注册结果：-1 网络错误，0 注册失败，其余为成功
							if(1 == device.getMsgPushRcvFlag()){
								//消息转发由开到关
								switch (NetWorkManager.getInstance().registerPushAddressToDevice(device, false)) {
								// Return codes of registerPushAddressToDevice, as the comment
								// above gives them: -1 and 0 end the task, and any other value
								// goes on to the DDNS step.
								case -1:
									return SET_ERROR_TYPE.NETWORK_ERROR;
								case 0:
									return SET_ERROR_TYPE.REGISTER_DEVICE_FAIL;
								default:
									// The flag is set to 0 and saved through modifyDevice only
									// after the DDNS delete succeeds; otherwise the flag stays 1
									// and the task reports UNREGISTER_DDNS_FAIL.
									if(NetWorkManager.getInstance().addOrDeleteOneDeviceToDDNS(device, CloudConstant.DELETE_DEVICE_TO_DDNS)){
										device.setMsgPushRcvFlag(0);
										AppManager.getInstance().getDeviceManager().modifyDevice(device);
									}else{
										return SET_ERROR_TYPE.UNREGISTER_DDNS_FAIL;
									}
									break;
								}
							}else{
								//消息转发由关到开
								switch (NetWorkManager.getInstance().registerPushAddressToDevice(device, true)) {
								case -1:
									return SET_ERROR_TYPE.NETWORK_ERROR;
								case 0:
									return SET_ERROR_TYPE.UNREGISTER_DEVICE_FAIL;
								default:
									// The flag becomes 1 and is saved only when the DDNS add
									// succeeds.
									if(NetWorkManager.getInstance().addOrDeleteOneDeviceToDDNS(device, CloudConstant.ADD_DEVICE_TO_DDNS)){
										device.setMsgPushRcvFlag(1);
										AppManager.getInstance().getDeviceManager().modifyDevice(device);
									}else{
										// When the DDNS add fails, the push address that was just
										// registered is removed from the device again, and the
										// flag stays 0.
										NetWorkManager.getInstance().registerPushAddressToDevice(device, false);
										return SET_ERROR_TYPE.REGISTER_DDNS_FAIL;
									}
									break;
								}
							}
							// After a change in either direction, when AppManager reports that
							// cloud messages are open, the app calls registerToPushService again.
							if(AppManager.getInstance().isHaveCloudMessageOpen()){
								NetWorkManager.getInstance().registerToPushService(2, true);
							}
							return SET_ERROR_TYPE.SUCC;
						}
						
						@Override
						protected void onPostExecute(SET_ERROR_TYPE result) {
							mProgressView.setVisibility(View.INVISIBLE);
							// The button state comes from the device flag, not from result, so
							// after a failure it shows the state that was left unchanged.
							mAdapter.notifyDataSetChanged();
							if(device.getMsgPushRcvFlag() == 1){
								setButton.setSelected(true);
							}else{
								setButton.setSelected(false);
							}
							// SUCC falls to default and shows no toast; the two device-register
							// failures share one message.
							switch (result) {
							case REGISTER_DDNS_FAIL:
								CustomToast.makeText(getMainActivity(), R.string.kErrorNotificationDdnsServerRegDevice, Toast.LENGTH_SHORT).show();
								break;
							case UNREGISTER_DDNS_FAIL:
								CustomToast.makeText(getMainActivity(), R.string.kErrorNotificationDdnsServerUnregDevice, Toast.LENGTH_SHORT).show();
								break;
							case UNREGISTER_DEVICE_FAIL:
							case REGISTER_DEVICE_FAIL:
								CustomToast.makeText(getMainActivity(), R.string.kNetDvrErrorNoSupport, Toast.LENGTH_SHORT).show();
								break;
							case NETWORK_ERROR:
								CustomToast.makeText(getMainActivity(), R.string.kNetDvrErrorNetworkConnectFail, Toast.LENGTH_SHORT).show();
								break;
							case NO_REGISTER_ID:
								CustomToast.makeText(getMainActivity(), R.string.kErrorNotificationGetToken, Toast.LENGTH_SHORT).show();
								break;
							case NO_SUPPORT_GCM:
								// This case takes its text from InfoManager, not from a string
								// resource id.
								String strDesc = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_CLOUDMESSAGE_DEVICE_NOT_SUPPORT);
								CustomToast.makeText(getMainActivity(), strDesc, Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
						}}.execute(null,null,null);
				}
			}
			
		}
	} 
	 
	 /**
	  * Outcomes of one toggle task; doInBackground returns exactly one of them, and onPostExecute
	  * turns each one except SUCC into a toast.
	  */
	 private enum SET_ERROR_TYPE{
		 REGISTER_DDNS_FAIL, UNREGISTER_DDNS_FAIL, NETWORK_ERROR, REGISTER_DEVICE_FAIL, UNREGISTER_DEVICE_FAIL,
		 NO_SUPPORT_GCM, NO_REGISTER_ID, SUCC;
	 }
}
