package com.evrario.avilinkhd.icloud;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.icloud.control.ICloudResetPasswordControl;
import com.evrario.avilinkhd.icloud.control.RetrieveVerifyAccountControl;
import com.evrario.avilinkhd.icloud.control.RetrieveVerifyCodeControl;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.widget.WaitDialog;
import com.hikvision.shipin7sdk.bean.resp.RetrievePwdRespInfo;

/**
 * The Class ICloudRetrievePasswordFragment.
 */
public class ICloudRetrievePasswordFragment extends BaseFragment implements
		View.OnClickListener {

	/** The Constant VERIFY_ACCOUNT_FRAME. */
	public static final int VERIFY_ACCOUNT_FRAME = 1;
	
	/** The Constant VERIFY_CODE_FRAME. */
	public static final int VERIFY_CODE_FRAME = 2;
	
	/** The Constant RESET_PASSWORD_FRAME. */
	public static final int RESET_PASSWORD_FRAME = 3;

	/** The Constant LOGOUT_FAIL. */
	public static final int LOGOUT_FAIL = 0x02;

	/** The m login sucess listener. */
	private ICloudLoginFragment.OnLoginSucessListener mLoginSucessListener;
	
	/** The m current frame index. */
	private int mCurrentFrameIndex;

	/** The m verify account fragment. */
	private LinearLayout mVerifyAccountFragment;
	
	/** The m verify code fragment. */
	private LinearLayout mVerifyCodeFragment;
	
	/** The m reset password fragment. */
	private LinearLayout mResetPasswordFragment;

	/** The m verify account control. */
	private RetrieveVerifyAccountControl mVerifyAccountControl;
	
	/** The m verify code control. */
	private RetrieveVerifyCodeControl mVerifyCodeControl;
	
	/** The m reset password control. */
	private ICloudResetPasswordControl mResetPasswordControl;

	/** The m title. */
	private TextView mTitle;
	
	/** The m back. */
	private Button mBack;

	/** The m get verify code. */
	private TextView mGetVerifyCode;
	
	/** The m verify code title. */
	private TextView mVerifyCodeTitle;
	
	/** The m retrieve pwd resp info. */
	private RetrievePwdRespInfo mRetrievePwdRespInfo;
	
	/** The m verify account. */
	private String mVerifyAccount;
	
	/** The m wait dialog. */
	private WaitDialog mWaitDialog;

	/** The m image code layout. */
	private RelativeLayout mImageCodeLayout;

	/**
	 * New instance.
	 * 
	 * @return the retrieve password fragment
	 */
	public static ICloudRetrievePasswordFragment newInstance() {
		ICloudRetrievePasswordFragment fragment = new ICloudRetrievePasswordFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This screen has three frames: account, code and new password. As with registration, they
		// are switched by visibility in showCurrentFrame.
		View inflaterView = inflater.inflate(
				R.layout.icloud_retrieve_pwd_fragment, container, false);
		initViews(inflaterView);
		showCurrentFrame(VERIFY_ACCOUNT_FRAME);
		return inflaterView;
	}

	/**
	 * Inits the views.
	 * 
	 * @param view
	 *            the view
	 */
	private void initViews(View view) {
		mWaitDialog = new WaitDialog(getMainActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);

		mTitle = (TextView) view.findViewById(R.id.icloud_title);
		mBack = (Button) view.findViewById(R.id.icloud_title_back_btn);
		mBack.setOnClickListener(this);

		mImageCodeLayout = (RelativeLayout) view
				.findViewById(R.id.image_code_layout);

		mVerifyAccountFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_verify_account_fragment);
		// mVerifyAccount is read here, when the views are built. setLoginUsername must be called
		// before onCreateView for the name to reach the control; a later call has no effect on it.
		mVerifyAccountControl = new RetrieveVerifyAccountControl(this,
				mVerifyAccountFragment, mVerifyAccount);

		mVerifyCodeTitle = (TextView) view.findViewById(R.id.smscode_title);
		mGetVerifyCode = (TextView) view.findViewById(R.id.smscode_timer);
		mVerifyCodeFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_verify_code_fragment);
		mVerifyCodeControl = new RetrieveVerifyCodeControl(this,
				mVerifyCodeFragment);

		mResetPasswordFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_reset_password_fragment);
		mResetPasswordControl = new ICloudResetPasswordControl(this,
				mResetPasswordFragment);

		mVerifyAccountFragment.setOnTouchListener(this);
		mVerifyCodeFragment.setOnTouchListener(this);
		mResetPasswordFragment.setOnTouchListener(this);
	}

	/**
	 * Show current frame.
	 * 
	 * @param index
	 *            the index
	 */
	private void showCurrentFrame(int index) {
		mCurrentFrameIndex = index;
		StringBuffer smsVerifyTitleStr = new StringBuffer();
		switch (index) {
		case VERIFY_ACCOUNT_FRAME:
			mBack.setText(R.string.kLoad);
			mTitle.setText(R.string.kVerifyAccount);
			mVerifyAccountFragment.setVisibility(View.VISIBLE);

			// The hint offers user name or phone in Chinese locales, and user name or email
			// elsewhere; only the non-Chinese path shows the image-code row.
			if (CustomApplication.mIsCurrentChinese) {
				mImageCodeLayout.setVisibility(View.GONE);
				mVerifyAccountControl
						.getPhoneOrEmailEditText()
						.setHint(
								getString(R.string.kUserName)
										+ "/"
										+ getString(R.string.kPhoneNum));
			} else {
				mImageCodeLayout.setVisibility(View.VISIBLE);
				mVerifyAccountControl.getPhoneOrEmailEditText().setHint(
						getString(R.string.kUserName) + "/"
								+ getString(R.string.kEmail));
			}
			mVerifyCodeFragment.setVisibility(View.GONE);
			mResetPasswordFragment.setVisibility(View.GONE);

			// 获取图形验证码
			mVerifyAccountControl.getImageCode();
			break;
		case VERIFY_CODE_FRAME:
			mBack.setText(R.string.kVerifyAccount);
			mTitle.setText(R.string.kInputVerifyCode);
			mVerifyAccountFragment.setVisibility(View.GONE);
			mVerifyCodeFragment.setVisibility(View.VISIBLE);
			mGetVerifyCode.setVisibility(View.GONE);

			if (CustomApplication.mIsCurrentChinese) {
				smsVerifyTitleStr
						.append(getString(R.string.kInputSMSVerifyCodePrompt));
				mVerifyCodeControl.getVerifyCodeEditText().setHint(
						R.string.kSMSVerifyCode);
			} else {
				mVerifyCodeControl.getVerifyCodeEditText().setHint(
						R.string.kEmailVerifyCode);
				smsVerifyTitleStr
						.append(getString(R.string.kInputEmailVerifyCodePrompt));
			}
			// mRetrievePwdRespInfo is set only after a successful GetSmsCodeAsyncTask. Showing
			// this frame before that happens would throw a NullPointerException. The phone number
			// is appended only when the reply contains one.
			if (!TextUtils.isEmpty(this.mRetrievePwdRespInfo.getPhoneNumber())) {
				smsVerifyTitleStr.append("(")
						.append(this.mRetrievePwdRespInfo.getPhoneNumber())
						.append(")");
			}
			mVerifyCodeTitle.setText(smsVerifyTitleStr.toString());

			mResetPasswordFragment.setVisibility(View.GONE);
			break;
		case RESET_PASSWORD_FRAME:
			mBack.setText(R.string.kInputVerifyCode);
			mTitle.setText(R.string.kSetPassword);
			mVerifyAccountFragment.setVisibility(View.GONE);
			mVerifyCodeFragment.setVisibility(View.GONE);
			mResetPasswordFragment.setVisibility(View.VISIBLE);
			// The new-password form is cleared each time this frame is shown.
			mResetPasswordControl.clearUI();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icloud_title_back_btn:
			if (mCurrentFrameIndex == VERIFY_CODE_FRAME) {
				// Going back drops the typed image code, because the account frame fetches a new
				// image code once it is shown.
				mVerifyAccountControl.clearImageCodeEditText();
				showCurrentFrame(VERIFY_ACCOUNT_FRAME);
			} else if (mCurrentFrameIndex == RESET_PASSWORD_FRAME) {
				showCurrentFrame(VERIFY_CODE_FRAME);
			} else if (mCurrentFrameIndex == VERIFY_ACCOUNT_FRAME) {
				// On the first frame, Back reports (1, -1, "") to leave password retrieval.
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, -1, "");
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnLoginSucessListener, or this cast throws
		// ClassCastException.
		mLoginSucessListener = (ICloudLoginFragment.OnLoginSucessListener) activity;
	}

	@Override
	public void setLoginUsername(String account) {
		// Only stored here; see initViews for when the value is used.
		mVerifyAccount = account;
	}

	/**
	 * Gets the wait dialog.
	 * 
	 * @return the wait dialog
	 */
	public WaitDialog getWaitDialog() {
		return mWaitDialog;
	}

	/**
	 * Gets the current frame index.
	 * 
	 * @return the current frame index
	 */
	public int getCurrentFrameIndex() {
		return mCurrentFrameIndex;
	}

	/**
	 * Gets the verify account control.
	 * 
	 * @return the verify account control
	 */
	public RetrieveVerifyAccountControl getVerifyAccountControl() {
		return mVerifyAccountControl;
	}

	/**
	 * Gets the verify code control.
	 * 
	 * @return the verify code control
	 */
	public RetrieveVerifyCodeControl getVerifyCodeControl() {
		return mVerifyCodeControl;
	}

	/**
	 * The Class VerifySmsCodeAsyncTask.
	 */
	public class VerifySmsCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		/** The verify account. */
		private String verifyAccount;
		
		/** The verify sms code. */
		private String verifySmsCode;

		/**
		 * Instantiates a new verify sms code async task.
		 * 
		 * @param con
		 *            the con
		 * @param userName
		 *            the user name
		 * @param SMSCode
		 *            the sMS code
		 */
		public VerifySmsCodeAsyncTask(Context con, String userName,
				String SMSCode) {
			verifyAccount = userName;
			verifySmsCode = SMSCode;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return SP7Manager.getInstance().verifySmsCode(verifyAccount,
					verifySmsCode);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mWaitDialog.dismiss();
			// Unboxing a null result throws, so verifySmsCode must return a non-null value.
			if (result) {
				showCurrentFrame(RESET_PASSWORD_FRAME);
			} else {
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
			}
		}
	}

	/**
	 * The Class ResetPasswordAsyncTask.
	 */
	public class ResetPasswordAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		/** The verify account. */
		private String verifyAccount;
		
		/** The sms verify code. */
		private String smsVerifyCode;
		
		/** The new password. */
		private String newPassword;

		/**
		 * Instantiates a new reset password async task.
		 * 
		 * @param username
		 *            the username
		 * @param smsCode
		 *            the sms code
		 * @param password
		 *            the password
		 */
		public ResetPasswordAsyncTask(String username, String smsCode,
				String password) {
			this.verifyAccount = username;
			this.smsVerifyCode = smsCode;
			this.newPassword = password;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			return SP7Manager.getInstance().resetPassword(verifyAccount,
					smsVerifyCode, newPassword);
		}

		@Override
		public void onPostExecute(Boolean result) {
			mWaitDialog.dismiss();
			if (result) {
				// After a reset, the account name and the new password are saved, and auto-login
				// is set so the next sign-in uses them.
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, 0, "");
				LocalConfigUtil.getInstance().saveAccountInfo(verifyAccount,
						newPassword);
				SP7Manager.mIsNeedAutoLogin = true;
			} else {
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
			}
		}
	}

	/**
	 * The Class GetSmsCodeAsyncTask. 获取短信验证码
	 */
	public class GetSmsCodeAsyncTask extends
			AsyncTask<Void, Void, RetrievePwdRespInfo> {
		
		/** The verify account. */
		private String verifyAccount;
		
		/** The verify identity code. */
		private String verifyIdentityCode;
		
		/** The verify image code. */
		private String verifyImageCode;

		/**
		 * Instantiates a new gets the sms code async task.
		 * 
		 * @param userName
		 *            the user name
		 * @param identityCode
		 *            the identity code
		 * @param imageCode
		 *            the image code
		 */
		public GetSmsCodeAsyncTask(String userName, String identityCode,
				String imageCode) {
			verifyAccount = userName;
			verifyIdentityCode = identityCode;
			verifyImageCode = imageCode;
		}

		@Override
		protected RetrievePwdRespInfo doInBackground(Void... params) {
			// This runs on a background thread. A resend from the code frame restarts the
			// countdown before the request is made.
			if (mCurrentFrameIndex == VERIFY_CODE_FRAME) {
				// 短信验证码倒计时
				mVerifyAccountControl.smsCodeTimer();
			}
			return SP7Manager.getInstance().getSmsForResetPwd(verifyAccount,
					verifyIdentityCode, verifyImageCode);
		}

		@Override
		protected void onPostExecute(RetrievePwdRespInfo result) {
			mWaitDialog.dismiss();
			// A null reply means failure. A non-null reply is kept because the code frame reads
			// its phone number when building the prompt.
			if (result != null) {
				mRetrievePwdRespInfo = result;
				// Only the first send changes frame. The reply must be stored before
				// showCurrentFrame, which reads it.
				if (mCurrentFrameIndex == VERIFY_ACCOUNT_FRAME) {
					mVerifyCodeControl.getVerifyCodeEditText().setText("");
					showCurrentFrame(VERIFY_CODE_FRAME);
					// 短信验证码倒计时
					mVerifyAccountControl.smsCodeTimer();
				}
			} else {
				// On failure the countdown is reset to zero and a new image code is fetched for
				// the next attempt.
				mVerifyAccountControl.setTotalTime(0);
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());

				// 获取图形验证码
				mVerifyAccountControl.getImageCode();
			}
		}
	}
}
