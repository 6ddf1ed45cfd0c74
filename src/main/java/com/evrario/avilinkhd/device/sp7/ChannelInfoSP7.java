/*
 * Wraps an SDK CameraItem as one channel of a DeviceInfoSP7, taking its name, serial and stream
 * type from that item at construction. The stream type is chosen from the camera's video quality
 * level and its dash-separated capability string, with the sub stream as the fallback. Live and
 * playback rights are read as bit flags from the camera's permission value.
 */
package com.evrario.avilinkhd.device.sp7;

import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.hikvision.shipin7sdk.bean.resp.CameraItem;

public class ChannelInfoSP7 extends BaseChannelInfo 
{
    public final static int SHIPIN7_STREAM_MAIN = 1;
	public final static int SHIPIN7_STREAM_SUB = 2;
	
	public final static int PERMISION_VALUE_LIVE 		= 1;
	public final static int PERMISSION_VALUE_PLAYBACK = 2;
	
	public static final int SHIPIN7_QUALITY_FLUENT  = 0;
	public static final int SHIPIN7_QUALITY_BALANCE = 1;
	public static final int SHIPIN7_QUALITY_CLEAR   = 2;
	
	// 每个通道都有号码
	private CameraItem mCameraItem;
	private String mChannelSerial;
	
	public ChannelInfoSP7(CameraItem cameraItem, DeviceInfoSP7 device)
	{
		this.mCameraItem = cameraItem;
		this.mName = cameraItem.getCameraName();
		this.mDevice = device;
		this.mChannelSerial = cameraItem.getCameraID();
		// Runs last, so the stream type is set from the camera item that was just stored.
		obtainStreamType();
	}
	
	public ChannelInfoSP7()
	{
		
	}
	
	public CameraItem getCameraItem() 
	{
		return mCameraItem;
	}

	@Override
	public int getChannelNo()
	{
		// A channel built with the no-argument constructor has no CameraItem and reports channel 0
		// and an empty visible name.
		return mCameraItem == null ? 0 : mCameraItem.getChannelNo();
	}
	
    @Override
	public String getVisibleName()
	{
		return mCameraItem != null ? mCameraItem.getCameraName() : "";
	}
	
	public void setChannelSerial(String channelSerial)
	{
		this.mChannelSerial = channelSerial;
	}
	
	public String getChannelSerial()
	{
		return this.mChannelSerial;
	}

	// 根据清晰度和能力集选择主/子码流，默认子码流
	public int obtainStreamType() 
	{
		if (getCameraItem() == null)
		{
			mStreamType = SHIPIN7_STREAM_SUB;
			return mStreamType;
		}

		
		String capability = getCameraItem().getCapability();
		int mode = getCameraItem().getVideoLevel();
		String[] temp = capability.split("-");
		int streamType = SHIPIN7_STREAM_SUB;
		
		// Example: capability "0-2-1" gives SUB at BALANCE (field 1 is 2) and MAIN at CLEAR (field
		// 2 is 1); FLUENT and unknown levels give SUB. BALANCE needs at least two integer fields
		// and CLEAR three, or the parse throws.
		switch(mode){
		case SHIPIN7_QUALITY_FLUENT:
			streamType = SHIPIN7_STREAM_SUB;
			break;
		case SHIPIN7_QUALITY_BALANCE:
			// A field value other than 1 or 2 leaves the sub-stream default.
			if(Integer.parseInt(temp[1]) == 2){
				streamType = SHIPIN7_STREAM_SUB;
			}
			else if(Integer.parseInt(temp[1]) == 1){
				streamType = SHIPIN7_STREAM_MAIN;
			}
			break;
		case SHIPIN7_QUALITY_CLEAR:
			if(Integer.parseInt(temp[2]) == 1){
				streamType = SHIPIN7_STREAM_MAIN;
			}
			else{
				streamType = SHIPIN7_STREAM_SUB;
			}
			break;
		default:
			break;
		}
		
		mStreamType = streamType;
		return streamType;
	}
	
	public int getQualityLevel()
	{
		return getCameraItem().getVideoLevel();
	}

	
	@Override
	public boolean isZeroChannel() 
	{
		return false;
	}

	@Override
	public BaseDeviceInfo getDevice() 
	{
		return (DeviceInfoSP7)mDevice;
	}

	public boolean isLivePermission()
	{
		// Permission 3 grants both live (bit 1) and playback (bit 2); a missing CameraItem grants
		// neither.
		return mCameraItem == null ? false : (mCameraItem.getPermission() & PERMISION_VALUE_LIVE) > 0;
	}
	
	public boolean isPlayBackPermission()
	{
		return mCameraItem == null ? false : (mCameraItem.getPermission() & PERMISSION_VALUE_PLAYBACK) > 0;
	}
	
}
