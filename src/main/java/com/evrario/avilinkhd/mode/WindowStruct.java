/*
 * Holds the state of one playback window: its views, a live player and a playback player, its
 * status, its error info, and a queue of action threads. The head of that queue decides the
 * current channel and device. The serial orders windows through compareTo and, together with the
 * window count, fixes the window's grid row and column. Playback-finish events are posted to the
 * application handler, which updates the channel label. Status access and setting the error flag
 * are synchronized; other fields are not.
 */
package com.evrario.avilinkhd.mode;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.CustomRelativeLayout;
import com.evrario.avilinkhd.component.CustomScrollView;
import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.component.WindowContainer;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.playback.PlayBack;
import com.evrario.avilinkhd.playback.TimeBarShowInfo;
import com.evrario.avilinkhd.playmanager.BaseActionThread;
import com.evrario.avilinkhd.playmanager.PlayBackActionThread;
import com.evrario.avilinkhd.playmanager.RealPlayActionThread;
import com.evrario.avilinkhd.realplay.RealPlay;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.Utility;

import java.util.Vector;

public class WindowStruct implements IEqual<WindowStruct>
{
	private CustomScrollView mScrollView;
	private CustomSurfaceView mSurfaceView;
	private WindowContainer mWindowContainer;
	private TextView mNetChannelTextView;
	private ProgressBar mProgressBar;
	/**
	 * Both players are created once per window; the constructor attaches the finish listener to
	 * mPlayBack.
	 */
	private final RealPlay mRealPlay = new RealPlay();
	private final PlayBack mPlayBack = new PlayBack();
	private TimeBarShowInfo mTimeBarShowInfo = new TimeBarShowInfo();
	private boolean mIsAcceptCallBackTime = true;
	private int mWindowSerial = -1;
	private ImageView mBackGroundImage;
	private ImageView mFlashImage;
	public static final String TAG = WindowStruct.class.getSimpleName();
	private CustomRelativeLayout mCustomRelativeLayout;
	private int mRow;
	private int mColumn;
	private boolean mIsVoiceTalking;
	private long mStartIdleTime = 0;
	private boolean mIsScrollNeedReStartPlayBack = true;
	/**
	 * Element 0 is read as the current action by getCurrentChannelInfo, so queue order matters.
	 */
	private Vector<BaseActionThread> mActionTaskQueue = new Vector<BaseActionThread>();
	private WindowStatusEnum mWindowStatus = WindowStatusEnum.IDLE;
	private int mLastInfoCode = -1;
	private long mHaveErrorInfoStartTime;
	private boolean mIsHaveErrorInfo;
	/**
	 * The label changes only if, when the posted runnable runs, the head action's channel is an
	 * SP7 channel that is still playing; otherwise the finish event is dropped.
	 */
	private PlayBack.OnPlayBackFinishListener mPlayBackFinishListener = new PlayBack.OnPlayBackFinishListener() {
		
		@Override
		public void onPlayFinish(final DeviceInfoSP7 device,int channelNo) {
			CustomApplication.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					BaseChannelInfo channelInfo = getCurrentChannelInfo();
					if (channelInfo != null
							&& channelInfo instanceof ChannelInfoSP7
							&& channelInfo.isChannelPlaying()) {
						
						String text = Utility.updateWindowTextPlayBackFinish(device,channelInfo);
						
						getNetChannelTextView().setText(text);
					}
				}
			});
		}
	};
	
	public enum WindowStatusEnum
	{
		LOGINING,
		REQUEST_PLAYING,
		PLAYING,
		REQUEST_STOPING,
		IDLE_ING,
		IDLE,
		PLAY_FAIL,
	}
	public WindowStruct(int windowSerial) 
	{
		this.mWindowSerial = windowSerial;
		mPlayBack.setPlayBackFinishListener(mPlayBackFinishListener);
	}
	
	@Override
	public int compareTo(WindowStruct another) 
	{
		// Ordering uses the serial alone: serial 2 against 5 gives -1, and equal serials give 0,
		// so a sorted window list treats them as duplicates.
		return (mWindowSerial > another.mWindowSerial)? 1 : ((mWindowSerial < another.mWindowSerial)? -1 : 0);
	}
	
	public Vector<BaseActionThread> getActionThreadVector() 
	{
		return mActionTaskQueue;

	}

	/**
	 * Synchronized so a status written on one thread is seen by getWindowStatus on another.
	 */
	public synchronized void setWindowStatus(WindowStatusEnum windowStatus) {
		mWindowStatus = windowStatus;
	}

	public synchronized WindowStatusEnum getWindowStatus()
	{
		return mWindowStatus;
	}

	public int getRow() {
		return mRow;
	}

	private void setRow(int row) {
		mRow = row;
	}

	public int getColumn() 
	{
		return mColumn;
	}

	private void setColumn(int column)
	{
		mColumn = column;
	}

	/**
	 * Serials at or above the count leave row and column unchanged. For square counts, 9 windows
	 * and serial 5 give windowCount 3, row 1, column 2. Counts outside the listed cases reset both
	 * to 0.
	 */
	public void createRowColumn(int currentWindowCount) 
	{
		if(mWindowSerial < currentWindowCount)
		{
			int row = 0;
			int column = 0;
			// Only the square cases use this; the int cast truncates, so a count of 6 yields 2,
			// which goes unused.
			int windowCount = (int) Math.sqrt(currentWindowCount);
			
			switch(currentWindowCount)
			{
				case 1:
				case 4:
				case 9:
				case 16:
					row = getWindowSerial() / windowCount;
					column = getWindowSerial() % windowCount;
					break;
				case 6:
					// window 0 covers the top-left 2x2 area, the others are placed around it
					if(getWindowSerial() == 0)
					{
						row = 0;
						column = 0;
					}
					else if(getWindowSerial() == 1)
					{
						row = 0;
						column = 2;
					}
					else if(getWindowSerial() == 2)
					{
						row = 1;
						column = 2;
					}
					else if(getWindowSerial() == 3)
					{
						row = 2;
						column = 0;
					}
					else if(getWindowSerial() == 4)
					{
						row = 2;
						column = 1;
					}
					else if(getWindowSerial() == 5)
					{
						row = 2;
						column = 2;
					}
					break;
					default:
						break;
			}
			
			setRow(row);
			setColumn(column);
			
		}
	}

	/**
	 * A new serial not below the window count is ignored. A serial that is accepted changes this
	 * window's ordering, but any sorted list already holding it is not re-sorted by this call.
	 */
	public void changeWindowSerial(int newWindowSerial, int hasSelectedWindowCount) {
		
		if(newWindowSerial < hasSelectedWindowCount)
		{
			this.mWindowSerial = newWindowSerial;
			createRowColumn(hasSelectedWindowCount);
		}
	}
	
	public int getWindowSerial() {
		return mWindowSerial;
	}
	
	public void setScrollView(CustomScrollView scrollView)
	{
		this.mScrollView = scrollView;
	}
	
	public CustomScrollView getScrollView() {
		return mScrollView;
	}
	
	public void setSurfaceView(CustomSurfaceView surfaceView) {
		this.mSurfaceView = surfaceView;
	}
	
	public CustomSurfaceView getSurfaceView() 
	{
		return mSurfaceView;
	}
	
	public void setWindowContainer(WindowContainer windowContainer) 
	{
		mWindowContainer = windowContainer;
	}
	
	
	public WindowContainer getWindowContainer() 
	{
		return mWindowContainer;
	}
	
	public void setNetChannelTextView(TextView textView) {
		mNetChannelTextView = textView;
	}
	
	public TextView getNetChannelTextView()
	{
		return mNetChannelTextView;
	}
	
	public RealPlay getRealPlay()
	{
		return mRealPlay;
	}
	
	public PlayBack getPlayBack() {
		return mPlayBack;
	}
	
	public TimeBarShowInfo getTimeBarShowInfo()
	{
		return mTimeBarShowInfo;
	}
	
	public void setProgressBar(ProgressBar progressBar)
	{
		this.mProgressBar = progressBar;
	}
	
	/**
	 * Requires setProgressBar to have been called first.
	 */
	public void showProgressBar()
	{
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar()
	{
		mProgressBar.setVisibility(View.INVISIBLE);
	}
	
	public void setCustomRelativeLayout(CustomRelativeLayout customRelativeLayout)
	{
		mCustomRelativeLayout = customRelativeLayout;
	}
	
	public CustomRelativeLayout getCustomRelativeLayout() 
	{
		return mCustomRelativeLayout;
	}
	
	public void setBackGroundImageView(ImageView backGroundImage) {
		mBackGroundImage = backGroundImage;
	}
	
	/**
	 * Returns the background image given to setBackGroundImageView.
	 */
	public ImageView getImageView()
	{
		return mBackGroundImage;
	}
	
	public void setFlashImageView(ImageView flashImage)
	{
		this.mFlashImage = flashImage;
	}
	
	public ImageView getFlashImageView()
	{
		return mFlashImage;
	}
	
	/**
	 * Returns null when the queue is empty or its head is neither a live nor a playback thread.
	 */
	public BaseChannelInfo getCurrentChannelInfo()
	{
		BaseChannelInfo channelInfo = null;
		if(mActionTaskQueue.size() > 0)
		{
			BaseActionThread actionTask = mActionTaskQueue.get(0);
			if(actionTask.getThreadType() == BaseActionThread.PlayThreadsTypeEnum.LIVE)
			{
				RealPlayActionThread realPlayActionThread = (RealPlayActionThread)actionTask;
				channelInfo = realPlayActionThread.getChannelInfo();
			}
			else if(actionTask.getThreadType() == BaseActionThread.PlayThreadsTypeEnum.PLAYBACK)
			{
				PlayBackActionThread playBackActionThread = (PlayBackActionThread)actionTask;
				channelInfo = playBackActionThread.getChannelInfo();
			}
		}
		
		return channelInfo;
	}
	
	/**
	 * Null whenever getCurrentChannelInfo finds no current channel.
	 */
	public BaseDeviceInfo getDeviceInfo()
	{
		BaseDeviceInfo baseDeviceInfo = null;
		BaseChannelInfo channelInfo = getCurrentChannelInfo();
		if(null != channelInfo)
		{
			baseDeviceInfo = channelInfo.getDevice();
		}
		
		return baseDeviceInfo;
		
	}
	
	public void setScrollNeedReStartPlayBack(boolean need)
	{
		mIsScrollNeedReStartPlayBack  = need;
	}
	
	public boolean isScrollNeedReStartPlayBack()
	{
		return mIsScrollNeedReStartPlayBack;
	}

	public void setIsAcceptCallBackTime(boolean is)
	{
		mIsAcceptCallBackTime = is;
	}
	
	public boolean isAcceptCallBackTime() 
	{
		return mIsAcceptCallBackTime;
	}
	
	public void setIsVoiceTalking(boolean isVoiceTalking)
	{
		this.mIsVoiceTalking = isVoiceTalking;
	}
	
	public boolean isVoiceTalking()
	{
		return mIsVoiceTalking;
	}
	
	public void setStartIdleTime(long startIdletime)
	{
		this.mStartIdleTime = startIdletime;
	}
	
	public long getStartIdleTime()
	{
		return mStartIdleTime;
	}
	
	public void setLastInfoCode(int errorCode)
	{
		mLastInfoCode = errorCode;
	}
	
	public int getLastInfoCode()
	{
		return mLastInfoCode;
	}
	
	/**
	 * Before any setLastInfoCode call this looks up the default code -1.
	 */
	public String getLastInfoString()
	{
		return InfoManager.getInstance().getErrorStringByID(mLastInfoCode);
	}
	
	public synchronized void setIsHaveErrorInfo(boolean isHaveError)
	{
		this.mIsHaveErrorInfo = isHaveError;
		// The start time is stamped only when the flag is set; clearing it keeps the old
		// timestamp.
		if(isHaveError)
		{
			mHaveErrorInfoStartTime = System.currentTimeMillis();
		}
		

	}
	
	public boolean isHaveErrorInfo()
	{
		return mIsHaveErrorInfo;
	}
	
	public long getErrorInfoStartTime()
	{
		return mHaveErrorInfoStartTime;
	}
	
	public BasePlay getBasePlay() 
	{
		// The player is chosen by the activity's current frame; any frame other than live or
		// playback yields null, which callers must handle.
		return (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) ? mRealPlay : ((MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) ? mPlayBack : null);
	}
}
