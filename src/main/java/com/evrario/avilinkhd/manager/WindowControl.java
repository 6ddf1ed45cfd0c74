/*
 * Owns the sixteen WindowStruct entries built from the layout and coordinates everything done to
 * them. That covers the grid layout by window count, the selected window and the toolbars that
 * mirror it, channel drops, bookmarks, the saved live layout and per-window actions. Play requests
 * go through PlayControl, and toolbar state is recomputed from the selected window after most
 * changes. A daemon thread checks every second for an error or failure shown long enough and then
 * posts the UI work to the main handler. Background actions run as RequestActionTask and report
 * back in onPostExecute.
 */
package com.evrario.avilinkhd.manager;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.CustomRelativeLayout;
import com.evrario.avilinkhd.component.CustomScrollView;
import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.component.WindowContainer;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.mode.OnChannelDragListener;
import com.evrario.avilinkhd.mode.OnUpdateTimeBarListener;
import com.evrario.avilinkhd.mode.SortedWindowStructArrayList;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.playback.PlayBack;
import com.evrario.avilinkhd.playback.TimeBarControl;
import com.evrario.avilinkhd.playmanager.BaseActionThread;
import com.evrario.avilinkhd.playmanager.LoginActionThread;
import com.evrario.avilinkhd.playmanager.PlayBackActionThread;
import com.evrario.avilinkhd.playmanager.PlayControl;
import com.evrario.avilinkhd.playmanager.RealPlayActionThread;
import com.evrario.avilinkhd.record.RecordManager;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.LocalFileUtils;
import com.evrario.avilinkhd.util.SdCardUtils;
import com.evrario.avilinkhd.util.Utility;
import com.evrario.avilinkhd.widget.BuildLiveDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The 16 video windows of live view and playback: their layout, the selected window, channels
 * dropped on them, and the toolbar actions on the selected window.
 */
public class WindowControl implements OnChannelDragListener, UpdateWindowCountListener
{
	private static final String TAG = "WindowControl";

	/**
	 * Entry i is the frame of the window created with serial i. The array length also caps how
	 * many items addDeviceChannels builds.
	 */
	private static final int[] WINDOW_IDS = { R.id.id_live_window_one_1, R.id.id_live_window_one_2,
			R.id.id_live_window_one_3, R.id.id_live_window_one_4, R.id.id_live_window_one_5,
			R.id.id_live_window_one_6, R.id.id_live_window_one_7, R.id.id_live_window_one_8,
			R.id.id_live_window_one_9, R.id.id_live_window_one_10, R.id.id_live_window_one_11,
			R.id.id_live_window_one_12, R.id.id_live_window_one_13, R.id.id_live_window_one_14,
			R.id.id_live_window_one_15, R.id.id_live_window_one_16 };

	/** A failed window, or a passing error on a playing one, is shown this long. */
	private static final long FAIL_SHOW_TIME = 5000;
	/**
	 * How often the checker thread wakes, so a failure can stay up to this long past
	 * FAIL_SHOW_TIME.
	 */
	private static final long FAIL_CHECK_INTERVAL = 1000;
	/**
	 * Fade-out time of the flash shown after a successful capture.
	 */
	private static final long FLASH_DURATION = 300;

	/**
	 * The last live layout, one item per window. AlarmInfoFragment puts a channel here before it
	 * opens live view; getSaveLiveInfo hands out this same object.
	 */
	public static BookMarkInfo revertLiveBookmarkInfo = new BookMarkInfo();

	private MainActivity mMainActivity;
	private PlayControl mPlayControl;
	private TimeBarControl mTimeBarControl;
	private VoiceTalkManager mVoiceTalkManager;
	private ChannelIndexControl mChannelIndexControl;
	private LiveButtonsControl mLiveButtonsControl;
	private LiveViewDiscControl mLiveViewDiscControl;
	private PlayBackButtonsControl mPlayBackButtonsControl;
	private PlayBackFullScreenToolBarControl mPlayBackFullScreenToolBarControl;
	private OnUpdateTimeBarListener mUpdateTimeBarListener;

	/**
	 * Serials can change through changeWindowSerial, so windows are found by searching the list,
	 * not by indexing it.
	 */
	private final SortedWindowStructArrayList<WindowStruct> mWindowStructs = new SortedWindowStructArrayList<WindowStruct>();
	private View mAllWindowContainer;
	private WindowStruct mSelectedWindow;
	/**
	 * One of 1, 4, 9 or 16; arrangeWindows uses its square root as the grid side.
	 */
	private int mWindowCount = 1;
	private int mWindowPadding;
	private int mSurfaceMargin;
	/** Set when live view is closed from another frame; its layout was saved just before. */
	private boolean mIsLiveLeft = false;
	private UpdateFailUIThread mUpdateFailUIThread;

