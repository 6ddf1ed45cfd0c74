/* Stand-in for the cloud stream client's answer of a device queried on the LAN. */
package com.hik.CASClient;

public class ST_DEV_BASIC_INFO {
	public String szDevSerial;
}
