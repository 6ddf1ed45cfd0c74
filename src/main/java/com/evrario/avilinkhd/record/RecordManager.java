/*
 * Controls recording of one live stream into files through a StreamSaver. startRecord checks the
 * SD card, opens the file and tries a thumbnail, then registers with the shared RecordTimer. The
 * timer then calls OnRecordTimerCallback on its own thread about once a second to retry the
 * thumbnail, stop on low space and roll over to a new file at 512 MB. startRecord and inputData
 * hold this object's lock. stopRecord unregisters before taking it, so it can also be called from
 * a tick.
 */
package com.evrario.avilinkhd.record;

import com.evrario.avilinkhd.util.CaptureUtil;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.LocalFileUtils;
import com.evrario.avilinkhd.util.SdCardUtils;

import java.io.File;

/**
 *<br>Class description:主要是在开始录像时给录像实例进行赋值
 */
public class RecordManager implements RecordTimer.IRecordTimerCallback
{
	private static final String TAG = "RecordManager";

	/**
	 *  单个录像文件大小达到512MB时切换到新文件
	 */
	private static final long MAX_RECORD_FILE_SIZE = 512 * 1024 * 1024;

	/**
	 * Equals 134217728 bytes. startRecord refuses when free space is at or below it, while a tick
	 * stops only when it is below. So exactly 128 MB blocks a new recording but does not end a
	 * running one.
	 */
	public static final long MIN_FREE_SPACE_SIZE  = 128 * 1024 * 1024;

	public enum RecordException
	{
		NO_ENOUGH_SPACE,
	}
	
	private StreamSaver mStreamSaver = new StreamSaver();
	private String mDeviceName;			//设备名
	private int mPlayPort    = -1;		//播放端口号
	private int mChannelNo   = -1;		//通道号
	/**
	 * Volatile because stopRecord reads it before taking the lock.
	 */
	private volatile boolean mIsRecording;		//是否录像

	/**
	 * While false, every timer tick retries the capture into mThumbnailsFilePath.
	 */
	private boolean mIsThumbnailsCaptured;
	private String mThumbnailsFilePath;

	private File mCurrentFile = null;

	public boolean isRecording()
	{
		return mIsRecording;
	}

	//Actually this only can listen to one listener
	public interface IRecordExceptionListener
	{
		void onRecordExceptionCallback(RecordException e);

		void onStopRecord();
	}

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private IRecordExceptionListener mListener = null;

	public void setRecordExceptionListener(IRecordExceptionListener l)
	{
		mListener = l;
	}
	
	public RecordManager()
	{
		mIsThumbnailsCaptured = false;
	}
	
	/**
	 * Returns false if already recording, if the SD card is unusable or short of space, or if the
	 * saver fails to start. Device, channel and port are stored before the saver starts, so a
	 * failed start still overwrites them. A failed thumbnail does not fail the start.
	 */
	public synchronized boolean startRecord(String deviceName, int channelNo,
									        int playPort, byte[] hikHeader,
									        int headerLen, String streamKey)
	{
		if(mIsRecording)
		{
			return false;
		}
		
		//检测SD卡是否可用
		if( !SdCardUtils.isCanUseSdCard() )
		{
			CustomLog.printLogI(TAG, "isCanUseSdCard failed");
			return false;
		}
		
		//检测SD卡剩余空间是否大于128M
		if( SdCardUtils.getFreeSpace() <= MIN_FREE_SPACE_SIZE )
		{
			CustomLog.printLogI(TAG, "getFreeSpace failed");
			return false;
		}
		
		mDeviceName     = deviceName;
		mChannelNo      = channelNo;
		mPlayPort       = playPort;
				
		//录像文件名
		String formatedFileName = LocalFileUtils.getFormatedFileName(deviceName, channelNo);
		CustomLog.printLogI(TAG, "record file name: " + formatedFileName);
		
		String recordFilePath = LocalFileUtils.getRecordFileFullPath(formatedFileName, true);
		CustomLog.printLogI(TAG, "record file path: " + recordFilePath);
		if (!mStreamSaver.startSave(recordFilePath, hikHeader, headerLen, streamKey))
		{
			return false;
		}

		mCurrentFile = new File(recordFilePath);

		mThumbnailsFilePath = LocalFileUtils.getThumbnailsFileFullPath(formatedFileName, true);
		if ( CaptureUtil.captureThumbnailsPicture(mPlayPort, mThumbnailsFilePath) )
		{
			mIsThumbnailsCaptured = true;
		}
		else
		{
			mIsThumbnailsCaptured = false;
		}

		// Registering starts the timer thread if none is running.
		RecordTimer.getInstance().registerRecordTimerCallback(this);

		mIsRecording = true;

		return true;
	}
	
