/* Stand-in for the network SDK's device description filled at login. */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
	public byte[] sSerialNumber = new byte[48];
	public int byAlarmOutPortNum, byChanNum, byStartChan, byIPChanNum, byHighDChanNum, byStartDChan, byZeroChanNum;
}