	/**
	 * Posted rather than run inside onLayoutChange, so the windows are rearranged after the
	 * current layout pass.
	 */
	private final Runnable mArrangeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			arrangeWindows();
		}
	};

	public WindowControl(MainActivity activity)
	{
		mMainActivity = activity;
		mPlayControl = new PlayControl(this);
		mWindowPadding = (int) activity.getResources().getDimension(R.dimen.live_all_window_padding);
		mSurfaceMargin = (int) activity.getResources().getDimension(R.dimen.live_window_surfaceview_margin);
		mAllWindowContainer = activity.findViewById(R.id.id_live_all_windows);
		for (int i = 0; i < WINDOW_IDS.length; i++)
		{
			// Windows are created with serials 0 to 15, in the order of WINDOW_IDS.
			mWindowStructs.add(createWindow(i, (FrameLayout) mAllWindowContainer.findViewById(WINDOW_IDS[i])));
		}

		// The window area takes what the bars MainActivity shows leave; the windows follow its size.
		mAllWindowContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom)
			{
				// Only a size change rearranges; a plain move would give the same grid.
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
				{
					v.post(mArrangeRunnable);
				}
			}
		});

		mTimeBarControl = new TimeBarControl(activity, mPlayControl, this);
		// Runs until stopUpdateFailUIThread. As a daemon thread it never keeps the process alive.
		mUpdateFailUIThread = new UpdateFailUIThread();
		mUpdateFailUIThread.start();
	}

	private WindowStruct createWindow(int serial, FrameLayout frame)
	{
		WindowStruct window = new WindowStruct(serial);
		window.setWindowContainer(new WindowContainer(frame));
		window.setCustomRelativeLayout((CustomRelativeLayout) frame.findViewById(R.id.id_live_customrelativelayout));
		window.setScrollView((CustomScrollView) frame.findViewById(R.id.liveview_onewindow_scrollview));
		window.setSurfaceView((CustomSurfaceView) frame.findViewById(R.id.id_surfaceview));
		window.setNetChannelTextView((TextView) frame.findViewById(R.id.id_channel_text));
		window.setProgressBar((ProgressBar) frame.findViewById(R.id.id_progress));
		window.setBackGroundImageView((ImageView) frame.findViewById(R.id.id_live_window_bg));
		window.setFlashImageView((ImageView) frame.findViewById(R.id.flash_imageview));

		// One listener serves both players of the window, so the record state is reset whichever
		// of them stops.
		RecordListener recordListener = new RecordListener(window);
		window.getRealPlay().getRecordManager().setRecordExceptionListener(recordListener);
		window.getPlayBack().getRecordManager().setRecordExceptionListener(recordListener);

		// Out of zoom the scroll view passes touches on, so the window itself gets them.
		final GestureDetector detector = new GestureDetector(mMainActivity, new WindowGestureListener(window));
		window.getCustomRelativeLayout().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// onDown returns true, so the detector keeps receiving this gesture's later events
				// and can report taps.
				return detector.onTouchEvent(event);
			}
		});
		return window;
	}

	public void setVoiceTalkManager(VoiceTalkManager manager)
	{
		mVoiceTalkManager = manager;
	}

	public void setChannelIndexControl(ChannelIndexControl control)
	{
		mChannelIndexControl = control;
	}

	public void setLiveButtonsControls(LiveButtonsControl control)
	{
		mLiveButtonsControl = control;
	}

	public void setLiveViewDiscControl(LiveViewDiscControl control)
	{
		mLiveViewDiscControl = control;
	}

	public void setPlayBackButtonsControls(PlayBackButtonsControl control)
	{
		mPlayBackButtonsControl = control;
	}

	public void setPlayBackFullScreenToolBarControl(PlayBackFullScreenToolBarControl control)
	{
		mPlayBackFullScreenToolBarControl = control;
	}

	public void setPlayBackTimebarListener(OnUpdateTimeBarListener listener)
	{
		mUpdateTimeBarListener = listener;
		mPlayControl.setUpdateTimeBarListener(listener);
	}

	public PlayControl getPlayControl()
	{
		return mPlayControl;
	}

	public TimeBarControl getTimeBarControl()
	{
		return mTimeBarControl;
	}

	public List<WindowStruct> getWindowStructs()
	{
		return mWindowStructs;
	}

	public View getAllWindowContainer()
	{
		return mAllWindowContainer;
	}

	public WindowStruct getSelectedWindow()
	{
		return mSelectedWindow;
	}

	public int getWindowCount()
	{
		return mWindowCount;
	}

	public static BookMarkInfo getSaveLiveInfo()
	{
		return revertLiveBookmarkInfo;
	}

	public void stopTimeBarThread()
	{
		mTimeBarControl.stopTimeThread();
	}

	public void stopUpdateFailUIThread()
	{
		// The flag is cleared first, then the interrupt wakes a sleeping thread, which sees the
		// flag at once.
		mUpdateFailUIThread.mIsRunning = false;
		mUpdateFailUIThread.interrupt();
	}

	public void initSelectedWindow()
	{
		setSelectedWindow(getWindowBySerial(0));
	}

	/**
	 * Counts the windows whose player of the current frame is playing.
	 */
	public int getPlayingWindowCount()
	{
		int count = 0;
		for (WindowStruct window : mWindowStructs)
		{
			// A window with no player for the current frame is not counted.
			if (window.getBasePlay() != null && window.getBasePlay().isPlaying())
			{
				count++;
			}
		}
		return count;
	}

	public boolean isHaveWindowPlaying()
	{
		for (WindowStruct window : mWindowStructs)
		{
			// Unlike getPlayingWindowCount, checks both the live and the playback player, whatever
			// the frame.
			if (window.getRealPlay().isPlaying() || window.getPlayBack().isPlaying())
			{
				return true;
			}
		}
		return false;
	}

	public void reSizeAllWindow(int windowCount)
	{
		reSizeAllWindow(MainActivity.getCurrentFrame(), getTopScreenStatus(), windowCount);
	}

	public void reSizeAllWindow(int frame, ScreenStatusControl.OneScreenStatus screenStatus)
	{
		reSizeAllWindow(frame, screenStatus, mWindowCount);
	}

	/**
	 * Lays out windowCount windows (1, 4, 9 or 16) as a square grid in the visible part of the
	 * window area; an enlarged window has serial 0 and a count of 1. The others shrink to nothing.
	 */
	public void reSizeAllWindow(int frame, ScreenStatusControl.OneScreenStatus screenStatus, int windowCount)
	{
		mWindowCount = windowCount;
		for (WindowStruct window : mWindowStructs)
		{
			window.createRowColumn(windowCount);
		}
		// The selected window must stay visible. If 6 is selected and the count drops to 4, serial
		// 0 takes over.
		if (mSelectedWindow != null && mSelectedWindow.getWindowSerial() >= windowCount)
		{
			setSelectedWindow(getWindowBySerial(0));
		}
		arrangeWindows();
	}

	/**
	 * Until the window area has been measured nothing is laid out; the layout listener does it
	 * then.
	 */
	private void arrangeWindows()
	{
		// An integer root: 1 gives 1, 4 gives 2, 9 gives 3 and 16 gives 4.
		int side = (int) Math.sqrt(mWindowCount);
		// MainActivity makes the row of the window area wider than the screen (room for the PTZ
		// panel), so only the part of the area on screen is used.
		Rect area = new Rect();
		mAllWindowContainer.getLocalVisibleRect(area);
		int areaWidth = area.width();
		int areaHeight = area.height();
		// Also stops when the visible area is smaller than the grid side, which would give cells 0
		// pixels wide.
		if (areaWidth / side <= 0 || areaHeight / side <= 0)
		{
			return;
		}
		// Passes area size divided by the side as the size of each window. A 1200 x 900 area with
		// 9 windows gives 400 x 300.
		Utility.arrageWindow(0, mWindowCount, areaWidth / side, areaHeight / side, areaWidth, areaHeight,
				mWindowStructs.toArray(new WindowStruct[mWindowStructs.size()]), 0, mWindowPadding, mSurfaceMargin);
	}

	/**
	 * Leaves the enlarged window of the current frame, if there is one, and puts every window back
	 * where it was.
	 */
	public void popTipWindowScreen()
	{
		ScreenStatusControl.OneScreenStatus status = getTopScreenStatus();
		// There is nothing to undo unless this frame's top status is an enlarged window.
		if (status == null || !status.isTipWindow())
		{
			return;
		}
		ScreenStatusControl control = AppManager.getInstance().getScreenStatusControl();
		int frame = MainActivity.getCurrentFrame();
		// The status this returns supplies each window's serial and the window count to restore.
		ScreenStatusControl.OneScreenStatus topScreen = (frame == FinalInfo.FRAME_LIVE) ? control.popOneLiveViewScreenStatus()
				: control.popOnePlayBackScreenStatus();
		for (ScreenStatusControl.OneScreenOneWindowStatusItem item : topScreen.getOneScreenWindowsStatus())
		{
			// Serials are restored first, so reSizeAllWindow lays out the restored arrangement.
			item.getWindowStruct().changeWindowSerial(item.getSerial(), topScreen.getWindowCount());
		}
		reSizeAllWindow(frame, topScreen, topScreen.getWindowCount());
	}

	/**
	 * Every window in use stays shown and one more is left free to drop a channel on; an enlarged
	 * window stays as it is.
	 */
	@Override
	public void upDateWindowCount()
	{
		ScreenStatusControl.OneScreenStatus status = getTopScreenStatus();
		if (status != null && !status.isTipWindow())
		{
			int busyCount = 0;
			int lastSerial = 0;
			for (WindowStruct window : mWindowStructs)
			{
				if (window.getWindowStatus() != WindowStruct.WindowStatusEnum.IDLE)
				{
					busyCount++;
					lastSerial = Math.max(lastSerial, window.getWindowSerial() + 1);
				}
			}
			// Windows busy at serials 0 and 5 give max(2 + 1, 6) = 6, which fits to 9 windows.
			// With every window idle, max(1, 0) = 1 gives one window.
			reSizeAllWindow(MainActivity.getCurrentFrame(), status, fitWindowCount(Math.max(busyCount + 1, lastSerial)));
		}
		// Runs even for an enlarged window or another frame, so the buttons follow the change
		// anyway.
		updateToolbarStatus();
	}

	@Override
	public void upDateChannel()
	{
		ChannelIndexControl.createChannelIndexData();
		mChannelIndexControl.notifyDataSetChanged();
	}

	private static int fitWindowCount(int count)
	{
		// Rounds up to the next square layout. Anything over 9 becomes 16, so 17 also gives 16.
		return (count <= 1) ? 1 : ((count <= 4) ? 4 : ((count <= 9) ? 9 : 16));
	}

	private ScreenStatusControl.OneScreenStatus getTopScreenStatus()
	{
		ScreenStatusControl control = AppManager.getInstance().getScreenStatusControl();
		switch (MainActivity.getCurrentFrame())
		{
			case FinalInfo.FRAME_LIVE:
				return control.getLiveViewTopScreenStatus();
			case FinalInfo.FRAME_PLAYBACK:
				return control.getPlayBackTopScreen();
			default:
				// Other frames have no window layout; callers treat null as nothing to resize.
				return null;
		}
	}

	private WindowStruct getWindowBySerial(int serial)
	{
		for (WindowStruct window : mWindowStructs)
		{
			if (window.getWindowSerial() == serial)
			{
				return window;
			}
		}
		// Null when no window has this serial; setSelectedWindow ignores null.
		return null;
	}

	/**
	 * Only the selected window is heard, and in playback the time bar shows its files.
	 */
	private void setSelectedWindow(WindowStruct window)
	{
		// Selecting the same window again does nothing, so a second tap does not reset the sound
		// or the time bar.
		if (window == null || window == mSelectedWindow)
		{
			return;
		}
		if (mSelectedWindow != null)
		{
			mSelectedWindow.getCustomRelativeLayout().setWindowSelected(false);
		}
		mSelectedWindow = window;
		window.getCustomRelativeLayout().setWindowSelected(true);

		if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE)
		{
			// Sound follows the selection. It reopens only if the new window plays with sound on;
			// otherwise every live sound is stopped.
			if (window.getRealPlay().isPlaying() && window.getRealPlay().isSoundOn())
			{
				requestOpenSelectedWindowSound();
			}
			else
			{
				requestStopAllLiveSound();
			}
		}
		else if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK)
		{
			if (window.getPlayBack().isPlaying() && window.getPlayBack().isSoundOn())
			{
				requestSwitchPlayBackSound();
			}
			else
			{
				requestStopAllPlayBackSound(window);
			}
			// MainActivity hands over its time bar listener only after the first selection.
			if (mUpdateTimeBarListener != null)
			{
				mUpdateTimeBarListener.onUpdateTimeBar(window, true);
			}
		}
		updateToolbarStatus();
		ChannelIndexControl.updateSelectedChannel();
	}

	/**
	 * PTZ and sound need a camera channel; quality, alarm output and two-way talk are offered by
	 * the devices of the network SDK only.
	 */
	public void setToolbarBtnEnable(boolean isPlaying, int deviceType, boolean isZeroChannel)
	{
		// A playing zero channel of a 4500 device turns off PTZ, sound, quality and talk but
		// leaves alarm on. Alarm needs only the 4500 device type.
		boolean isCamera = isPlaying && !isZeroChannel;
		boolean isDevice4500 = isPlaying && deviceType == BaseDeviceInfo.DEVICE_TYPE_4500;
		setLiveButtonEnable(BasePlay.ACTION_ENUM.PTZ, isCamera);
		setLiveButtonEnable(BasePlay.ACTION_ENUM.SOUND, isCamera);
		setLiveButtonEnable(BasePlay.ACTION_ENUM.QUALITY, isCamera && isDevice4500);
		setLiveButtonEnable(BasePlay.ACTION_ENUM.VOICE_TALK, isCamera && isDevice4500);
		setLiveButtonEnable(BasePlay.ACTION_ENUM.ALARM, isDevice4500);
	}

	private void setLiveButtonEnable(BasePlay.ACTION_ENUM action, boolean enabled)
	{
		mLiveButtonsControl.setActionImageButtonEnable(action, enabled);
		// The toolbar and the disc control offer the same actions and are kept in step.
		mLiveViewDiscControl.setActionImageButtonEnable(action, enabled);
	}

	private void updateToolbarStatus()
	{
		WindowStruct window = mSelectedWindow;
		// mSelectedWindow must already be set, or this throws NullPointerException.
		BaseChannelInfo channel = window.getCurrentChannelInfo();
		boolean isLive = channel != null && window.getRealPlay().isPlaying();
		// When not live, -1 stands in for the device type; setToolbarBtnEnable then disables
		// everything, because isPlaying is false.
		setToolbarBtnEnable(isLive, isLive ? channel.getDevice().getDeviceType() : -1, isLive && channel.isZeroChannel());
		setLiveSoundButtons(isLive && window.getRealPlay().isSoundOn());
		setTwoWayTalkButtons(window.isVoiceTalking());

		PlayBack playBack = window.getPlayBack();
		// Playback buttons are updated in live view too, so they are right when the frame
		// switches.
		setPlayBackSoundButtons(playBack.isPlaying() && playBack.isSoundOn());
		mPlayBackButtonsControl.setPauseStatus(playBack.getPlayBackStatus() == PlayBack.STAT_PAUSE);
		mPlayBackFullScreenToolBarControl.setPauseStatus(playBack.getPlayBackStatus() == PlayBack.STAT_PAUSE);
		setRecordButtons(window.getBasePlay() != null && window.getBasePlay().getRecordManager().isRecording());
	}

	private void setLiveSoundButtons(boolean isSoundOn)
	{
		mLiveButtonsControl.setSoundStatusOpen(isSoundOn);
		mLiveViewDiscControl.setSoundStatus(isSoundOn);
	}

	private void setPlayBackSoundButtons(boolean isSoundOn)
	{
		mPlayBackButtonsControl.setSoundStatus(isSoundOn);
		mPlayBackFullScreenToolBarControl.setSoundStatus(isSoundOn);
	}

	private void setTwoWayTalkButtons(boolean isTalking)
	{
		mLiveButtonsControl.setTwoWayVoiceOpen(isTalking);
		mLiveViewDiscControl.setTwoVoiceStatus(isTalking);
	}

	private void setRecordButtons(boolean isRecording)
	{
		mLiveButtonsControl.setActionImageButtonSelected(BasePlay.ACTION_ENUM.RECORD, isRecording);
		mLiveViewDiscControl.setActionImageButtonSelected(BasePlay.ACTION_ENUM.RECORD, isRecording);
		mPlayBackButtonsControl.setActionImageButtonSelected(BasePlay.ACTION_ENUM.RECORD, isRecording);
		mPlayBackFullScreenToolBarControl.setActionImageButtonSelected(BasePlay.ACTION_ENUM.RECORD, isRecording);
	}

	private void setRecordStatus(WindowStruct window, boolean isRecording)
	{
		window.getWindowContainer().setRecordingFlagVisiable(isRecording);
		// The window's own record flag always follows; the toolbars change only for the selected
		// window.
		if (window == mSelectedWindow)
		{
			setRecordButtons(isRecording);
		}
	}

	/**
	 * Opens the channel in the window: an encrypted cloud device first asks for its verify code, a
	 * device of the network SDK that is not logged in logs in first; then live view or playback
	 * starts, whichever frame is shown.
	 */
	public void chooseChannelToPlay(WindowStruct window, BaseChannelInfo channel, boolean isAlarmLink, Calendar alarmCalendar)
	{
		if (window == null || channel == null)
		{
			return;
		}
		// Clears the bookmark mark that playBookmark sets.
		FinalInfo.setBookmarkAction(false);
		setSelectedWindow(window);
		// Selected first, so sound and toolbars refer to this window before the play starts.
		playChannel(window, channel, isAlarmLink, alarmCalendar);
		upDateWindowCount();
	}

	private void playChannel(final WindowStruct window, final BaseChannelInfo channel, final boolean isAlarmLink,
			final Calendar alarmCalendar)
	{
		BaseDeviceInfo device = channel.getDevice();
		int frame = MainActivity.getCurrentFrame();
		// An encrypted cloud device with no stored verify code first asks for one. The dialog
		// re-enters playChannel once a code is accepted.
		if (device instanceof DeviceInfoSP7 && ((DeviceInfoSP7) device).getEncryptFlag() == DeviceInfoSP7.ENCRYPT_ENABLE
				&& TextUtils.isEmpty(((DeviceInfoSP7) device).getLocalPassword()))
		{
			BuildLiveDialog.createSP7VerifyDialog(mMainActivity, new BuildLiveDialog.OnInputEncryptListener()
			{
				@Override
				public void onValidPassword(DeviceInfoSP7 verifiedDevice)
				{
					playChannel(window, channel, isAlarmLink, alarmCalendar);
					// Updated again here, because this play starts after chooseChannelToPlay has
					// already returned.
					upDateWindowCount();
				}
			}, (DeviceInfoSP7) device).show();
		}
		else if (device instanceof DeviceInfo4500 && ((DeviceInfo4500) device).getUserID() < 0)
		{
			DeviceInfo4500 device4500 = (DeviceInfo4500) device;
			mPlayControl.loginDevice(window, device4500, (ChannelInfo4500) channel,
					device4500.getChannelIndexByChannelNo(channel.getChannelNo()), frame);
		}
		else if (frame == FinalInfo.FRAME_LIVE)
		{
			mPlayControl.startRealPlay(window, channel);
		}
		else if (frame == FinalInfo.FRAME_PLAYBACK)
		{
			mPlayControl.startPlayBack(window, channel, true, false, isAlarmLink, alarmCalendar);
		}
	}

	/**
	 * Plays every item in the window of its serial and stops the windows it leaves out. Returns
	 * how many windows the items take.
	 */
	private int playItems(BookMarkInfo info)
	{
		// Starts at 1, so an empty bookmark still yields one window.
		int windowCount = 1;
		for (WindowStruct window : mWindowStructs)
		{
			BaseChannelInfo channel = null;
			// If several items name the same serial, the last matching one decides, even when its
			// channel is not found.
			for (BookMarkItemInfo item : info.getBookMarkItemVector())
			{
				if (item.getWindowSerial() == window.getWindowSerial())
				{
					channel = getChannelByBookMarkItem(item);
				}
			}
			if (channel != null)
			{
				playChannel(window, channel, false, null);
				// Counts by the highest serial, not by the number of items: items at serials 0 and
				// 6 give 7, which later fits to 9.
				windowCount = Math.max(windowCount, window.getWindowSerial() + 1);
			}
			else
			{
				// A window the bookmark does not name, or whose channel cannot be found, is
				// stopped.
				closeWindow(window);
			}
		}
		return windowCount;
	}

	/**
	 * A bookmark keeps its own layout while its channels start.
	 */
	private void playBookmark(BookMarkInfo bookmark)
	{
		FinalInfo.setBookmarkAction(true);
		reSizeAllWindow(fitWindowCount(playItems(bookmark)));
	}

	private static BaseChannelInfo getChannelByBookMarkItem(BookMarkItemInfo item)
	{
		// Items of other device types resolve themselves. SP7 items look up the device by serial
		// number in SP7Manager's list and give null if it is not there.
		if (item.getDeviceType() != BaseDeviceInfo.DEVICE_TYPE_SHIPIN7)
		{
			return item.getCurrentChannelByBookMark();
		}
		for (DeviceInfoSP7 device : SP7Manager.getInstance().getDeviceListSP7())
		{
			if (item.getSP7deviceSerial().equals(device.getSerialNo()))
			{
				return device.getChannel(item.getChannelNo());
			}
		}
		return null;
	}

	private static BookMarkItemInfo createBookMarkItem(BaseChannelInfo channel, int windowSerial)
	{
		BookMarkItemInfo item = new BookMarkItemInfo();
		// Any channel that is not a ChannelInfoSP7 is stored with the 4500 device type.
		item.setDeviceType((channel instanceof ChannelInfoSP7) ? BaseDeviceInfo.DEVICE_TYPE_SHIPIN7 : BaseDeviceInfo.DEVICE_TYPE_4500);
		item.setDeviceID(channel.getDeviceID());
		item.setChannelNo(channel.getChannelNo());
		item.setChannelType(channel.getChannelType());
		item.setSteamType(channel.getStreamType());
		item.setWindowSerail(windowSerial);
		if (channel instanceof ChannelInfoSP7)
		{
			item.setSP7deviceSerial(channel.getDevice().getSerialNo());
		}
		return item;
	}

	private static void addDeviceChannels(Vector<BookMarkItemInfo> items, BaseDeviceInfo device)
	{
		for (Object channel : device.getChannelVector())
		{
			// Item i goes to serial i, and at most 16 items are made; further channels are left
			// out.
			if (items.size() < WINDOW_IDS.length)
			{
				items.add(createBookMarkItem((BaseChannelInfo) channel, items.size()));
			}
		}
	}

	/**
	 * The live channel a window shows or is logging in for, or null.
	 */
	private static BaseChannelInfo getLiveChannel(WindowStruct window)
	{
		Vector<BaseActionThread> queue = window.getActionThreadVector();
		if (queue.size() == 0)
		{
			return null;
		}
		// Only the head of the window's action queue is examined.
		BaseActionThread thread = queue.get(0);
		// A pending login counts as live only if it was started from live view.
		if (thread instanceof LoginActionThread && ((LoginActionThread) thread).getLoginFrame() == FinalInfo.FRAME_LIVE)
		{
			return ((LoginActionThread) thread).getChannel();
		}
		return (thread instanceof RealPlayActionThread) ? thread.getChannelInfo() : null;
	}

	/**
	 * Keeps the live windows in use as the last live layout (in memory; MainActivity stores it).
	 */
	public void saveLiveScreenStatus()
	{
		// After closeAllLive from another frame every window has been stopped, so saving now would
		// replace the kept layout with an empty one.
		if (mIsLiveLeft)
		{
			return;
		}
		Vector<BookMarkItemInfo> items = revertLiveBookmarkInfo.getBookMarkItemVector();
		// Refilled in place rather than replaced, so references already handed out see the new
		// items.
		items.clear();
		for (WindowStruct window : mWindowStructs)
		{
			BaseChannelInfo channel = getLiveChannel(window);
			if (channel != null)
			{
				items.add(createBookMarkItem(channel, window.getWindowSerial()));
			}
		}
	}

	/**
	 * Makes the device's channels, one a window, the layout live view opens next.
	 */
	public void saveLiveScreenStatus(BaseDeviceInfo device)
	{
		Vector<BookMarkItemInfo> items = revertLiveBookmarkInfo.getBookMarkItemVector();
		items.clear();
		addDeviceChannels(items, device);
	}

	public void revertLiveScreenPlay()
	{
		// Cleared so the next saveLiveScreenStatus records again.
		mIsLiveLeft = false;
		FinalInfo.setBookmarkAction(false);
		// The returned count is not used; upDateWindowCount sizes the grid from the busy windows
		// instead.
		playItems(revertLiveBookmarkInfo);
		upDateWindowCount();
	}

	public void clearLiveScreenStatus()
	{
		revertLiveBookmarkInfo.getBookMarkItemVector().clear();
		// The empty layout is also stored through the activity's save manager.
		mMainActivity.getSaveLivePlayManager().saveLivePlayInfo(revertLiveBookmarkInfo);
	}

	public void closeAllLive()
	{
		// Records whether this close came from outside live view; only then is saving blocked.
		mIsLiveLeft = MainActivity.getCurrentFrame() != FinalInfo.FRAME_LIVE;
		FinalInfo.setBookmarkAction(false);
		for (WindowStruct window : mWindowStructs)
		{
			closeWindow(window);
		}
		upDateWindowCount();
	}

	public void closeAllPlayBack()
	{
		for (WindowStruct window : mWindowStructs)
		{
			closeWindow(window);
		}
		upDateWindowCount();
	}

	/**
	 * Stops whatever the window runs: MainActivity goes from playback to live view without closing
	 * playback, so a window may still play back when live view takes it.
	 */
	private void closeWindow(WindowStruct window)
	{
		Vector<BaseActionThread> queue = window.getActionThreadVector();
		// A window in IDLE_ING is only reset on screen here, not stopped through PlayControl.
		if (window.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING)
		{
			releaseFailWindow(window);
		}
		else if (queue.size() > 0 && queue.get(0) instanceof PlayBackActionThread)
		{
			// The head of the queue shows which player runs; anything other than playback is
			// stopped as live.
			mPlayControl.stopPlayBack(window);
		}
		else
		{
			mPlayControl.stopRealPlay(window);
		}
	}

	private void releaseFailWindow(WindowStruct window)
	{
		// Returns the window to IDLE at once, whether or not FAIL_SHOW_TIME has passed.
		window.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE);
		window.setIsHaveErrorInfo(false);
		window.getNetChannelTextView().setText("");
		window.getSurfaceView().setVisibility(View.INVISIBLE);
	}

	public void requestStopAllLiveSound()
	{
		for (WindowStruct window : mWindowStructs)
		{
			window.getRealPlay().stopSound();
		}
		setLiveSoundButtons(false);
	}

	public void requestOpenSelectedWindowSound()
	{
		// Stops all live sound first, so at most one live window is heard.
		requestStopAllLiveSound();
		// The buttons show whether the sound actually opened.
		setLiveSoundButtons(mSelectedWindow.getRealPlay().openSound());
	}

	/**
	 * Opens the sound of the selected playback window, the only one heard.
	 */
	public boolean requestSwitchPlayBackSound()
	{
		for (WindowStruct window : mWindowStructs)
		{
			window.getPlayBack().stopSound();
		}
		boolean isOpen = mSelectedWindow.getPlayBack().openSound();
		setPlayBackSoundButtons(isOpen);
		return isOpen;
	}

	public void requestStopAllPlayBackSound(WindowStruct window)
	{
		for (WindowStruct struct : mWindowStructs)
		{
			struct.getPlayBack().stopSound();
		}
		// Every window's sound stops either way; the buttons change only for the selected window.
		if (window == mSelectedWindow)
		{
			setPlayBackSoundButtons(false);
		}
	}

	public void requestSwitchPlayBackPauseResume()
	{
		// The toggle runs off the main thread, and the buttons update in onPostExecute.
		new RequestActionTask(FinalInfo.PLAYBACK_PAUSE_RESUME, mSelectedWindow, mSelectedWindow.getCurrentChannelInfo()).execute();
	}

	public void requestOpenTwoWayTalk(ChannelInfo4500 channel, WindowStruct window)
	{
		new RequestActionTask(FinalInfo.START_TWOWAY_VOICE_TALK, window, channel).execute();
	}

	public void requestCloseTwoWayTalk()
	{
		// No window or channel is needed, because onPostExecute clears the talking flag on every
		// window.
		new RequestActionTask(FinalInfo.STOP_TWOWAY_VOICE_TALK, null, null).execute();
	}

	public void requestShotPic()
	{
		BaseChannelInfo channel = mSelectedWindow.getCurrentChannelInfo();
		if (channel != null)
		{
			int action = (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) ? FinalInfo.PLAYBACK_CAMERA_SHOT
					: FinalInfo.REALPLAY_CAMERA_SHOT;
			new RequestActionTask(action, mSelectedWindow, channel).execute();
		}
	}

	/**
	 * Starts or stops recording the selected window's live view or playback to a file.
	 */
	public void recordButtonAction()
	{
		WindowStruct window = mSelectedWindow;
		BasePlay basePlay = window.getBasePlay();
		BaseChannelInfo channel = window.getCurrentChannelInfo();
		// Needs a playing player in this frame with a channel; otherwise the button does nothing.
		if (basePlay == null || channel == null || !basePlay.isPlaying())
		{
			return;
		}
		if (basePlay.getRecordManager().isRecording())
		{
			// The record listener resets the buttons.
			basePlay.stopSave();
		}
		else if (!SdCardUtils.isCanUseSdCard())
		{
			Utility.showWindowErrorInfo(window, channel.getDevice(), channel,
					InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_NO_EXTERNAL_STORAGY));
		}
		else if (basePlay.startSave(channel.getDevice().getName(), channel.getChannelNo(), getStreamKey(channel.getDevice())))
		{
			setRecordStatus(window, true);
		}
		else
		{
			Utility.showWindowErrorInfo(window, channel.getDevice(), channel, mMainActivity.getString(R.string.kSaveFail));
		}
	}

	/**
	 * An encrypted cloud stream is recorded with the verify code that decrypts it.
	 */
	private static String getStreamKey(BaseDeviceInfo device)
	{
		if (device instanceof DeviceInfoSP7 && ((DeviceInfoSP7) device).getEncryptFlag() == DeviceInfoSP7.ENCRYPT_ENABLE)
		{
			return ((DeviceInfoSP7) device).getLocalPassword();
		}
		return null;
	}

	private void flashWindow(WindowStruct window)
	{
		final ImageView flash = window.getFlashImageView();
		// Reset to opaque and visible each time, so a new flash always starts at full strength.
		flash.setAlpha(1.0f);
		flash.setVisibility(View.VISIBLE);
		flash.animate().alpha(0.0f).setDuration(FLASH_DURATION).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				flash.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onDownPosition()
	{
		// A new drag starts with no window marked.
		markWindowInSpace(null);
	}

	/**
	 * The dragged row is at x, y with the given width and height, in screen coordinates; the
	 * window under its middle is marked.
	 */
	@Override
	public void onMovePosition(int x, int y, int width, int height, View view)
	{
		// A 200 x 60 row at (100, 500) is tested at its middle, (200, 530).
		markWindowInSpace(findWindowAt(x + width / 2, y + height / 2));
	}

	/**
	 * A channel dropped on a window plays there; a bookmark, or a device of several channels,
	 * plays all its channels, one a window.
	 */
	@Override
	public void onUpPosition(int x, int y, int width, int height, View moveView)
	{
		markWindowInSpace(null);
		WindowStruct window = findWindowAt(x + width / 2, y + height / 2);
		// A drop outside every window, or with no dragged view, does nothing.
		if (window == null || moveView == null)
		{
			return;
		}
		// The dragged row carries its item as a tag, and the item's type picks the action.
		Object data = moveView.getTag(R.id.channel_type_key);
		if (data instanceof BaseChannelInfo)
		{
			// A window that plays the channel already keeps playing it.
			if (window.getCurrentChannelInfo() != data)
			{
				chooseChannelToPlay(window, (BaseChannelInfo) data, false, null);
			}
		}
		else if (data instanceof BookMarkInfo)
		{
			playBookmark((BookMarkInfo) data);
		}
		else if (data instanceof BaseDeviceInfo)
		{
			BaseDeviceInfo device = (BaseDeviceInfo) data;
			// A device with no channels matches neither branch and is ignored.
			if (device.getChannelVector().size() == 1)
			{
				chooseChannelToPlay(window, (BaseChannelInfo) device.getChannelVector().get(0), false, null);
			}
			else if (device.getChannelVector().size() > 1)
			{
				BookMarkInfo info = new BookMarkInfo();
				addDeviceChannels(info.getBookMarkItemVector(), device);
				// The drop position does not matter here: channels fill serials from 0 upward, and
				// windows left out are stopped.
				playBookmark(info);
			}
		}
	}

	private WindowStruct findWindowAt(int x, int y)
	{
		int[] location = new int[2];
		for (WindowStruct window : mWindowStructs)
		{
			View frame = window.getWindowContainer().getWindowFrameLayout();
			frame.getLocationOnScreen(location);
			// The bounds are half-open, so a point on a shared edge belongs to one window only. A
			// window shrunk to nothing has zero size and never matches.
			if (x >= location[0] && x < location[0] + frame.getWidth() && y >= location[1] && y < location[1] + frame.getHeight())
			{
				return window;
			}
		}
		return null;
	}

	private void markWindowInSpace(WindowStruct target)
	{
		for (WindowStruct window : mWindowStructs)
		{
			// Only windows whose mark changes are touched.
			if (window.getCustomRelativeLayout().isWindowInSpace() != (window == target))
			{
				window.getCustomRelativeLayout().setWindowInSpace(window == target);
			}
		}
	}

	/**
	 * A failed window is released, and a passing error on a playing one gives way to its channel
	 * text, once shown for FAIL_SHOW_TIME.
	 */
	private static boolean isFailShowOver(WindowStruct window, long now)
	{
		if (window.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING)
		{
			// A failure at time 10000 is released from 15000 on, and with the one-second check it
			// happens by about 16000.
			return now - window.getStartIdleTime() >= FAIL_SHOW_TIME;
		}
		// An error clears only on a playing window; an error on a window in any other state stays.
		return window.isHaveErrorInfo() && window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING
				&& now - window.getErrorInfoStartTime() >= FAIL_SHOW_TIME;
	}

	/**
	 * Runs on the main thread, because it changes views. It checks every window again, since state
	 * may have changed after the checker thread looked.
	 */
	private final Runnable mUpdateFailUIRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			boolean isReleased = false;
			// One timestamp for the whole pass, so every window is judged against the same moment.
			long now = System.currentTimeMillis();
			for (WindowStruct window : mWindowStructs)
			{
				if (!isFailShowOver(window, now))
				{
					continue;
				}
				if (window.getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING)
				{
					releaseFailWindow(window);
					isReleased = true;
				}
				else
				{
					window.setIsHaveErrorInfo(false);
					BaseChannelInfo channel = window.getCurrentChannelInfo();
					if (channel != null)
					{
						// Restores the normal caption: the quality text in live view, or the
						// device and channel names in playback.
						window.getNetChannelTextView().setText((MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE)
								? Utility.updateQualityText(channel) : channel.getDevice().getName() + " " + channel.getVisibleName());
					}
				}
			}
			// A released window frees its slot, so the grid may shrink.
			if (isReleased)
			{
				upDateWindowCount();
			}
		}
	};

	private class UpdateFailUIThread extends Thread
	{
		private volatile boolean mIsRunning = true;

		public UpdateFailUIThread()
		{
			super(TAG);
			setDaemon(true);
		}

		@Override
		public void run()
		{
			while (mIsRunning)
			{
				try
				{
					// An interrupt only ends the sleep early; the loop then checks mIsRunning
					// again.
					Thread.sleep(FAIL_CHECK_INTERVAL);
				}
				catch (InterruptedException e)
				{
				}
				long now = System.currentTimeMillis();
				for (WindowStruct window : mWindowStructs)
				{
					if (mIsRunning && isFailShowOver(window, now))
					{
						AppManager.getInstance().getHandler().post(mUpdateFailUIRunnable);
						// One post per pass is enough, because the runnable handles every window.
						break;
					}
				}
			}
		}
	}

	/**
	 * Talk, capture and pause/resume run off the main thread; their results are shown on it.
	 */
	private class RequestActionTask extends AsyncTask<Void, Void, Boolean>
	{
		private int mAction;
		private WindowStruct mWindow;
		private BaseChannelInfo mChannel;
		private String mPicturePath;
		/**
		 * -1 until a failure sets the code used for the error text.
		 */
		private int mErrorCode = -1;

		public RequestActionTask(int action, WindowStruct window, BaseChannelInfo channel)
		{
			mAction = action;
			mWindow = window;
			mChannel = channel;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			switch (mAction)
			{
				case FinalInfo.START_TWOWAY_VOICE_TALK:
				{
					ChannelInfo4500 channel = (ChannelInfo4500) mChannel;
					// The device's own voice channel is 1; an IP channel talks on its own number.
					int voiceChannel = (channel.getChannelType() == FinalInfo.CHANNEL_TYPE_DIGIT) ? channel.getChannelNo() : 1;
					if (mVoiceTalkManager.startVoiceTalk(channel.getDevice().getUserID(), voiceChannel))
					{
						return true;
					}
					mErrorCode = mVoiceTalkManager.getVoiceTalkLastErrorCode();
					return false;
				}
				case FinalInfo.STOP_TWOWAY_VOICE_TALK:
				{
					mVoiceTalkManager.stopVoiceTalk();
					return true;
				}
				case FinalInfo.REALPLAY_CAMERA_SHOT:
				case FinalInfo.PLAYBACK_CAMERA_SHOT:
				{
					// Checked before any path is built; with no storage, an error is shown and
					// nothing is written.
					if (!SdCardUtils.isCanUseSdCard())
					{
						mErrorCode = InfoManager.ERROR_NO_EXTERNAL_STORAGY;
						return false;
					}
					String fileName = LocalFileUtils.getFormatedFileName(mChannel.getDevice().getName(), mChannel.getChannelNo());
					// The picture and its thumbnail are named from the same base name.
					mPicturePath = LocalFileUtils.getCaptureFileFullPath(fileName, true);
					BasePlay basePlay = (mAction == FinalInfo.REALPLAY_CAMERA_SHOT) ? mWindow.getRealPlay() : mWindow.getPlayBack();
					if (basePlay.capturePictrue(mPicturePath, LocalFileUtils.getThumbnailsFileFullPath(fileName, true)))
					{
						return true;
					}
					mErrorCode = InfoManager.ERROR_SHOT_PIC_FAIL;
					return false;
				}
				case FinalInfo.PLAYBACK_PAUSE_RESUME:
				{
					PlayBack playBack = mWindow.getPlayBack();
					// A paused playback resumes and any other state is paused; the result is
					// whether that call succeeded.
					return (playBack.getPlayBackStatus() == PlayBack.STAT_PAUSE) ? playBack.resume() : playBack.pause();
				}
				default:
					return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSuccess)
		{
			switch (mAction)
			{
				case FinalInfo.STOP_TWOWAY_VOICE_TALK:
					for (WindowStruct window : mWindowStructs)
					{
						window.setIsVoiceTalking(false);
					}
					setTwoWayTalkButtons(false);
					break;
				case FinalInfo.PLAYBACK_PAUSE_RESUME:
					// The buttons read the status again, so they are right even when the call
					// failed.
					if (mWindow == mSelectedWindow)
					{
						boolean isPause = mWindow.getPlayBack().getPlayBackStatus() == PlayBack.STAT_PAUSE;
						mPlayBackButtonsControl.setPauseStatus(isPause);
						mPlayBackFullScreenToolBarControl.setPauseStatus(isPause);
					}
					break;
				default:
					// Failed talk or capture shows the message for the mErrorCode that
					// doInBackground set.
					if (!isSuccess)
					{
						Utility.showWindowErrorInfo(mWindow, mChannel.getDevice(), mChannel,
								InfoManager.getInstance().getErrorStringByID(mErrorCode));
					}
					else if (mAction == FinalInfo.START_TWOWAY_VOICE_TALK)
					{
						mWindow.setIsVoiceTalking(true);
						if (mWindow == mSelectedWindow)
						{
							setTwoWayTalkButtons(true);
						}
					}
					else
					{
						// A capture succeeded: the window flashes and a toast shows the saved
						// picture's path.
						flashWindow(mWindow);
						CustomToast.makeText(mMainActivity, mPicturePath, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	private class RecordListener implements RecordManager.IRecordExceptionListener
	{
		private WindowStruct mWindow;

		public RecordListener(WindowStruct window)
		{
			mWindow = window;
		}

		@Override
		public void onRecordExceptionCallback(RecordManager.RecordException e)
		{
			// Posted to the main handler, because it shows a toast.
			AppManager.getInstance().getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					CustomToast.makeText(mMainActivity, R.string.kExternalStoragyInsufficientSpace, Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Recording also ends with the play, off the main thread.
		 */
		@Override
		public void onStopRecord()
		{
			AppManager.getInstance().getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// Clears the window's record flag and, if the window is selected, the record
					// buttons.
					setRecordStatus(mWindow, false);
				}
			});
		}
	}

	/**
	 * A tap selects the window and in full screen brings back the floating controls; a double tap
	 * enlarges it or puts it back.
	 */
	private class WindowGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private WindowStruct mWindow;

		public WindowGestureListener(WindowStruct window)
		{
			mWindow = window;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			// Returning true on down lets the detector go on to report taps and double taps.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			setSelectedWindow(mWindow);
			ScreenStatusControl.OneScreenStatus status = getTopScreenStatus();
			// Outside live and playback the status is null and the tap only selects the window.
			if (status != null && !status.isShowTabBar())
			{
				if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE)
				{
					mMainActivity.setLiveDiscVisible();
				}
				else
				{
					mMainActivity.setPlayBackFullToolbarVisible();
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// Selected first, so the window being enlarged or restored is the current one.
			setSelectedWindow(mWindow);
			mMainActivity.tipWindow(mWindow);
			return true;
		}
	}
}
