/* Stand-in for the network SDK's found recording: its span and type. */
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 {
	public int byFileType;
	public NET_DVR_TIME struStartTime = new NET_DVR_TIME(), struStopTime = new NET_DVR_TIME();
}
