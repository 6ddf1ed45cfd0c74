/*
 * Pair of device ID and channel number that names one channel; two items are equal when both
 * fields match.
 */
package com.evrario.avilinkhd.favorite;

/**
 * 
 * 类描述：组项，记录了设备ID 和通道号，唯一标识一个通道
 */
public class GroupItem
{
    //设备ID 
    private int mDeviceID;
    
    //通道号
    private int mChannelNo;
    
    /**
     * Package-private, so only classes in this package can create items.
     */
    GroupItem(int deviceID, int channelNo)
    {
        mDeviceID = deviceID;
        mChannelNo = channelNo;
    }

    /** 
     * 获取设备ID
     */
    public int getDeviceID()
    {
        return mDeviceID;
    }

    /** 
     * 获取通道号
     */
    public int getChannelNo()
    {
        return mChannelNo;
    }

    /** 
     * 比较两个组项是否相同
     * @param item
     */
    @Override
    public boolean equals(Object item)
    {
        // Any object that is not a GroupItem, null included, is unequal.
        if (!(item instanceof GroupItem))
        {
            return false;
        }
        
        return (mDeviceID == ((GroupItem)item).getDeviceID()) && (mChannelNo == ((GroupItem)item).getChannelNo()); 
        
    }

}
