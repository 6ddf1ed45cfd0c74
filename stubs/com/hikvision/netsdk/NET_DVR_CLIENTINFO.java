/* Stand-in for the network SDK's live view request: channel and link mode (high bit: sub stream). */
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
	public int lChannel, lLinkMode;
	public String sMultiCastIP;
}
