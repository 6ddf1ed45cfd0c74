/*
 * Drives the device-management screen. It moves between five frames (list, read-only details, add
 * form, edit form, activation) on one shared layout. Clicking a list row picks the device into
 * mEditDevice, and the action and cancel buttons step between frames through
 * updateFrameBySaveOrCancel. A save checks the form, copies it into a device object and hands that
 * to SaveAsyncTask. The task logs in and stores the device off the main thread, then refreshes the
 * channel index, the list and the form. The register-type spinner decides which fields show and
 * how address, alias and port are read, and it shares the mSpinnerSetPort flag with
 * setComponentValuesByDevice.
 */
package com.evrario.avilinkhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.CaptureActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.component.PasswordLevelView;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.device.LoginDeviceUpdateStruct;
import com.evrario.avilinkhd.fragment.activatedevice.ActivateDeviceControl;
import com.evrario.avilinkhd.fragment.activatedevice.ActivateDeviceDialogBuilder;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.util.Utility;
import com.evrario.avilinkhd.widget.WaitDialog;
import com.hik.mobileutility.MobileUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The frame shown is always the one last passed to updatedeviceFrame, held in mCurrentDeviceFrame,
 * and every button handler branches on it.
 */
public class SettingsDeviceFragment extends BaseFragment {
	
	//记录默认添加设备的加密密码
	private final static String DEFAULT_PASSWORD = "";
	//记录默认添加设备的加密用户名
	private final static String DEFAULT_USERNAME = "";
	//记录默认添加设备时端口号
	private final static String DEFAULT_PORT = "8000";
	
	// 当前帧 
	public static enum DeviceFrameEnum{LIST_FRAME,READ_FRAME,ADD_EDIT,MODIFY_EDIT, ACTIVATE_DEVICE};
	
	/**
	 * Root of the inflated layout; every view below is looked up inside it, and
	 * setComponentValuesByDevice asks it to lay out again after filling the form.
	 */
	private LinearLayout mViewParent = null;
	// 添加/编辑/保存 图标
	private ImageView mAddSaveEditButton;
	// 取消/设备管理按钮所在的布局
	private LinearLayout mCancleLayout;
	// 取消/设备管理按钮
	private Button mCancleButton;
	// 设备列表布局
	private LinearLayout mSettingDeviceListFrame;
	// 设备添加/编辑布局 
	private ScrollView mSettngDeviceEditFrame;
	// 设备列表
	private ListView mListView;
	/**
	 * The adapter shows mListData, which refreshListData rebuilds in the same order as
	 * AppManager's device list, so a row position is also an index into that list.
	 */
	private SettingsDeviceListAdapter mAdapter;
	/**
	 * Each entry is a one-key map under "device_item", the key the list adapter is handed together
	 * with this list.
	 */
	private List<HashMap<String, SettingsDeviceListItemInfo>> mListData = new ArrayList<HashMap<String, SettingsDeviceListItemInfo>>();
	
	//设备添加或编辑
	private TextView mTitleTextView;
	
	//标题栏下面的状态显示
	private TextView mLoginInfoTextView;
	
	//设备名称
	private EditText mDeviceNameEditText;
	
	//设备注册方式
	private Spinner mRegisterTypeSpinner;
	
	//设备注册方式,0表示注册到服务器,1表示注册到IPC模块,2表示IP Server
	private int mRegisterType = 1;
	
	/**
	 * Filled by createSpinnerApater; index i is spinner position i, and the listener treats 0, 1
	 * and 2 as EASY_DDNS, IP_DOMAIN and IP_SERVER.
	 */
	private String[] DEVREGMODE = new String[3];
	
	//设备别名/域名/设备标识码
	private TableRow mDeviceAliasTableRow;	
	private TextView mDeviceAliasTitle;	//标题栏别名、域名、设备标识码的选择
	private EditText mDeviceAliasEditText;
	private ImageView mDbarCodeBtn;
	
	//设备地址/服务器地址
	private TextView mAddressTextView;
	private EditText mAddressEditText;
	
	//设备端口
	private TableRow mPortTableRow;
	private EditText mPortEditText;
	
	//用户名与密码
	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	
	//编辑页面“启动预览/激活”按钮
	private Button mStartLiveButton;
	
	// 对话框
	private WaitDialog mWaitDialog;
	/**
	 * The device shown in the read, edit and activation frames. It is null after the add button is
	 * pressed on the list, so the spinner listener restores no old values into a new form; an add
	 * save replaces it with the new device.
	 */
	private DeviceInfo4500 mEditDevice;
	private DeviceManager mDeviceManager;
	
	/**
	 * Created in onCreateView, which runs on the main thread, so runnables posted here touch views
	 * on that thread.
	 */
	private Handler mHandler;
	/**
	 * Set only by updatedeviceFrame; read through getCurrentDeviceFrame by the action and cancel
	 * buttons.
	 */
	private DeviceFrameEnum mCurrentDeviceFrame;
	
	private AdapterView.OnItemSelectedListener mSpinnerListener;
	
	//通道数
	private EditText mChannelNumEditText;
	
	//注册方式下拉框适配器
	private CustomSpinnerAdapter mRegisterTypeSpinnerAdpater = null;
	
	//为false时,下拉框选择IP注册不重置端口号
	private boolean mSpinnerSetPort = true;
	
	//激活设备控制
	private ActivateDeviceControl mActivateDeviceControl = null;
	/**
	 * Built in setListener, but attached to mActivateDeviceControl only while the activation frame
	 * shows, because updatedeviceFrame detaches it on every frame change.
	 */
	private ActivateDeviceControl.ActivateDeviceStatusListener mActivateDeviceStatusListener = null;
	private FrameLayout mActivateDeviceFrame;
	
	//密码安全等级
	private LinearLayout mInfoLayout = null;
	private TextView mInfoTextView1 = null;
	private TextView mInfoTextView2 = null;
	
