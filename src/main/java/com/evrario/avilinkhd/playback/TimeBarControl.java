/*
 * Connects the normal and fullscreen TimeBar views to playback in the selected window. A time
 * picked on either bar is clamped to the range of that window's found recordings and stored in its
 * TimeBarShowInfo. When the window is playing, the pick also triggers a playback restart posted to
 * the app handler. Meanwhile an AsyncTask polls the windows' OSD times twice a second, writes them
 * into TimeBarShowInfo and hands progress to the UI thread, which tells the
 * OnUpdateTimeBarListener to redraw or handles the end of playback.
 */
package com.evrario.avilinkhd.playback;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.TimeBar;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.WindowControl;
import com.evrario.avilinkhd.mode.OnUpdateTimeBarListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.playmanager.BaseActionThread;
import com.evrario.avilinkhd.playmanager.PlayBackActionThread;
import com.evrario.avilinkhd.playmanager.PlayControl;
import com.evrario.avilinkhd.util.Utility;

import java.util.Calendar;

public class TimeBarControl {
	
	/**
	 * main主界面
	 */
	private MainActivity mMainActivity;
	
	
	private PlayControl mPlayBackControl;
	
	/**
	 * A single callback instance is shared by both bars, so a pick on either one acts on the
	 * selected window.
	 */
	private TimeBar.TimePickedCallBack mTimeBarCallBack;
	
	private WindowControl mWindowControl;
	
	private TimeBar mTimeBar;
	
	private TimeBar mFullTimeBar;
	
	/**
	 * Looks up both bars and starts the OSD polling task at once, so the activity's layout must
	 * already be set.
	 */
	public TimeBarControl(MainActivity activity, PlayControl  playControl, WindowControl windowControl){
		mMainActivity = activity;
		mPlayBackControl = playControl;
		mWindowControl = windowControl;
		
		findView();
		
		startTimeThread();
	}
	
