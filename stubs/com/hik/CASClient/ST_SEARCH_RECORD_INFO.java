/* Stand-in for the cloud stream client's record search request (times as yyyyMMddTHHmmssZ). */
package com.hik.CASClient;

public class ST_SEARCH_RECORD_INFO {
	public int iChannelNo;
	public String szDevSerial;
	public int iRecordType;
	public String szRes;
	public int iSearchType;
	public String szStartTime;
	public String szStopTime;
}
