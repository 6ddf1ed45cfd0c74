/*
 * Maps wall-clock time to horizontal pixel positions on a scrolling playback time bar, and back.
 * Static state holds a shared default search window (start and stop calendars) and pixel widths
 * per minute and per second. Each instance holds its own scroll time and a FileSearch; when that
 * search has both a start and a stop, it replaces the default window. setTimeBarUnitWidth must run
 * before any conversion, because the widths are zero until then. setDefaultSearchCalendar must
 * fill the default window before any method reads it, because the array starts with null entries.
 */
package com.evrario.avilinkhd.playback;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 
 * 主要是根据TimeBar从上一个可以看回放的最早时刻，列表显示的时间片长度，算出所要显示TimeBar开始时刻，结束时刻，和TimeBar上的刻度。
 *
 */

public class TimeBarShowInfo {
	
	private final static String TAG = "TimeBarShowInfo";
	
	public  static final long ONE_MINUTE_TIME = 60 * 1000;
	
	//日历界面,查询文件的时间间隔，单位：天
	public static final int PLAYBACK_START_STOP_DAY_SPACE = 3;
	
	/**
	 * Three days in milliseconds, 3 * 24 * 60 * 60,000 = 259,200,000; the widest gap allowed
	 * between the default start and stop.
	 */
	public static final long START_STOP_TIME_SPACE = PLAYBACK_START_STOP_DAY_SPACE * 24 * 60 * ONE_MINUTE_TIME;
	
	//以日历界面默认的起始时间和终止时间为起始时间和终止时间，用于对应日历界面搜索回放文件，便于显示日历界面
	/**0:起始时间，1：终始时间*/
    private static Calendar[] mDefaultCalendarArray = new GregorianCalendar[2];
    
	/**
	 * Pixels per minute, set only by setTimeBarUnitWidth; it stays zero until that call, so the
	 * call must come before any position-to-time conversion.
	 */
	private static float mOneMinuteWidth;
	
	private static float mOneSecondWidth;

	//1屏幕可放几个小时
	public static int mOneScreenShowCount = 6;
	
	/**
	 * Time the bar is scrolled to; the setters change it in place and getScrollCalendar hands out
	 * this same object, so a caller that modifies the returned calendar moves the bar.
	 */
	private Calendar mScrollCalendar;//当前timebar停留的刻度，时间格式
	
	private final FileSearch mFileSearch;
	
	{
		mScrollCalendar = Calendar.getInstance();
		mFileSearch = new FileSearch();
	}

	/**
	 * Copies the millisecond value rather than the object, so later scrolling does not move the
	 * shared default start.
	 */
	public void updateDefaultScrollCalendar(){
		mScrollCalendar.setTimeInMillis(getDefaultCalendarArray()[0].getTimeInMillis());
	}
	
	public static void initDefaultCalendarArray(){
	}
	
	private static Calendar[] getDefaultCalendarArray(){
		return mDefaultCalendarArray;
	}
	
	/**
	 * Example: a 1200 px bar showing 6 hours gives 1200 / 6 / 60 = 3.33 px per minute and 3.33 /
	 * 60 ≈ 0.056 px per second. Also replaces the shared hour count for every instance.
	 */
	public static void setTimeBarUnitWidth( float timeBarWidth , int showHour) {
		mOneScreenShowCount = showHour;
		mOneMinuteWidth = (float)(timeBarWidth * 1.0 / mOneScreenShowCount / 60.0);
		mOneSecondWidth = (float)(mOneMinuteWidth * 1.0 / 60.0);
	}
	
	public static float getOneMinuteWidth() {
		return mOneMinuteWidth;
	}


