/* Stand-in for the network SDK's network settings: interface addresses and HTTP port. */
package com.hikvision.netsdk;

public class NET_DVR_NETCFG_V30 {
	public static class IpAddr {
		public byte[] sIpV4 = new byte[16];
	}

	public static class EtherNet {
		public IpAddr struDVRIP = new IpAddr();
	}

	public static class PPPoE {
		public IpAddr struPPPoEIP = new IpAddr();
	}

	public int wHttpPortNo;
	public EtherNet[] struEtherNet = { new EtherNet(), new EtherNet() };
	public PPPoE struPPPoE = new PPPoE();
}