	/**
	 * 获取界面组件
	 */
	private void findView(){
		//timebar
		mTimeBar = (TimeBar) mMainActivity.findViewById(R.id.timebar_horizontalscrollview);
		
		//全屏状态下的timebar
		mFullTimeBar = (TimeBar) mMainActivity.findViewById(R.id.timebar_fullscreen_horizontalscrollview);
		
		// Clamps the picked time to the selected window's recordings. For example, with files
		// ending at 12:00:00, a pick of 12:05:00 becomes 11:59:59, one second before the end, so
		// playback starts inside a file.
		mTimeBarCallBack = new TimeBar.TimePickedCallBack() {
			
			@Override
			public void onTimePickedCallback(Calendar currentTime) {
				//当前窗口
				final WindowStruct window = mWindowControl.getSelectedWindow();
				
				if(window == null) return;
				
				// Nothing happens when the latest search found no files.
				if(window.getTimeBarShowInfo().getFileSearch().getFileCount() > 0){
					if(window.getTimeBarShowInfo().getFileSearch().getFirstFileStartTime() != null){
						Calendar c = Calendar.getInstance();
						c.setTime(window.getTimeBarShowInfo().getFileSearch().getFirstFileStartTime().getTime());
						if(currentTime.before(c)){
							currentTime.setTimeInMillis(c.getTimeInMillis());
						}
					}
					
					if(window.getTimeBarShowInfo().getFileSearch().getLastFileStopTime() != null){
						Calendar c = Calendar.getInstance();
						c.setTime(window.getTimeBarShowInfo().getFileSearch().getLastFileStopTime().getTime());
						if(currentTime.after(c)){
							currentTime.setTimeInMillis(c.getTimeInMillis() - 1000);
						}
					}
					window.getTimeBarShowInfo().setScrolllCalendarByCallBack(currentTime);
					
					if((window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING)){	
						// Restarts only when there is exactly one action thread, which is cast to
						// PlayBackActionThread, and posts the restart to the app handler rather
						// than running it inside this callback.
						if(window.getActionThreadVector().size() == 1){
							BaseActionThread tempthread = window.getActionThreadVector().get(0);
							PlayBackActionThread thread = (PlayBackActionThread)tempthread;
							//从选定时间重新开始回放
							AppManager.getInstance().getHandler().post(new PlayBackRunnable(mPlayBackControl, thread));
						}
					}
				}
			}
		};
		
		mTimeBar.setTimeBarCallback(mTimeBarCallBack);
		mFullTimeBar.setTimeBarCallback(mTimeBarCallBack);
		
		// Returns false so the bar still receives the touch for scrolling while the fullscreen
		// toolbar is shown.
		mFullTimeBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMainActivity.setPlayBackFullToolbarVisible();
				return false;
			}
		});
	}
	
	
	
	/**
	 * Captures the control and thread at pick time; run marks the device as just used and restarts
	 * playback with the thread's window, channel and alarm data.
	 */
	private class PlayBackRunnable implements Runnable{
		PlayControl mControl;
		PlayBackActionThread mThread;
		public PlayBackRunnable(PlayControl control, PlayBackActionThread thread){
			mControl = control;
			mThread = thread;
		}

		@Override
		public void run() {
			AppManager.getInstance().getDeviceManager().setLastDeviceActionTime(System.currentTimeMillis());
			//重新开始回放
			mControl.startPlayBack(mThread.getWindowStruct(), mThread.getChannelInfo(), false, true,mThread.isAlarmLink(),mThread.getAlarmCalendar());
		}
	}
	
	/**
	 * Called from onProgressUpdate without a null check, so it must be set before any playing
	 * window reports progress.
	 */
	private OnUpdateTimeBarListener mTimeBarListener;
	
	public void setOnUpdateTimeBarListener(OnUpdateTimeBarListener l){
		mTimeBarListener = l;
	}
	
	private OSDAsyncTask mUpdateTimeBarThread;
	/**
	 * Creates the task once and executes it only while it is not running. mIsRunning is set inside
	 * doInBackground, so it becomes true only after the task has actually started.
	 */
	public void startTimeThread(){
		if(mUpdateTimeBarThread == null){
			mUpdateTimeBarThread = new OSDAsyncTask();
		}
		if(!mUpdateTimeBarThread.isRunning()){
			mUpdateTimeBarThread.execute(null, null);
		}
	}
	
	/**
	 * 停止线程
	 */
	public void stopTimeThread(){
		// Drops the reference after signalling, so the next startTimeThread builds a new task,
		// since an AsyncTask instance can execute only once.
		if(mUpdateTimeBarThread != null){
			mUpdateTimeBarThread.stopThread();
			mUpdateTimeBarThread = null;
		}
	}
	
	/**
	 * 不停的更新OSD时间，大循环
	 *
	 */
	private class OSDAsyncTask extends AsyncTask<Void, ProgressStruct, Boolean>{

		/**
		 * Marked volatile because stopThread writes these flags from another thread while
		 * doInBackground reads them.
		 */
		private volatile boolean mIsRunning = false;
		
		private volatile boolean mStopped = false;
		
		private Calendar mOSDTime;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			mIsRunning = true;
			// Every 500 ms, for each window with an open play port, an OSD time and a playing
			// status, writes that time into its TimeBarShowInfo and publishes a progress record.
			while(mIsRunning && !mStopped){
				//遍历获得正在播放的回放窗口，获取OSD时间
				for (WindowStruct mWindowStruct : mWindowControl.getWindowStructs()) {
					if(mWindowStruct.getPlayBack().getPlayPort() == -1) continue;
					
					mOSDTime = mWindowStruct.getPlayBack().getOSDTime();
					//获取对应的Calendar
					if(mOSDTime != null && mWindowStruct.getPlayBack().isPlaying()
							&& mWindowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING){
						
						TimeBarShowInfo timeBarInfo = mWindowStruct.getTimeBarShowInfo();
						timeBarInfo.setScrolllCalendarByCallBack(mOSDTime);
						
						ProgressStruct pStruct = null;
						// Device type 0 reports a real playback position; other types send -1,
						// which onProgressUpdate handles like a normal in-progress update.
						if(mWindowStruct.getDeviceInfo().getDeviceType()==0){
							int progress = mWindowStruct.getPlayBack().getPlaybackPos();
							pStruct = new ProgressStruct(progress, mWindowStruct);
						}else{
							pStruct = new ProgressStruct(-1, mWindowStruct);
						}
						publishProgress(pStruct);
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(ProgressStruct... progress) {
			ProgressStruct pStruct = progress[0];
			int pos = pStruct.getProgress();
			WindowStruct window = pStruct.getWindowStruct();
			// 200 is ignored and 100 is treated as playback finished. Every other value, -1
			// included, refreshes the bar of the selected playing window.
			if (200 == pos) {
				// 不做处理
			}else if(100 == pos){//回放播放完成
				// 正常播放完毕
				if(window == null || window.getWindowStatus() != WindowStruct.WindowStatusEnum.PLAYING) return;
				// Each guard returns early, so the finish handling needs a playing window with an
				// action thread whose channel and device are both set.
				if(window.getActionThreadVector().size() == 0) return;
				PlayBackActionThread tempthread = (PlayBackActionThread)window.getActionThreadVector().get(0);
				BaseChannelInfo c = tempthread.getChannelInfo();
				if(c == null) return;
				BaseDeviceInfo d = c.getDevice();
				if(d == null) return;
				
				if(window.getCustomRelativeLayout().isWindowSelected()){
					window.setScrollNeedReStartPlayBack(false);
					mTimeBarListener.onUpdateTimeBar(window, true);
				}
				
				// Shows the finished text only while the channel is still marked as playing.
				if(c.isChannelPlaying()){                             //当至少有一个通道在进行画面传输
					String str = Utility.updateWindowTextPlayBackFinish(d, c);
					window.getNetChannelTextView().setText(str);
				}			
			}else{// 回放中，正常显示时间刻度
				if(window == null) return;
				if(window.getCustomRelativeLayout().isWindowSelected() && window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING && window.getPlayBack().isPlaying()){
					window.setScrollNeedReStartPlayBack(false);
					mTimeBarListener.onUpdateTimeBar(window, true);
				}
			}
		}
		
		public void stopThread(){
			mStopped = true;
			mIsRunning = false;
		}
		
		public boolean isRunning(){
			return mIsRunning;
		}
	}
	
	/**
	 * Pairs a position with its window so the UI thread knows which bar to update.
	 */
	private class ProgressStruct{
		private int mProgress = 0;
		private WindowStruct mWindow;
		public ProgressStruct(int progress, WindowStruct window){
			mProgress = progress;
			mWindow = window;
		}
		
		public int getProgress(){
			return mProgress;
		}
		
		public WindowStruct getWindowStruct(){
			return mWindow;
		}
	}
	
	public TimeBar getTimeBar(){
		return mTimeBar;
	}
	
	public TimeBar getFullTimeBar(){
		return mFullTimeBar;
	}
}