	/**
	 * Takes no arguments and adds nothing to the new fragment.
	 */
	public static SettingsDeviceFragment newInstance() {
		SettingsDeviceFragment fragment = new SettingsDeviceFragment();
		return fragment;
	}
	
	/**
	 * The order matters: findViews must bind the views and the adapter before
	 * ActivateDeviceControl and the listeners are made, and updatedeviceFrame needs
	 * mActivateDeviceControl to exist, so the list frame is shown last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched once and kept across view re-creation, as later calls skip the lookup.
		if (mDeviceManager == null) {
			mDeviceManager = AppManager.getInstance().getDeviceManager();
		}
		
		mViewParent = (LinearLayout) inflater.inflate(R.layout.settings_device_fragment, container, false);
		mHandler = new Handler();
		findViews(mViewParent);
		// Shares the fragment's root view, so the activation control works inside this same
		// layout.
		mActivateDeviceControl = new ActivateDeviceControl(getActivity(), mViewParent);
		setListener();
		updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
		return mViewParent;
	}
	
	
	/**
	 * 绑定组件
	 * 
	 * @param parent
	 */
	private void findViews(View parent) {
		
		mTitleTextView =  (TextView) parent.findViewById(R.id.device_manager_title);
		
		mAddSaveEditButton = (ImageView) parent.findViewById(R.id.device_add_button);
		
		mCancleLayout = (LinearLayout) parent.findViewById(R.id.device_cancle_button_layout);
		
		mCancleButton = (Button) parent.findViewById(R.id.device_cancle_button);
		// Raw pixel padding (left 16, right 10) set in code on top of the layout.
		mCancleButton.setPadding(16, 0, 10, 0);
		
		// The adapter must exist before refreshListData is called at the end of findViews, because
		// that call notifies it.
		mAdapter = new SettingsDeviceListAdapter(getMainActivity(), this, mListData);
		
		mListView = (ListView) parent.findViewById(R.id.setting_device_listview);
		mListView.setAdapter(mAdapter);
		
		// 设备列表
		mSettingDeviceListFrame = (LinearLayout) parent.findViewById(R.id.setting_device_list_frame);
		// 设备添加/编辑框
		mSettngDeviceEditFrame = (ScrollView) parent.findViewById(R.id.setting_device_edit_frame);
		
		mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so the user cannot dismiss it while a save task is running;
		// SaveAsyncTask dismisses it when done.
		mWaitDialog.setCancelable(false);
		
		mDeviceNameEditText = (EditText) parent.findViewById(R.id.device_edit_name);
		
		mDeviceAliasTableRow = (TableRow) parent.findViewById(R.id.device_alias_row);
		mDeviceAliasTitle = (TextView) parent.findViewById(R.id.device_alias_title);
		mDeviceAliasEditText = (EditText) parent.findViewById(R.id.device_edit_alias);
		mDbarCodeBtn = (ImageView) parent.findViewById(R.id.device_dbarcode_btn);
		
		mAddressTextView = (TextView) parent.findViewById(R.id.device_address_title);
		mAddressEditText = (EditText) parent.findViewById(R.id.device_edit_address);
		
		mPortTableRow = (TableRow) parent.findViewById(R.id.device_port_row);
		mPortEditText = (EditText) parent.findViewById(R.id.device_edit_port);
		
		mUserNameEditText = (EditText) parent.findViewById(R.id.device_edit_user_name);
		// The default credential constants are also written again each time the add frame opens.
		mUserNameEditText.setText(DEFAULT_USERNAME);
		
		mPasswordEditText = (EditText) parent.findViewById(R.id.device_edit_password);
		mPasswordEditText.setText(DEFAULT_PASSWORD);
		mChannelNumEditText = (EditText) parent.findViewById(R.id.device_edit_channel);
		
		mLoginInfoTextView = (TextView) parent.findViewById(R.id.login_device_info_textview);
		// Hidden here and on every frame change; this file never makes it visible.
		mLoginInfoTextView.setVisibility(View.INVISIBLE);
		
		mRegisterTypeSpinner = (Spinner) parent.findViewById(R.id.device_register_type_spinner);
		
		mStartLiveButton = (Button) parent.findViewById(R.id.deviceedit_startlive_button);
		
		mActivateDeviceFrame = (FrameLayout) parent.findViewById(R.id.setting_device_activate_frame);
		// Fills the list before the first frame is shown.
		refreshListData();
		
		createSpinnerApater();
		
		mInfoLayout = (LinearLayout)parent.findViewById(R.id.info_layout);
		mInfoTextView1 = (TextView) parent.findViewById(R.id.info_textview1);
		mInfoTextView2 = (TextView) parent.findViewById(R.id.info_textview2);
	}
	
