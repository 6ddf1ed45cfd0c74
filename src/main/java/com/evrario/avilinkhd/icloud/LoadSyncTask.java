/*
 * Runs a cloud login off the UI thread: the background step marks the shared SP7Manager singleton
 * as loading, builds a LoginInfo from the five values given to the constructor, and returns the
 * result of SP7Manager.login.
 */
package com.evrario.avilinkhd.icloud;

import android.content.Context;
import android.os.AsyncTask;

import com.hikvision.shipin7sdk.bean.req.LoginInfo;

public class LoadSyncTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	private String mUserName;
	private String mPassword;
	private String mImageCode;
	private String mSMSCode;

	public LoadSyncTask(Context context, String userName, String password, String imageCode, String SMSCode) {
		this.mContext = context;
		this.mUserName = userName;
		this.mPassword = password;
		this.mImageCode = imageCode;
		this.mSMSCode = SMSCode;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOADING);
		LoginInfo loginInfo = new LoginInfo(this.mContext, this.mUserName, mPassword, mImageCode, mSMSCode);
		// False covers both a rejected login and a failed device fetch; in either case the reason
		// is kept in SP7Manager.getLastErrorCode rather than returned.
		return SP7Manager.getInstance().login(loginInfo);
	}

	@Override
	protected void onPostExecute(Boolean result) {

	}
}
