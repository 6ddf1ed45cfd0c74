/*
 * Stand-in for the cloud service's server addresses: token service and the two STUN servers.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class ServerInfo {
	private final String mAuthAddr;
	private final String mStun1Addr;
	private final int mStun1Port;
	private final String mStun2Addr;
	private final int mStun2Port;

	public ServerInfo(String authAddr, String stun1Addr, int stun1Port, String stun2Addr, int stun2Port) {
		mAuthAddr = authAddr;
		mStun1Addr = stun1Addr;
		mStun1Port = stun1Port;
		mStun2Addr = stun2Addr;
		mStun2Port = stun2Port;
	}

	public String getAuthAddr() {
		return mAuthAddr;
	}

	public String getStun1Addr() {
		return mStun1Addr;
	}

	public int getStun1Port() {
		return mStun1Port;
	}

	public String getStun2Addr() {
		return mStun2Addr;
	}

	public int getStun2Port() {
		return mStun2Port;
	}
}
