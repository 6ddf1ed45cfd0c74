/*
 * Holds what is needed to reach one device through the CAS client and the Shipin7 SDK: the CAS
 * server address, external and local device addresses and ports, live and playback transport
 * types, encryption settings, credentials and the channel list. getOperationCode is the member
 * that talks to the network. It lazily asks the CAS server for an operation code, encryption key
 * and encrypt type for this device's serial, and keeps the code cached until
 * cleanOperationCodeAndKey clears it. A device can link to a belong device and a main device,
 * which the isHave checks inspect.
 */
package com.evrario.avilinkhd.device.sp7;

import android.text.TextUtils;

import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DeviceInfoSP7 extends BaseDeviceInfo 
{
	
	public static final String DEFAULT_USERNAME = "admin";
	public static final String DEFAULT_PASSWORD = "ABCDEF";
	
	public static final int VIDEO_PLAY_TYPE_RTSP        = 3;
	public static final int VIDEO_PLAY_TYPE_CAS_INSIDE  = 1;
	public static final int VIDEO_PLAY_TYPE_CAS_OUTSIDE = 4;

	public static final int VIDEO_PLAYBACK_TYPE_CAS    = 1;
	public static final int VIDEO_PLAYBACK_TYPE_RTSP   = 3;
	public static final int VIDEO_PLAYBACK_TYPE_UPNP   = 4;

	public static final int ENCRYPT_DISABLE = 0;
	public static final int ENCRYPT_ENABLE  = 1;
	
	private static final String TAG = "DeviceInfoSP7";
	
	/**
	 * The play types, ports and UPnP value stay at -1 until a setter assigns them.
	 */
	private int mRealPlayType = -1;
	private int mPlayBackType = -1;
	private String mVtmIp;
	private int mVtmPort = -1;
	/**
	 * getChannelVector hands out this same instance, so callers read and change the live channel
	 * list directly.
	 */
	private final Vector<ChannelInfoSP7> mChannelItemVector = new Vector<ChannelInfoSP7>();
	private String mOperationCode = null;
	private int mEncryptFlag = 0;
	private String mCasIp = null;
	private int mCasPort = -1;
	// 外网的地址
	private String mDeviceIp = null;
	private int mDevicePort = -1;
	private int mStreamPort = -1;
	// 内网的地址
	private String mLocalDeviceIp = null;
	private int mLocalDevicePort = -1;
	private int mLocalStreamPort = -1;
	
	private int mUpnpValue = -1;
	
	private String mServerPassword = "";
	private String mLocalPassword = "";
	/**
	 * Key and encrypt type are filled in by getOperationCode from the CAS reply, or through their
	 * setters.
	 */
	private String mEncryptKey = null;
	private int mEncryptType;
	private String mAccount = "";
	
	/**
	 * Serial and number of the device this one belongs to; the serial, together with
	 * mBelongDevice, decides isHaveBelongDevice.
	 */
	private String mDeviceBelongSerial = null;
	private int mDeviceBelongNo = -1;
	
	private DeviceInfoSP7 mBelongDevice;
	private DeviceInfoSP7 mMainDevice;
	
	private boolean mIsLan = false;

	public DeviceInfoSP7()
	{
		// Every instance is tagged with the Shipin7 device type at construction.
		setDeviceType(DEVICE_TYPE_SHIPIN7);
	}
	
	public void setLocalPassword(String password)
	{
		mLocalPassword = password;
	}
	
	public String getLocalPassword()
	{
		return mLocalPassword;
	}
	
	@Override
	public void setID(long ID)
	{
		this.mID = ID;
		// 设置通道号
		Iterator iter = mChannelItemVector.iterator();
		// Every channel already in the vector gets the new device ID; channels added later through
		// addChannel are not updated by this call.
		while (iter.hasNext()) 
		{
			ChannelInfoSP7 tempItem = (ChannelInfoSP7)iter.next();
			tempItem.setDeviceID(mID);
		}
	}

	public void addChannel(ChannelInfoSP7 item)
	{
		mChannelItemVector.add(item);
	}

    public int getCameraItemCount() 
    {
		return mChannelItemVector.size();
    }
	
	public void clearDevice()
	{
		mChannelItemVector.clear();
	}
	
    @Override
	public Vector<ChannelInfoSP7> getChannelVector()
	{
		return this.mChannelItemVector;
	}
	
	/**
	 * @return the mLiveVideoType
	 */
	public int getLiveVideoType() 
	{
		return mRealPlayType;
	}

	/**
	 * @param type the mLiveVideoType to set
	 */
	public void setLiveVideoType(int type) 
	{
		this.mRealPlayType = type;
	}

	public int getPlayBackVideoType()
	{
		return mPlayBackType;
	}
	
	public void setPlayBackVideoType(int type)
	{
		mPlayBackType = type;
	}
	

	public void cleanOperationCodeAndKey()
	{
		// Only the cached code is cleared, so the next getOperationCode call asks the CAS server
		// again; the key and encrypt type stay until that fetch replaces them.
		mOperationCode = null;
	}
	

	public void setEncryptType(int encryptType)
	{
		mEncryptType = encryptType;
	}
	
	public int getEncryptType()
	{
		return mEncryptType;
	}
	
	public String getOperationCode()
	{
		// The code is fetched once and cached; later calls return it without contacting the
		// server.
		if (mOperationCode != null)
		{
			return mOperationCode;
		}
		else
		{
			// The server address comes from the CAS IP and port fields, so setCasIp and setCasPort
			// must be called before the first fetch.
			ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
			serverInfo.szServerIP = this.getCasIp();
			serverInfo.nServerPort = this.getCasPort();
			String sessionID = Shipin7NetSDK.getSessionId();
			String hardwareCode = Shipin7NetSDK.getHarewareCode(AppManager.getInstance().getAppContext());
			// One serial is sent, matching the count argument of 1.
			String serial[] = {this.getSerialNo()};
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			
			// Up to three attempts. A successful call that returns an empty list also uses up an
			// attempt, and after three the method returns null and caches nothing.
			for (int i = 0; i < 3; i++)
			{
				CustomLog.printLogI(TAG, "hardwareCode: " + hardwareCode +
								" serial: " + this.getSerialNo());
				boolean isSuccess = CASClient.getInstance().
						getDevOperationCodeEx(serverInfo, sessionID,
							hardwareCode, serial, 1,
                                devInfoList);
				if (isSuccess)
				{// execute success
					if (devInfoList.size() > 0)
					{
						// Only the first entry is used, and its key and encrypt type are stored
						// along with the code.
						mOperationCode = devInfoList.get(0).szOperationCode;
						// set the Key & Encrypt value;
						setEncryptKey(devInfoList.get(0).szKey);
						setEncryptType(devInfoList.get(0).enEncryptType);
						return mOperationCode;
					}
				}
				else
				{
					// A failure only prints the client's last error before the next attempt.
					System.out.println("CASClient.getInstance().getLastError()=" + CASClient.getInstance().getLastError());
				}
			}
		}
		return null;
	}
	
	public void setCasIp(String casIp)
	{
		mCasIp = casIp;
	}
	
	public String getCasIp()
	{
		return mCasIp;
	}
	
	public int getCasPort()
	{
		return mCasPort;
	}
	
	public void setCasPort(int casPort)
	{
		mCasPort = casPort;
	}
	
	public int getEncryptFlag()
	{
		return mEncryptFlag;
	}

	public void setEncryptFlag(int encryptFlag)
	{
		mEncryptFlag = encryptFlag;
	}
	

	public void setDeviceIp(String deviceIp)
	{
		mDeviceIp = deviceIp;
	}

	public String getDeviceIp()
	{
		return mDeviceIp;
	}
	

	public void setDevicePort(int devicePort)
	{
		mDevicePort = devicePort;
	}

	public int getDevicePort()
	{
		return mDevicePort;
	}
	

	public void setStreamPort(int streamPort)
	{
		mStreamPort = streamPort;
	}

	public int getStreamPort()
	{
		return mStreamPort;
	}

	public void setLocalDeviceIp(String localDeviceIp)
	{
		mLocalDeviceIp = localDeviceIp;
	}

	public String getLocalDeviceIp()
	{
		return mLocalDeviceIp;
	}
	
	
	public void setLocalDevicePort(int localDevicePort)
	{
		mLocalDevicePort = localDevicePort;
	}

	public int getLocalDevicePort()
	{
		return mLocalDevicePort;
	}
	

	public void setLocalStreamPort(int streamLocalPort)
	{
		mLocalStreamPort = streamLocalPort;
	}

	public int getLocalStreamPort()
	{
		return mLocalStreamPort;
	}
	
	public void setUpnpValue(int upnpVlue)
	{
		mUpnpValue = upnpVlue;
	}

	public int getUpnpValue()
	{
		return mUpnpValue;
	}

	public void setEncryptKey(String encryptKey)
	{
		mEncryptKey = encryptKey;
	}
	
	public String getEncryptKey()
	{
		// A null or empty key is returned as an empty string, so this getter never returns null.
		if (TextUtils.isEmpty(mEncryptKey))
		{
			return "";
		}
		return mEncryptKey;
	}
	
	public void setServerPassword(String serverPassword)
	{
		mServerPassword = serverPassword;
	}
	
	public String getServerPassword()
	{
		// As with the key, a null password is returned as an empty string.
		if (TextUtils.isEmpty(mServerPassword))
		{
			return "";
		}
		return mServerPassword;
	}

	public void setAccount(String account)
	{
		mAccount = account;
	}
	
	public String getAccount()
	{
		return mAccount;
	}
	
	public ChannelInfoSP7 getChannel(int channelNo)
	{
		Iterator iterator = mChannelItemVector.iterator();
		while (iterator.hasNext()) 
		{
			ChannelInfoSP7 sp = (ChannelInfoSP7)iterator.next();
			// Linear search that returns the first channel with that number, or null when none
			// matches; channels without a CameraItem report number 0.
			if (channelNo == sp.getChannelNo())
			{
				return sp;
			}
		}
		return null;
	}
	
    @Override
	public int getChannelVectorSize() 
	{
		return mChannelItemVector.size();
	}
    
	public void setBelongSerial(String belongSerial)
	{
		mDeviceBelongSerial = belongSerial;
	}
	
	public String getBelongSerial()
	{
		return mDeviceBelongSerial;
	}
	
	public void setBelongNo(int belongNo)
	{
		mDeviceBelongNo = belongNo;
	}
	
	public int getBelongNo()
	{
		return mDeviceBelongNo;
	}
	

	public void setBelongDevice(DeviceInfoSP7 belongDevice)
	{
		mBelongDevice = belongDevice;
	}
	
	public DeviceInfoSP7 getBelongDevice()
	{
		return mBelongDevice;
	}
	

	public void setMainDevice(DeviceInfoSP7 mainDevice)
	{
		mMainDevice = mainDevice;
	}
	
	public DeviceInfoSP7 getMainDevice()
	{
		return mMainDevice;
	}

	public boolean isHaveBelongDevice()
	{
		CustomLog.printLogI(TAG, "DeviceInfoSP7 测试R1设备: serial: " + mDeviceBelongSerial);
		// True only when a belong serial is set, the belong device is linked and that device is
		// online; the serial alone is not enough.
		return ((mDeviceBelongSerial == null) || (mBelongDevice == null) || !mBelongDevice.isOnLine()) ? false : true;
	}
	
	public boolean isHaveMainDevice()
	{
		CustomLog.printLogI(TAG, "DeviceInfoSP7 测试R1设备: mainDevice: " + mMainDevice);
		// Only checks that a main device is linked; its online state is not consulted.
		return mMainDevice == null ? false : true;
	}
	
	public void setIsLan(boolean isLan)
	{
		mIsLan = isLan;
	}
	
	public boolean isLan() 
	{
		return mIsLan;
	}

	public String getVtmIp()
	{
		return mVtmIp;
	}

	public void setVtmIp(String vtmIp)
	{
		this.mVtmIp = vtmIp;
	}

	public int getVtmPort()
	{
		return mVtmPort;
	}

	public void setVtmPort(int vtmPort)
	{
		this.mVtmPort = vtmPort;
	}
	
}
