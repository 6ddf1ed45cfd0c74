package com.hikvision.shipin7sdk.exception;

/**
 * Stand-in for the cloud account service's error: carries the service's error code.
 */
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
