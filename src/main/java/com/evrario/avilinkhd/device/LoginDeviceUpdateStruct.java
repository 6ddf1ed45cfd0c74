/*
 * Immutable result of a device login: whether it succeeded, whether the channel list needs
 * refreshing, and the network error code given by the caller.
 */
package com.evrario.avilinkhd.device;

public class LoginDeviceUpdateStruct 
{
	private boolean mIsLoginSuccess;
	private boolean mIsNeedUpdateChannelList;
	
	/**
	 * The -1 default is always replaced by the constructor's argument.
	 */
	private int mLastNetErrorCode = -1;
	
	public LoginDeviceUpdateStruct(boolean isLoginSuccess, boolean isNeedUpdateChannelList, 
                                    int nErrorCode)
	{
		mIsLoginSuccess = isLoginSuccess;
		mIsNeedUpdateChannelList = isNeedUpdateChannelList;
		mLastNetErrorCode = nErrorCode;
	}
	
	
	public boolean isLoginSuccess() 
	{
		return mIsLoginSuccess;
	}

	public boolean isNeedUpdateChannelList() 
	{
		return mIsNeedUpdateChannelList;
	}	
	
	public int getLastNetErrorCode()
	{
		return mLastNetErrorCode;
	}
	
}
