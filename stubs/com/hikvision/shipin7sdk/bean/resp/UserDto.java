/*
 * Stand-in for the cloud service's user record of the signed-in account.
 */
package com.hikvision.shipin7sdk.bean.resp;

public class UserDto {
	private final String mIndexCode;
	private final String mPhone;
	private final String mEmail;
	private final int mUserType;

	public UserDto(String indexCode, String phone, String email, int userType) {
		mIndexCode = indexCode;
		mPhone = phone;
		mEmail = email;
		mUserType = userType;
	}

	public String getIndexCode() {
		return mIndexCode;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getEmail() {
		return mEmail;
	}

	public int getUserType() {
		return mUserType;
	}
}
