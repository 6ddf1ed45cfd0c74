/* Stand-in for the network SDK's live stream callback: type 1 is the stream header, type 2 data. */
package com.hikvision.netsdk;

public interface RealPlayCallBack {
	void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