	//用户选择文件的情况下，按照文件列表UI对timebar的显示，返回显示TimeBar的实际宽度，像素级
	public float getTimeBarContentWidth() {
    	float ret;
    	if((null == mFileSearch.getStartCalendar()) ||( null == mFileSearch.getStopCalendar())){
        	ret = getDefaultTimeBarContentWidth();
    	}else{
    		//录像的文件总的时间长度（时间宽度）
        	float fileAllTimeWidth = 0;
        		// A stop at or before the start leaves the span at zero, so the result is only the
        		// one screen of padding.
        		float fileTimeSpace =  mFileSearch.getStopCalendar().getTimeInMillis() -  mFileSearch.getStartCalendar().getTimeInMillis();
        		if( fileTimeSpace > 0){
        			fileAllTimeWidth = (float)(fileTimeSpace * 1.0 / 1000.0 / 60.0);
            	}
    		//在时间长度上再加1个屏幕的时间长度作为前后的空区域
    		ret = (fileAllTimeWidth + 60 * mOneScreenShowCount) * mOneMinuteWidth;
    	}

    	// Example at 3.33 px per minute and 6 hours per screen: a 2-hour file span is 120 minutes,
    	// plus 360 padding minutes, giving 480 * 3.33 = 1600 px.
    	return ret;
	}

	//根据日历界面的起始和终止时间，返回对应显示TimeBar的实际宽度，像素级
	public static float getDefaultTimeBarContentWidth() {
		//搜索起始时刻到搜索终始时刻的时间长度（时间宽度）
		float searchTimeSpace =  0;
		// For a full three-day default window: (4320 + 360) minutes * 3.33 px = 15,600 px.
		float tempSpace =  getDefaultCalendarArray()[1].getTimeInMillis() - getDefaultCalendarArray()[0].getTimeInMillis();
		if( tempSpace > 0){
			searchTimeSpace = (float)(tempSpace * 1.0 / 1000.0 / 60.0);
    	}
		//在时间长度上再加1个屏幕的时间长度作为前后的空区域
		return (searchTimeSpace + 60 * mOneScreenShowCount) * mOneMinuteWidth;
	}
	
	/**
	 * 以日历界面默认的起始时间和终始时间为起始时间和终始时间
	 * @return 对应屏幕横坐标为0的时刻，格式化的时刻，以毫秒为单位
	 */
	public static long getDefualtDrawStartTime() {
		// With 6 hours per screen, 60 * 6 * 60 * 1000 / 2 = 10,800,000 ms (3 hours), so the
		// default start sits half a screen in from the left edge.
		return getDefaultCalendarArray()[0].getTimeInMillis() - 60 * mOneScreenShowCount * 60 * 1000 / 2;
	}
	
	
	/**
	 * @return 以日历界面默认的起始时间和终始时间为起始时间和终始时间
	 * @return 对应屏幕TimeBar控件中间刻度，格式化的时刻，以毫秒为单位
	 */
	public static Calendar getDefaultDrawMiddleTime() {
		// Returns the shared calendar itself, not a copy, so changing it changes the default start
		// for every instance.
		return getDefaultCalendarArray()[0];
	}
	
	//以文件列表UI对timebar的显示的情况下，返回对应屏幕TimeBar控件中间刻度，格式化的时刻
	public  Calendar getDrawMiddleTime() {
		Calendar middleDrawTime;
		if((null == mFileSearch.getStartCalendar()) || (null == mFileSearch.getStopCalendar()))
		{
			middleDrawTime = getDefaultCalendarArray()[0];
		}
		else 
		{
				middleDrawTime = mFileSearch.getStartCalendar();
		}
		return middleDrawTime;
	}

