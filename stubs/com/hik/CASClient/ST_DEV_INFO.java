/* Stand-in for the cloud stream client's device credentials (serial, operation code, key). */
package com.hik.CASClient;

public class ST_DEV_INFO {
	public String szDevSerial;
	public String szOperationCode;
	public String szKey;
	public int enEncryptType;
}
