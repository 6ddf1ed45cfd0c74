/*
 * Holds a playback start and end time as separate year, month, day, hour and minute fields. All
 * are 0 until set, are stored without range checks, and each group turns into a Calendar on
 * request.
 */
package com.evrario.avilinkhd.mode;

import java.util.Calendar;

public class PlayBackTimeInfo {

	private int mStartYear = 0;
	private int mStartMonth = 0;
	private int mStartDay = 0;
	private int mStartHour = 0;
	private int mStartMinute = 0;

	private int mEndYear = 0;
	private int mEndMonth = 0;
	private int mEndDay = 0;
	private int mEndHour = 0;
	private int mEndMinute = 0;

	public void setStartYear(int year) {
		mStartYear = year;
	}

	public void setStartMonth(int month) {
		mStartMonth = month;
	}

	public void setStartDay(int day) {
		mStartDay = day;
	}

	public void setStartHour(int hour) {
		mStartHour = hour;
	}

	public void setStartMinute(int minute) {
		mStartMinute = minute;
	}

	public int getStartYear() {
		return mStartYear;
	}

	public int getStartMonth() {
		return mStartMonth;
	}

	public int getStartDay() {
		return mStartDay;
	}

	public int getStartHour() {
		return mStartHour;
	}

	public int getStartMinute() {
		return mStartMinute;
	}

	public void setEndYear(int year) {
		mEndYear = year;
	}

	public void setEndMonth(int month) {
		mEndMonth = month;
	}

	public void setEndDay(int day) {
		mEndDay = day;
	}

	public void setEndHour(int hour) {
		mEndHour = hour;
	}

	public void setEndMinute(int minute) {
		mEndMinute = minute;
	}

	public int getEndYear() {
		return mEndYear;
	}

	public int getEndMonth() {
		return mEndMonth;
	}

	public int getEndDay() {
		return mEndDay;
	}

	public int getEndHour() {
		return mEndHour;
	}

	public int getEndMinute() {
		return mEndMinute;
	}

	public Calendar getStartCalendar() {
		Calendar calendar = Calendar.getInstance();
		// Builds from the current time in the default zone, so the month is zero-based (0 January,
		// 11 December). As the calendar is lenient by default, out-of-range values roll over, e.g.
		// hour 25 becomes 1 o'clock the next day. Seconds become 0 while milliseconds keep the
		// current time's.
		calendar.set(mStartYear, mStartMonth, mStartDay, mStartHour,
				mStartMinute, 0);
		return calendar;
	}

	public Calendar getEndCalendar() {
		Calendar calendar = Calendar.getInstance();
		// The rules of getStartCalendar apply to the end fields.
		calendar.set(mEndYear, mEndMonth, mEndDay, mEndHour, mEndMinute,
				0);
		return calendar;
	}

}
