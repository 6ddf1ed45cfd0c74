/*
 * Searches a device's recordings over a time window and keeps the results as FileInfo entries,
 * together with the earliest start and latest stop found. searchFile walks a find handle from
 * HCNetSDK, while searchFileSP7 requests pages from CASClient and starts each page where the
 * previous one ended. Both begin with reset, so the list, bounds and window belong to the latest
 * call, and both clamp file times to the requested window. A false return leaves the reason in the
 * last info code, which is read through getLastInfoCode.
 */
package com.evrario.avilinkhd.playback;

import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.Utility;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备录像文件索引
 */
public class FileSearch {

	/**
	 * Search window of the latest call, kept so the getters can report it; reset sets it back to
	 * null.
	 */
	private Calendar mStartCalendar;
	
	private Calendar mStopCalendar;
	
	/**
	 * Earliest clamped start and latest clamped stop among the found files; both stay null when
	 * nothing was found.
	 */
	private Calendar mFirstFileStartTime;
	
	private Calendar mLastFileEndTime;
	
	/**
	 * Results of the latest search, cleared by reset; getFileList hands out this list itself.
	 */
	private List<FileInfo> mFileList = new LinkedList<FileInfo>();
	
	private final static String TAG = "FileSearch";
	
	/**
	 * 获得搜索开始时间
	 * 
	 * @return
	 */
	public Calendar getStartCalendar(){
		return mStartCalendar;
	}
	
	/**
	 * 获得搜索结束时间
	 * 
	 * @return
	 */
	public Calendar getStopCalendar(){
		return mStopCalendar;
	}
	
	/**
	 * 清空
	 */
	public void reset(){
		CustomLog.printLogI(TAG, "clearCalendar");
		mStartCalendar = null;
		mStopCalendar = null;
		mFirstFileStartTime = null;
		mLastFileEndTime = null;
		mFileList.clear();
	}
	
	/**
	 * 获得最早录像文件的开始时间
	 * @return
	 */
	public Calendar getFirstFileStartTime(){
		return mFirstFileStartTime;
	}
	
	/**
	 * 获得最迟录像文件的结束时间
	 * @return
	 */
	public Calendar getLastFileStopTime(){
		return mLastFileEndTime;
	}
	
	/**
	 * 根據時間段搜索录像文件
	 * 
	 * @param deviceID
	 * @param ch
	 * @param start
	 * @param stop
	 * @return
	 */
	public boolean searchFile(int deviceID, int ch, Calendar start, Calendar stop){
		// Clears earlier results first, so a failed search leaves an empty list with only the
		// window set.
		reset();
		mStartCalendar = start;
		mStopCalendar = stop;
	
		
		HCNetSDK netSDK = HCNetSDK.getInstance();
		NET_DVR_FILECOND lpSearchInfo = new NET_DVR_FILECOND();
		lpSearchInfo.lChannel = ch;
		lpSearchInfo.dwFileType = 0xff;
		lpSearchInfo.dwIsLocked = 0xff;
		lpSearchInfo.dwUseCardNo = 0;
		lpSearchInfo.struStartTime.dwYear = start.get(Calendar.YEAR);
		// Calendar months start at zero while the SDK time field counts from one, so March (2) is
		// sent as 3.
		lpSearchInfo.struStartTime.dwMonth = start.get(Calendar.MONTH) + 1;
		lpSearchInfo.struStartTime.dwDay = start.get(Calendar.DAY_OF_MONTH);
		lpSearchInfo.struStartTime.dwHour = start.get(Calendar.HOUR_OF_DAY);
		lpSearchInfo.struStartTime.dwMinute = start.get(Calendar.MINUTE);
		lpSearchInfo.struStartTime.dwSecond = start.get(Calendar.SECOND);
		lpSearchInfo.struStopTime.dwYear = stop.get(Calendar.YEAR);
		lpSearchInfo.struStopTime.dwMonth = stop.get(Calendar.MONTH) + 1;
		lpSearchInfo.struStopTime.dwDay = stop.get(Calendar.DAY_OF_MONTH);
		lpSearchInfo.struStopTime.dwHour = stop.get(Calendar.HOUR_OF_DAY);
		lpSearchInfo.struStopTime.dwMinute = stop.get(Calendar.MINUTE);
		lpSearchInfo.struStopTime.dwSecond = stop.get(Calendar.SECOND);
		
		// Returns -1 when the search cannot be opened, and the error is then taken from
		// NET_DVR_GetLastError.
		int findHandle = netSDK.NET_DVR_FindFile_V30(deviceID, lpSearchInfo);
		if(-1 != findHandle){
			boolean result = false;
			NET_DVR_FINDDATA_V30 findData = new NET_DVR_FINDDATA_V30();
			// Polls the handle until a status ends the search; result turns true once any file is
			// stored or status 1003 arrives.
			while(true){
				int status = netSDK.NET_DVR_FindNextFile_V30(findHandle, findData);
				if(1000 == status){
					//符合条件的文件
					//文件开始时间
					Calendar startTime = Utility.netSDKTimeToCalendar(findData.struStartTime);
					
					//文件结束时间
					Calendar stopTime = Utility.netSDKTimeToCalendar(findData.struStopTime);
					
					//当文件时间与选择的时间不符合时，保存选择的时间
					if(startTime.before(start)){
						// Clamps the file to the requested window, e.g. a 09:50-10:20 file in a
						// 10:00-11:00 search is stored as 10:00-10:20.
						startTime.setTime(start.getTime());
					}
					
					if(stopTime.after(stop)){
						stopTime.setTime(stop.getTime());
					}
					
					//构造文件信息对象
			         FileInfo fileInfo = new FileInfo(findData.byFileType, startTime, stopTime);
			         mFileList.add(fileInfo);
			         result = true;
					// Tracks the minimum start and maximum stop across all files instead of
					// relying on the order in which the SDK returns them.
					if(null == mFirstFileStartTime){
						mFirstFileStartTime = startTime;
					}else{
						if(startTime.before(mFirstFileStartTime)){
							mFirstFileStartTime = startTime;
						}
					}

					if(null == mLastFileEndTime){
						mLastFileEndTime = stopTime;
					}else{
						if(stopTime.after(mLastFileEndTime)){
							mLastFileEndTime = stopTime;
						}
					}
				}else if(1001 == status){
					//没有找到录像文件
					setLastInfoCode(InfoManager.ERROR_SEARCH_PLAYBACK_FILE_FAIL);
					break;
				}else if(1002 == status){
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}else if(1003 == status){
					// Status 1003 ends the search successfully even when no file was added.
					result = true;
					break;
				}else{
					// Any other status stops the loop and records the SDK's last error code.
					setLastInfoCode(netSDK.NET_DVR_GetLastError());
					break;
				}
			}
			//必须释放资源
			netSDK.NET_DVR_FindClose_V30(findHandle);
			return result;
		}else{
			setLastInfoCode(netSDK.NET_DVR_GetLastError());
			return false;
		}
	}

