/* Stand-in for the network SDK's UPnP port mapping states (status 3: mapped to wExternalPort). */
package com.hikvision.netsdk;

public class NET_DVR_UPNP_NAT_STATE {
	public static class PortState {
		public int dwStatus, wExternalPort;
	}

	public PortState[] strUpnpPort = new PortState[12];

	public NET_DVR_UPNP_NAT_STATE() {
		for (int i = 0; i < strUpnpPort.length; i++) {
			strUpnpPort[i] = new PortState();
		}
	}
}
