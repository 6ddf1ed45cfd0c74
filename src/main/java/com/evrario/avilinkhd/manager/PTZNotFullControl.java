/*
 * Drives a camera's pan, tilt, zoom, focus, iris and preset commands from the non-fullscreen
 * layout of MainActivity. The constructor looks up the control views, fills a 256-entry preset
 * list, then builds and attaches listeners. Touch and auto-toggle events find the selected window,
 * choose an SP7 or non-SP7 command ID through getActionIDByViewID, and pass it to pTZAction.
 * pTZAction starts a PTZAsyncTask and plays the arrow animation for direction commands. Preset
 * commands run on a new thread in PTZPresetRunnable, which posts any failure back through the
 * shared Handler.
 */
package com.evrario.avilinkhd.manager;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.mode.SettingsPresetExpandableListAdapter;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: PTZ功能(非全屏模式下适用)<br>
 * 
 */
public class PTZNotFullControl extends PTZBaseControl {
	private String TAG = "PTZNotFullControl";
	/** 窄 */
	private Button mNarrowButton; 
	/** 放大 */
	private Button mAmplificationButton; 
	/** 焦距前 */
	private Button mFocusFrontButton; 
	/** 焦距后 */
	private Button mFocusBehindButton; 
	/** 光圈大 */
	private Button mAperTureBigButton; 
	/** 光圈小 */
	private Button mAperTureSmallButton; 
	/** 右 */
	private ImageView mRightArrowImageView; 
	/** 左 */
	private ImageView mLeftArrowImageView; 
	/** 上 */
	private ImageView mUpArrowImageView; 
	/** 下 */
	private ImageView mDownArrowImageView; 
	/** 右上 */
	private ImageView mRightUpArrowImageView; 
	/** 右下 */
	private ImageView mRightDownArrowImageView; 
	/** 左上 */
	private ImageView mLeftUpArrowImageView; 
	/** 左下 */
	private ImageView mLeftDownArrowImageView; 
	/** 动画View */
	private ImageView[] mImageViewArray = new ImageView[8]; 
	/**
	 * Speed sent with every command. The seek bar stores progress + 1 here, so it starts at 1 and
	 * progress 0 also gives 1.
	 */
	private int mSeekValues = 1; //初始速度为1
	// 滚动条
	private SeekBar mSeekBar; 
	
	/**
	 * setPresetListData builds one group for each number from 1 up to and including this value.
	 */
	private static final int MAX_PRESET_COUNT = 256; //预置位个数
	
	
	private MainActivity mMainActivity;
	private Handler mHandler;
	/**
	 * One group per preset. It is filled before the adapter is built, so the adapter sees every
	 * entry when it is created.
	 */
	private List<ShowGroupInfo> mGroupList = new ArrayList<ShowGroupInfo>();
	private SettingsPresetExpandableListAdapter mAdapter;
	private ExpandableListView mListView;
	private int mLastErrorCode; // 上一次错误码
	/** 自动设置监听 */
	private View.OnClickListener mAutoClickListener;
	/** View动作监听 */
	private View.OnClickListener mOnClickListener;
	/**
	 * A single touch listener shared by the zoom, focus, iris and eight direction views. It maps
	 * each view to a command through the view's id.
	 */
	private View.OnTouchListener mOnTouchListener;

	/**
	 * Order matters here. findViews must assign mSeekBar and mListView before createListeners
	 * attaches listeners to them. createListeners must fill the listener fields before
	 * setListeners passes them to the views; otherwise the views would receive null listeners.
	 */
	public PTZNotFullControl(MainActivity mainActivity) {
		super(mainActivity);
		// 初始化
		mMainActivity = mainActivity;
		// 赋值Handler
		mHandler = AppManager.getInstance().getHandler();
		// 初始化View
		findViews(mainActivity);
		// 创建监听
		createListeners();
		// 设置监听
		setListeners();
	}
	
