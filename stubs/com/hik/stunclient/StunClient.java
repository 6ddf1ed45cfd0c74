/* Stand-in for the vendor STUN client: classifies this host's address from the local address alone
 * (-1 no answer, 0 public address, 1 behind a NAT) and keeps it as the mapped address. */
package com.hik.stunclient;

import java.net.InetAddress;

public class StunClient {
	private static final StunClient INSTANCE = new StunClient();

	private String mNatIp;

	public static StunClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Neither STUN server is contacted in this stub. Their addresses and ports are only checked
	 * for null and sign, and both the type and the kept address come from localIp alone. A STUN
	 * client instead sends binding requests to the servers and learns the NAT type and the mapped
	 * address from their answers.
	 */
	public synchronized int stunGetNATType(String localIp, String stun1Addr, short stun1Port, String stun2Addr,
			short stun2Port) {
		mNatIp = null;
		if (stun1Addr == null || stun2Addr == null || stun1Port <= 0 || stun2Port <= 0 || localIp == null
				|| "null".equals(localIp)) {
			return -1;
		}
		try {
			InetAddress address = InetAddress.getByName(localIp);
			mNatIp = localIp;
			return address.isSiteLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress() ? 1 : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public synchronized String stunGetNATIP() {
		return mNatIp;
	}
}