	/**
	 * Must run after mRegisterTypeSpinner is bound; the order of labels here sets the spinner
	 * positions the listener switches on.
	 */
	public void createSpinnerApater() {
		
		DEVREGMODE[0] = "HiDDNS";
		DEVREGMODE[1] = "IP/Domain";
		DEVREGMODE[2] = "IP Server";
		
		// Uses the inner adapter, so both the closed spinner and its drop-down rows get the editor
		// text size.
		mRegisterTypeSpinnerAdpater = new CustomSpinnerAdapter(getMainActivity(), android.R.layout.simple_spinner_item, DEVREGMODE);
		
		mRegisterTypeSpinner.setAdapter(mRegisterTypeSpinnerAdpater);
		
		mRegisterTypeSpinner.setPrompt(getString(R.string.kRegType).toString());
	}
	/**
	 * 刷新设备列表
	 */
	public void refreshListData() {
		// Rebuilds the list from scratch each time, so removed devices drop out and online state
		// is re-read.
		mListData.clear();
		
		for(DeviceInfo4500 device : AppManager.getInstance().getDeviceList()) {
			SettingsDeviceListItemInfo info;
			// The icon reflects isOnLine at refresh time only; it changes when this method runs
			// again after a refresh callback or a save.
			if(device.isOnLine()) {
				info = new SettingsDeviceListItemInfo(R.drawable.list_device, device.getName(), device);
			} else {
				info = new SettingsDeviceListItemInfo(R.drawable.list_device_offline, device.getName(), device);
			}
			
			HashMap<String, SettingsDeviceListItemInfo> map = new HashMap<String, SettingsDeviceListItemInfo>();
			map.put("device_item", info);
			mListData.add(map);
		}
		// Called on the main thread by every caller in this file: findViews, the posted refresh
		// runnable and onPostExecute.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 是否能编辑
	 * 
	 * @param isEnable
	 */
	private void setEditsEnable(boolean isEnable) {
		// Focus is cleared before the fields are disabled, so a disabled field is not left holding
		// focus or the cursor.
		mDeviceNameEditText.clearFocus();
		mDeviceAliasEditText.clearFocus();
		mAddressEditText.clearFocus();
		mPortEditText.clearFocus();
		mUserNameEditText.clearFocus();
		mPasswordEditText.clearFocus();
		
		mDeviceNameEditText.setEnabled(isEnable);
		mDeviceAliasEditText.setEnabled(isEnable);
		mAddressEditText.setEnabled(isEnable);
		mPortEditText.setEnabled(isEnable);
		mUserNameEditText.setEnabled(isEnable);
		mPasswordEditText.setEnabled(isEnable);
		//注册方式选择框始终不可用
		mRegisterTypeSpinner.setEnabled(false);
	}
	
	/**
	 * 设备保存后和取消后整体更新
	 * @param isSave
	 * @param oldFrame
	 */
	private void updateFrameBySaveOrCancel(boolean isSave, DeviceFrameEnum oldFrame) {
		// On save, LIST goes to ADD_EDIT, READ to MODIFY_EDIT, and both edit frames to READ. On
		// cancel, READ and ADD_EDIT go to LIST, MODIFY_EDIT to READ and ACTIVATE_DEVICE to READ.
		// Any pair not listed leaves the frame unchanged.
		if (isSave) {
			switch (oldFrame) {
			case LIST_FRAME:
				updatedeviceFrame(DeviceFrameEnum.ADD_EDIT);
				break;
			case READ_FRAME:
				updatedeviceFrame(DeviceFrameEnum.MODIFY_EDIT);
				break;
			case ADD_EDIT:
			case MODIFY_EDIT:
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			default:
				break;
			}
		} else {
			switch (oldFrame) {
			case READ_FRAME:
				updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
				break;
			case ADD_EDIT:
				updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
				break;
			case MODIFY_EDIT:
				// Cancelling an edit rewrites the form from mEditDevice, throwing away typed
				// changes before the read-only frame shows again.
				setComponentValuesByDevice(mEditDevice);
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			case ACTIVATE_DEVICE:
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * 根据设备帧显示
	 * 
	 * @param currentFrame
	 */
	private void updatedeviceFrame(DeviceFrameEnum currentFrame) {
		// Shared resets come before the switch, so each case only sets what differs: the
		// activation listener is detached, the password box is hidden, and the shared button goes
		// back to the start-live text in black.
		mCurrentDeviceFrame = currentFrame;
		mActivateDeviceControl.setActivateDeviceStatusListener(null);
		mLoginInfoTextView.setVisibility(View.INVISIBLE);
		
		//密码等级框默认不显示
		mInfoLayout.setVisibility(View.GONE);
		
		//startlive，activate共用按钮
		mStartLiveButton.setText(R.string.kStartLiveView);
		// The read frame may later turn this button red with the activate text for an unactivated
		// device.
		mStartLiveButton.setTextColor(getActivity().getResources().getColor(R.color.black));
		
		switch (currentFrame) {
		case LIST_FRAME:
			mTitleTextView.setText(R.string.kDeviceManage);
			mAddSaveEditButton.setImageResource(R.drawable.device_add_selector);
			mSettingDeviceListFrame.setVisibility(View.VISIBLE);
			mSettngDeviceEditFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mCancleLayout.setVisibility(View.GONE);
			break;
		case READ_FRAME:
			setEditsEnable(false);
			mTitleTextView.setText(R.string.kDeviceInfo);
			mAddSaveEditButton.setImageResource(R.drawable.images_enter_edit_s);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceManage);
			mStartLiveButton.setVisibility(View.VISIBLE);
			
			//根据激活状态和密码安全等级,判断是否显示提示框
			switch(mEditDevice.getActivateStatus()) {
			case FinalInfo.ACTIVATE_STATUS_TYPE_UNKNOW:
				mInfoLayout.setVisibility(View.GONE);
				break;
			case FinalInfo.ACTIVATE_STATUS_TYPE_ACTIVATED:
				// Only an activated device gets its stored password graded; the danger and weak
				// levels show a warning line, and any other level hides the box.
				int level = MobileUtility.getInstance().checkPasswordLevel(mEditDevice.getPassword(), "");
				// The two warning branches differ only in the second text line (danger or weak).
				if(PasswordLevelView.DANGER_LEVEL == level) {
					mInfoLayout.setVisibility(View.VISIBLE);
					mInfoTextView1.setVisibility(View.VISIBLE);
					String info = getResources().getString(R.string.kPasswordLevel);  //"密码等级"
					info = info+":";
					mInfoTextView1.setText(info);
					//密码危险
					mInfoTextView2.setVisibility(View.VISIBLE);
					mInfoTextView2.setText(R.string.kDanger);
				} else if(PasswordLevelView.WEAK_LEVEL == level) {
					mInfoLayout.setVisibility(View.VISIBLE);
					mInfoTextView1.setVisibility(View.VISIBLE);
					String info = getResources().getString(R.string.kPasswordLevel);  //"密码等级"
					info = info+":";
					mInfoTextView1.setText(info);
					//密码较弱
					mInfoTextView2.setVisibility(View.VISIBLE);
					mInfoTextView2.setText(R.string.kWeak);
				} else {
					mInfoLayout.setVisibility(View.GONE);
				}
				break;
			// An unactivated device gets the not-activated note, and the shared button becomes the
			// red activate button; its click handler then opens the activation frame instead of
			// live view.
			case FinalInfo.ACTIVATE_STATUS_TYPE_NOT:
				//未激活
				mInfoLayout.setVisibility(View.VISIBLE);
				mInfoTextView1.setVisibility(View.VISIBLE);
				mInfoTextView1.setText(R.string.kNotActivate);
				mInfoTextView2.setVisibility(View.GONE);
				//设置为红色显示激活
				mStartLiveButton.setText(R.string.kActivate);
				mStartLiveButton.setTextColor(getActivity().getResources().getColor(R.color.red));
				break;
			default:
				break;
			}
			break;
		case ADD_EDIT:
			setEditsEnable(true);
			mTitleTextView.setText(R.string.kAddDevice);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceManage);
			
			// Picks the first unused default name. With n devices there are n+1 candidates (i from
			// 0 to n), so one is free whenever Utility.pad gives distinct text for distinct
			// numbers. For example, if the first and third candidates are taken, i=0 and then i=1
			// are tried, and the second candidate is used.
			String name = "Demo 01";
			for(int i = 0; i < AppManager.getInstance().getDeviceList().size() + 1; i++) {
				String n = "Demo " + Utility.pad(i + 1);
				boolean exist = false;
				for(DeviceInfo4500 d : AppManager.getInstance().getDeviceList()) {
					if(n.equals(d.getName())) {
						exist = true;
						break;
					}
				}
				if(!exist) {
					name = n;
					break;
				}
			}
			
			//以上次保存的注册方式为默认方式
			mRegisterType = LocalConfigUtil.getInstance().getLastRegMode();
			// The spinner listener reacts to this selection: it sets the alias, address and port
			// fields and the labels for the mode.
			mRegisterTypeSpinner.setSelection(mRegisterType);
			
			mDeviceNameEditText.setText(name);
			mDeviceAliasEditText.setText("");
			/*DDNS注册方式时默认服务器为www.hik-online.com*/
			if (mRegisterType == FinalInfo.REG_MODE_EASY_DDNS) {
				mAddressEditText.setText("www.hik-online.com");
			} else {
				mAddressEditText.setText("");
			}
			mPortEditText.setText(DEFAULT_PORT);
			
			mUserNameEditText.setText(DEFAULT_USERNAME);
			mPasswordEditText.setText(DEFAULT_PASSWORD);
			// A new device shows a channel count of 0 until a save fills it from the device's
			// channel list.
			mChannelNumEditText.setText("0");
			// Hidden for a new device; onPostExecute shows it once the device is saved.
			mStartLiveButton.setVisibility(View.GONE);
			break;
		case MODIFY_EDIT:
			setEditsEnable(true);
			mTitleTextView.setText(R.string.kEditDevice);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kCancel);
			mStartLiveButton.setVisibility(View.VISIBLE);
			break;
		case ACTIVATE_DEVICE:
			mTitleTextView.setText(R.string.kCreatePassword);
			mActivateDeviceFrame.setVisibility(View.VISIBLE);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.GONE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceInfo);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			mActivateDeviceControl.init();
			mActivateDeviceControl.setActivateDeviceStatusListener(mActivateDeviceStatusListener);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 根据设备信息设置编辑框内容
	 * 
	 */
	private void setComponentValuesByDevice(DeviceInfo4500 device) {
		// For IP_DOMAIN the form shows the plain address and port. Every other mode shows the DDNS
		// address, and the port field is left untouched.
		String tempAddress = null;

		if(device.getRegMode() == FinalInfo.REG_MODE_IP_DOMAIN) {
			tempAddress = device.getAddress();
			mPortEditText.setText(""+device.getPort());
		} else {
			tempAddress = device.getDDNSAddress();
		}
		
		mDeviceNameEditText.setText(device.getName());
		mDeviceAliasEditText.setText(device.getAliaName());
		mAddressEditText.setText(tempAddress);
		
		// Clears the flag before the spinner selection, so the listener keeps the port just
		// written instead of resetting it to 8000; the listener sets the flag back to true after
		// it runs.
		setSpinnerSetPort(false);
		// The stored register mode doubles as the spinner position, as in the add frame.
		mRegisterTypeSpinner.setSelection(device.getRegMode());
		mUserNameEditText.setText(device.getUserName());
		// Concatenation with "" turns a null password into the text "null" rather than failing.
		mPasswordEditText.setText(""+device.getPassword());
		// The channel field shows how many channels the device object holds, not a number the user
		// typed.
		mChannelNumEditText.setText(""+device.getChannelVector().size());
		
		// Fields and row visibility may have changed sizes inside the scroll view.
		mViewParent.requestLayout();
	}
	
	
	
	/**
	 * Wires every handler and must run after findViews has bound the views; it also registers the
	 * device-refresh callback with MainActivity.
	 */
	private void setListener() {
		
		getMainActivity().setRefreshDeviceListener(new MainActivity.OnRefreshDeviceListener(){
			@Override
			public void onDeviceRefesh() {
				// The refresh is posted to mHandler so refreshListData and the adapter run on the
				// main thread.
				mHandler.post(new Runnable() {					
					@Override
					public void run() {
						refreshListData();
						
					}
				});
			}
		});
		
		// Sets mRegisterType and reshapes the form for each position. Old alias and address values
		// are restored only when mEditDevice already uses the chosen mode; otherwise the fields
		// are cleared.
		mSpinnerListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				//注册到服务器
				case 0:
					mRegisterType = FinalInfo.REG_MODE_EASY_DDNS;
					mDeviceAliasTableRow.setVisibility(View.VISIBLE);
					mDeviceAliasTitle.setText(R.string.kDeviceDomain);
					
					//如果原为DDNS注册类型，回传原信息
					if ((mEditDevice != null && mEditDevice.getRegMode() == FinalInfo.REG_MODE_EASY_DDNS)) {
						// Restores the domain only when the device being edited already uses this
						// mode.
						mDeviceAliasEditText.setText(mEditDevice.getAliaName());
					} else {
						mDeviceAliasEditText.setText("");
					}
					
					mDbarCodeBtn.setVisibility(View.VISIBLE);
					
					// Server mode always refills the server address field with the fixed default,
					// even for a device that had another server.
					mAddressEditText.setText("www.hik-online.com");
					// DDNS mode hides the port row; a save then uses FinalInfo.EASY_DDNS_PORT
					// instead of the field.
					mPortTableRow.setVisibility(View.GONE);
					
					mAddressTextView.setText(R.string.kServerAddress);
					
					break;
				//注册到IPC模块(IP注册)
				case 1:
					mDbarCodeBtn.setVisibility(View.GONE);
					
					mRegisterType = FinalInfo.REG_MODE_IP_DOMAIN;
					mDeviceAliasTableRow.setVisibility(View.GONE);
					mPortTableRow.setVisibility(View.VISIBLE);
					// True on a user selection, so switching to IP mode resets the port to 8000.
					// False when setComponentValuesByDevice selected the mode, so the device's own
					// port stays.
					if (isSpinnerSetPort()) {
						mPortEditText.setText("8000");
					} 
					
					//如果原为IP注册类型，回传原信息
					if ((mEditDevice != null && FinalInfo.REG_MODE_IP_DOMAIN == mEditDevice.getRegMode())) {
						// An IP device restores its address and alias; any other device, or a new
						// one, gets both fields cleared.
						mAddressEditText.setText(mEditDevice.getAddress());
						mDeviceAliasEditText.setText(mEditDevice.getAliaName());
					}else
					{
						mDeviceAliasEditText.setText("");
						mAddressEditText.setText("");
					}
					
					mAddressTextView.setText(R.string.kAddress);
		
					break;
				//IP Server
				case 2:
					mDbarCodeBtn.setVisibility(View.GONE);
					
					//如果原为IP Server注册类型，回传原信息
					if ((mEditDevice != null && FinalInfo.REG_MODE_IP_SERVER == mEditDevice.getRegMode())) {
						// IP Server keeps the device identity in the alias field and the server in
						// the DDNS address, as setComponentValuesByDevice reads them.
						mDeviceAliasEditText.setText(mEditDevice.getAliaName());
						mAddressEditText.setText(mEditDevice.getDDNSAddress());
					}else
					{
						mDeviceAliasEditText.setText("");
						mAddressEditText.setText("");
					}
					
					mPortTableRow.setVisibility(View.GONE);
					mDeviceAliasTableRow.setVisibility(View.VISIBLE);
					mDeviceAliasTitle.setText(R.string.kDeviceIdentity);
					
					mRegisterType = FinalInfo.REG_MODE_IP_SERVER;
					mAddressTextView.setText(R.string.kServerAddress);
					
					break;
				default:
					break;
				}
				// Re-arms the port reset after any selection, so only the one selection after
				// setComponentValuesByDevice skips it.
				setSpinnerSetPort(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		};
		
		// The spinner stays disabled by setEditsEnable, so selections come from code through
		// setSelection.
		mRegisterTypeSpinner.setOnItemSelectedListener(mSpinnerListener);
		

		// One button acts by frame. In list and read frames it opens the add or edit frame. In
		// edit frames it checks and saves. In the activation frame it starts activation.
		mAddSaveEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏输入键盘
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
				
				// The limit check runs only when adding. At DeviceManager.MAX_DEVICE_NUM devices
				// it shows the full-list error and opens nothing else.
				DeviceFrameEnum mOldDeviceFrame = getCurrentDeviceFrame();
				
				//最多添加256个设备
				if (mOldDeviceFrame == DeviceFrameEnum.ADD_EDIT && AppManager.getInstance().getDeviceList().size() >= DeviceManager.MAX_DEVICE_NUM) {
					String str = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_DEVICE_NUM_FULL);
					CustomToast.makeText(getActivity(), str, android.widget.Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Reads the form into plain values. Alias and port depend on mRegisterType: IP
				// mode uses the port field, DDNS and IP Server use fixed FinalInfo ports and take
				// the alias field.
				if (mOldDeviceFrame == DeviceFrameEnum.ADD_EDIT || mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT) {
					
					// 设备名称
					String deviceName = mDeviceNameEditText.getText().toString().trim();
					
					// 设备别名/域名/设备标识码	
					String aliasName = "";
					// IP mode never keeps an alias, even if the hidden alias field still holds
					// text.
					if(mRegisterType ==  FinalInfo.REG_MODE_IP_DOMAIN) {
						aliasName = "";
					}else if(mRegisterType == FinalInfo.REG_MODE_EASY_DDNS || mRegisterType == FinalInfo.REG_MODE_IP_SERVER){
						aliasName = mDeviceAliasEditText.getText().toString().trim();
					}
					
					// 设备IP/服务器地址
					String ip = mAddressEditText.getText().toString().trim();
					
					//端口
					int port = Integer.parseInt(DEFAULT_PORT);
					// An empty port field in IP mode falls back to DEFAULT_PORT (8000).
					if(FinalInfo.REG_MODE_IP_DOMAIN == mRegisterType){
						if(mPortEditText.getText().toString() == null || mPortEditText.getText().toString().equals("")) {
							port = Integer.parseInt(DEFAULT_PORT);
						} else {
							// Non-numeric text in the field leaves an invalid port here,
							// which checkDeviceInfo then reports.
							port = parsePort();
						}
					}else if(mRegisterType == FinalInfo.REG_MODE_EASY_DDNS){
						// The fixed port for these modes comes from FinalInfo, whatever the hidden
						// field holds.
						port = FinalInfo.EASY_DDNS_PORT;
					} else if(FinalInfo.REG_MODE_IP_SERVER == mRegisterType) {
						port = FinalInfo.IPSERVER_PORT;
					}
					
					//用户名称
					String username = mUserNameEditText.getText().toString();
					String password = mPasswordEditText.getText().toString();
					
					// The raw port field text is checked, not the port chosen above, so the field
					// must hold a valid number for every register mode.
					String infoError = checkDeviceInfo(deviceName, aliasName, mRegisterType, ip, mPortEditText.getText().toString(), username, password);
					
					if (infoError == null) {
						
						// Only for checks when editing; the edit branch below copies the values
						// into mEditDevice and saves that object.
						DeviceInfo4500 device = new DeviceInfo4500(deviceName, aliasName, mRegisterType, ip, port, username, password);
						// ID -1 marks a new device; an edit keeps the stored ID, and the name
						// check below branches on it.
						if (mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT) {
							device.setID(mEditDevice.getID());
						} else {
							device.setID(-1);
						}
						
						// 判断设备名是否已存在
						if(device.getID() > -1 ) {
							// An edit checks the name against the other devices, passing
							// mEditDevice so the device's own current name does not count as a
							// clash.
							if(mDeviceManager.isModifyDeviceNameExist(device.getName(), mEditDevice)) {
								String str = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_DEVICE_NAME_EXIST);
								CustomToast.makeText(getMainActivity(), str, android.widget.Toast.LENGTH_SHORT).show();
								return;
							}
						} else if(mDeviceManager.deviceNameExist(device.getName())) {
							String str = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_DEVICE_NAME_EXIST);
							CustomToast.makeText(getMainActivity(), str, android.widget.Toast.LENGTH_SHORT).show();
							return;
						}

						// A device that isDeviceExist reports as already stored stops the save
						// with an error toast; no frame change happens.
						boolean isExist = mDeviceManager.isDeviceExist(device);
						if (isExist) {
							String str = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_DEVICE_EXIST);
							CustomToast.makeText(getMainActivity(),str , android.widget.Toast.LENGTH_SHORT).show();
						} else {
							
							boolean isAddAction = false;
							boolean isNeedDelete = false;
							// Edit path: decides whether the stored device must be replaced, then
							// writes the new values into mEditDevice itself.
							if (mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT) {
								isAddAction = false;
								// Called before mEditDevice is changed below, so it compares the
								// old stored values with the new form values.
								isNeedDelete = mEditDevice.isNeedDeleteOldDevice(device);
								
								// 更新设备列表
								mEditDevice.setName(deviceName);
								mEditDevice.setRegMode(mRegisterType);
								if (mRegisterType == FinalInfo.REG_MODE_IP_DOMAIN) {
									mEditDevice.setAddress(ip);
									mEditDevice.setPort(port);
								} else if(mRegisterType == FinalInfo.REG_MODE_EASY_DDNS || mRegisterType == FinalInfo.REG_MODE_IP_SERVER){
									mEditDevice.setAliasName(aliasName);
									mEditDevice.setDDNSAddress(ip);
								}
								mEditDevice.setUserName(username);
								mEditDevice.setPassword(password);

								// Writing the form back triggers the spinner with the port reset
								// disabled, so the saved port stays in the field.
								setComponentValuesByDevice(mEditDevice);
							} else {
								isAddAction = true;
								// Add path: the new device with ID -1 becomes the current device,
								// so the read frame and the save task both use it.
								mEditDevice = device;
								setComponentValuesByDevice(device);
							}
							
							// Moves both edit frames to READ right away; onPostExecute shows READ
							// again once the save ends.
							updateFrameBySaveOrCancel(true, mOldDeviceFrame);
							
							// The task gets the same object the form shows, so its changes from
							// login and channel loading appear once it ends.
							SaveAsyncTask saveTask = new SaveAsyncTask(mEditDevice, isNeedDelete, isAddAction);
							saveTask.execute(null, null, null);
						}
					} else {
						CustomToast.makeText(getMainActivity(), infoError, android.widget.Toast.LENGTH_SHORT).show();
					}
					
				} else if(mOldDeviceFrame == DeviceFrameEnum.LIST_FRAME || mOldDeviceFrame == DeviceFrameEnum.READ_FRAME) {
	
					// Opening the add form clears the current device so the form and spinner start
					// without old values; from READ the device stays for editing.
					if(mOldDeviceFrame == DeviceFrameEnum.LIST_FRAME) {	
						mEditDevice = null;
					}
					updateFrameBySaveOrCancel(true, mOldDeviceFrame);
				} else if (mOldDeviceFrame == DeviceFrameEnum.ACTIVATE_DEVICE) {
					// The activation control gets the wait dialog and the device; its result comes
					// back through mActivateDeviceStatusListener.
					mActivateDeviceControl.executeActivate(mWaitDialog, mEditDevice);
				}
			}
		});
		
		
		mCancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//隐藏输入键盘
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
				
				// Goes back one step from the current frame, using the cancel table in
				// updateFrameBySaveOrCancel.
				updateFrameBySaveOrCancel(false, getCurrentDeviceFrame());
			}
		});

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
 
				// The row position indexes AppManager's device list, which matches because
				// refreshListData builds rows in that same order.
				mEditDevice = AppManager.getInstance().getDeviceList().get(position);
				// mEditDevice is set before this call because the read frame checks its activation
				// status and password.
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				setComponentValuesByDevice(mEditDevice);
				mStartLiveButton.setVisibility(View.VISIBLE);
			}
		});
		
		mStartLiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//未激活时进入激活页面
				if (mEditDevice.getActivateStatus() == FinalInfo.ACTIVATE_STATUS_TYPE_NOT) {
					// The same button opens the activation frame for an unactivated device and
					// starts live view otherwise.
					updatedeviceFrame(DeviceFrameEnum.ACTIVATE_DEVICE);
				} else {
					startLiveButtonAciton();
				}
			}
		});
		
		mDbarCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the scan activity with no request code, so no result comes back to this
				// fragment through this call.
				Intent intent = new Intent();
				intent.setClass(getMainActivity(), CaptureActivity.class);
				
				getMainActivity().startActivity(intent);
			}
		});
		
		//Activation
		mActivateDeviceStatusListener = new ActivateDeviceControl.ActivateDeviceStatusListener() {
			// Runs only while the activation frame has this listener attached.
			@Override
			public void onActivateStatus(int result) {
				// Any activation result returns to the read frame. Only result 0 (success) reloads
				// the fields from the device and saves it, with its new password and channels, as
				// an edited device is saved.
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				// ACTIVATE_ALREADY and ACTIVATE_SUCC are result codes not defined in this file.
				if (ACTIVATE_ALREADY == result)  {
					//已经激活过了，界面无需进行布局改变
					CustomToast.makeText(getActivity(), R.string.kAlreadyActivate, android.widget.Toast.LENGTH_SHORT).show();
				} else if (ACTIVATE_SUCC == result) {
					CustomToast.makeText(getActivity(), R.string.kActivateSuccessful, android.widget.Toast.LENGTH_SHORT).show();
					//激活成功，进行布局改变，重新进行赋值
					SettingsDeviceFragment.this.setComponentValuesByDevice(mEditDevice);
					// Saved as an edit with no delete: the task logs out, logs in again and stores
					// the device.
					new SaveAsyncTask(mEditDevice, false, false).execute(null, null, null);
				}
			}
		};
	}
	
	//启动预览
	private void startLiveButtonAciton() {
	
		// Records the device for the live screen, then switches the main view to the live page by
		// its index id.
		getMainActivity().getWindowControl().saveLiveScreenStatus(mEditDevice);
		getMainActivity().setIndexBG(R.id.id_main_index_live, false);
	}
	
	/**
	 * The port field as a number, or -1 when its text is not one.
	 */
	private int parsePort() {
		// Any text that is not an int, such as "abc" or a number past the int range, gives -1,
		// which checkDeviceInfo then reports as an invalid port.
		try {
			return Integer.valueOf(mPortEditText.getText().toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 检验输入的正确性
	 * @param deviceName  设备名
	 * @param deviceAliasName 设备别名/设备域名/设备标识码
	 * @param registerType 注册方式
	 * @param address 添加的设备地址
	 * @param port 端口号
	 * @param userName  添加的设备用户名
	 * @param password  添加的设备密码
	 * @return 错误信息
	 */
	private String checkDeviceInfo(String deviceName, String deviceAliasName, int registerType, String address, String port, String userName, String password){
		// Returns the error text for the first rule that fails, or null when all pass. Order:
		// name, address, alias or identity, port, user name, password.
		String string = null;
		InfoManager infoManager = InfoManager.getInstance();
		// The name has already been trimmed by the caller, so a name of only spaces fails here.
		if (deviceName == null || deviceName.equals("")) {
			string = infoManager.getErrorStringByID(InfoManager.ERROR_DEVICE_NAME_NULL);
			return string;
		}
		
		//设备地址 设备别名/域名/设备标识码
		if (address == null || address.equals("")) {
			// The empty-address message names the device address in IP mode and the server address
			// in the other modes.
			if(registerType == FinalInfo.REG_MODE_IP_DOMAIN) {
				string = infoManager.getErrorStringByID(InfoManager.ERROR_DEVICE_ADDR_NULL);
			}else {
				string = infoManager.getErrorStringByID(InfoManager.ERROR_SERVER_ADDR_NULL);
			}
			return string;
		} else {
			// DDNS needs a domain and IP Server needs an identity, both taken from the alias
			// field; IP mode needs neither.
			if(registerType != FinalInfo.REG_MODE_IP_DOMAIN) {
				if(registerType == FinalInfo.REG_MODE_EASY_DDNS){
					if (deviceAliasName == null || deviceAliasName.equals("")) {
						string = infoManager.getErrorStringByID(InfoManager.ERROR_DEVICE_ALIAS_NULL);
						return string;
					}
				}else if(registerType == FinalInfo.REG_MODE_IP_SERVER){
					if (deviceAliasName == null || deviceAliasName.equals("")) {
						string = infoManager.getErrorStringByID(InfoManager.ERROR_DEVICE_MARK_NULL);
						return string;
					}
				}
			}
		}
		
		// Checks the port text for every register mode, including modes whose port row is hidden.
		if (port == null || port.equals("")) {
			string = infoManager.getErrorStringByID(InfoManager.ERROR_PORT_NULL);
			return string;
		}else {
			//端口号在1到65535范围内
			int portValue = parsePort();
			// Reads the field again through parsePort, which here is the same text passed in as
			// port. Examples: "70000" is above 65535, and "0" or "abc" (which becomes -1) is below
			// 1, so all three fail.
			if(portValue < 1 || portValue > 65535) {
				string = infoManager.getErrorStringByID(InfoManager.ERROR_PORT_INVALID);
				return string;
			}	
		}
		
		// Unlike the name and address, the user name and password are not trimmed, so text made
		// only of spaces passes.
		if (userName == null || userName.equals("")) {
			string = infoManager.getErrorStringByID(InfoManager.ERROR_USER_NAME_NULL);
			return string;
		}
		
		if (password == null || password.equals("")) {
			string = infoManager.getErrorStringByID(InfoManager.ERROR_PASSWORD_NULL);
			return string;
		}
		
		// null means the input is valid; the click handler checks for null before building the
		// device.
		return null;
	}
	
	/**
	 * 配置设备线程
	 */
	private class SaveAsyncTask extends AsyncTask<Object, Object, Object> {
		
		/**
		 * The device to store; onPostExecute reads its channels, register mode and credentials
		 * after login.
		 */
		private DeviceInfo4500 mDeviceInfo;
		/**
		 * Set only for edits when isNeedDeleteOldDevice reported that the stored record must be
		 * replaced.
		 */
		private boolean mIsNeedDelete;
		/**
		 * True for a new device: it is logged in first and then added, with no logout or modify.
		 */
		private boolean mIsAddAction ;
		
		public SaveAsyncTask(DeviceInfo4500 device, boolean isNeedDelete, boolean isAddAction) {
			mDeviceInfo = device;
			mIsNeedDelete = isNeedDelete;
			mIsAddAction = isAddAction;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work; the dialog is not cancelable, so
			// it stays up until onPostExecute dismisses it.
			mWaitDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			LoginDeviceUpdateStruct struct = null;

			// Edit path: always logs the old session out before any change, then either replaces
			// or modifies the stored record.
			if (!mIsAddAction) {
				mDeviceInfo.logout();

				if (mIsNeedDelete) {
					// Replace path: removes the old record by ID, renews the object, adds it
					// again, then logs in.
					mDeviceManager.removeDevice(mDeviceInfo.getID());

					mDeviceInfo.reNewDevice();
					mDeviceManager.addDevice(mDeviceInfo);
					struct = mDeviceInfo.login(true);
				} else {
					// Modify path: logs in first, so channel data from the login is current when
					// the record is stored.
					struct = mDeviceInfo.login(true);

					mDeviceManager.modifyDevice(mDeviceInfo);
					// Device channels in the database are rebuilt only when login worked and the
					// result asks for a new channel list.
					if (struct.isLoginSuccess()) {
						if (struct.isNeedUpdateChannelList()) {
							AppManager.getInstance().getDbEngine().reCreateDeviceChannels(mDeviceInfo);
						}
					}
				}
			} else {
				// Add path: logs in before adding, so the stored device already has whatever login
				// filled in.
				struct = mDeviceInfo.login(true);
				mDeviceManager.addDevice(mDeviceInfo);
			}

			return struct;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so the channel index, list and form are updated there even
			// when login failed.
			ChannelIndexControl.updateOnLineDeviceMark();
			LoginDeviceUpdateStruct struct = (LoginDeviceUpdateStruct)result;
			
			mStartLiveButton.setEnabled(true);
			mStartLiveButton.setVisibility(View.VISIBLE);
			
			// Rebuilds the channel index data, then tells MainActivity's control to redraw and
			// hands it the device for channel name updates.
			ChannelIndexControl.createChannelIndexData();
			AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
			AppManager.getInstance().getMainActivity().getChannelIndexControl().setUpdateChannelNameCallBack(mDeviceInfo);
			
			refreshListData();
			mChannelNumEditText.setText(""+mDeviceInfo.getChannelVector().size());
			
			//保存此次RegMode
			LocalConfigUtil.getInstance().saveThisRegMode(mDeviceInfo.getRegMode());
			
			// Dismissed before any error dialog or toast below, so those are not hidden behind it.
			mWaitDialog.dismiss();

			// Shows the read frame again, which re-reads the activation status and password level
			// left by login.
			updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
			// An error code of -1 counts as no error. Error 250 opens the activation offer, and
			// its accept button opens the activation frame. Any other code shows the text
			// InfoManager maps for it.
			if(!struct.isLoginSuccess() && struct.getLastNetErrorCode() != -1 ) {
				//错误码250时提示激活设备
				if (250 == struct.getLastNetErrorCode()) {
					ActivateDeviceDialogBuilder.createDialog(getMainActivity(), new ActivateDeviceDialogBuilder.ActivateDeviceListener() {
						@Override
						public void onActivate() {
							updatedeviceFrame(DeviceFrameEnum.ACTIVATE_DEVICE);
						}
					}).show();
				} else {
					String str = InfoManager.getInstance().getErrorStringByID(struct.getLastNetErrorCode());
					CustomToast.makeText(getMainActivity(),str, android.widget.Toast.LENGTH_LONG).show();
				}
			} else {
				// On success, or on failure with code -1, a long warning is shown when the saved
				// user name and password equal one fixed default pair.
				if (mDeviceInfo.getUserName().equals("admin") && mDeviceInfo.getPassword().equals("12345")) {
					CustomToast.makeText(getMainActivity(), R.string.kDefaultPasswordWarning, android.widget.Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
    /**
     * Gives the register-type spinner a fixed text size from the device editor dimension, for both
     * the closed view and the drop-down rows.
     */
    private class CustomSpinnerAdapter extends ArrayAdapter<String> {
		String[] items = new String[0];
        Context context;

		public CustomSpinnerAdapter(Context context, int textViewResourceId,
                String[] objects) {
            super(context, textViewResourceId, objects);
            
            items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, and inflates the platform drop-down row only
            // when convertView is null.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items[position]);
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
            		context.getResources().getDimension(R.dimen.common_textsize_device_editview));
            return convertView;
        }
        /**
         * Same as getDropDownView, but with the platform's closed-spinner layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
            		context.getResources().getDimension(R.dimen.common_textsize_device_editview));
            return convertView;
        }
    }
	
	private DeviceFrameEnum getCurrentDeviceFrame() {
		return mCurrentDeviceFrame;
	}

	/**
	 * Only setComponentValuesByDevice clears the flag and only the spinner listener sets it, so at
	 * most one selection skips the port reset.
	 */
	private void setSpinnerSetPort(boolean isSetPort) {
		this.mSpinnerSetPort = isSetPort;
	}

	private boolean isSpinnerSetPort() {
		return mSpinnerSetPort;
	}

	/**
	 * Exposes the alias field so code outside this fragment can read or fill it.
	 */
	public EditText getDeviceAliasEditText() {
		return mDeviceAliasEditText;
	}
}
