/* Stand-in for the network SDK's zero channel settings. */
package com.hikvision.netsdk;

public class NET_DVR_ZEROCHANCFG {
	public int byEnable;
}
