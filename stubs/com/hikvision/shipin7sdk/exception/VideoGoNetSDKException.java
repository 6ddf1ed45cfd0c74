/*
 * Stand-in for the cloud account service's error: carries the service's error code.
 */
package com.hikvision.shipin7sdk.exception;

public class VideoGoNetSDKException extends Exception {
	private final int mErrorCode;

	public VideoGoNetSDKException(int errorCode) {
		super("error code " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
