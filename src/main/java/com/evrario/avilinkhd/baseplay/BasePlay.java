/*
 * Abstract base for live playback sessions that holds the player port, the CAS session and RTSP
 * engine handles, and the recording manager. Subclasses open and close the actual player and
 * sound. The shared methods here gate capture and recording on an open port. mPlayPort at -1 means
 * no player is open, and every port check below relies on that. releaseCAS and releaseRTSP tear
 * down their handle, reset it to -1, and publish an offset error code to SP7Manager.
 */
package com.evrario.avilinkhd.baseplay;

import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.record.RecordManager;
import com.evrario.avilinkhd.util.CaptureUtil;
import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;

import java.util.ArrayList;

public abstract class BasePlay
{
	/**
	 * 1024 × 1024 × 2 = 2,097,152 bytes.
	 */
	protected static final int PLAYBUF_SIZE = 1024 * 1024 * 2; // 播放缓冲区大小
	private static final String TAG = "BasePlay";
	protected static final int TRY_COUNT = 2;
	
	/**
	 * Stream header passed to the recorder along with mHeadDataSize so a recording can start
	 * mid-stream.
	 */
	protected byte[] mDataHeadBuffer;
	
	protected int mHeadDataSize;
	
	protected int mPlayHandle = -1;
	
	protected int mPlayPort = -1; // 播放端口
	
	protected CustomSurfaceView mSurfaceView = null;
	
    protected final RecordManager mRecordManager = new RecordManager();
    
    private boolean mIsSoundOn = true;
	
	private boolean mIsPlayActionFinish = false;
	
	private int mLastErrorCode = -1;
	
	private boolean mIsPlayCancel = false;
	
	protected int mChannelNo; // 通道号
	
	protected int mStreamType = -1; // 流类型
	
	protected int mSessionHandle = -1; // 用于存储CAS会话句柄
	
	protected int mRtspEngineIndex = -1; // 用于存储RTSP引擎句柄
	
	protected int mVideoType = -1;
	
	protected ArrayList<OnPlayFailCallBack> mPlayFailCallBackList = new ArrayList<OnPlayFailCallBack>();
	
	protected ServerInfo mServerInfo;
	
	protected DeviceInfoSP7 mDeviceInfoSP7;
	
	public static interface OnPlayFailCallBack
	{
		void onPlayFail(int errorCode);
	}
	
	public RecordManager getRecordManager() {
		return mRecordManager;
	}

	public boolean startSave(String deviceName, int channelNo, String password)
	{
		// Refuses to record without an open port; otherwise records from mPlayPort using the saved
		// stream header.
		return (mPlayPort < 0) ? false : mRecordManager.startRecord(deviceName, channelNo, mPlayPort, mDataHeadBuffer, mHeadDataSize, password);
	}

	public void stopSave()
	{
		// Checks for exactly -1, while startSave rejects any negative port.
		if (-1 != this.mPlayPort)
			mRecordManager.stopRecord();
	}
	
	public boolean capturePictrue(String imagePath, String thumPath)
	{
		return (-1 == mPlayPort) ? false : CaptureUtil.capturePictureAndThumbnails(mPlayPort, imagePath, thumPath);
	}
	
	public int getPlayPort()
	{
		return mPlayPort;
	}
	
	/**
	 * 播放流程是否正在播放
	 */
	public boolean isPlaying()
	{
		// Any port of 0 or higher counts as playing, so the flag follows the port rather than a
		// separate state.
		return mPlayPort >= 0;
	}

	public abstract boolean openSound();
	
	public abstract void stopSound();
	
	public void setSoundOn(boolean isSoundOn)
	{
		mIsSoundOn = isSoundOn;
	}
	
	public boolean isSoundOn()
	{
		return mIsSoundOn;
	}
	
	public boolean isPlayActionFinish()
	{
		return mIsPlayActionFinish;
	}
	
	public void setPlayActionFinish(boolean isPlayActionFinish)
	{
		mIsPlayActionFinish = isPlayActionFinish;
	}
	
	protected abstract boolean openPlayer(byte[] dataBuffer, int dataSize);
	
	protected abstract void closePlayer();
	
	public void setCancel(boolean isPlayCancel)
	{
		mIsPlayCancel = isPlayCancel;
	}
	
	public boolean isCancel()
	{
		return mIsPlayCancel;
	}
	
	/**
	 * 注册播放失败回调监听
	 * @param onPlayFailCallBack
	 */
	public void addPlayFailListener(OnPlayFailCallBack onPlayFailCallBack)
	{
		if(onPlayFailCallBack != null)
		{
			// Null listeners are ignored; duplicates are not filtered, so one listener added twice
			// is stored twice.
			mPlayFailCallBackList.add(onPlayFailCallBack);
		}
	}
	
	protected int releaseCAS()
	{
		// Clears the device's operation code and key before the session is destroyed.
		mDeviceInfoSP7.cleanOperationCodeAndKey();
				
		CASClient.getInstance().destroySession(mSessionHandle);
		mSessionHandle = -1;
		int error = CASClient.getInstance().getLastError();
        // The offset keeps CAS codes apart from RTSP codes; for example, CAS error 5 becomes
        // 380005, while RTSP error 5 would become 340005.
        mLastErrorCode = error + 380000;
    	SP7Manager.getInstance().setLastErrorCode(mLastErrorCode);
    	return mLastErrorCode;
	}
	
	protected int releaseRTSP()
	{
		mDeviceInfoSP7.cleanOperationCodeAndKey();
        
		RtspClient.getInstance().releaseRtspClientEngineer(mRtspEngineIndex);
        // Reset so later code sees that no engine is held, matching the -1 initial value.
        mRtspEngineIndex = -1;
        int error = RtspClient.getInstance().getLastError();
        mLastErrorCode = error + 340000;
    	SP7Manager.getInstance().setLastErrorCode(mLastErrorCode);
    	return mLastErrorCode;
	}
	
	protected int mDeviceType = -1;
	
	public enum ACTION_ENUM {
		/** 抓拍动作*/
		CAPTURE_PIC,
		/** 录制动作*/
		RECORD,
		/** 云台动作*/
		PTZ,
		/** 图像质量调节动作*/
		QUALITY,
		/** 停止播放*/
		STOP_ALL,
		/** 语音对讲动作*/
		VOICE_TALK,
		/** 报警动作*/
		ALARM,
		/** 播放暂停*/
		PLAY_PAUSE,
		/** 声音*/
		SOUND,
		ENLARGE,
		DELETE_IMAGE,
		SHARE_IMAGE
	}
}
