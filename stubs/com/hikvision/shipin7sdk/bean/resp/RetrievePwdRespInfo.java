/*
 * Stand-in for the cloud service's answer to a password-reset code request: where the code went.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class RetrievePwdRespInfo {
	private final String mPhoneNumber;

	public RetrievePwdRespInfo(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
}
