/* Stand-in for the network SDK's playback stream callback: type 1 is the stream header, type 2 data. */
package com.hikvision.netsdk;

public interface PlaybackCallBack {
	void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
