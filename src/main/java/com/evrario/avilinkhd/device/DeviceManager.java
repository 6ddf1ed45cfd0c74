/*
 * Keeps the app-wide device list, held by AppManager, in step with the database: devices are
 * written to the database first and only then added to the in-memory list, and removals go to the
 * database before the list, after which the single registered OnDeviceUpdateListener is told to
 * refresh. Duplicate checks scan the in-memory list by name and by address. The constructor starts
 * a background thread that wakes each minute and, once no device action has been recorded for over
 * 60 seconds, logs out every device that has no playing channel. Callers push activity times
 * through setLastDeviceActionTime and end that loop with stopWatchDeviceThread.
 */
package com.evrario.avilinkhd.device;

import com.evrario.avilinkhd.favorite.BookmarkManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 功能：设备管理类
 */
public class DeviceManager
{
	
	/*****************************/
	/**if the device list update, call onDeviceUpdate function**/
	/****************************/
	public interface OnDeviceUpdateListener
	{
		/**
		 * Called after a device is added or removed, and also from isModifyDeviceNameExist when no
		 * other device has the given name.
		 */
		public void onDeviceUpdate();
	}
	
	private static final String TAG = "DeviceManager";
	
	// 最大设备数目
	public static final int MAX_DEVICE_NUM = 256;
	// 过60秒后（不滑动），如果没有正在播放的View，就将设备登出
	private static final long DEVICE_ACTION_SPACE = 60 * 1000;
	
	private boolean mIsStopWatchDeviceThread = false;
	/**
	 * Starts at construction time, so the first sweep, about a minute after the manager is
	 * created, can already log devices out if no action has been recorded by then.
	 */
	private long mLastDeviceActionTime = System.currentTimeMillis();
	/**
	 * True only while a logout sweep is running, so other code can tell that a logout is in
	 * progress.
	 */
	private boolean mIsLogoutDevice = false;

    private OnDeviceUpdateListener mListener;
	
	public DeviceManager() 
	{
		// 开启一个退出设备的线程
		new LogoutDeviceDistributeThread().start();
	}

	//添加设备
	//注意：只有要添加设备和当前设备不发生重复的时候，才添加
	public boolean addDevice(DeviceInfo4500 device) 
	{
		// A full list of 256 entries rejects the device before any duplicate check or database
		// write.
		if (device == null || (AppManager.getInstance().getDeviceList().size() == MAX_DEVICE_NUM))
		{
			return false;
		}
		//设备不能重复
		if (deviceNameExist(device.getName())) // 名字已经存在
		{
			// Name exist
			CustomLog.printLogI(TAG, "Device name exist");
			return false;
		}
		else if (isDeviceExist(device)) // 设备地址已经存在
		{
			// Device exist
			CustomLog.printLogI(TAG, "Device exist");
			return false;
		}
		// 添加到数据库
		long dbReturnValue = AppManager.getInstance().getDbEngine().addDevice(device);
		// The database returns -1 on failure; the device enters the memory list only after a
		// successful write, so this method never puts an unsaved device in the list.
		if (-1 != dbReturnValue) {
			// 添加到内存列表
			AppManager.getInstance().getDeviceList().add(device);
			// 调用设备更新的回调接口
            if (null != mListener)
            {
            	mListener.onDeviceUpdate();
            }

			return true;
		}
		return false;
	}
	
	// 修改设备
	public boolean modifyDevice(DeviceInfo4500 device) 
	{
		if (device == null)
		{
			return false;
		}
		
		// Only the database row is updated here; the in-memory list and the listener are left
		// alone.
		boolean success = AppManager.getInstance().getDbEngine().ModifyADevice(device);
        CustomLog.printLogI(TAG, "modifyDevice: " + success);
		return success;

	}

	// 删除设备
	public void removeDevice(long deviceID) 
	{
		//从数据库中删除设备
		AppManager.getInstance().getDbEngine().removeDevice(deviceID);
		//在容器中删除设备
		ArrayList<DeviceInfo4500> allDevices = AppManager.getInstance().getDeviceList();
		for (DeviceInfo4500 device : allDevices)
		{
			if (device.getID() == deviceID)
			{
				// The removal is followed at once by break, since going on with the for-each after
				// changing the list could throw ConcurrentModificationException.
				allDevices.remove(device);
				break;
			}
		}
		
		// 删除收藏
		BookmarkManager.deleteBookMarkItem(deviceID, true);

        /***UI update**/
        if (null != mListener)
        {
        	mListener.onDeviceUpdate();
        }
	}

