/*
 * Stand-in for the cloud SDK's login request: account, password and the image / SMS codes.
 */
package com.hikvision.shipin7sdk.bean.req;

import android.content.Context;

public class LoginInfo {
	private final Context mContext;
	private final String mAccount;
	private final String mPassword;
	private final String mImageCode;
	private final String mSmsCode;

	public LoginInfo(Context context, String account, String password, String imageCode, String smsCode) {
		mContext = context;
		mAccount = account;
		mPassword = password;
		mImageCode = imageCode;
		mSmsCode = smsCode;
	}

	public Context getContext() {
		return mContext;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getImageCode() {
		return mImageCode;
	}

	public String getSmsCode() {
		return mSmsCode;
	}
}
