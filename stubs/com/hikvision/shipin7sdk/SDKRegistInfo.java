/*
 * Stand-in for the cloud SDK's registration request. Only the fields the service reads are kept;
 * the others the app sends empty.
 */
package com.hikvision.shipin7sdk;

public class SDKRegistInfo {
	final String userName;
	final String password;
	final String phone;
	final String smsCode;
	final String email;
	final String hardwareCode;

	/**
	 * Drops confirmPassword, userType, company, contact, fixedPhone and nickName, which the
	 * library's registration request carries.
	 */
	public SDKRegistInfo(String userName, String password, String confirmPassword, int userType,
			String companyName, String companyAddress, String phone, String smsCode, String contact,
			String fixedPhone, String email, String hardwareCode, String nickName) {
		this.userName = userName;
		this.password = password;
		this.phone = phone;
		this.smsCode = smsCode;
		this.email = email;
		this.hardwareCode = hardwareCode;
	}
}