	/**
	 * Checked before each page request and set back to false at the start of every searchFileSP7
	 * call.
	 */
	private boolean mAbort = false;
	/**
	 * Pages through recordings on the CAS server: result 0 means more pages follow, result 1 marks
	 * the last page, and any other value fails the search.
	 */
	public boolean searchFileSP7(DeviceInfoSP7 deviceInfoEx, int ch, Calendar start, Calendar stop){
		mAbort = false;
		reset();
		mStartCalendar = start;
		mStopCalendar = stop;
		
		//录像搜索
		String sessionID = Shipin7NetSDK.getSessionId();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
		mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
		ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
		stDevInfo.szDevSerial = deviceInfoEx.getSerialNo();
		
		ST_SEARCH_RECORD_INFO stSearchInfo = new ST_SEARCH_RECORD_INFO();
		stSearchInfo.iChannelNo = ch;
		stSearchInfo.szDevSerial = deviceInfoEx.getSerialNo();
		stSearchInfo.iRecordType = 0xff;
		stSearchInfo.szRes = "";
		stSearchInfo.iSearchType = 1;
		String startTimeNew = converTime(start);
		String stopTimeNew = converTime(stop);
		stSearchInfo.szStartTime = startTimeNew;
		stSearchInfo.szStopTime = stopTimeNew;
		
		List<ST_FINDFILE_V17> fileList = new ArrayList<ST_FINDFILE_V17>();
		while(!mAbort){
			// Credentials are read again for every page, so a missing operation code on any page
			// ends the search with ERROR_SP7_OPERATION_CODE_NULL.
			if(deviceInfoEx.getOperationCode() == null){
				setLastInfoCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
				return false;
			}
			stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			stDevInfo.szKey = deviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
			
			List<ST_FINDFILE_V17> findFiles = new ArrayList<ST_FINDFILE_V17>();
			// From the second page on, the start time becomes the szStopTime string of the last
			// gathered file, so each request continues where the previous page ended.
			if(fileList.size() != 0){
				stSearchInfo.szStartTime = fileList.get(fileList.size() - 1).szStopTime;
			}
			// findFiles is a new list for each page and is filled by this call.
			int result = CASClient.getInstance().serchRecordFileEx(mSerVerInfo, sessionID, stDevInfo, stSearchInfo, 100, findFiles, true);
			if(1 == result){
				if(findFiles.size() > 0){
					fileList.addAll(findFiles);
					convertCalendarFiles(findFiles, start, stop);
					// fileList and mFileList start empty and grow by one entry per found file, so
					// this index names the last entry; the bounds come from the first and last
					// entries rather than from a scan.
					saveStartTimeEndTime(mFileList.get(0).getStartTime(), mFileList.get(fileList.size() - 1).getStopTime());
				}else{
					// An empty final page counts as no recordings and returns false.
					setLastInfoCode(InfoManager.ERROR_NO_PLAYBACK_FILE);
					return false;
				}
				return true;
				
			}else if(result == 0){
				if(findFiles.size() > 0){
					fileList.addAll(findFiles);
					convertCalendarFiles(findFiles, start, stop);
				}
			}else{
				// On any other result, the cached operation code and key are dropped and the
				// stored code is the client's last error offset by 380000.
				deviceInfoEx.cleanOperationCodeAndKey();
				setLastInfoCode((int)(380000l)+ com.hik.CASClient.CASClient.getInstance().getLastError());
				return false;
			}
		}
		return false;
	}
	
	
	