	//以文件列表UI对timebar的显示的情况下，返回对应屏幕横坐标为0的时刻，格式化的时刻，以毫秒为单位
	public  long getDrawStartTime() {
		long startDrawTime;
		if((null == mFileSearch.getStartCalendar()) || (null == mFileSearch.getStopCalendar()))
		{
			startDrawTime = getDefaultCalendarArray()[0].getTimeInMillis() - 60 * mOneScreenShowCount * 60 * 1000 / 2;
		}
		else 
		{
				startDrawTime = mFileSearch.getStartCalendar().getTimeInMillis() - 60 * mOneScreenShowCount * 60 * 1000 / 2;
		}
		return startDrawTime;
	}
	
	
	//搜索文件的起始时刻，
	//以录像文件列表的起始时刻为依据
	public  Calendar getSearchFileStartTime() {
		Calendar searchFileStartTime = null;
		// Both bounds must be present for the file search to be used; otherwise both search
		// getters fall back to the default window, so start and stop come from the same source.
		if(mFileSearch.getStartCalendar() == null || mFileSearch.getStopCalendar() == null){
			searchFileStartTime = getDefaultCalendarArray()[0];
		}else {
			searchFileStartTime = mFileSearch.getStartCalendar();
		}

		return searchFileStartTime;
	}
	
	//搜索文件的结束时刻，
	//以录像文件列表的结束时刻为依据
	public  Calendar getSearchFileStopTime() {
		Calendar searchFileStopTime = null;
		if(mFileSearch.getStartCalendar() == null || mFileSearch.getStopCalendar() == null){
			searchFileStopTime = getDefaultCalendarArray()[1];
		}else {
			searchFileStopTime = mFileSearch.getStopCalendar();
		}
		
		return searchFileStopTime;
	}
	

	//输入timebar上面的位置，转化成LONG型的时间，毫秒单位
	public static long getDefaultLongTimeByPostion(int x) {
		// Measured from the default start itself, without the half-screen draw offset: at 3.33 px
		// per minute, x = 100 gives 6,000,000 / 3.33 ≈ 1,800,000 ms, which is 30 minutes later.
		return getDefaultCalendarArray()[0].getTimeInMillis() + ((long) (x * 60 * 1000 / mOneMinuteWidth));
	}

