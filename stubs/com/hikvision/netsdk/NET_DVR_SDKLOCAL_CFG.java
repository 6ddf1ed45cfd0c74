/* Stand-in for the network SDK's local settings. */
package com.hikvision.netsdk;

public class NET_DVR_SDKLOCAL_CFG {
	public int byEnableAbilityParse, byCompatibleType;
	public byte[] byProtectKey = new byte[128];
}
