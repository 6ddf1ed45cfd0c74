/*
 * Plays back recorded video from two kinds of source: an HCNetSDK device played by time
 * (mDeviceType 0), and SP7 devices over either a CAS session or an RTSP engine (mDeviceType 1).
 * Each start method registers a data callback, and all three callbacks feed bytes into
 * disposeStreamData. There, the first packet of type 1 opens a Player port with that header, and
 * every later packet goes to the decoder, and to the recorder while recording. pause and resume
 * act on the decoder first, then on the transport that matches mDeviceType, and track mPlayStat.
 * The stop methods set the cancel flag before tearing anything down, so a callback thread stuck
 * retrying input can return.
 */
package com.evrario.avilinkhd.playback;

import android.text.TextUtils;
import android.view.Surface;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.exception.SDKExceptionCallBackManager;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.HttpUtils;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.ABS_TIME;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.shipin7sdk.Shipin7NetSDK;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;
import com.hikvision.shipin7sdk.exception.VideoGoNetSDKException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of a single playback session; the handle fields mPlayHandle, mSessionHandle and
 * mRtspEngineIndex each use -1 to mean none.
 */
public class PlayBack extends BasePlay{
	
	private final static String TAG = "PlayBack";
	
	/**
	 * Only STOP, PLAY and PAUSE are ever assigned in this class: openPlayer sets PLAY, pause and
	 * resume switch between PLAY and PAUSE, and closePlayer sets STOP.
	 */
	public final static int STAT_STOP 	= 0;//停止播放
	public final static int STAT_PLAY 	= 1;//正常播放
	public final static int STAT_PAUSE 	= 2;//暂停状态
	public final static int STAT_SLOW 	= 3;//慢放
	public final static int STAT_FAST 	= 4;//快放
	
	private OnPlayBackFinishListener mPlayBackFinishListener;
	
	private int mPlayStat = STAT_STOP;
	
	/**
	 * Reused on every getOSDTime call; the Calendar it returns is always this same instance, so a
	 * caller that keeps it will see later updates.
	 */
	private Player.MPSystemTime mPlayBackSystemTime = new Player.MPSystemTime();
	private Calendar mOSDTime = new GregorianCalendar();
	
	/**
	 * Progress percentage from 0 to 100, reset to 0 when a 4500 playback starts and by every stop
	 * method.
	 */
	private int mPlaybackPos = 0;
   