	/**************************************************************/
	/*****
	 * modfiy device name,in this case, devices[] include it self 
	 * @param String name is the want to modify 
	 * @param DeviceInfo4500 device is the modify device 
	 * only get devices[] name,filter self
	 *******/
	/**************************************************************/
	public boolean isModifyDeviceNameExist(String name,DeviceInfo4500 device)
	{
		boolean isExist;
		for (DeviceInfo4500 tempdevice : AppManager.getInstance().getDeviceList())
		{
			// Identity comparison skips the device being renamed, so keeping its own current name
			// does not count as a clash.
			if(tempdevice == device)
				continue;
			if (tempdevice.getName().equals(name))
			{
				isExist = true;
				return isExist;
			}
		}
        if (null != mListener)
        {
        	mListener.onDeviceUpdate();
        }
		isExist = false;
		return isExist;
	}

	/**********
	 * 比较当前的名字是否重复
	 * *************/
	public boolean deviceNameExist(String name) 
	{
		boolean isExist;
		for (DeviceInfo4500 device : AppManager.getInstance().getDeviceList())
		{
			if (device.getName().equals(name)) 
			{
				isExist = true;
				return isExist;
			}
		}
		isExist = false;
		return isExist;
	}


	/****
	 * 比较设备是否存在
	 ****/
	public boolean isDeviceExist(DeviceInfo4500 device)
	{
		boolean isExist;
		for (DeviceInfo4500 tempDevice : AppManager.getInstance().getDeviceList())
		{
			// 如果两个device的ID一样，就continue
			if (tempDevice.getID() == device.getID())
			{
				// Entries with the same ID are skipped, so a device that is already in the list is
				// not matched against itself when it is checked again.
				continue;
			}
			isExist = device.isSameDevice(tempDevice);

			if (isExist)
			{
				return true;
			}
		}
		isExist = false;
		return isExist;
	}
	
	public void setLastDeviceActionTime(long time)
	{
		mLastDeviceActionTime = time;
	}
	
	public void stopWatchDeviceThread()
	{
		mIsStopWatchDeviceThread = true;
	}
	
	public void setIsLogoutDevice(boolean isLogoutDevice)
	{
		mIsLogoutDevice = isLogoutDevice;
	}
	
	public boolean isLogoutDevice()
	{
		return mIsLogoutDevice;
	}
	
	// 定时检查，长时间无操作时登出没有正在播放通道的设备
	private class LogoutDeviceDistributeThread extends Thread
	{
		@Override
		public void run() 
		{
			// 创建设备队列
			ArrayList<DeviceInfo4500> mDeviceInfoList = new ArrayList<DeviceInfo4500>();
			while (!mIsStopWatchDeviceThread)
			{
				boolean needLogout;
				try 
				{
					// Sleeps before checking, and checks run only once a minute, so logout comes
					// 60 to about 120 seconds after the last action: with the last action at 61 s,
					// the check at 120 s sees 59 s and skips, and the check at 180 s sees 119 s
					// and logs out.
					Thread.sleep(60 * 1000);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt is only printed; the loop goes on and still reads the stop
					// flag.
					e.printStackTrace();
				}
				if (System.currentTimeMillis() - mLastDeviceActionTime > DEVICE_ACTION_SPACE)
				{
					setIsLogoutDevice(true);
					mDeviceInfoList.clear();
					for (DeviceInfo4500 device : AppManager.getInstance().getDeviceList())
					{
						// 默认都需要
						needLogout = true;
						// 判断当前的设备需要登出
						Vector<ChannelInfo4500> tempChannelItemVector = device.getChannelVector();
						// A single playing channel keeps the whole device logged in.
						for (ChannelInfo4500 channel : tempChannelItemVector)
						{
							if (channel.isChannelPlaying())
							{
								// 查看是否有正在播放的通道
								needLogout = false;
								break;
							}
						}
							
						if (needLogout)
						{
							// 设备队列中加入
							mDeviceInfoList.add(device);
						}
					}

					// Devices are collected first and logged out in a second pass, so the logout
					// calls run outside the scan of the shared device list.
					for (DeviceInfo4500 device : mDeviceInfoList)
					{
						// Devices with a negative user ID are skipped.
						if (device.getUserID() >= 0) 
						{
							device.logout();
						}
					}
				    setIsLogoutDevice(false);
				}
			}
		}
	}

    public void setDeviceUpdateListener(OnDeviceUpdateListener listener)
    {
    	mListener = listener;
    }
}
