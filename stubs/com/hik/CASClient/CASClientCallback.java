/* Stand-in for the cloud stream client's callback: stream data (1 = header, 2 = data, 100 = end of playback) and messages. */
package com.hik.CASClient;

public interface CASClientCallback {
	void onDataCallBack(int sessionHandle, int useId, int dataType, byte[] data, int len);

	void onMessageCallBack(int sessionHandle, int source, int userData, int msg, int reason, int useId);
}
