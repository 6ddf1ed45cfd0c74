/* Stand-in for the network SDK's exception callback: (exception type, user ID, handle). */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
	void fExceptionCallBack(int dwType, int lUserID, int lHandle);
}