	/**
	 * 海康设备获取视频数据回调函数
	 */
	private PlaybackCallBack mPlayDataCallBack = new PlaybackCallBack() {  
		// Runs on the SDK's delivery thread, so the input retry loop in disposeStreamData blocks
		// this thread.
		public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
			disposeStreamData(iDataType, pDataBuffer, iDataSize);
		}
	};
	
	/**
	 * SP7 设备CAS回放视频数据获取函数 
	 */
	private CASClientCallback mCASClientCallback = new CASClientCallback() {
		@Override
		public void onMessageCallBack(int sessionhandle, int opt, int userdata,
				int param1, int param2, int param3) {

		}
		
		@Override
		public void onDataCallBack(int sessionhandle,int useId, int datatype, byte[] data, int len) {
			// Data types 100 and 200 are treated as end-of-playback signals rather than media, so
			// they never reach the decoder.
			if(100 == datatype || 200 == datatype) {
				sp7PlayBackFinish();
			}else {
				disposeStreamData(datatype, data, len);
			}
		}
	};
	
	/**
	 * SP7 设备RTSP模式视频数据获取函数 
	 */
	private RtspClientCallback mRtspClientCallback = new RtspClientCallback() {
		@Override
		public void onDataCallBack(int handle, int dataType, byte[] data, int len,	int timestamp, int packetNo, int userID) {
			disposeStreamData(dataType, data, len);
		}

		@Override
		public void onMessageCallBack(int handle, int opt, int param1, int param2, int param3) {
			CustomLog.printLogI(TAG, "PlayBack opt: " + opt);
			
			// Both checks require isPlaying, so messages that arrive after playback has stopped
			// are ignored; opt 256 ends playback and opt 258 is passed to the exception manager.
			if (256 == opt && isPlaying()) {
				sp7PlayBackFinish();
			} 
			if (258 == opt && isPlaying()) {
				SDKExceptionCallBackManager.getInstance().callPlayBackExceptionActioin(handle, opt, 
						param1, param2, param3);
			}
		}
	};
	
	 // 播放显示回调函数
    private final PlayerCallBack.PlayerDisplayCB mPlayDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        // Left empty on purpose, but openPlayer still registers it and fails if setDisplayCB
        // fails.
        @Override
        public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved) {

        }
    };
    
	/**
	 * 处理视频数据
	 */
	private void disposeStreamData(int iDataType, byte[] pDataBuffer, int iDataSize) {
		// A type 1 packet while no port is open is taken as the stream header. On success a copy
		// is kept in mDataHeadBuffer and the start action is marked finished. On failure the port
		// stays -1, so the next type 1 packet tries again.
		if ((1 == iDataType) && (-1 == mPlayPort)) {
			boolean succ = openPlayer(pDataBuffer, iDataSize);
			if (succ) {
				mDataHeadBuffer = new byte[pDataBuffer.length];
				System.arraycopy(pDataBuffer, 0, mDataHeadBuffer, 0, pDataBuffer.length);
				mHeadDataSize = iDataSize;
				this.setPlayActionFinish(true);
			}
		}else if (mPlayPort != -1) {	
			// Retries input up to 2000 times at 10 ms intervals, about 20 seconds, while the
			// decoder buffer is full. A packet that still fails is dropped, and the recorder only
			// gets packets the decoder accepted.
			for(int i=0;i<2000;i++) {
				// Checked on every attempt so that a stop call, which sets cancel first, ends the
				// wait without waiting out the whole loop.
				if (isCancel()) {
					return;
				}
				boolean inData = Player.getInstance().inputData(mPlayPort, pDataBuffer,iDataSize);
			    if (inData) {
				    if(mRecordManager.isRecording()){
					    mRecordManager.inputData(pDataBuffer,iDataSize);
				    }
				    return;
			    }
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 4500设备开启回放
	 * @param userID 用户ID
	 * @param channel 通道号
	 * @param startTime 开始时间
	 * @param stopTime 结束时间
	 * @param surface SurfaceView
	 */
	public boolean startPlay4500(int userID, int channel, Calendar startTime, Calendar stopTime, 
			Surface surface, CustomSurfaceView customSurfaceView) {
		boolean bRet = false;
		
		// Marks a start in progress. Every failure path below sets it back to true; on success it
		// becomes true only when the header packet opens the player.
		setPlayActionFinish(false);
		NET_DVR_TIME struStartTime;
		NET_DVR_TIME struStopTime;
						
		// If a playback handle is already held, nothing is started and false is returned.
		if (mPlayHandle == -1) {
			mDeviceType = 0;
			this.setCancel(false);
			mSurfaceView = customSurfaceView;
			struStartTime = CalendarToNetSDKTime(startTime);
			struStopTime = CalendarToNetSDKTime(stopTime);
			mPlayHandle = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(userID, channel, struStartTime, struStopTime);				
			
			if (-1 == mPlayHandle) {
				this.setPlayActionFinish(true);
				return false;
			}
			
			HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(mPlayHandle, mPlayDataCallBack);
			// Control code 1 is sent right after the data callback is registered. If it fails, the
			// handle is stopped and cleared so a later call can start again.
			bRet = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 1, null, 0, null);
			if (!bRet) {
				HCNetSDK.getInstance().NET_DVR_StopPlayBack(mPlayHandle);
				mPlayHandle = -1;
				this.setPlayActionFinish(true);
			}else {
				mPlaybackPos = 0;
			}
		}

		return bRet;
	}
	
	/**
	 * SP7视频回放CAS网络流模式
	 */
	public boolean startPlaySP7CAS(DeviceInfoSP7 device, Calendar startTime,
			Calendar stopTime, int channelNo, int streamType,
			CustomSurfaceView customSurfaceView) {
		CustomLog.printLogI(TAG, "PlayBack 尝试打开回放 CAS");
		mSurfaceView = customSurfaceView;
		
		// A live CAS session blocks a second start; error ERROR_PLAY_ALREADY is recorded.
		if (mSessionHandle != -1)// 如果已经在回放中
		{
			SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_PLAY_ALREADY);
			return false;
		}

		mDeviceType = 1;
		this.setCancel(false);
		this.setPlayActionFinish(false);
		mDeviceInfoSP7 = device;
		mChannelNo = channelNo;
		// 初始化服务器信息结构体

		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = device.getCasIp();
		mSerVerInfo.nServerPort = device.getCasPort();

		// Checked before any session exists, so this failure has nothing to release.
		if (device.getOperationCode() == null) {
			this.setPlayActionFinish(true);
			SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
			return false;
		}

		// 海康回放查询使用CAS查询
		ST_STREAM_INFO streamInfo = new ST_STREAM_INFO();
		streamInfo.iChannel = channelNo;
		streamInfo.iStreamType = 1;// 主子码流标志
		streamInfo.szClientSession = Shipin7NetSDK.getSessionId();
		// Playback video type 4 addresses the device by its own IP and ports; every other type
		// uses the local IP and ports.
		if (device.getPlayBackVideoType() == 4) {
			streamInfo.szDevIP = device.getDeviceIp();
			streamInfo.iDevCmdPort = device.getDevicePort();
			streamInfo.iDevStreamPort = device.getStreamPort();
		} else {
			streamInfo.szDevIP = device.getLocalDeviceIp();
			streamInfo.iDevCmdPort = device.getLocalDevicePort();
			streamInfo.iDevStreamPort = device.getLocalStreamPort();
		}
		
		streamInfo.szDevSerial = device.getSerialNo();
		streamInfo.szPermanetkey = device.getServerPassword();
		streamInfo.szKey = device.getEncryptKey();
		streamInfo.szOperationCode = device.getOperationCode();
		streamInfo.enEncryptType = 1;
		streamInfo.szServerIP = device.getCasIp();
		streamInfo.iServerPort = device.getCasPort();
		

		// The session is created before playbackStart; on failure releaseCAS is called before
		// returning false.
		mSessionHandle = CASClient.getInstance().createSession(mCASClientCallback);
		
		boolean bRet = CASClient.getInstance().playbackStart(mSessionHandle, streamInfo,
						FileSearch.converTime(startTime), FileSearch.converTime(stopTime));
		if (!bRet) {
			this.releaseCAS();
			CustomLog.printLogD(TAG, "PlayBack playbackStart fail");
			this.setPlayActionFinish(true);
			return false;
		}
		CustomLog.printLogD(TAG, "PlayBack 开启CAS回放成功");
		return true;
	}
	
	/**
	 * SP7视频回放RTSP流媒体模式
	 */
	public boolean startPlaySP7RTSP(Calendar startTime, Calendar stopTime, DeviceInfoSP7 device,
			int channelNo,  int streamType, CustomSurfaceView surfaceViewPlayBack, ServerInfo server) {
		CustomLog.printLogI(TAG, "PlayBack 尝试打开回放 RTSP");
		mSurfaceView = surfaceViewPlayBack;
		mDeviceInfoSP7 = device;
		mStreamType = streamType;
		mServerInfo = server;
		mChannelNo = channelNo;
		mDeviceType = 1;
		this.setCancel(false);
		this.setPlayActionFinish(false);

		if (device.getOperationCode() == null) {
			this.setPlayActionFinish(true);
			SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
			CustomLog.printLogE(TAG, "startPlaySP7RTSP() -- operation code null");
			return false;
		}

		// 启动RTPS流程 获取引擎
		mRtspEngineIndex = RtspClient.getInstance().createRtspClientEngine(mRtspClientCallback, 0);
		if (-1 == mRtspEngineIndex) {
			this.setPlayActionFinish(true);
			SP7Manager.getInstance().setLastErrorCode(340000
							+ RtspClient.getInstance().getLastError());
			// 释放下操作码
			device.cleanOperationCodeAndKey();
			
			CustomLog.printLogE(TAG, "startPlaySP7RTSP() -- fail");
			return false;
		}

		// 获取加密后TOKEN
		String token = null;
		// The token request URL carries the session id, serial number, channel and a key of the
		// form operationCode_1_encryptKey.
		StringBuilder strToken = new StringBuilder("");
		
		strToken.append(mServerInfo.getAuthAddr())
		.append("/vtdutoken?ssid=").append(Shipin7NetSDK.getSessionId()).append("&sn=")
		.append(mDeviceInfoSP7.getSerialNo())
		.append("&cno=")
		.append(mChannelNo).append("&key=")
		.append(mDeviceInfoSP7.getOperationCode()).append("_")
		.append(1).append("_")
		.append(mDeviceInfoSP7.getEncryptKey());
		
		String strResponseBody = null;

		try {
			// 查询服务器失败进行重试
			int iTry = 0;
			// Up to three requests, stopping at the first non-null body; for example, a null first
			// reply and a good second one leave iTry at 2.
			while (null == strResponseBody && iTry < 3) {
				// 获取token
				strResponseBody = HttpUtils.getInstace(CustomApplication.getInstance()).
						getSslRequest(strToken.toString(), strToken.toString());
				iTry++;
			}

			if (null != strResponseBody) {
				JSONObject jsonObj = new JSONObject(strResponseBody);
				// getString throws JSONException when the field is absent. That exception is
				// caught, so token stays null and the engine is released below.
				token = jsonObj.getString("token");

				if (null != token) {
					token = token.trim();
				}
			}
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Without a token the engine created above is released and the index reset, so a later
		// start begins from a clean state.
		if (null == token) {
			RtspClient.getInstance().releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
			this.setPlayActionFinish(true);
			SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_TOKEN_NULL);
			CustomLog.printLogE(TAG, "startPlaySP7RTSP -- token is null");
			return false;
		}

		String strPermanentKey = device.getServerPassword();
		// A null or empty permanent key is replaced by the literal text null, so the
		// colon-separated URL keeps the same field positions.
		if (strPermanentKey == null || strPermanentKey.equals("")) {
			strPermanentKey = "null";
		}

		int mISPType = 0;
		StringBuffer mUrl = new StringBuffer();
		int mPhoneType = 3;
		// Path fields, separated by colons: serial, channel, two fixed zeros, start and stop time,
		// then CAS IP and port. After the ?, the fields are session id, token, permanent key, ISP
		// type 0 and phone type 3.
		mUrl.append("rtsp://").append(device.getVtmIp())
				.append(":").append(device.getVtmPort())
				.append("/Cfile://").append(device.getSerialNo())
				.append(":").append(channelNo)
				.append(":").append("0")
				.append(":").append("0").append(":")
				.append(FileSearch.converTime(startTime)).append(":")
				.append(FileSearch.converTime(stopTime)).append(":")
				.append(device.getCasIp()).append(":")
				.append(device.getCasPort()).append("?")
				.append(Shipin7NetSDK.getSessionId()).append(":").append(token)
				.append(":").append(strPermanentKey).append(":")
				.append(mISPType).append(":").append(mPhoneType);

		String filepath = mUrl.toString();
		
		boolean bRet = false;
		
		ABS_TIME startTimeST = calendarToABS(startTime);
		ABS_TIME stopTimeST = calendarToABS(stopTime);

		// 用户名为空时使用默认用户名
		String userName = device.getUserName();
		// Empty credentials fall back to fixed defaults so playbackByTime always receives
		// non-empty values.
		if (TextUtils.isEmpty(userName)) {
			userName = "admin";
		}
		String strLocalPassword = device.getLocalPassword();
		// For a device under a main device, the main device's local password is used; openPlayer
		// picks its decryption key the same way.
		if (device.isHaveMainDevice()) {
			strLocalPassword = device.getMainDevice().getLocalPassword();
		}
		
		if (TextUtils.isEmpty(strLocalPassword)) {
			strLocalPassword = "ABCDEF";
		}	
		
		bRet = RtspClient.getInstance().playbackByTime(mRtspEngineIndex, filepath, 
				userName, strLocalPassword, startTimeST,	stopTimeST);
		if (!bRet) {
			this.releaseRTSP();
			CustomLog.printLogE(TAG, "startPlaySP7RTSP() playbackByTime fail");
			this.setPlayActionFinish(true);
			return false;
		}

		CustomLog.printLogD(TAG, "PlayBack  startPlaySP7RTSP() SUCC");

		return true;
	}

	/**
	 * Cancel is set first to release any callback thread looping in disposeStreamData. Recording
	 * is stopped before the handle and the decoder are torn down.
	 */
	public void stopPlay4500() {
		setCancel(true);
		if (mRecordManager.isRecording()) {
			stopSave();
		}

		if (mPlayHandle != -1) {
			HCNetSDK.getInstance().NET_DVR_StopPlayBack(mPlayHandle);
			mPlayHandle = -1;
		}

		if (mPlayPort != -1) {
			stopSound();
			closePlayer();
		}

		mPlaybackPos = 0;
	}
	
	public synchronized void stopPlaySP7CAS() {
		setCancel(true);
		
		if (mRecordManager.isRecording()) {
			this.stopSave();
		}

		if (mSessionHandle != -1) {
			CASClient.getInstance().playbackStop(mSessionHandle);
			
			CASClient.getInstance().destroySession(mSessionHandle);
			mSessionHandle = -1;
		}
		
		if (mPlayPort != -1) {
			this.stopSound();
			this.closePlayer();
		}
		mPlaybackPos = 0;
	}
	
	public synchronized void stopPlaySP7RTSP() {
		this.setCancel(true);

		if (mRecordManager.isRecording() ) {
			this.stopSave();
		}
		
		stopRtspNotCancel();
	}
	
	/**
	 * Tears down the RTSP engine and decoder without touching the cancel flag; here it is reached
	 * only through stopPlaySP7RTSP, after cancel is set.
	 */
	private void stopRtspNotCancel() {
		if (-1 != mRtspEngineIndex) {
			RtspClient.getInstance().stopRtspProc(mRtspEngineIndex);
			
			RtspClient.getInstance().releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
		}
		
		if (mPlayPort != -1) {
			stopSound();
			closePlayer();
		}
		
		mPlaybackPos = 0;
	}
	
	public boolean pause(){
		// Returns false when no decoder port is open or playback is stopped, and true without any
		// call when already paused.
		if (-1 == mPlayPort || mPlayStat == STAT_STOP) {
			return false;
		}
		if (mPlayStat == STAT_PAUSE) {
			return true;
		}
		// The decoder is paused before the transport call, whatever the outcome of that call.
		Player.getInstance().pause(mPlayPort, 1);
		boolean bRet = false;

		// The transport is chosen by mDeviceType. For SP7, video types 1 and 4 use CAS and type 3
		// uses RTSP; any other type leaves bRet false. Error codes are recorded as CAS plus
		// 380000, RTSP plus 340000, or raw HCNetSDK values.
		switch (mDeviceType) {
		case 0:
			// Control code 3 is sent here and code 4 in resume.
			bRet = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 3, null, 0, null);
			if (bRet) {
				mPlayStat = STAT_PAUSE;
			} else {
				SP7Manager.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
			}
			break;
		case 1:
			//上海CAS流模式
			if (mDeviceInfoSP7.getPlayBackVideoType() == 1
					|| mDeviceInfoSP7.getPlayBackVideoType() == 4) {
				bRet = CASClient.getInstance().playbackPause(mSessionHandle);
				if (bRet) {
					mPlayStat = STAT_PAUSE;
				} else {
					SP7Manager.getInstance().setLastErrorCode(380000 + CASClient.getInstance().getLastError());
				}
			}else if (mDeviceInfoSP7.getPlayBackVideoType() == 3) {
				bRet = RtspClient.getInstance().pause(mRtspEngineIndex);
				if (bRet) {
					mPlayStat = STAT_PAUSE;
				} else {
					SP7Manager.getInstance().setLastErrorCode(340000
							+ RtspClient.getInstance().getLastError());
				}
			}
			break;
		default:
			break;
		}	
		return bRet;
	}
	
	public boolean resume(){
		if (-1 == mPlayPort || mPlayStat == STAT_STOP) {
			return false;
		}
		// Any state other than PAUSE counts as already running, so true is returned without any
		// call.
		if (mPlayStat != STAT_PAUSE) {
			return true;
		}
		Player.getInstance().pause(mPlayPort, 0);
		boolean bRet = false;

		switch (mDeviceType) {
		case 0:
			bRet = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(mPlayHandle, 4, null, 0, null);
			if (bRet) {
				mPlayStat = STAT_PLAY;
			} else {
				SP7Manager.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
			}
			break;
		case 1:
			//上海CAS流模式
			if (mDeviceInfoSP7.getPlayBackVideoType() == 1
					|| mDeviceInfoSP7.getPlayBackVideoType() == 4) {
				bRet = CASClient.getInstance().playbackResume(mSessionHandle);
				if (bRet) {
					mPlayStat = STAT_PLAY;
				} else {
					SP7Manager.getInstance().setLastErrorCode(380000 + CASClient.getInstance().getLastError());
				}
			}else if (mDeviceInfoSP7.getPlayBackVideoType() == 3) {
				bRet = RtspClient.getInstance().resume(mRtspEngineIndex);
				if (bRet) {
					mPlayStat = STAT_PLAY;
				} else {
					SP7Manager.getInstance().setLastErrorCode(340000
							+ RtspClient.getInstance().getLastError());
				}
			}
			break;
		default:
			break;
		}	
		
		return bRet;
	}
	
	public int getPlayBackStatus() {
		return mPlayStat;
	}
	
	@Override
	public boolean openSound(){
		// Without an open decoder port there is nothing to play sound on.
		if (-1 == mPlayPort) {
			return false;
		}
		
		return Player.getInstance().playSound(mPlayPort);
	}
	
	@Override
	public void stopSound() {
		if (-1 != mPlayPort) {
			Player.getInstance().stopSound();
		}
	}

	@Override
	protected boolean openPlayer(byte[] mediaHeader, int size) {
		// Each failure below frees the port and resets mPlayPort to -1, so the next header packet
		// can retry from scratch.
		if ((mPlayPort == -1)) {
			mPlayPort = Player.getInstance().getPort();
			mSurfaceView.setPort(mPlayPort);
			if (-1 != mPlayPort) {
				//端口号码流需要解密
				if (1 == mDeviceType 
						&& mDeviceInfoSP7 != null 
						&& mDeviceInfoSP7.getEncryptFlag()== 1) {
					
					String key = null;
					
					if (mDeviceInfoSP7.isHaveMainDevice()) {
						if (mDeviceInfoSP7.getMainDevice().getEncryptFlag() == 1) {
							key = mDeviceInfoSP7.getMainDevice().getLocalPassword();
						}
					}else {
						if (mDeviceInfoSP7.getEncryptFlag() == 1) {
							key = mDeviceInfoSP7.getLocalPassword();
						}
					}
					
					// An encrypted stream with no key cannot be decoded, so the port is given
					// back.
					if (key == null) {
						Player.getInstance().freePort(mPlayPort);
						mPlayPort = -1;
						return false;
					}
					
					byte[] passWord = key.getBytes();
					if (!Player.getInstance().setSecretKey(mPlayPort, 1, passWord, passWord.length * 8)) {
						Player.getInstance().freePort(mPlayPort);
						mPlayPort = -1;
						return false;
					}
				}
				// Stream mode 1 is set before openStream, which opens with the header and a
				// PLAYBUF_SIZE buffer.
				Player.getInstance().setStreamOpenMode(mPlayPort, 1);
				if (!Player.getInstance().openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE)) {
					Player.getInstance().freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}
				// 设置回调显示
				if (!Player.getInstance().setDisplayCB(mPlayPort, mPlayDisplayCB)) {
					Player.getInstance().freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}

				// 开始播放
				if (!Player.getInstance().play(mPlayPort, mSurfaceView.getHolder())) {
					Player.getInstance().closeStream(mPlayPort);
					Player.getInstance().freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}

				// Restores sound if it was on, so a new port matches the current sound setting.
				if (isSoundOn()) {
					Player.getInstance().playSound(mPlayPort);
				}

				mPlayStat = STAT_PLAY;
				CustomLog.printLogD(TAG, "PlayBack  openPlayer");

				return true;
			}

		}

		return false;
	}

	@Override
	protected void closePlayer() {
		if (mPlayPort != -1) {
			Player.getInstance().closeStream(mPlayPort);
			Player.getInstance().freePort(mPlayPort);
			mPlayPort = -1;
		}
		
		// Set even when no port was open, so the state always ends at STOP.
		mPlayStat = STAT_STOP;
	}
	
	private NET_DVR_TIME CalendarToNetSDKTime(Calendar time) {
		NET_DVR_TIME netSdkTime = new NET_DVR_TIME();

		netSdkTime.dwYear = time.get(Calendar.YEAR);
		// Calendar months start at 0, so March (MONTH 2) becomes dwMonth 3.
		netSdkTime.dwMonth = time.get(Calendar.MONTH) + 1;
		netSdkTime.dwDay = time.get(Calendar.DATE);
		netSdkTime.dwHour = time.get(Calendar.HOUR_OF_DAY);
		netSdkTime.dwMinute = time.get(Calendar.MINUTE);
		netSdkTime.dwSecond = time.get(Calendar.SECOND);

		return netSdkTime;
	}
	
	public Calendar getOSDTime() {
		// Fields are zeroed first so that a failed getSystemTime leaves year 0, which returns null
		// rather than a stale time.
		mPlayBackSystemTime.year = 0;
		mPlayBackSystemTime.month = 0;
		mPlayBackSystemTime.day = 0;
		mPlayBackSystemTime.hour = 0;
		mPlayBackSystemTime.min = 0;
		mPlayBackSystemTime.sec = 0;

		Player.getInstance().getSystemTime(mPlayPort, mPlayBackSystemTime);
		
		int year = mPlayBackSystemTime.year;
		int month = mPlayBackSystemTime.month;
		int day = mPlayBackSystemTime.day;
		int hour = mPlayBackSystemTime.hour;
		int min = mPlayBackSystemTime.min;
		int second = mPlayBackSystemTime.sec;

		if (year == 0) {
			return null;
		}

		// The decoder's month starts at 1 and Calendar's at 0, so 1 is subtracted.
		mOSDTime.set(year, month - 1, day, hour, min, second);
		
		return mOSDTime;
	}
	
	/**
	 * 获取当前视频播放进度
	 * @return 进度结果
	 */
	public int getPlaybackPos() {
		// Below 99 the SDK position is polled, with 100 clamped to 99. At 99 the value moves to
		// 100 only once the decoder's source buffer is empty. For example, the SDK reports 100,
		// giving 99; a later call sees 0 bytes remaining and returns 100.
		if (mPlaybackPos < 99) {
			int iPos = HCNetSDK.getInstance().NET_DVR_GetPlayBackPos(
					mPlayHandle);
			if (100 == iPos) {
				mPlaybackPos = 99;
			} else {
				mPlaybackPos = iPos;
			}
		} else if (99 == mPlaybackPos) {
			int leftBytes = Player.getInstance().getSourceBufferRemain(mPlayPort);
			CustomLog.printLogI(TAG, "leftBytes" + leftBytes);
			if (leftBytes == 0) {
				mPlaybackPos = 100;
			}
		}

		return mPlaybackPos;
	}
	
	/**
	 * Same field mapping as CalendarToNetSDKTime, producing the structure that RtspClient
	 * playbackByTime takes.
	 */
	private ABS_TIME calendarToABS(Calendar timeST) {
		ABS_TIME startTimeST = new ABS_TIME();
		startTimeST.setYear(timeST.get(Calendar.YEAR));
		startTimeST.setMonth(timeST.get(Calendar.MONTH) + 1);
		startTimeST.setDay(timeST.get(Calendar.DAY_OF_MONTH));
		startTimeST.setHour(timeST.get(Calendar.HOUR_OF_DAY));
		startTimeST.setMinute(timeST.get(Calendar.MINUTE));
		startTimeST.setSecond(timeST.get(Calendar.SECOND));
		
		return startTimeST;
	}
	
	/**
	 * 设置回放状态监听
	 * @param playBackFinishListener 监听器
	 */
	public void setPlayBackFinishListener(OnPlayBackFinishListener playBackFinishListener){
		// Must be set before an SP7 playback reaches its end, since sp7PlayBackFinish calls it
		// without a null check.
		mPlayBackFinishListener = playBackFinishListener;
	}
	
	/**
	 * SP7设备回放结束回调
	 */
	private void sp7PlayBackFinish() {
		//主子下级联设备的话 拿主设备
		if (mDeviceInfoSP7.isHaveMainDevice()) {			
			// For a device under a main device, the main device is reported together with the
			// channel number.
			mPlayBackFinishListener.onPlayFinish(mDeviceInfoSP7.getMainDevice(), mChannelNo);
		}else {
			mPlayBackFinishListener.onPlayFinish(mDeviceInfoSP7, mChannelNo);
		}	
	}
	
	/**
	 * 设备回放停止播放监听器
	 */
	public interface OnPlayBackFinishListener {
		/**
		 * 设备回放结束
		 * @param deviceInfo 设备信息
		 * @param channelNo 通道号
		 */
		public void onPlayFinish(DeviceInfoSP7 deviceInfo, int channelNo);
	}
}
