/* Stand-in for the network SDK's IP channel settings of one group of 64 channels. */
package com.hikvision.netsdk;

public class NET_DVR_IPPARACFG_V40 {
	public static class IpChannel {
		public int byEnable;
	}

	public int dwDChanNum, dwStartDChan;
	public byte[] byAnalogChanEnable = new byte[64];
	public IpChannel[] struIPChanInfo = new IpChannel[64];

	public NET_DVR_IPPARACFG_V40() {
		for (int i = 0; i < struIPChanInfo.length; i++) {
			struIPChanInfo[i] = new IpChannel();
		}
	}
}
