/*
 * Writes a stream to disk in one of two ways, chosen in startSave. One uses a stream-conversion
 * handle: it is created from the header, optionally given a secret key, started on a file path,
 * fed data, switched to new paths and finally stopped and released. The other writes a buffered
 * raw file that starts with the stored 40-byte header. startSave replaces the detected packet type
 * with true, so after any startSave call every later call takes the conversion branch.
 */
package com.evrario.avilinkhd.record;

import com.evrario.avilinkhd.util.CustomLog;
import com.hik.streamconvert.StreamConvert;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *<br>Class description:定义StreamSaver类，调用录像时会调用该类
 */
public class StreamSaver
{
	private static final String TAG = "StreamSaver";
	private boolean mIsRtpPacket = false;	//是否为RTP包
	private int mTransHandle = -1;
	private BufferedOutputStream mOutputStream = null;
	/**
	 * startSave copies exactly 40 bytes into this buffer, so the caller's header must be at least
	 * that long.
	 */
	private byte[] mHikHeader = new byte[40];
	
	public boolean startSave(String filePath, byte[] hikHeader, int headerLen, String streamKey)
	{
		//copy the header buffer
		System.arraycopy(hikHeader, 0, mHikHeader, 0, mHikHeader.length);

		CustomLog.printLogI(TAG, "StreamSaver mIsRtpPacket: "+ mIsRtpPacket);
		//判断是否是RTP包
		mIsRtpPacket = isRtpPacket(hikHeader);
		//始终按RTP包处理，用码流转换库打包成文件
		mIsRtpPacket = true;
		if (mIsRtpPacket)
		{
			//根据码流包头创建转换句柄 并把该句柄赋给mTransHandle
			mTransHandle = StreamConvert.getInstance().Create(hikHeader, headerLen, 2);
			// A handle of -1 means creation failed; nothing needs releasing yet.
			if(mTransHandle == -1)
			{
				CustomLog.printLogI(TAG, "StreamConvert Create failed!");
				return false;
			}
			
			//如果streamkey有效
			if((streamKey != null) &&!(  "".equals(streamKey) ))
			{
				CustomLog.printLogI(TAG,"StreamSaver mTransHandle: " + mTransHandle);
				// The key length is passed in bits: for example, a 16-byte key gives 128.
				byte[] keyWords = streamKey.getBytes();
				if (!StreamConvert.getInstance().SetSecretKey(mTransHandle, 1, keyWords, keyWords.length * 8))
				{
					// The handle is released and reset to -1 so that stopSave and inputData skip
					// it.
					StreamConvert.getInstance().Release(mTransHandle);
					mTransHandle = -1;
					CustomLog.printLogI(TAG, "StreamConvert SetSecretKey failed");
					return false;
				}
			}
			
			// A failed start also releases the handle, so startSave returns false with no handle
			// left open.
			if (!StreamConvert.getInstance().Start(mTransHandle,null, filePath))
			{
				StreamConvert.getInstance().Release(mTransHandle);
				mTransHandle = -1;
				CustomLog.printLogI(TAG, "StreamConvert start failed");
				return false;
			}
			
			CustomLog.printLogI(TAG, "StreamSaverStreamConvert start succ");
		}
		else
		{
			createNewFile(filePath);
		}
		return true;
	}
	
	public boolean stopSave()
	{
		if (mIsRtpPacket)
		{
			// Skips the stop and release when no handle is open.
			if(mTransHandle >= 0)
			{
				StreamConvert.getInstance().Stop(mTransHandle);
				StreamConvert.getInstance().Release(mTransHandle);
				mTransHandle = -1;
			}
		}
		else
		{
			closeFile();
		}
		return true;
	}
 
	public boolean inputData(byte[] dataBuf, int dataLen)
	{
		boolean result = true;
		// With no valid handle, the data is dropped and true is still returned.
		if (mIsRtpPacket)
		{
			// 传给码流转换库打包
			if( mTransHandle >= 0 )
			{
				result = StreamConvert.getInstance().InputData(mTransHandle, 0, dataBuf, dataLen);
				if(!result)
				{
					return result;
				}
			}
		}
		else
		{
			if( mOutputStream != null)
			{
				try
				{
					mOutputStream.write(dataBuf, 0, dataLen);
					result = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					result = false;
				}
			}
		}

		return result;
	}

	public boolean switchFile(String filePath)
	{
		boolean result;
		if (mIsRtpPacket)
		{
			// The same handle carries on writing into the new path.
			result = StreamConvert.getInstance().ManualSwitch(mTransHandle, filePath);
		}
		else
		{
			closeFile();
			result = createNewFile(filePath);
		}

		return result;
	}

	private boolean createNewFile(String filePath)
	{
		boolean result = true;
		if (mOutputStream != null)
		{
			closeFile();
		}

		try
		{
			// The header goes through inputData, which writes it to this stream only in the
			// raw-file mode.
			mOutputStream = new BufferedOutputStream(new FileOutputStream(filePath));
			//先写入码流头
			inputData(mHikHeader, mHikHeader.length);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	private void closeFile()
	{
		if (mOutputStream != null)
		{
			try
			{
				mOutputStream.flush();
				// Flushing before close pushes out buffered bytes. The stream is cleared even if
				// closing throws.
				mOutputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			mOutputStream = null;
		}
	}
	
	private boolean isRtpPacket(byte[] headData)
	{
		byte specifyParam = 0;
		if( headData.length > 8 )
		{
			specifyParam = headData[8];
		}
		// True only when byte 8 equals 4; a header of 8 bytes or fewer gives false.
		return specifyParam == 0x4;
	}
}
