/*
 * Record for one recording found by the SP7 search. It adds the file name, device serial, channel
 * type and number, size and the original start and stop strings to the type and Calendar range
 * held by FileInfo. FileSearch.convertCalendarFiles creates each one and fills every field through
 * the setters.
 */
package com.evrario.avilinkhd.playback;

import java.util.Calendar;

/**
 * sp7录像文件信息
 */
public class FileInfoSP7 extends FileInfo{
	
	public FileInfoSP7(int type, Calendar startTime, Calendar stopTime){
		super(type, startTime, stopTime);
	}

	private String mFileName;
	
	private String mDeviceSerial;
	
	private int mChannelType;
	
	private int mChannelNo;
	
	private int mFileSize;

	/**
	 * Holds the start time text exactly as received, unclamped, while the Calendar passed to the
	 * constructor may already have been clamped to the search window by FileSearch.
	 */
	private String mStartTimeStr;
	
	private String mStopTimeStr;
	
	public void setFileName(String name){
		mFileName = name;
	}
	
	public String getFileName(){
		return mFileName;
	}
	
	public void setDeviceSerial(String name){
		mDeviceSerial = name;
	}
	
	public String getDeviceSerial(){
		return mDeviceSerial;
	}
	
	public void setChannelType(int type){
		mChannelType = type;
	}
	
	public int getChannelType(){
		return mChannelType;
	}
	
	public void setChannelNo(int channelNo){
		mChannelNo = channelNo;
	}
	
	public int getChannelNo(){
		return mChannelNo;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public void setFileSize(int mFileSize) {
		this.mFileSize = mFileSize;
	}

	public void setStartTimeStr(String startTimeStr) {
		mStartTimeStr = startTimeStr;
	}

	public String getStartTimeStr() {
		return mStartTimeStr;
	}

	public void setStopTimeStr(String stopTimeStr) {
		mStopTimeStr = stopTimeStr;
	}

	public String getStopTimeStr() {
		return mStopTimeStr;
	}
}
