/* Stand-in for the network SDK's device time (months 1 to 12). */
package com.hikvision.netsdk;

public class NET_DVR_TIME {
	public int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond;
}
