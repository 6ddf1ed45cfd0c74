/* Stand-in for the network SDK's DDNS answer: the device's address and port. */
package com.hikvision.netsdk;

public class NET_DVR_RESOLVE_DEVICEINFO {
	public byte[] sGetIP = new byte[16];
	public int dwPort;
}