	/**
	 * 初始化View及预置位列表
	 * 
	 * <p>Title: findViews</p>
	 * @param activity
	 */
	private void findViews(Activity activity) {
		// 窄
		mNarrowButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_narrow);
		// 放大
		mAmplificationButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_amplification);
		// 焦距前
		mFocusFrontButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_focus_front);
		// 焦距后
		mFocusBehindButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_focus_behind);
		// 光圈变大
		mAperTureBigButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_aperture_big);
		// 光圈变小
		mAperTureSmallButton = (Button) activity
				.findViewById(R.id.ptz_not_fullscreen_aperture_small);
		// 向右转
		mRightArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_right_arrow_imageview);
		// 向左转
		mLeftArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_left_arrow_imageview);
		// 向上转
		mUpArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_up_arrow_imageview);
		// 向下转
		mDownArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_down_arrow_imageview);
		// 右上
		mRightUpArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_right_up_arrow_imageview);
		// 右下
		mRightDownArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_right_down_arrow_imageview);
		// 左上
		mLeftUpArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_left_up_arrow_imageview);
		// 左下
		mLeftDownArrowImageView = (ImageView) activity
				.findViewById(R.id.ptz_left_down_arrow_imageview);
		// 拖动进度
		mSeekBar = (SeekBar) activity.findViewById(R.id.ptz_seekbar);
		// 设置预置位数据
		setPresetListData();
		// Built after setPresetListData, so the adapter starts with all 256 groups.
		mAdapter = new SettingsPresetExpandableListAdapter(mMainActivity,
				mGroupList);
		// 预置位
		mListView = (ExpandableListView) mMainActivity
				.findViewById(R.id.preset_listview);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * The array runs clockwise from the right: 0 right, 1 right-down, 2 down, 3 left-down, 4 left,
	 * 5 left-up, 6 up, 7 right-up. Both getPositionBy methods return indices in this same order,
	 * so any change here must be made there too. The views are looked up inside the given frame
	 * layout, not the activity.
	 */
	private void findArrowViews(View fullscreenView) {
		//动画imageView
		mImageViewArray[0] = (ImageView) fullscreenView.findViewById(R.id.arrow_right);
		mImageViewArray[1] = (ImageView) fullscreenView.findViewById(R.id.arrow_right_down);
		mImageViewArray[2] = (ImageView) fullscreenView.findViewById(R.id.arrow_down);
		mImageViewArray[3] = (ImageView) fullscreenView.findViewById(R.id.arrow_left_down);
		mImageViewArray[4] = (ImageView) fullscreenView.findViewById(R.id.arrow_left);
		mImageViewArray[5] = (ImageView) fullscreenView.findViewById(R.id.arrow_left_up);
		mImageViewArray[6] = (ImageView) fullscreenView.findViewById(R.id.arrow_up);
		mImageViewArray[7] = (ImageView) fullscreenView.findViewById(R.id.arrow_right_up);
	}

	/**
	 *  设置预置位全部数据
	 *  
	 * <p>Title: setPresetListData</p>
	 */
	private void setPresetListData() {
		// The loop is 1-based and inclusive. Preset numbers therefore run 1 to 256, and index 0 of
		// mGroupList holds preset 1.
		for (int i = 1; i <= MAX_PRESET_COUNT; i++) {
			// Only numbers below 10 get a leading zero: 5 becomes "05", while 10 and 256 stay "10"
			// and "256".
			String name = i < 10 ? "0" + i : String.valueOf(i);
			List<ShowChildInfo> childList = new ArrayList<ShowChildInfo>();
			// Each group gets exactly one child, and that child carries the same preset number as
			// its group.
			childList.add(new ShowChildInfo(i));
			ShowGroupInfo group = new ShowGroupInfo(i, name, childList);
			mGroupList.add(group);
		}
	}
	
	/**
	 * 创建监听
	 * 
	 * <p>Title: createListeners</p>
	 */
	private void createListeners() {
		// Works as a toggle. Each click sends END if the window's auto flag is set, otherwise
		// START. The flag itself is updated later by the callback that pTZAction registers on the
		// task.
		mAutoClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取当前选中的window
				WindowStruct window = mMainActivity.getWindowControl().getSelectedWindow();
				// Does nothing unless a window is selected and its stream is playing.
				if (window != null && window.getRealPlay().isPlaying()) {
					BaseDeviceInfo device = window.getCurrentChannelInfo().getDevice();
					boolean isSP7 = false;
					if (device.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
						isSP7 = true;
					}
					// For the auto view this gives the SP7 auto constant, or 29 for other devices.
					int actionIDByViewID = getActionIDByViewID(v.getId(), isSP7);
					//自动已开启则关闭，否则开启
					System.out.println("xzh...PTZ...mAutoClickListener");
					if (window.getRealPlay().isPTZAutoOpen()) {
						pTZAction(isSP7, actionIDByViewID, PTZ_ACTION_END, getSeekValue());
					} else {
						pTZAction(isSP7, actionIDByViewID, PTZ_ACTION_START, getSeekValue());
					}
				}
			}
		};
		
		mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		// 触摸监听
		mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取当前选中的window
				WindowStruct selectedWindow = mMainActivity.getWindowControl().getSelectedWindow();
				// Same guard as the auto listener: no command is sent unless the selected window
				// is playing.
				if (selectedWindow != null && selectedWindow.getRealPlay().isPlaying()) {
					// The device is read through getDeviceInfo here, while the auto listener reads
					// it from the current channel info.
					BaseDeviceInfo device = selectedWindow.getDeviceInfo();
					boolean isSP7 = false;
					// is sp7 device
					if (device.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
						isSP7 = true;
					}
					// The view id picks the command. For example, the left arrow on a non-SP7
					// device gives 23.
					int actionIDByViewID = getActionIDByViewID(v.getId(), isSP7);
					// A press starts the movement and a release or cancel stops it. Other events
					// send nothing.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						System.out.println("xzh...PTZ...MotionEvent.ACTION_DOWN");
						pTZAction(isSP7, actionIDByViewID, PTZ_ACTION_START, getSeekValue());
	                } else if (event.getAction() == MotionEvent.ACTION_UP
	                		|| event.getAction() == MotionEvent.ACTION_CANCEL) {
	                	System.out.println("xzh...PTZ...MotionEvent.ACTION_UP");
	                	pTZAction(isSP7, actionIDByViewID, PTZ_ACTION_END, getSeekValue());
	                }
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs. Because every view also has a click listener, it is clickable and
				// consumes ACTION_DOWN, which is why the later ACTION_UP or ACTION_CANCEL still
				// reaches this listener.
				return false;
			}
		};
		
		// Only stores the new speed. A movement already running keeps its speed; the new value is
		// sent with the next press. Progress 2 gives speed 3.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 0-1 1-2 2-3
				setSeekValues(progress + 1);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// 展开一个Group时，收起其他已展开的Group
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one preset row is open at a time.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
	}
	
	/**
	 * 设置监听
	 * 
	 * <p>Title: setListeners</p>
	 */
	private void setListeners() {
		// 窄
		mNarrowButton.setOnTouchListener(mOnTouchListener);
		// 放大
		mAmplificationButton.setOnTouchListener(mOnTouchListener);
		// 焦距前
		mFocusFrontButton.setOnTouchListener(mOnTouchListener);
		// 焦距后
		mFocusBehindButton.setOnTouchListener(mOnTouchListener);
		// 光圈变大
		mAperTureBigButton.setOnTouchListener(mOnTouchListener);
		// 光圈变小
		mAperTureSmallButton.setOnTouchListener(mOnTouchListener);
		// 向右转
		mRightArrowImageView.setOnTouchListener(mOnTouchListener);
		// 向左转
		mLeftArrowImageView.setOnTouchListener(mOnTouchListener);
		// 向上转
		mUpArrowImageView.setOnTouchListener(mOnTouchListener);
		// 向下转
		mDownArrowImageView.setOnTouchListener(mOnTouchListener);
		// 右上
		mRightUpArrowImageView.setOnTouchListener(mOnTouchListener);
		// 右下
		mRightDownArrowImageView.setOnTouchListener(mOnTouchListener);
		// 左上
		mLeftUpArrowImageView.setOnTouchListener(mOnTouchListener);
		// 左下
		mLeftDownArrowImageView.setOnTouchListener(mOnTouchListener);
		// 窄
		mNarrowButton.setOnClickListener(mOnClickListener);
		// 放大
		mAmplificationButton.setOnClickListener(mOnClickListener);
		// 焦距前
		mFocusFrontButton.setOnClickListener(mOnClickListener);
		// 焦距后
		mFocusBehindButton.setOnClickListener(mOnClickListener);
		// 光圈变大
		mAperTureBigButton.setOnClickListener(mOnClickListener);
		// 光圈变小
		mAperTureSmallButton.setOnClickListener(mOnClickListener);
		// 向右转
		mRightArrowImageView.setOnClickListener(mOnClickListener);
		// 向左转
		mLeftArrowImageView.setOnClickListener(mOnClickListener);
		// 向上转
		mUpArrowImageView.setOnClickListener(mOnClickListener);
		// 向下转
		mDownArrowImageView.setOnClickListener(mOnClickListener);
		// 右上
		mRightUpArrowImageView.setOnClickListener(mOnClickListener);
		// 右下
		mRightDownArrowImageView.setOnClickListener(mOnClickListener);
		// 左上
		mLeftUpArrowImageView.setOnClickListener(mOnClickListener);
		// 左下
		mLeftDownArrowImageView.setOnClickListener(mOnClickListener);
		// 自动
		mAutoImageView.setOnClickListener(mAutoClickListener);
	}
	
	/**
	 * One row per preset in the expandable list. It holds the 1-based preset number, the padded
	 * display name and the single child.
	 */
	public class ShowGroupInfo {
		private String mName;
		private List<ShowChildInfo> mChildList;
		private int mPresetNo;

		public ShowGroupInfo(int index, String name, List<ShowChildInfo> childList) {
			this.mPresetNo = index;
			this.mName = name;
			this.mChildList = childList;
		}

		public String getName() {
			return mName;
		}

		public List<ShowChildInfo> getChildList() {
			return mChildList;
		}

		public int getPresetNo() {
			return mPresetNo;
		}
	}

	/**
	 * Child row of a preset group. It carries the same preset number as its parent row.
	 */
	public class ShowChildInfo {
		private int mPresetNo;
		private OnPTZPresetActionListener mOnPTZPresetActionListener;

		public ShowChildInfo(int index) {
			this.mPresetNo = index;
		}

		public int getPresetNo() {
			return mPresetNo;
		}

		public OnPTZPresetActionListener getOnPTZPresetActionListener() {
			return mOnPTZPresetActionListener;
		}

		/**
		 * Reads the currently selected window. Only while that window is playing does it start the
		 * preset command, on a background thread through ptzPresetAction. Otherwise nothing is
		 * sent.
		 */
		public void setOnPTZPresetActionListener(boolean isSP7, int iCommandID, int index) {
			WindowStruct currentWindow = mMainActivity.getWindowControl().getSelectedWindow();
			if (currentWindow.getRealPlay().isPlaying()) {
				ptzPresetAction(isSP7, iCommandID, index, currentWindow);
			}
		}
	}

	/**
	 * 设置滚动拖动值
	 * 
	 * <p>Title: setSeekValues</p>
	 * @param seekValues
	 */
	private void setSeekValues(int seekValues) {
		mSeekValues = seekValues;
	}

	/**
	 * 获取当前滚动拖动值
	 * 
	 * <p>Title: getSeekValue</p>
	 * @return
	 */
	private int getSeekValue() {
		// Returns the last speed stored by the seek bar, or 1 if it has not been moved.
		return mSeekValues;
	}
	
	/**
	 * 根据view的id和设备类型获取PTZCommand
	 * <p>Title: getActionIDByViewID</p>
	 * @param id
	 * @param isSP7
	 * @return
	 */
	public static int getActionIDByViewID(int id, boolean isSP7) {
		// Stays -1 for any view id not listed below. Each listed view maps either to an SP7
		// constant or to a plain number for other devices. For example, the right arrow with isSP7
		// false gives 24, which getPositionByCommandID turns into 0, the arrow_right view.
		int actionID = -1;
		switch (id) {
		case R.id.ptz_not_fullscreen_narrow:
			if (isSP7) {
				actionID = PTZ_COMMAND_ZOOMIN_VALUE_SP7;
			} else {
				actionID = 11;
			}
			break;
		case R.id.ptz_not_fullscreen_amplification:
			if (isSP7) {
				actionID = PTZ_COMMAND_ZOOMOUT_VALUE_SP7;
			} else {
				actionID = 12;
			}
			break;
		case R.id.ptz_not_fullscreen_focus_front:
			if (isSP7) {
				actionID = PTZ_COMMAND_FOCUSNEAR_VALUE_SP7;
			} else {
				actionID = 13;
			}
			break;
		case R.id.ptz_not_fullscreen_focus_behind:
			if (isSP7) {
				actionID = PTZ_COMMAND_FOUCEFAR_VALUE_SP7;
			} else {
				actionID = 14;
			}
			break;
		case R.id.ptz_not_fullscreen_aperture_big:
			if (isSP7) {
				actionID = PTZ_COMMAND_IRISSTARTUP_VALUE_SP7;
			} else {
				actionID = 15;
			}
			break;
		case R.id.ptz_not_fullscreen_aperture_small:
			if (isSP7) {
				actionID = PTZ_COMMAND_IRISSTOPDOWN_VALUE_SP7;
			} else {
				actionID = 16;
			}
			break;
		case R.id.ptz_right_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_RIGHT_VALUE_SP7;
			} else {
				actionID = 24;
			}
			break;
		case R.id.ptz_up_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_UP_VALUE_SP7;
			} else {
				actionID = 21;
			}
			break;
		case R.id.ptz_left_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_LEFT_VALUE_SP7;
			} else {
				actionID = 23;
			}
			break;
		case R.id.ptz_down_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_DOWN_VALUE_SP7;
			} else {
				actionID = 22;
			}
			break;
		case R.id.ptz_left_up_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_UPLEFT_VALUE_SP7;
			} else {
				actionID = 25;
			}
			break;
		case R.id.ptz_right_up_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_UPRIGHT_VALUE_SP7;
			} else {
				actionID = 26;
			}
			break;
		case R.id.ptz_left_down_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_DOWNLEFT_VALUE_SP7;
			} else {
				actionID = 27;
			}
			break;
		case R.id.ptz_right_down_arrow_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_DOWNRIGHT_VALUE_SP7;
			} else {
				actionID = 28;
			}
			break;
		// 云台自动设置
		case R.id.ptz_auto_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_AUTO_VALUE_SP7;
			} else {
				actionID = 29;
			}
			break;
		// The three preset views map to the only commands PTZPresetRunnable sends: 39, 8 and 9 on
		// non-SP7 devices, or the matching SP7 constants.
		case R.id.preset_goto_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_GOTO_PRESET_VALUE_SP7;
			} else {
				actionID = 39;
			}
			break;
		case R.id.preset_revise_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_SET_PRESET_VALUE_SP7;
			} else {
				actionID = 8;
			}
			break;
		case R.id.preset_clean_imageview:
			if (isSP7) {
				actionID = PTZ_COMMAND_CLE_PRESET_VALUE_SP7;
			} else {
				actionID = 9;
			}
			break;
		default:
			break;
		}
		return actionID;
	}
	
	/**
	 * Callback that carries a preset index and a command ID.
	 */
	public interface OnPTZPresetActionListener {
		public void onPTZPresetAction(int index, int commandID);
	}
	
	/**
	 * 在新线程中执行预置位动作
	 * 
	 * @param isSP7
	 * @param iCommandID
	 * @param index
	 * @param struct
	 */
	public void ptzPresetAction(boolean isSP7, int iCommandID, int index, WindowStruct struct) {
		// Each call starts its own thread, so two quick calls can reach the device in either
		// order.
		new Thread(new PTZPresetRunnable(isSP7, iCommandID, index, struct)).start();
	}
	
	/**
	 * Captures the window passed in when the runnable is created, so a later change of selection
	 * does not redirect the command.
	 */
	private class PTZPresetRunnable implements Runnable {

		private boolean isSP7 = false;
		private int mCommandID;
		private int mIndex;
		private WindowStruct mStruct;

		public PTZPresetRunnable(boolean isSP7, int iCommandID, int index,
				WindowStruct struct) {
			this.isSP7 = isSP7;
			this.mCommandID = iCommandID;
			this.mIndex = index;
			this.mStruct = struct;
		}

		@Override
		public void run() {
			// succ stays false for any command other than the three preset commands. In that case
			// nothing is sent, but the error path below still runs.
			boolean succ = false;
			if (isSP7) {
				// SP7 devices take the command as a string, converted from the numeric constant.
				String command = getCommandByValueSP7(mCommandID);
				// 设置、调用、清除预置位
				if (PTZ_COMMAND_SET_PRESET_VALUE_SP7 == mCommandID
						|| PTZ_COMMAND_GOTO_PRESET_VALUE_SP7 == mCommandID
						|| PTZ_COMMAND_CLE_PRESET_VALUE_SP7 == mCommandID) {
					succ = mStruct.getRealPlay().ptzSetPresetSP7(
							"START",
							command, mIndex);
				}
			} else {
				// 调用、设置、清除预置位
				if (39 == mCommandID
						|| 8 == mCommandID
						|| 9 == mCommandID) {
					// Non-SP7 devices receive the numeric command and the preset index directly.
					succ = mStruct.getRealPlay().PTZSetPreset(mCommandID,
							mIndex);
				}
			}
			if (!succ) {
				// The error handling is posted to the shared Handler, so reading the error and
				// updating the window display run on that Handler's thread, not on this worker
				// thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						int errorCode;
						// The error code comes from the same stack that sent the command:
						// SP7Manager's stored code, or HCNetSDK's last error.
						if (isSP7) {
							errorCode = SP7Manager.getInstance()
									.getLastErrorCode();
						} else {
							errorCode = HCNetSDK.getInstance()
									.NET_DVR_GetLastError();
						}
						// Resets the SP7 error code after every failure, on both paths, so a later
						// SP7 failure does not report a code left over from this one.
						SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
						// 获取错误
						String errorInfo = InfoManager.getInstance()
								.getErrorStringByID(errorCode);
						// 显示错误
						if (mStruct.getCurrentChannelInfo() != null) {
							// The error is shown only while the window still has channel info;
							// otherwise it is dropped.
							Utility.showWindowErrorInfo(mStruct, mStruct
									.getCurrentChannelInfo().getDevice(),
									mStruct.getCurrentChannelInfo(), errorInfo);
						}
					}
				});
			}
		}
	}
	
	/***
	 * PTZ云台开关动作<br>
	 * 
	 * @param iCommandID
	 * @param iStopFlag
	 *            0 单击ACTION_DOWN 1 ACTION_UP
	 * @param iSpeed
	 *            速度值
	 */
	public void pTZAction(boolean isSP7, int iCommandID, int iStopFlag,
			int iSpeed) {
		CustomLog.printLogI(TAG, "full speed: " + iSpeed);
		WindowStruct selectWindow = mMainActivity.getWindowControl()
				.getSelectedWindow();
		// Commands are sent only for a selected, playing window whose channel is not of the
		// zero-channel type.
		if (selectWindow != null
				&& selectWindow.getRealPlay().isPlaying()
				&& selectWindow.getCurrentChannelInfo().getChannelType() != FinalInfo.CHANNEL_TYPE_ZERO) {
			// Looks up the arrow views again on each call, so the animation plays in the window
			// being controlled.
			findArrowViews(selectWindow.getWindowContainer().getWindowFrameLayout());
			// START is always sent. END is sent only when PTZAsyncTask reports a successful open,
			// so releasing after a failed start sends no stop.
			if (PTZ_ACTION_END != iStopFlag || PTZAsyncTask.isPTZOpenSucc()) {
				PTZAsyncTask task = new PTZAsyncTask(isSP7, iCommandID, iStopFlag, iSpeed, selectWindow);
				task.execute(null, null, null);
				// Sets the window's auto flag only when an open was intended and the action
				// succeeded; any other outcome clears it. The auto listener reads this flag on its
				// next click.
				task.setAutoListener(new PTZAsyncTask.OnAutoActionListener() {
					
					@Override
					public void onAutoSucc(WindowStruct window, boolean isOpen, boolean isActionSucc) {
						//PTZ开关意图打开且打开成功时，将自动开关置为打开
						if (isOpen && isActionSucc) {
							setIsAutoOpen(window, true);
						} else {
							setIsAutoOpen(window, false);
						}
					}
				});
			}
			// The arrow animation depends only on the command ID, not on whether a task was
			// started above.
			if (isSP7) {
				// 方向命令显示箭头动画
				switch (iCommandID) {
				case PTZ_COMMAND_RIGHT_VALUE_SP7:
				case PTZ_COMMAND_DOWN_VALUE_SP7:
				case PTZ_COMMAND_LEFT_VALUE_SP7:
				case PTZ_COMMAND_UP_VALUE_SP7:
				case PTZ_COMMAND_DOWNRIGHT_VALUE_SP7:
				case PTZ_COMMAND_UPRIGHT_VALUE_SP7:
				case PTZ_COMMAND_DOWNLEFT_VALUE_SP7:
				case PTZ_COMMAND_UPLEFT_VALUE_SP7:
					// For example, PTZ_COMMAND_UP_VALUE_SP7 gives position 6, so the arrow_up view
					// animates.
					int position = getPositionByCommandIDSP7(iCommandID);
					if (-1 != position) {
						showArrowAnimation(iStopFlag, position);
					}
					break;
				}
			} else {
				// 方向命令显示箭头动画
				switch (iCommandID) {
				// The same eight numbers that getPositionByCommandID handles. Zoom, focus and iris
				// commands fall through without any animation.
				case 24:
				case 22:
				case 23:
				case 21:
				case 28:
				case 26:
				case 27:
				case 25:
					int position = getPositionByCommandID(iCommandID);
					if (-1 != position) {
						showArrowAnimation(iStopFlag, position);
					}
					break;
				}
			}
		}
	}

	/**
	 * Each arrow view's background must be an AnimationDrawable, and findArrowViews must have
	 * filled the array first. On START only the chosen arrow is shown and animated while the other
	 * seven stop and hide; any other flag stops and hides all eight.
	 */
	private void showArrowAnimation(int iStopFlag, int position) {
		if (iStopFlag == PTZ_ACTION_START) { //若为按下，则开启对应方向的动画，关闭其他动画
			// Runs over indices 0 to 7 inclusive, matching the eight slots of mImageViewArray.
			for (int i = 0; i <= 7; i++) {
				if (i == position) {
					mImageViewArray[i].setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) mImageViewArray[i]
							.getBackground();
					animationDrawable.start();
				} else {
					AnimationDrawable animationDrawable = (AnimationDrawable) mImageViewArray[i]
							.getBackground();
					animationDrawable.stop();
					mImageViewArray[i].setVisibility(View.INVISIBLE);
				}
			}
		} else { //否则关闭所有动画
			for (int i = 0; i <= 7; i++) {
				AnimationDrawable animationDrawable = (AnimationDrawable) mImageViewArray[i]
						.getBackground();
				animationDrawable.stop();
				mImageViewArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns -1 for any command that is not one of the eight SP7 directions. Indices follow the
	 * clockwise order set in findArrowViews.
	 */
	private static int getPositionByCommandIDSP7(int iCommandID) {
		int position = -1;
		switch (iCommandID) {
		case PTZ_COMMAND_RIGHT_VALUE_SP7: // 右
			position = 0;
			break;
		case PTZ_COMMAND_DOWNRIGHT_VALUE_SP7: // 右下
			position = 1;
			break;
		case PTZ_COMMAND_DOWN_VALUE_SP7: // 下
			position = 2;
			break;
		case PTZ_COMMAND_DOWNLEFT_VALUE_SP7: // 左下
			position = 3;
			break;
		case PTZ_COMMAND_LEFT_VALUE_SP7: // 左
			position = 4;
			break;
		case PTZ_COMMAND_UPLEFT_VALUE_SP7: // 左上
			position = 5;
			break;
		case PTZ_COMMAND_UP_VALUE_SP7: // 上
			position = 6;
			break;
		case PTZ_COMMAND_UPRIGHT_VALUE_SP7: // 右上
			position = 7;
			break;
		}
		return position;
	}
	
	/**
	 * Same mapping for non-SP7 numbers. For example, 27 gives 3, the arrow_left_down view, and any
	 * other number gives -1.
	 */
	private static int getPositionByCommandID(int iCommandID) {
		int position = -1;
		switch (iCommandID) {
		case 24: // 右
			position = 0;
			break;
		case 28: // 右下
			position = 1;
			break;
		case 22: // 下
			position = 2;
			break;
		case 27: // 左下
			position = 3;
			break;
		case 23: // 左
			position = 4;
			break;
		case 25: // 左上
			position = 5;
			break;
		case 21: // 上
			position = 6;
			break;
		case 26: // 右上
			position = 7;
			break;
		}
		return position;
	}
}
