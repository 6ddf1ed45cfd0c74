/*
 * Plays recorded video into one display window for two device families, the 4500 family and the
 * SP7 family. startPlaying marks the window PLAYING and runs an AsyncTask that, off the UI thread,
 * works out the time range (optionally by searching recorded files), starts the stream through the
 * window's PlayBack and polls until the start action reports finished. Its onPostExecute then
 * updates the window, time bar and buttons on the UI thread. stopPlaying raises a stop flag and
 * runs a second task that waits for the start to finish, stops the stream, then trims the window's
 * queue of pending action threads and starts the queued action that fits the current frame. The
 * flags mIsShouldFinishedAction and mIsFinishStart are shared by both tasks and keep their steps
 * in order.
 */
package com.evrario.avilinkhd.playmanager;

import android.os.AsyncTask;
import android.view.Surface;
import android.view.View;

import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.mode.OnUpdateTimeBarListener;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.mode.WindowStruct.WindowStatusEnum;
import com.evrario.avilinkhd.playback.FileInfo;
import com.evrario.avilinkhd.playback.FileSearch;
import com.evrario.avilinkhd.playback.PlayBack;
import com.evrario.avilinkhd.playback.TimeBarShowInfo;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.NetStatusUtil;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class PlayBackActionThread extends BaseActionThread {
	public static String TAG = "PlayBackActionThread";

	/**
	 * When true and an alarm calendar is set, the file search is centred on the alarm time. Only
	 * the 4500 start path reads it; the SP7 path always passes false.
	 */
	private boolean mIsAlarmLink = false;
	private OnUpdateTimeBarListener mUpdateTimeBarListener = null;
	/**
	 * Chooses whether the time range comes from a fresh file search or from the time bar's current
	 * scroll position. It is also passed on when a queued playback action is restarted.
	 */
	private boolean mIsNeedSearchFile = false;

	private Calendar mAlarmCalendar = null;

	// 默认设置本地录像查询的时间段
	private static final long SECOND_30 = 30 * 1000;
	/**
	 * With SECOND_30 this gives an alarm search window from 30 s before to 90 s after the alarm;
	 * an alarm at 12:00:00 searches 11:59:30 to 12:01:30.
	 */
	private static final long SECOND_90 = 90 * 1000;

	// 是否手动调用停止
	private boolean mIsShouldFinishedAction = false;

	// 是否已完成启动
	private boolean mIsFinishStart = false;

	// 停止回放时是否需要释放窗口
	private boolean isStopOrStartFailShowHideWindow = false;

	/**
	 * The device is taken from the channel, so channelInfo must not be null.
	 */
	public PlayBackActionThread(WindowStruct windowStruct,
			BaseChannelInfo channelInfo, PlayControl playControl,
			UpdateWindowCountListener updateWindowCount,
			OnUpdateTimeBarListener updateTimeBarListener,
			boolean isNeedSearchFile, boolean isShowGray,
			boolean isAlarmLink, Calendar alarmCalendar) {

		super(windowStruct, PlayThreadsTypeEnum.PLAYBACK, playControl,
				updateWindowCount);

		mChannelInfo = channelInfo;
		mDeviceInfo = channelInfo.getDevice();
		mUpdateTimeBarListener = updateTimeBarListener;
		mIsNeedSearchFile = isNeedSearchFile;

		mIsAlarmLink = isAlarmLink;
		mAlarmCalendar = alarmCalendar;
	}

	@Override
	public void startPlaying() {

		// The status is set before the task runs, so the window already counts as busy while the
		// start is in progress.
		mWindowStruct.setWindowStatus(WindowStatusEnum.PLAYING);
		new PlayBackStartTask().execute((Void) null);
	}

	/**
	 * doInBackground blocks on SDK calls and sleeps, so it must stay off the UI thread. A device
	 * type other than 4500 or SP7 returns false without setting an info code.
	 */
	private class PlayBackStartTask extends
			AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... unused) {
			boolean isRet = false;
			switch (mDeviceInfo.getDeviceType()) {
			case BaseDeviceInfo.DEVICE_TYPE_4500: // 4500
				isRet = startPlay4500((DeviceInfo4500) mDeviceInfo,
						(ChannelInfo4500) mChannelInfo, mIsAlarmLink,
						mAlarmCalendar);
				break;
			case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7: // SP7
				isRet = startPlaySP7((DeviceInfoSP7) mDeviceInfo,
						(ChannelInfoSP7) mChannelInfo);
				break;
			default:
				break;
			}
			return isRet;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the two known device types reach onStartPlayBackFinish. For any other type
			// mIsFinishStart stays false, so a later stop waits out its whole polling time.
			switch (mDeviceInfo.getDeviceType()) {
			case BaseDeviceInfo.DEVICE_TYPE_4500:
				onStartPlayBackFinish(result, mDeviceInfo, mChannelInfo);
				break;
			case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
				onStartPlayBackFinish(result, mDeviceInfo, mChannelInfo);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void stopPlaying() {

		// Once the flag is set, further calls do nothing, so only one stop task runs per stop
		// request.
		if (!isShouldFinishedAction()) {
			setShouldFinishedAction(true);
			mWindowStruct.setWindowStatus(WindowStatusEnum.REQUEST_STOPING);
			new PlayBackStopTask().execute((Void) null);
		}
	}

	private class PlayBackStopTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			switch (mDeviceInfo.getDeviceType()) {
			case BaseDeviceInfo.DEVICE_TYPE_4500:
				stopPlay4500((DeviceInfo4500) mDeviceInfo,
						(ChannelInfo4500) mChannelInfo);
				break;
			case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
				DeviceInfoSP7 deviceSP7 = (DeviceInfoSP7) mDeviceInfo;
				// A channel that belongs to another SP7 device is stopped through that device,
				// because startPlaySP7 started it there and stored the playback video type on that
				// device.
				if (deviceSP7.isHaveBelongDevice()) {
					stopPlaySP7(deviceSP7.getBelongDevice(),
							(ChannelInfoSP7) mChannelInfo);
				} else {
					stopPlaySP7(deviceSP7, (ChannelInfoSP7) mChannelInfo);
				}
				break;

			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			onStopPlayBackFinish();
		}
	}

	@Override
	public BaseChannelInfo getChannelInfo() {
		return mChannelInfo;
	}

	/**
	 * Playback does no login of its own; the 4500 path instead checks that the device already has
	 * a user ID.
	 */
	@Override
	public void deviceLogin() {

	}

	/**
	 * Set by stopPlaying. The start paths read it to abort before connecting, and
	 * onStartPlayBackFinish reads it to skip UI updates that the stop task will handle.
	 */
	public void setShouldFinishedAction(boolean is) {
		mIsShouldFinishedAction = is;
	}

	public boolean isShouldFinishedAction() {
		return mIsShouldFinishedAction;
	}

	/**
	 * Set only in onStartPlayBackFinish. The stop loops poll it so they never stop a stream while
	 * it is still starting.
	 */
	public void setFinishedStart(boolean is) {
		mIsFinishStart = is;
	}

	public boolean isFinishedStart() {
		return mIsFinishStart;
	}

	public boolean isNeedShowGrayWhenStop() {
		return isStopOrStartFailShowHideWindow;
	}

	public void setIsNeedShowGrayWhenStop(boolean is) {
		isStopOrStartFailShowHideWindow = is;
	}

	public void setIsAlarmLink(boolean isAlarmLink) {
		mIsAlarmLink = isAlarmLink;
	}

	public boolean isAlarmLink() {
		return mIsAlarmLink;
	}

	public void setAlarmCalendar(Calendar alarmCalendar) {
		mAlarmCalendar = alarmCalendar;
	}

	public Calendar getAlarmCalendar() {
		return mAlarmCalendar;
	}

	/**
	 * Returns false with an info code on the window for each failure: not logged in, stopped
	 * before opening, failed search, invalid surface, SDK failure or decoder failure.
	 */
	private boolean startPlay4500(DeviceInfo4500 deviceInfo,
			ChannelInfo4500 currentChannelInfo, boolean isLinkAlarmVideo,
			Calendar searchFileTimeIfNeedSearch) {

		boolean bRet = false;
		// The user ID comes from mChannelInfo's device, which the constructor also stores as
		// mDeviceInfo. A negative ID means the device is not logged in.
		int iUserID = ((DeviceInfo4500) mChannelInfo.getDevice()).getUserID();
		if (iUserID < 0) {
			// 设备未登录
			mWindowStruct.setLastInfoCode(InfoManager.ERROR_DEVICE_NOT_LOGIN);
			bRet = false;
		} else {
			if (isShouldFinishedAction()) {
				// 被停止
				mWindowStruct.setLastInfoCode(InfoManager.ERROR_CLOSE_BEFORE_OPEN);
				bRet = false;
			} else {
				int iChannelNO = mChannelInfo.getChannelNo();
				Surface surface = mWindowStruct.getSurfaceView().getHolder()
						.getSurface();
				Calendar startTime = Calendar.getInstance();
				Calendar stopTime = Calendar.getInstance();

				if (valuedCalendarAndSearchFile(startTime, stopTime,
						isLinkAlarmVideo, searchFileTimeIfNeedSearch,
						deviceInfo, currentChannelInfo.getChannelNo())) {

					// The surface may become valid a moment later, so it gets one 10 ms retry
					// before the start gives up.
					if (!surface.isValid()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
						if (!surface.isValid()) {
							mWindowStruct.setLastInfoCode(InfoManager.ERROR_SURFACE_INVALID);
							return false;
						}
					}

					// A true result only means the request was accepted. The loop below waits up
					// to 600 × 50 ms = 30 s for PlayBack to report the start action finished.
					bRet = mWindowStruct.getPlayBack().startPlay4500(iUserID,
							iChannelNO, startTime, stopTime, surface,
							mWindowStruct.getSurfaceView());

					int iCount = 0;
					while (iCount < 60 * 10) {
						if (!mWindowStruct.getPlayBack().isPlayActionFinish()) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							// If the action finished but nothing is playing, the stream is stopped
							// so the SDK session is not left open.
							if (bRet) {
								if (!mWindowStruct.getPlayBack().isPlaying()) {
									mWindowStruct.getPlayBack().stopPlay4500();
								}
							}
							break;
						}
						++iCount;
					}

					// On timeout the stream is stopped and the finish flag is forced to true, so
					// later checks do not wait on this start again.
					if (!mWindowStruct.getPlayBack().isPlayActionFinish()) {
						mWindowStruct.getPlayBack().stopPlay4500();
						mWindowStruct.getPlayBack().setPlayActionFinish(true);
					}

					// If the start call failed, the SDK's last error becomes the info code.
					// Otherwise the channel's playing state follows isPlaying().
					if (!bRet) {
						mWindowStruct.setLastInfoCode(AppManager.getInstance()
								.getNetSDKInstance().NET_DVR_GetLastError());
					} else {
						boolean playSuccess = mWindowStruct.getPlayBack()
								.isPlaying();
						ChannelInfo4500 channelInfo = (ChannelInfo4500) mChannelInfo;
						if (channelInfo != null) {
							channelInfo.setPlaying(playSuccess);
						}
						if (!playSuccess) {
							mWindowStruct.setLastInfoCode(InfoManager.ERROR_PLAYBACK_PLAYSDK_START_FAIL);
						}
					}
				} else {
					bRet = false;
				}
			}
		}

		return bRet;
	}

	private boolean startPlaySP7(DeviceInfoSP7 deviceInfoSP7,
			ChannelInfoSP7 channelInfoSP7) {

		boolean isRet = false;

		// Stopped before starting: returns false without an info code.
		if (isShouldFinishedAction()) {
			return false;
		}
		if (!NetStatusUtil.isNetConnectivity()) {
			mWindowStruct.setLastInfoCode(InfoManager.ERROR_NO_NET_WORK);
			return false;
		}

		int channelNo = channelInfoSP7.getChannelNo();
		// For a channel that belongs to another device, playback goes through that device, with
		// the belong number used as the channel.
		if (deviceInfoSP7.isHaveBelongDevice()) {
			channelNo = deviceInfoSP7.getBelongNo();

			deviceInfoSP7 = deviceInfoSP7.getBelongDevice();
		}

		if (deviceInfoSP7.getOperationCode() == null) {
			mWindowStruct.setLastInfoCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
			return false;
		}

		Calendar startTime = Calendar.getInstance();
		Calendar stopTime = Calendar.getInstance();
		if (!valuedCalendarAndSearchFile(startTime, stopTime, false, null,
				deviceInfoSP7, channelNo)) {
			return false;
		}
		// 1、4: CAS 取流, 3: RTSP 取流
		int playBackType;
		// 判断是否为局域网
		if (NetStatusUtil.isLan(deviceInfoSP7)) {
			playBackType = 1;
		} else {
			int upnpValue = deviceInfoSP7.getUpnpValue();
			if (upnpValue == 1) {
				playBackType = 4;
			} else {
				playBackType = 3;
			}
		}
		if (!isSurfaceValid()) {
			return false;
		}
		switch (playBackType) {
		case 4:
		case 1:
			// The file list and server password are passed only so that the CAS path can fall back
			// to RTSP.
			isRet = startPlaySP7CAS(
					deviceInfoSP7,
					startTime,
					stopTime,
					channelNo,
					channelInfoSP7.getStreamType(),
					playBackType,
					mWindowStruct.getTimeBarShowInfo().getFileSearch()
							.getFileList(), deviceInfoSP7.getServerPassword());
			break;
		case 3:
			isRet = startPlaySP7RTSP(
					deviceInfoSP7,
					startTime,
					stopTime,
					channelNo,
					channelInfoSP7.getStreamType(),
					mWindowStruct.getTimeBarShowInfo().getFileSearch()
							.getFileList(), deviceInfoSP7.getServerPassword());
			break;
		default:
			break;
		}
		// Waits up to 200 × 100 ms = 20 s. On the last pass it sets info code 8000 and stops the
		// stream by the type stored on the device; that type is 3 if CAS already fell back to
		// RTSP.
		if (isRet) {
			int iCount = 0;
			while (iCount < 20 * 10) {
				if (!mWindowStruct.getPlayBack().isPlayActionFinish()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (20 * 10 - 1 == iCount) {
						mWindowStruct.setLastInfoCode(8000);
						switch (deviceInfoSP7.getPlayBackVideoType()) {
						case 1:
						case 4:
							mWindowStruct.getPlayBack().stopPlaySP7CAS();
							break;

						case 3:
							mWindowStruct.getPlayBack().stopPlaySP7RTSP();
							break;
						}
						return false;
					}
				} else {
					break;
				}
				++iCount;
			}

			// Reached only when the start succeeded, so the channel is only ever marked as playing
			// here.
			channelInfoSP7.setPlaying(isRet);
		}

		return isRet;
	}

	/**
	 * Stores the requested type before starting so the stop code knows which stream to close. On
	 * failure it falls back to RTSP, which overwrites the type with 3.
	 */
	private boolean startPlaySP7CAS(DeviceInfoSP7 deviceInfoSP7,
			Calendar startTime, Calendar stopTime, int channelNo,
			int streamType, int playBackVideoType,
			List<FileInfo> fileInfoFileList, String serverPwd) {
		boolean isRet = false;
		deviceInfoSP7.setPlayBackVideoType(playBackVideoType);
		isRet = mWindowStruct.getPlayBack().startPlaySP7CAS(deviceInfoSP7,
				startTime, stopTime, channelNo, streamType,
				mWindowStruct.getSurfaceView());
		return isRet ? true : startPlaySP7RTSP(deviceInfoSP7, startTime,
				stopTime, channelNo, streamType, fileInfoFileList, serverPwd);
	}

	private boolean startPlaySP7RTSP(DeviceInfoSP7 deviceInfoSP7,
			Calendar startTime, Calendar stopTime, int channelNo,
			int streamType, List<FileInfo> fileInfoFileList, String serverPwd) {

		boolean isRet = false;
		// RTSP counts as non-LAN, and type 3 is what stopPlaySP7 and the timeout branch use to
		// choose stopPlaySP7RTSP.
		deviceInfoSP7.setIsLan(false);
		deviceInfoSP7.setPlayBackVideoType(3);
		// The RTSP start needs server info from SP7Manager; without it the start fails with
		// ERROR_SERVERINFO_NULL.
		ServerInfo serverInfo = SP7Manager.getInstance().getServerInfo(false);
		if (null == serverInfo) {
			mWindowStruct.setLastInfoCode(InfoManager.ERROR_SERVERINFO_NULL);
			isRet = false;
		} else {
			isRet = mWindowStruct.getPlayBack().startPlaySP7RTSP(startTime,
					stopTime, deviceInfoSP7, channelNo, streamType,
					mWindowStruct.getSurfaceView(), serverInfo);
		}
		return isRet;
	}

	/**
	 * Wraps the inherited Surface check so the SP7 path also records ERROR_SURFACE_INVALID on
	 * failure.
	 */
	private boolean isSurfaceValid() {
		Surface surface = mWindowStruct.getSurfaceView().getHolder()
				.getSurface();
		if (!isSurfaceValid(surface)) {
			mWindowStruct.setLastInfoCode(InfoManager.ERROR_SURFACE_INVALID);
			return false;
		}
		return true;
	}

	private void onStartPlayBackFinish(boolean isPlaySuccess,
			BaseDeviceInfo deviceInfo, BaseChannelInfo channelInfo) {
		// start finished, no matter whether the user requested stop
		setFinishedStart(true);
		ChannelIndexControl.updateMarkImage(isPlaySuccess, channelInfo);
		ChannelIndexControl.updateSelectedChannel();
		// After a stop request the UI is left alone, because onStopPlayBackFinish will reset the
		// window anyway.
		if (!isShouldFinishedAction()) {
			if (isPlaySuccess) {
				AppManager.getInstance().getMainActivity().keepScreenOn();
				mWindowStruct.getNetChannelTextView().setText("");
				mWindowStruct.setIsAcceptCallBackTime(true);
				if (mIsNeedSearchFile) {
					mWindowStruct.getTimeBarShowInfo()
							.updateDefaultScrollCalendar();
				}

				// Sound, time bar refresh and pause buttons apply only to the selected window, so
				// a background window starts silent.
				if (mWindowStruct == AppManager.getInstance()
						.getWindowControl().getSelectedWindow()) {
					AppManager.getInstance().getWindowControl()
							.requestSwitchPlayBackSound();
					mWindowStruct.getPlayBack().setSoundOn(true);
					if (mIsNeedSearchFile) {
						mUpdateTimeBarListener.onUpdateTimeBar(mWindowStruct,
								false);
					}
					AppManager.getInstance().getMainActivity()
							.getPlayBackButtonsControl().setPauseStatus(false);
					AppManager.getInstance().getMainActivity()
							.getPlayBackFullScreenToolbarControl()
							.setPauseStatus(false);
				}
				String infoStr = channelInfo.getDevice().getName() + " "
						+ channelInfo.getVisibleName();
				mWindowStruct.getNetChannelTextView().setText(infoStr);
			} else {
				// On failure the queue is cleared only when this thread is its only entry. Then
				// the window goes idle and hidden, shows the error and resets its file search and
				// default scroll time.
				if (mWindowStruct.getActionThreadVector().size() == 1) {
					mWindowStruct.getActionThreadVector().clear();
				}
				mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
				mWindowStruct.setStartIdleTime(System.currentTimeMillis());
				mWindowStruct.setWindowStatus(WindowStatusEnum.IDLE_ING);

				Utility.showWindowErrorInfo(mWindowStruct,
						channelInfo.getDevice(), channelInfo,
						mWindowStruct.getLastInfoString());
				mUpDateWindowCountListener.upDateWindowCount();
				mWindowStruct.getTimeBarShowInfo().getFileSearch().reset();
				mWindowStruct.getTimeBarShowInfo().updateDefaultScrollCalendar();
				if (mWindowStruct == AppManager.getInstance()
						.getWindowControl().getSelectedWindow()) {
					mUpdateTimeBarListener
							.onUpdateTimeBar(mWindowStruct, true);
				}
			}
			// A selected window no longer needs a playback restart on scroll, since this start has
			// just completed.
			if (mWindowStruct.getCustomRelativeLayout().isWindowSelected()) {
				mWindowStruct.setScrollNeedReStartPlayBack(false);
			}
			mWindowStruct.hideProgressBar();
			mUpDateWindowCountListener.upDateWindowCount();
		}
	}

	/*
	 * return false: search file error
	 */
	private boolean valuedCalendarAndSearchFile(Calendar startTime,
			Calendar stopTime, boolean isLinkAlarmVideo,
			Calendar searchFileTimeIfNeedSearch, BaseDeviceInfo deviceInfo,
			int channelNo) {

		boolean isRet = false;
		FileSearch fileSearch = mWindowStruct.getTimeBarShowInfo()
				.getFileSearch();
		// This reads the mIsNeedSearchFile field, not a parameter. Without a search, the start is
		// the time bar's scroll time and the stop is the last found file's end, or the search stop
		// time when no file end exists. Unknown device types skip the search and still return
		// true.
		if (isNeedSearchFile()) {
			// 规划本地录像查询的开始时间
			if (isLinkAlarmVideo && null != searchFileTimeIfNeedSearch) {
				// 联动回放录像，默认 相差30s-90sLenth
				startTime.setTimeInMillis(searchFileTimeIfNeedSearch
						.getTimeInMillis() - SECOND_30);
				stopTime.setTimeInMillis(searchFileTimeIfNeedSearch
						.getTimeInMillis() + SECOND_90);
			} else {
				// Without an alarm, TimeBarShowInfo fills in the default search range.
				TimeBarShowInfo.initDefualtCalendar(startTime, stopTime);
			}

			// 设置默认查询文件
			switch (deviceInfo.getDeviceType()) {
			case BaseDeviceInfo.DEVICE_TYPE_4500:
				if (!fileSearch.searchFile(
						((DeviceInfo4500) deviceInfo).getUserID(), channelNo,
						startTime, stopTime)) {
					// The search's own info code is copied to the window so the error text shown
					// later explains the failure.
					mWindowStruct.setLastInfoCode(fileSearch.getLastInfoCode());
					return isRet;
				}

				break;
			case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
				if (!fileSearch.searchFileSP7((DeviceInfoSP7) deviceInfo,
						channelNo, startTime, stopTime)) {
					mWindowStruct.setLastInfoCode(fileSearch.getLastInfoCode());
					return isRet;
				}
				break;
			default:
				break;
			}
		} else {
			startTime.setTimeInMillis(mWindowStruct.getTimeBarShowInfo()
					.getScrollTime());
			if (fileSearch.getLastFileStopTime() != null) {
				stopTime.setTimeInMillis(fileSearch.getLastFileStopTime()
						.getTimeInMillis());
			} else {
				stopTime.setTimeInMillis(mWindowStruct.getTimeBarShowInfo()
						.getSearchFileStopTime().getTimeInMillis());
			}
		}
		return true;
	}

	private void stopPlay4500(DeviceInfo4500 deviceInfo4500,
			BaseChannelInfo channelInfo) {

		int iCount = 0;
		// Waits up to 2000 × 50 ms = 100 s for the start task to finish, then stops only if
		// PlayBack is still playing.
		while (iCount < 20 * 100) {
			if (!isFinishedStart()) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (mWindowStruct.getPlayBack().isPlaying()) {
					mWindowStruct.getPlayBack().stopPlay4500();
					ChannelInfo4500 channelInfo4500 = (ChannelInfo4500) mChannelInfo;
					if (channelInfo4500 != null) {
						channelInfo4500.setPlaying(false);
					}
				}
				break;
			}
			++iCount;
		}
		// Still unfinished after the wait: only an error is logged, and the stream is not stopped.
		if (!isFinishedStart()) {
			CustomLog.printLogE(TAG, "stop playback error!");
		}

	}

	private void stopPlaySP7(DeviceInfoSP7 deviceInfoSP7,
			ChannelInfoSP7 channelInfo) {

		int iCount = 0;
		// Same wait as the 4500 stop but capped at 500 × 50 ms = 25 s and with no log. The stop
		// call is chosen by the stored playback video type.
		while (iCount < 20 * 25) {
			if (!isFinishedStart()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (mWindowStruct.getPlayBack().isPlaying()) {
					if (deviceInfoSP7.getPlayBackVideoType() == 1
							|| deviceInfoSP7.getPlayBackVideoType() == 4) {
						mWindowStruct.getPlayBack().stopPlaySP7CAS();
					} else if (deviceInfoSP7.getPlayBackVideoType() == 3) {
						mWindowStruct.getPlayBack().stopPlaySP7RTSP();
					}
					if (channelInfo != null) {
						channelInfo.setPlaying(false);
					}
				}
				break;
			}
			++iCount;
		}
	}

	private void onStopPlayBackFinish() {

		Vector<BaseActionThread> vector = mWindowStruct.getActionThreadVector();

		// Keeps only the newest queued action: [A, B, C] becomes [C] and [A] becomes empty.
		if (vector.size() > 1) {
			Vector<BaseActionThread> removeVector = new Vector<BaseActionThread>();
			for (int i = 0; i < vector.size() - 1; ++i) {
				BaseActionThread bat = vector.get(i);
				removeVector.add(bat);
			}
			vector.removeAll(removeVector);
		} else if (vector.size() == 1) {
			vector.clear();
		}

		if (vector.size() > 0) {
			// frame 0: real play, frame 1: play back
			if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
				BaseActionThread bat = vector.get(0);
				if (bat instanceof PlayBackActionThread) {
					vector.clear();
				}
				if (bat instanceof LoginActionThread) {
					LoginActionThread lat = (LoginActionThread) bat;
					if (lat.getLoginFrame() != MainActivity.getCurrentFrame()) {
						vector.clear();
					}
				}
			} else if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
				BaseActionThread bat = vector.get(0);
				if (bat instanceof RealPlayActionThread) {
					vector.clear();
				}
				if (bat instanceof LoginActionThread) {
					LoginActionThread lat = (LoginActionThread) bat;
					if (lat.getLoginFrame() != MainActivity.getCurrentFrame()) {
						vector.clear();
					}
				}
			} else {
				vector.clear();
			}
		}

		ChannelIndexControl.updateMarkImage(false, mChannelInfo);
		ChannelIndexControl.updateSelectedChannel();
		// The kept action is taken out of the queue and replayed: a login is repeated, and a live
		// or playback action restarts only if its frame is still shown, otherwise the window is
		// hidden.
		if (mWindowStruct.getActionThreadVector().size() > 0) {
			BaseActionThread bat = mWindowStruct
					.getActionThreadVector().get(0);

			mWindowStruct.getActionThreadVector().clear();
			mWindowStruct.setWindowStatus(WindowStatusEnum.IDLE);
			mWindowStruct.getNetChannelTextView().setText("");
			switch (bat.getThreadType()) {
			case LOGIN:
				LoginActionThread lat = (LoginActionThread) bat;
				mPlayControl.loginDevice(lat.getWindowStruct(),
						lat.getDevice(), lat.getChannel(), lat.getPlayChannelIndex(),
						lat.getLoginFrame());

				upDateTimeBar();
				break;
			case LIVE:
				if (MainActivity.getCurrentFrame() != FinalInfo.FRAME_LIVE) {
					mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
					mWindowStruct.hideProgressBar();
					mUpDateWindowCountListener.upDateWindowCount();
				} else {
					RealPlayActionThread rat = (RealPlayActionThread) bat;
					rat.getWindowStruct().setWindowStatus(
							WindowStatusEnum.IDLE);
					rat.getWindowStruct().getNetChannelTextView().setText("");
					mPlayControl.startRealPlay(rat.getWindowStruct(),
							rat.getChannelInfo());
				}
				upDateTimeBar();
				break;
			case PLAYBACK:
				if (MainActivity.getCurrentFrame() != FinalInfo.FRAME_PLAYBACK) {
					mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
					mWindowStruct.hideProgressBar();
					mUpDateWindowCountListener.upDateWindowCount();
					upDateTimeBar();
				} else {
					PlayBackActionThread pbat = (PlayBackActionThread) bat;
					// The restarted playback keeps its search, alarm and calendar settings but
					// always passes false for the gray flag.
					mPlayControl.startPlayBack(pbat.getWindowStruct(),
							pbat.getChannelInfo(), pbat.isNeedSearchFile(),
							false, pbat.isAlarmLink(), pbat.getAlarmCalendar());
				}
				break;
			}
		} else {
			// With nothing queued, the window goes idle and hidden. The screen is released only if
			// no window is still playing, and sound stops only when this window is selected and
			// had sound on.
			mWindowStruct.setWindowStatus(WindowStatusEnum.IDLE);
			mWindowStruct.getNetChannelTextView().setText("");
			mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);

			mWindowStruct.hideProgressBar();
			if(!AppManager.getInstance().getWindowControl().isHaveWindowPlaying()){
				AppManager.getInstance().getMainActivity().cancleKeepScreenOn();
			}
			if (mWindowStruct.getPlayBack().isSoundOn()) {
				if (mWindowStruct.getCustomRelativeLayout().isWindowSelected()) {
					AppManager
							.getInstance()
							.getMainActivity()
							.getWindowControl()
							.requestStopAllPlayBackSound(mWindowStruct);
				}
			}

			AppManager.getInstance().getMainActivity().noWindowPlayGoToNotFull();
			upDateTimeBar();
			updatePlayBackButtonStatus();
			mUpDateWindowCountListener.upDateWindowCount();
		}
	}

	/**
	 * Resets this window's file search but redraws the time bar for the selected window, which may
	 * be a different one.
	 */
	private void upDateTimeBar() {
		mWindowStruct.getTimeBarShowInfo().getFileSearch().reset();
		mWindowStruct.setScrollNeedReStartPlayBack(false);
		mUpdateTimeBarListener.onUpdateTimeBar(AppManager.getInstance()
				.getWindowControl().getSelectedWindow(), true);
	}

	/**
	 * The pause buttons follow the selected window's PlayBack status; with no selected window
	 * nothing changes.
	 */
	private void updatePlayBackButtonStatus() {
		WindowStruct currentWindowStruct = AppManager.getInstance()
				.getWindowControl().getSelectedWindow();
		if (null == currentWindowStruct) {
			return;
		}
		// status 2: paused
		if (currentWindowStruct.getPlayBack().getPlayBackStatus() == PlayBack.STAT_PAUSE) {
			AppManager.getInstance().getMainActivity()
					.getPlayBackButtonsControl().setPauseStatus(true);
			AppManager.getInstance().getMainActivity()
					.getPlayBackFullScreenToolbarControl().setPauseStatus(true);
		} else {
			AppManager.getInstance().getMainActivity()
					.getPlayBackButtonsControl().setPauseStatus(false);
			AppManager.getInstance().getMainActivity()
					.getPlayBackFullScreenToolbarControl().setPauseStatus(false);
		}
	}

	public boolean isNeedSearchFile() {
		return mIsNeedSearchFile;
	}

}