	//日历时间转文件时间
		public static String converTime(Calendar calenderTime){
			// Builds a 16-character string of eight date digits, 'T', six time digits and 'Z'. The
			// comma and dot are swapped afterwards because unquoted letters in the pattern would
			// be read as pattern characters. Digits use the formatter's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
			String bString = sdf.format(calenderTime.getTime()).replace(',', 'T').replace('.', 'Z');
			CustomLog.printLogI(TAG, "FileSearch time: "+bString);
			return bString;
		}
		
		/**
		 * Turns each server record into an entry with times parsed from its strings and clamped to
		 * the search window, while the raw strings are kept unclamped on the FileInfoSP7.
		 */
		private void convertCalendarFiles(List<ST_FINDFILE_V17> mNewFiles,Calendar startCal, Calendar stopCal){
			for (int i = 0; i < mNewFiles.size(); i++) {
				ST_FINDFILE_V17 foundFile = mNewFiles.get(i);
				Calendar startTime = convertCalenderNew(foundFile.szStartTime);
				Calendar stopTime = convertCalenderNew(foundFile.szStopTime);
				correntFirstLastFileCalendar(startTime, stopTime, startCal, stopCal);
							
				FileInfoSP7 info = new FileInfoSP7(foundFile.iFileType, startTime, stopTime);
				info.setFileName(foundFile.szFileName);
				info.setFileSize(foundFile.iFileSize);
				info.setFileSize(foundFile.iFileSize);
				info.setChannelNo(foundFile.nChannelIndex);
				info.setChannelType(foundFile.nChannelType);
				info.setDeviceSerial(foundFile.szDevSerial);
				info.setDeviceSerial(foundFile.szFileName);
				info.setStartTimeStr(foundFile.szStartTime);
				info.setStopTimeStr(foundFile.szStopTime);
				mFileList.add(info);
			}
		}
		
		//文件时间转日历时间
		private static Calendar convertCalenderNew(String szStartTime){
			// Parses the 16-character form made by converTime: positions 0-8 hold the date,
			// position 8 is skipped, 9-15 hold the time, and the month is reduced by one for
			// Calendar. Null or any other length yields null.
			GregorianCalendar result = null;
			if(szStartTime != null){
				if(szStartTime.length() == 16){
					String year = szStartTime.substring(0, 4);
					String month = szStartTime.substring(4,6);
					String day = szStartTime.substring(6, 8);
					String hour = szStartTime.substring(9, 11);
					String minute = szStartTime.substring(11, 13);
					String second = szStartTime.substring(13, 15);
					result = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(day), 
							Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
				}
			}
			return result;
		}
		
		
		/**
		 * Widens the stored bounds: each argument replaces the current value only when none is
		 * stored yet or when it lies beyond the current value.
		 */
		private void saveStartTimeEndTime(Calendar startCal, Calendar stopCal) {
			if(mFirstFileStartTime == null){
				mFirstFileStartTime = startCal;
			}else{
				if(startCal.before(mFirstFileStartTime)){
					mFirstFileStartTime = startCal;
				}
			}

			if(mLastFileEndTime == null){
				mLastFileEndTime = stopCal;
			}else{
				if(stopCal.after(mLastFileEndTime)){
					mLastFileEndTime = stopCal;
				}
			}
		}

		
		/**
		 * Changes the passed Calendars in place, so the caller's objects end up clamped.
		 */
		private void correntFirstLastFileCalendar(Calendar startTime, Calendar stopTime,Calendar searchStartTime, Calendar searchStopTime) {
			//当文件时间与选择的时间不符合时，保存选择的时间
			if(startTime.before(searchStartTime)){
				startTime.setTime(searchStartTime.getTime());
			}
			
			if(stopTime.after(searchStopTime)){
				stopTime.setTime(searchStopTime.getTime());
			}
		}
	
		public int getFileCount(){
			return mFileList.size();
		}
		
		public List<FileInfo> getFileList(){
			return mFileList;
		}
		
		/**
		 * Starts at -1 and is not cleared by reset, so it may still hold a code from an earlier
		 * search; read it after a false return.
		 */
		private int mLastInfoCode = -1;
		public void setLastInfoCode(int lastCode){
			mLastInfoCode = lastCode;
		}
		
		public int getLastInfoCode(){
			return mLastInfoCode;
		}
}
