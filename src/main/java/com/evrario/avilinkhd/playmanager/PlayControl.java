/*
 * Routes login, live-view and playback start/stop requests for one video window through a
 * per-window queue of action threads held in the WindowStruct. Each request appends a new action,
 * then trims the queue by the window's status: usually only the head (the running action) and the
 * newest entry stay. If the window is playing, the head is asked to stop; if it is idle or free,
 * the newest action runs at once. If two-way voice talk is active, an AsyncTask stops it off the
 * UI thread and then resumes the live start or stop on the UI thread. setDeviceManager must be
 * called before any login or start method, because they dereference mDeviceManager.
 */
package com.evrario.avilinkhd.playmanager;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.View;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.OnUpdateTimeBarListener;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class PlayControl {

    public static final String TAG = "PlayControl";

    /**
     * Injected through setDeviceManager; null until then, so login and start calls before
     * injection throw NullPointerException.
     */
    private DeviceManager mDeviceManager;
    
    private UpdateWindowCountListener mUpdateWindowListener;
    

    public static long TestTime = 0;
    
    /**
     * Only handed to playback action threads; stays null unless setUpdateTimeBarListener was
     * called.
     */
    private OnUpdateTimeBarListener mUpdateTimeBarListener;

    private enum DistributeActionEnum {
        LOGIN, LIVE_PLAY, LIVE_STOP, PLAYBACK_PLAY, PLAYBACK_STOP
    }
    

    
    
    public PlayControl( UpdateWindowCountListener updateWindowListener){
        mUpdateWindowListener = updateWindowListener;
    }

    

    /**
     * Drops the request if catchFrame no longer matches the activity's current frame, so logins
     * queued for an earlier frame are ignored.
     */
    public void loginDevice(WindowStruct windowStruct, DeviceInfo4500 deviceinfo,
    		ChannelInfo4500 channelInfo, int threadSerial, int catchFrame) {
    	
       
       if (catchFrame != AppManager.getInstance().getMainActivity().getCurrentFrame()
               || channelInfo == null) {
           return;
       }
       
       if (mDeviceManager.isLogoutDevice()) {
           return;
       }
    	
       setDeviceActionTime();

       WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

       // A login already in progress absorbs repeated requests, so no second login thread is
       // queued.
       if (windowStatus == WindowStruct.WindowStatusEnum.LOGINING) {
           return;
       }
       windowStruct.showProgressBar();
       windowStruct.getSurfaceView().setVisibility(View.VISIBLE);
       // Only an idle window changes to LOGINING here; a busy window keeps its status and the
       // login waits behind the running action.
       if (windowStatus == WindowStruct.WindowStatusEnum.IDLE
               || windowStatus == WindowStruct.WindowStatusEnum.IDLE_ING) {
           windowStatus = WindowStruct.WindowStatusEnum.LOGINING;
           windowStruct.setWindowStatus(windowStatus);
           String showText = deviceinfo.getName()
                   + " "
                   + AppManager.getInstance()
                           .getMainActivity()
                           .getResources()
                           .getString(
                                   R.string.kLoading);
           windowStruct.getNetChannelTextView().setText(showText);

           windowStruct.getNetChannelTextView().requestLayout();
           
       }

       Vector<BaseActionThread> v = windowStruct.getActionThreadVector();

       // The login thread gets its own ChannelInfo4500 built from the caller's fields, so the
       // thread does not share the caller's object.
       ChannelInfo4500 info = new ChannelInfo4500(
               channelInfo.getDeviceID(), channelInfo.getName(),
               channelInfo.getStreamType(),
               channelInfo.getChannelType(),
               channelInfo.getChannelNo(),
               channelInfo.isEnable());

       channelInfo.cloneChannelInfo(info);

       BaseActionThread baseActionThread = new LoginActionThread(
               windowStruct, deviceinfo, info, this, mUpdateWindowListener, threadSerial, catchFrame);

       v.add(baseActionThread);

       // Status is read again because it may have just become LOGINING; in that case the default
       // branch logs in right away.
       windowStatus = windowStruct.getWindowStatus();

       /*
        * While a play action is running, keep the running action and the newest one;
        * otherwise keep only the newest action and log in at once.
        */

       switch (windowStatus) {

       case PLAYING:
       case REQUEST_PLAYING:

       case REQUEST_STOPING:
           // Keeps the head and the newest action. Example: [A,B,C,D] gives temp = {B,C}, leaving
           // [A,D].
           if (v.size() > 2) {
               Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
               for (int i = 1; i < v.size() - 1; i++) {
                   temp.add(v.get(i));
               }
               v.removeAll(temp);
               
           }

           // REQUEST_STOPING shares the trimming but skips the stop, since the head is already
           // stopping.
           if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING
                   || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
               BaseActionThread baseStop = v.get(0);
               baseStop.stopPlaying();
           }
           break;

       default:

           // Keeps only the newest action. Example: [A,B,C] gives temp = {A,B}, leaving [C], and C
           // logs in immediately.
           if (v.size() > 1) {
               Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
               for (int i = 0; i < v.size() - 1; i++) {
                   temp.add(v.get(i));
               }
               v.removeAll(temp);
           }

           BaseActionThread baseAdd = v.get(0);
           baseAdd.deviceLogin();
           break;
       }

   }

	public void startRealPlay(WindowStruct windowStruct, BaseChannelInfo baseInfo) {

		// The action time is recorded before the guards, so even a rejected request counts as
		// device activity.
		setDeviceActionTime();

		if (mDeviceManager.isLogoutDevice() || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING
				|| baseInfo == null) {
			return;
		}

		WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

		// Only an idle window changes to REQUEST_PLAYING and shows the starting text; a busy
		// window keeps its status so startRealPlaySubActoin can choose between stopping the head
		// and queueing.
		if (windowStatus == WindowStruct.WindowStatusEnum.IDLE || windowStatus == WindowStruct.WindowStatusEnum.IDLE_ING) {

			windowStatus = WindowStruct.WindowStatusEnum.REQUEST_PLAYING;

			windowStruct.setWindowStatus(windowStatus);

			showPlayInfo(windowStruct, baseInfo, R.string.kStartingLiveView);
		}

		windowStruct.getSurfaceView().setVisibility(View.VISIBLE);
		windowStruct.getSurfaceView().requestLayout();
		windowStruct.getSurfaceView().invalidate();

		windowStruct.showProgressBar();

		// translucent surface format
		windowStruct.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);

		CustomLog.printLogI(TAG,
				"startRealPlay windowSerial " + windowStruct.getWindowSerial() + " surface " + windowStruct.getSurfaceView().getHolder().getSurface());

		// 停止对讲
		if (windowStruct.isVoiceTalking()) {
			// Voice talk must end before live view starts, so the start is deferred to the task's
			// onPostExecute on the UI thread.
			CloseTwoWayTalkAndStartRealPlay closeTwoWayTalkAndStartRealPlay = new CloseTwoWayTalkAndStartRealPlay(windowStruct, baseInfo);

			closeTwoWayTalkAndStartRealPlay.execute(null, null, null);

		} else {// 不在对讲中
			startRealPlaySubActoin(windowStruct, baseInfo);
		}

	}

	/*
	 * Stops the voice talk in the background, then starts live view on the UI thread.
	 */
	private class CloseTwoWayTalkAndStartRealPlay extends AsyncTask {

		private WindowStruct mWindowStruct;

		private BaseChannelInfo mChannelInfo;

		public CloseTwoWayTalkAndStartRealPlay(WindowStruct mWindowStruct, BaseChannelInfo mChannelInfo) {
			super();
			this.mWindowStruct = mWindowStruct;
			this.mChannelInfo = mChannelInfo;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread so that stopping the talk does not block the interface.
			AppManager.getInstance().getVoiceTalkManager().stopVoiceTalk();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// Runs on the UI thread: resets both talk controls and clears the talk flag on every
			// window, not only this one, before starting live view.
			AppManager.getInstance().getMainActivity().getLiveButtonsControl().setTwoWayVoiceOpen(false);
			AppManager.getInstance().getMainActivity().getLiveDiscControl().setTwoVoiceStatus(false);
			List<WindowStruct> windowStructs = AppManager.getInstance().getWindowControl().getWindowStructs();
			for (WindowStruct ws : windowStructs) {
				ws.setIsVoiceTalking(false);
			}

			startRealPlaySubActoin(mWindowStruct, mChannelInfo);
		}
	}

	public void stopRealPlay(WindowStruct windowStruct) {

		WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

		// A window that is logging in, already stopping or idle has nothing to stop.
		if (windowStatus == WindowStruct.WindowStatusEnum.LOGINING
				|| windowStatus == WindowStruct.WindowStatusEnum.REQUEST_STOPING
				|| windowStatus == WindowStruct.WindowStatusEnum.IDLE
				|| windowStatus == WindowStruct.WindowStatusEnum.IDLE_ING) {
			
			return;
		}

		if (windowStruct.getScrollView().isZoom()) {

			AppManager.getInstance().getMainActivity().cancleOneWindowZoomStatus(windowStruct);

		}


		if (windowStatus == WindowStruct.WindowStatusEnum.PLAYING) {
			Vector<BaseActionThread> vector = windowStruct.getActionThreadVector();
			// Assumes the head of the queue is a RealPlayActionThread while the window is PLAYING;
			// any other action type there would throw ClassCastException.
			RealPlayActionThread realPlayActionThread = (RealPlayActionThread) vector.get(0);
			BaseChannelInfo channelInfo = realPlayActionThread.getChannelInfo();
			showPlayInfo(windowStruct, channelInfo, R.string.kStopping);
		}

		windowStruct.showProgressBar();

		if (windowStruct.isVoiceTalking()) {
			CloseTwoWayTalkAndStopLivePlayTask closeTwoWayTalkAndStopLivePlayTask = new CloseTwoWayTalkAndStopLivePlayTask(windowStruct);

			closeTwoWayTalkAndStopLivePlayTask.execute(null, null, null);
		} else {// 不在对讲中
			stopRealPlaySubAction(windowStruct);
		}

	}

	/*
	 * Stops the voice talk in the background, then stops live view on the UI thread.
	 */
	private class CloseTwoWayTalkAndStopLivePlayTask extends AsyncTask<Object, Object, Object> {

		private WindowStruct mWindowStruct;

		public CloseTwoWayTalkAndStopLivePlayTask(WindowStruct mWindowStruct) {
			super();
			this.mWindowStruct = mWindowStruct;

		}

		@Override
		protected Object doInBackground(Object... params) {
			AppManager.getInstance().getVoiceTalkManager().stopVoiceTalk();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			AppManager.getInstance().getMainActivity().getLiveButtonsControl().setTwoWayVoiceOpen(false);
			AppManager.getInstance().getMainActivity().getLiveDiscControl().setTwoVoiceStatus(false);
			List<WindowStruct> windowStructs = AppManager.getInstance().getWindowControl().getWindowStructs();
			for (WindowStruct ws : windowStructs) {
				ws.setIsVoiceTalking(false);
			}

			stopRealPlaySubAction(mWindowStruct);
		}
	}

	public void startPlayBack(WindowStruct windowStruct, BaseChannelInfo baseInfo, boolean isNeedSearchFile,
			boolean isNeedShowGrayImageViewWhenStartFail, boolean isAlarmLink, Calendar alarmCalendar) {

		// Any zoom is cancelled before the null check, so even a rejected request resets the zoom.
		if (windowStruct.getScrollView().isZoom()) {
			AppManager.getInstance().getMainActivity().cancleOneWindowZoomStatus(windowStruct);
		}

		if (baseInfo == null) {
			return;
		}

		setDeviceActionTime();

		if (mDeviceManager.isLogoutDevice() || windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.LOGINING) {
			return;
		}

		WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

		if (windowStatus == WindowStruct.WindowStatusEnum.IDLE || windowStatus == WindowStruct.WindowStatusEnum.IDLE_ING) {

			windowStatus = WindowStruct.WindowStatusEnum.REQUEST_PLAYING;

			windowStruct.setWindowStatus(windowStatus);

			showPlayInfo(windowStruct, baseInfo, R.string.kStartingPlayback);
		}

		windowStruct.getSurfaceView().setVisibility(View.VISIBLE);

		// translucent surface format
		windowStruct.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);

		windowStruct.showProgressBar();

		windowStruct.getImageView().setVisibility(View.INVISIBLE);

		// Time callbacks are ignored until the new playback takes over, so the time bar does not
		// move to the old stream's position.
		windowStruct.setIsAcceptCallBackTime(false);

		Vector<BaseActionThread> v = windowStruct.getActionThreadVector();

		BaseActionThread baseActionThread = new PlayBackActionThread(windowStruct, baseInfo, this, mUpdateWindowListener, mUpdateTimeBarListener,
				isNeedSearchFile, isNeedShowGrayImageViewWhenStartFail, isAlarmLink, alarmCalendar);

		v.add(baseActionThread);

		windowStatus = windowStruct.getWindowStatus();

		/*
		 * Keep the running action and the newest one; stop the running action
		 * if it is playing, start the newest one if nothing else is queued.
		 */

		switch (windowStatus) {

		// Has no break, so PLAYING runs the REQUEST_STOPING block as well. The first trim leaves
		// at most two actions, so the second trim does nothing, and the PLAYING check there stops
		// the head.
		case PLAYING: {

			if (v.size() > 2) {
				Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
				for (int i = 1; i < v.size() - 1; i++) {
					temp.add(v.get(i));
				}
				v.removeAll(temp);

			}
		}

		case REQUEST_STOPING: {

			if (v.size() > 2) {
				Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
				for (int i = 1; i < v.size() - 1; i++) {
					temp.add(v.get(i));
				}
				v.removeAll(temp);
			}

			if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
				BaseActionThread baseStop = v.get(0);
				baseStop.stopPlaying();
			}

			break;
		}

		case REQUEST_PLAYING: {

			if (v.size() > 2) {
				Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
				for (int i = 1; i < v.size() - 1; i++) {
					temp.add(v.get(i));
				}
				v.removeAll(temp);
			}

			// Example: two actions [A,B] means A is still starting, so A is stopped and B waits;
			// one action [B] means nothing else is queued, so B starts.
			if (v.size() == 2) {
				BaseActionThread baseStop = v.get(0);
				baseStop.stopPlaying();
			} else if (v.size() == 1) {
				BaseActionThread baseAdd = v.get(0);
				baseAdd.startPlaying();
			}

			break;
		}

		// Any other status, such as PLAY_FAIL, throws away the queue, including the action just
		// added, and hides the window.
		default:

			v.clear();

			windowStruct.hideProgressBar();

			windowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
			break;
		}

	}

	public void stopPlayBack(WindowStruct windowStruct) {

		WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

		// An empty queue also returns early, because the stop further down reads index 0.
		if (windowStatus == WindowStruct.WindowStatusEnum.LOGINING
				|| windowStatus == WindowStruct.WindowStatusEnum.REQUEST_STOPING
				|| windowStatus == WindowStruct.WindowStatusEnum.IDLE
				|| windowStatus == WindowStruct.WindowStatusEnum.IDLE_ING
				|| windowStruct.getActionThreadVector().size() <= 0) {
			return;
		}

		if (windowStruct.getScrollView().isZoom()) {

			AppManager.getInstance().getMainActivity().cancleOneWindowZoomStatus(windowStruct);

		}

		if (windowStatus == WindowStruct.WindowStatusEnum.PLAYING) {

			Vector<BaseActionThread> vector = windowStruct.getActionThreadVector();
			PlayBackActionThread playBackActionThread = (PlayBackActionThread) vector.get(0);
			BaseChannelInfo channelInfo = playBackActionThread.getChannelInfo();
			showPlayInfo(windowStruct, channelInfo, R.string.kStopping);
		}

		windowStruct.showProgressBar();

		windowStruct.setIsAcceptCallBackTime(false);

		windowStruct.getImageView().setVisibility(View.GONE);

		Vector<BaseActionThread> v = windowStruct.getActionThreadVector();

		// Keeps only the head. Example: [A,B,C] gives temp = {B,C}, leaving [A], so queued starts
		// are dropped instead of running after the stop.
		if (v.size() > 1) {
			Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
			for (int i = 1; i < v.size(); i++) {
				temp.add(v.get(i));
			}
			v.removeAll(temp);
		}

		// 停止
		if (windowStatus == WindowStruct.WindowStatusEnum.PLAYING || windowStatus == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
			BaseActionThread baseStop = v.get(0);
			baseStop.stopPlaying();
		}

	}

	/**
	 * Builds "device name, channel name, status text" separated by spaces; channelInfo must have a
	 * non-null device.
	 */
	private void showPlayInfo(WindowStruct windowStruct, BaseChannelInfo channelInfo, int resId) {
		StringBuffer sb = new StringBuffer();
		sb.append(channelInfo.getDevice().getName());
		sb.append(" ");
		sb.append(channelInfo.getVisibleName());
		sb.append(" ");
		sb.append(AppManager.getInstance().getMainActivity().getResources().getString(resId));

		windowStruct.getNetChannelTextView().setText(sb.toString());

	}

	/**
	 * Drops every queued action after the head, then stops the head if it is playing or about to
	 * play.
	 */
	private void stopRealPlaySubAction(WindowStruct windowStruct) {
		Vector<BaseActionThread> v = windowStruct.getActionThreadVector();

		// 停止
		if (v.size() > 1) {
			Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
			for (int i = 1; i < v.size(); i++) {
				temp.add(v.get(i));
			}
			v.removeAll(temp);
		}

		if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING
				|| windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
			BaseActionThread baseStop = v.get(0);
			baseStop.stopPlaying();
		}
	}

	private void startRealPlaySubActoin(WindowStruct windowStruct, BaseChannelInfo baseInfo) {

		Vector<BaseActionThread> v = windowStruct.getActionThreadVector();

		// The window status is read before the add, so the switch acts on the status that was in
		// place when this action was queued.
		BaseActionThread baseActionThread = new RealPlayActionThread(windowStruct, baseInfo.getDevice(), baseInfo, this, mUpdateWindowListener);

		WindowStruct.WindowStatusEnum windowStatus = windowStruct.getWindowStatus();

		v.add(baseActionThread);

		switch (windowStatus) {

		
		case PLAYING: 
		// The head is asked to stop only if it is PLAYING; while REQUEST_STOPING, the newest
		// action just waits behind the head.
		case REQUEST_STOPING: {

			if (v.size() > 2) {
				Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
				for (int i = 1; i < v.size() - 1; i++) {
					temp.add(v.get(i));
				}
				v.removeAll(temp);

			}

	         // 停止
            if (windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                BaseActionThread baseStop = v.get(0);
                baseStop.stopPlaying();
            }
            
            break;
		}

		case REQUEST_PLAYING: {

			if (v.size() > 2) {
				Vector<BaseActionThread> temp = new Vector<BaseActionThread>();
				for (int i = 1; i < v.size() - 1; i++) {
					temp.add(v.get(i));
				}
				v.removeAll(temp);
			}

			if (v.size() == 2) {
				BaseActionThread baseStop = v.get(0);
				baseStop.stopPlaying();
			} else if (v.size() == 1) {
				BaseActionThread baseAdd = v.get(0);
				baseAdd.startPlaying();
			}

			break;
		}

		// An idle or failed window drops the whole queue, including the new action, and hides its
		// surface.
		case IDLE:
		case PLAY_FAIL:

			v.clear();

			windowStruct.hideProgressBar();

			windowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
			break;

		// Other statuses, such as LOGINING or IDLE_ING, leave the new action queued without
		// starting it.
		default:
			break;
		}
	}

	public void setUpdateTimeBarListener(OnUpdateTimeBarListener mUpdateTimeBarListener) {
		this.mUpdateTimeBarListener = mUpdateTimeBarListener;
    }

    public void setDeviceManager(DeviceManager mDeviceManager) {
        this.mDeviceManager = mDeviceManager;
    }
    
    
    /**
     * Stores the current wall-clock time in milliseconds as the device's last action time;
     * requires mDeviceManager to be set.
     */
    private void setDeviceActionTime(){
        mDeviceManager.setLastDeviceActionTime(System.currentTimeMillis());
    }
    

}
