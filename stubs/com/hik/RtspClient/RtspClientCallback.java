/* Stand-in for the vendor RTSP client's callback: stream data (1 = header, 2 = data) and messages
 * (256 = end of playback). */
package com.hik.RtspClient;

public interface RtspClientCallback {
	void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp, int sequence, int userId);

	void onMessageCallBack(int handle, int opt, int param1, int param2, int param3);
}
