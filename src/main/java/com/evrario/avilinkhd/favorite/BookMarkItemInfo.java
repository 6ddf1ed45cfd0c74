/*
 * One entry of a bookmark: which device and channel to show, in which window and with which stream
 * type. isExist compares entries by window serial alone. getCurrentChannelByBookMark maps the
 * entry back to a live channel object by scanning AppManager's device list.
 */
package com.evrario.avilinkhd.favorite;

import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.Vector;

/**
 * 
 *类描述：收藏夹项信息
 */
public class BookMarkItemInfo
{
    /**
     * Stays -1 until set, for example by BookMarkInfo.setID pushing its own ID down to its items.
     */
    private long mBookMarkID = -1;
    private String mBookMarkName = "";
    private int mDeviceType = 0;
    private long mDeviceID = 0;
    private int mChannelNo = 0;
    private int mWindowSerial = 0;
    private int mStreamType = 0;
    private int mChannelType = 0;
    private String mSP7DeviceSerialNo = "";

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public void setBookMarkID(long id)
    {
        mBookMarkID = id;
    }

    public long getBookMarkID()
    {
        return mBookMarkID;
    }

    public void setBookMarkName(String BookMarkName)
    {
        mBookMarkName = BookMarkName;
    }

    public String getBookMarkName()
    {
        return mBookMarkName;
    }

    public void setDeviceID(long DeviceID)
    {
        mDeviceID = DeviceID;
    }

    public long getDeviceID()
    {
        return mDeviceID;
    }

    public void setChannelNo(int ChannelNo)
    {
        mChannelNo = ChannelNo;
    }

    public int getChannelNo()
    {
        return mChannelNo;
    }

    public void setWindowSerail(int WindowSerail)
    {
        mWindowSerial = WindowSerail;
    }

    public int getWindowSerial()
    {
        return mWindowSerial;
    }

    public void setSteamType(int SteamType)
    {
        mStreamType = SteamType;
    }

    public int getStreamType()
    {
        return mStreamType;
    }

    public int getChannelType()
    {
        return mChannelType;
    }

    public void setChannelType(int channeltype)
    {
        mChannelType = channeltype;
    }

    public void setSP7deviceSerial(String SP7deviceSerial)
    {
        mSP7DeviceSerialNo = SP7deviceSerial;
    }

    public String getSP7deviceSerial()
    {
        return mSP7DeviceSerialNo;
    }

    /**
     * Two items match when their window serials are equal; device, channel and stream are ignored,
     * so device 5 in window 2 and device 9 in window 2 are duplicates. Null never matches.
     */
    public boolean isExist(BookMarkItemInfo info)
    {
        if (info == null)
        {
            return false;
        }

        if (info.getWindowSerial() == this.getWindowSerial())
        {
            return true;
        }

        return false;
    }

    /**
     * Finds a device with this item's device ID, then a channel with the same channel type and
     * channel number, and returns the first such channel. The scan goes on past a device that has
     * no matching channel, and the result is null when the device is gone or no channel matches.
     */
    public ChannelInfo4500 getCurrentChannelByBookMark()
    {
        for (DeviceInfo4500 device : AppManager.getInstance().getDeviceList())
        {
            if (this.getDeviceID() == device.getID())
            {
                Vector<ChannelInfo4500> channeVector = device.getChannelVector();
                for (ChannelInfo4500 channel : channeVector)
                {
                    if ((this.getChannelType() == channel.getChannelType())
                            && (this.getChannelNo() == channel.getChannelNo()))
                    {
                        return channel;
                    }
                }
            }
        }

        return null;
    }
}
