/* Stand-in for the network SDK's alarm output states (non-zero: on). */
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTSTATUS_V30 {
	public byte[] Output = new byte[64];
}
