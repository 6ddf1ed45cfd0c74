/* Stand-in for the vendor RTSP client's absolute time (month 1-12). */
package com.hik.RtspClient;

import java.util.GregorianCalendar;

public class ABS_TIME {
	private int mYear, mMonth, mDay, mHour, mMinute, mSecond;

	public void setYear(int year) {
		mYear = year;
	}

	public void setMonth(int month) {
		mMonth = month;
	}

	public void setDay(int day) {
		mDay = day;
	}

	public void setHour(int hour) {
		mHour = hour;
	}

	public void setMinute(int minute) {
		mMinute = minute;
	}

	public void setSecond(int second) {
		mSecond = second;
	}

	long toMillis() {
		return new GregorianCalendar(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond).getTimeInMillis();
	}
}
