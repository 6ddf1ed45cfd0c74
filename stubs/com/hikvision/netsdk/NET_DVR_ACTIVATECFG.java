/* Stand-in for the network SDK's activation settings: the new password of a device. */
package com.hikvision.netsdk;

public class NET_DVR_ACTIVATECFG {
	public byte[] sPassword = new byte[16];
}
