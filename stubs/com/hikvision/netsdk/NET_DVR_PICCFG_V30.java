/* Stand-in for the network SDK's picture settings of a channel: its name. */
package com.hikvision.netsdk;

public class NET_DVR_PICCFG_V30 {
	public byte[] sChanName = new byte[32];
}