	public void stopRecord()
	{
		// Unlocked early exit; the flag is checked again inside the lock because two callers can
		// both pass this check.
		if (!mIsRecording)
		{
			return;
		}

		// Unregistered before this object's lock is taken, so the timer's list lock is never awaited
		// while this lock is held. When this runs from a timer tick, the timer does not join its own
		// thread.
		RecordTimer.getInstance().unregisterRecordTimerCallback(this);

		synchronized (this)
		{
			if (mIsRecording)
			{
				mStreamSaver.stopSave();
				mIsRecording = false;
				mCurrentFile = null;
				if (mListener != null)
				{
					// Called while this object's lock is held.
					mListener.onStopRecord();
				}
			}
		}
	}
	
	/**
	 * Returns false when not recording, otherwise the saver's result for this chunk.
	 */
	public synchronized boolean inputData(byte[] dataBuf, int dataLen)
	{
		if(!mIsRecording)
		{
			return false;
		}
		 
		return mStreamSaver.inputData(dataBuf, dataLen);
	}

	/**
	 * Runs on the timer thread without this object's lock.
	 */
	@Override
	public void OnRecordTimerCallback()
	{
		if(!mIsThumbnailsCaptured)
		{
			CustomLog.printLogD(TAG, "Capture thumbnails oicture int OnRecordTimerCallback");
			if (CaptureUtil.captureThumbnailsPicture(mPlayPort, mThumbnailsFilePath))
			{
				mIsThumbnailsCaptured = true;
			}
		}

		// After stopRecord, mCurrentFile is null, so the size check below is skipped on this tick.
		if (SdCardUtils.getFreeSpace() < MIN_FREE_SPACE_SIZE)
		{
			stopRecord();
			if (mListener != null)
			{
				mListener.onRecordExceptionCallback(RecordException.NO_ENOUGH_SPACE);
			}
		}

		// For example, once the file reaches 536870912 bytes (512 × 1024 × 1024), the next tick
		// switches files.
		if ((mCurrentFile != null)
		&&  (mCurrentFile.length() >= MAX_RECORD_FILE_SIZE))
		{
			switchRecordFile();
		}
	}

	/**
	 * Builds a new name from the same device and channel. On failure the old file and mCurrentFile
	 * are kept, so the next tick tries again. On success a thumbnail is captured once for the new
	 * file without changing the retry flag.
	 */
	private boolean switchRecordFile()
	{
		boolean result = true;
		String formatedFileName = LocalFileUtils.getFormatedFileName(mDeviceName, mChannelNo);
		String recordFilePath = LocalFileUtils.getRecordFileFullPath(formatedFileName, true);
		CustomLog.printLogI(TAG, "Switch to new file: " + recordFilePath);
		if (!mStreamSaver.switchFile(recordFilePath))
		{
			result = false;
		}
		else
		{
			mThumbnailsFilePath = LocalFileUtils.getThumbnailsFileFullPath(formatedFileName, true);
			CaptureUtil.captureThumbnailsPicture(mPlayPort, mThumbnailsFilePath);
			mCurrentFile = new File(recordFilePath);
		}

		return result;
	}

}