	/**
	 * 获取timeBar当前在的哪个文件
	 * @return 如果在某个文件，就返回该文件信息，否则返回空
	 */
	public FileInfo getInPositionFileInfo() {
		long mScrollTime;
		if(mFileSearch.getFileCount() > 0){
			mScrollTime=mScrollCalendar.getTimeInMillis();
			List<FileInfo> mFileArray = mFileSearch.getFileList();
			// Returns the first file whose half-open range [start, stop) holds the scroll time, so
			// a time exactly at one file's stop matches only a file that starts there; null when
			// nothing matches.
			for (int i = 0; i < mFileArray.size(); i++) {
				boolean inFlag=isTimeInFile(mScrollTime,mFileArray.get(i));
				if(inFlag){
					return mFileArray.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * 判断上一个时刻是否在某个文件内
	 * @param mScrollTime 毫秒 上一个时刻
	 * @param fileTemp 被判断的文件
	 * @return 如果在，就返回true
	 */
	private boolean isTimeInFile(long mScrollTime, FileInfo fileTemp) {
		return mScrollTime >= fileTemp.getStartTimeInMillis()&& mScrollTime<fileTemp.getStopTimeInMillis();
	}

	//时间转换到TimeBar上面的横坐标单位：像素级。
	//根据录像开始时间和mScrollCalendar计算
	public float getScrollPosition() {
		 //以毫秒为单位
		long firstTime = mScrollCalendar.getTimeInMillis();
		// Scroll position 0 is the search start, which getDrawStartTime places half a screen right
		// of its origin. Example at 0.056 px per second: 10 minutes after the start gives 600,000
		// * 0.056 / 1000 ≈ 33.3 px, plus 0.01.
		long secondTime = getSearchFileStartTime().getTimeInMillis();
		//返回像素级的
		return (float) ((firstTime - secondTime) * mOneSecondWidth / 1000.0f + 0.01);
	}

	//根据TimeBar左右滑动的距离，重新矫正mScrollCalendar
	public void setScrollCalendarByScrollPostion(int mScrollPostion) {
		// Inverse of getScrollPosition without the 0.01 term: 33 px / 0.0556 * 1000 ≈ 594,000 ms
		// after the search start; the long cast truncates any fraction of a millisecond.
		long scrollTimeMillis = getSearchFileStartTime().getTimeInMillis() + ((long) (mScrollPostion / mOneSecondWidth * 1000.0f));
		mScrollCalendar.setTimeInMillis(scrollTimeMillis);
	}
	
	
	public void setScrolllCalendarByCallBack(Calendar callBackTime){
		// A null callback time leaves the scroll time unchanged.
		if(callBackTime != null){
			mScrollCalendar.setTimeInMillis(callBackTime.getTimeInMillis()) ;
		}
	}
	
	
	//获取TimeBar滑动过程中实际的日历时刻
	public long getScrollTime() {
		return mScrollCalendar.getTimeInMillis();
	}
	

	public Calendar getScrollCalendar(){
		return mScrollCalendar;
	}
	
	//返回当前时刻
	public Calendar getCurrentFileStopCalendar(){
		Calendar calString = Calendar.getInstance();
		return calString;
	}


	public float getDrawPosition(Calendar time) {
		// Pixels from the draw origin, which lies half a screen before the search start; the
		// per-minute width gives the same scale as the per-second width used for scrolling.
		long space = time.getTimeInMillis() - getDrawStartTime();
		return space * mOneMinuteWidth / 1000.0f / 60.0f;
	}

	public int getSpaceByTime() {
		return -1;
	}
	
	//查询的起始和结束的时间段不能超过3天
	public static void setDefaultSearchCalendar(){
		//起始时间为当前时刻的前3天
		//结束时间为当前时刻
		getDefaultCalendarArray()[1] = Calendar.getInstance();
		int year = getDefaultCalendarArray()[1].get(Calendar.YEAR);
		int month = getDefaultCalendarArray()[1].get(Calendar.MONTH);
		int date = getDefaultCalendarArray()[1].get(Calendar.DAY_OF_MONTH);
		int hourOfDay = getDefaultCalendarArray()[1].get(Calendar.HOUR_OF_DAY);
		int minute = getDefaultCalendarArray()[1].get(Calendar.MINUTE);
		getDefaultCalendarArray()[1].set(Calendar.MONTH, month);
		getDefaultCalendarArray()[0] = Calendar.getInstance();
		// Day minus 3 is passed as is, and the default lenient Calendar rolls it back into the
		// previous month, e.g. day 2 becomes the second-to-last day of that month. Seconds and
		// milliseconds keep their current values because set leaves them alone.
		getDefaultCalendarArray()[0].set(year, month, date - PLAYBACK_START_STOP_DAY_SPACE, hourOfDay, minute);
	}
	
	//年，月，日，时，分
	public static void upDateDefaultSearchStartCalendar(int[] mTimeArray){
		// mTimeArray holds the year, the zero-based Calendar month, the day, the hour and the
		// minute, and must have at least five entries.
		getDefaultCalendarArray()[0].set(Calendar.YEAR, mTimeArray[0]);
		getDefaultCalendarArray()[0].set(Calendar.MONTH, mTimeArray[1]);
		getDefaultCalendarArray()[0].set(Calendar.DAY_OF_MONTH, mTimeArray[2]);
		getDefaultCalendarArray()[0].set(Calendar.HOUR_OF_DAY, mTimeArray[3]);
		getDefaultCalendarArray()[0].set(Calendar.MINUTE, mTimeArray[4]);
		// Moves only the stop, to keep the gap between one minute and three days. Example: start
		// day 1 00:00 with stop day 5 00:00 is a 4-day gap, so the stop becomes day 4 00:00. A
		// stop before the start gives a negative gap, so the stop becomes the start plus one
		// minute.
		if((getDefaultCalendarArray()[1].getTimeInMillis() - getDefaultCalendarArray()[0].getTimeInMillis()) > START_STOP_TIME_SPACE){
			getDefaultCalendarArray()[1].setTimeInMillis(getDefaultCalendarArray()[0].getTimeInMillis() + START_STOP_TIME_SPACE);
		}else if((getDefaultCalendarArray()[1].getTimeInMillis() - getDefaultCalendarArray()[0].getTimeInMillis()) < ONE_MINUTE_TIME){
			getDefaultCalendarArray()[1].setTimeInMillis(getDefaultCalendarArray()[0].getTimeInMillis() + ONE_MINUTE_TIME);
		}
	}
	
	
	public static void upDateDefaultSearchStopCalendar(int[] mTimeArray){
		getDefaultCalendarArray()[1].set(Calendar.YEAR, mTimeArray[0]);
		getDefaultCalendarArray()[1].set(Calendar.MONTH, mTimeArray[1] );
		getDefaultCalendarArray()[1].set(Calendar.DAY_OF_MONTH, mTimeArray[2]);
		getDefaultCalendarArray()[1].set(Calendar.HOUR_OF_DAY, mTimeArray[3]);
		getDefaultCalendarArray()[1].set(Calendar.MINUTE, mTimeArray[4]);
		// Mirror of the start update: here the start is moved so that the stop lies between one
		// minute and three days after it.
		if((getDefaultCalendarArray()[1].getTimeInMillis() - getDefaultCalendarArray()[0].getTimeInMillis()) > START_STOP_TIME_SPACE){
			getDefaultCalendarArray()[0].setTimeInMillis(getDefaultCalendarArray()[1].getTimeInMillis() - START_STOP_TIME_SPACE);
		}else if((getDefaultCalendarArray()[1].getTimeInMillis() - getDefaultCalendarArray()[0].getTimeInMillis()) < ONE_MINUTE_TIME){
			getDefaultCalendarArray()[0].setTimeInMillis(getDefaultCalendarArray()[1].getTimeInMillis() - ONE_MINUTE_TIME);
		}
	}
	
	public static Calendar getDefaultStartSearchCalendar(){
		return getDefaultCalendarArray()[0];
	}
	
	
	public static void calDefualtScrollCalendarByScrollPosition(Calendar scrollCalendar, float scrollPostion) {
		// Same conversion as setScrollCalendarByScrollPostion, but measured from the default start
		// and written into the caller's calendar.
		long scrollTimeMillis = getDefaultCalendarArray()[0].getTimeInMillis() + ((long) (1000.0f * scrollPostion / mOneSecondWidth));
		scrollCalendar.setTimeInMillis(scrollTimeMillis);
	}


	public static void initDefualtCalendar(Calendar startCalendar,Calendar endCalendar){
		// Copies millisecond values, so the caller's calendars stay separate from the shared
		// defaults.
		startCalendar.setTimeInMillis(getDefaultCalendarArray()[0].getTimeInMillis());
		endCalendar.setTimeInMillis(getDefaultCalendarArray()[1].getTimeInMillis());
	}

	public static int[][] getDefualtSearchTime() {
		int[][] mTimeArray = new int[2][5];
		for(int i = 0; i < 2 ; i++){
			mTimeArray[i][0] = getDefaultCalendarArray()[i].get(Calendar.YEAR);
			// Month is returned one-based here (Calendar.MONTH + 1), while the update methods take
			// it zero-based. Row 0 is the start and row 1 the stop.
			mTimeArray[i][1] = getDefaultCalendarArray()[i].get(Calendar.MONTH) + 1 ;
			mTimeArray[i][2] = getDefaultCalendarArray()[i].get(Calendar.DAY_OF_MONTH);
			mTimeArray[i][3] = getDefaultCalendarArray()[i].get(Calendar.HOUR_OF_DAY);
			mTimeArray[i][4] = getDefaultCalendarArray()[i].get(Calendar.MINUTE);
		}
		return mTimeArray;
	}
	
	
 	public FileSearch getFileSearch(){
		return mFileSearch;
	}
 	
 	public boolean isHaveFile(){
 		boolean ret = false;
 		if(mFileSearch.getFileCount() > 0){
 			ret = true;
 		}
 		return ret;
 	}

}
