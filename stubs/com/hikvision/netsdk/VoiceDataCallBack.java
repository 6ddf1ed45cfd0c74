/* Stand-in for the network SDK's two-way talk callback: audio coming from the device. */
package com.hikvision.netsdk;

public interface VoiceDataCallBack {
	void fVoiceDataCallBack(int iVoiceComHandle, byte[] pDataBuffer, int iDataSize, int iAudioFlag);
}
