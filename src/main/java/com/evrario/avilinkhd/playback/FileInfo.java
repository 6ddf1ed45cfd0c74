/*
 * Holds one recording's type and its start and stop times. The constructor keeps the given
 * Calendar objects themselves and the getters hand them back, so changing a returned Calendar also
 * changes this record and its millisecond values.
 */
package com.evrario.avilinkhd.playback;

import java.util.Calendar;

/**
 * 录像文件信息
 */
public class FileInfo {

	private int mType;

	private Calendar mStartTime;

	private Calendar mStopTime;

	public FileInfo(int type, Calendar startTime, Calendar stopTime) {
		mType = type;
		mStartTime = startTime;
		mStopTime = stopTime;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public Calendar getStopTime() {
		return mStopTime;
	}

	public long getStartTimeInMillis() {
		return mStartTime.getTimeInMillis();
	}

	public long getStopTimeInMillis() {
		return mStopTime.getTimeInMillis();
	}
}
