package com.evrario.avilinkhd.icloud;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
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
import com.evrario.avilinkhd.icloud.control.ICloudSetAccountControl;
import com.evrario.avilinkhd.icloud.control.RegistVerifyAccountControl;
import com.evrario.avilinkhd.icloud.control.RegistVerifyCodeControl;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.widget.WaitDialog;

/**
 * The Class ICloudRegisterAccountFragment.
 */
public class ICloudRegisterAccountFragment extends BaseFragment implements
		View.OnClickListener {

	/** The Constant REG_VERIFY_ACCOUNT_FRAME. */
	public static final int REG_VERIFY_ACCOUNT_FRAME = 1;
	
	/** The Constant REG_VERIFY_CODE_FRAME. */
	public static final int REG_VERIFY_CODE_FRAME = 2;
	
	/** The Constant SETTING_ACCOUNT_FRAME. */
	public static final int SETTING_ACCOUNT_FRAME = 3;

	/** The m login sucess listener. */
	private ICloudLoginFragment.OnLoginSucessListener mLoginSucessListener;
	
	/** The m current frame index. */
	public int mCurrentFrameIndex;

	/** The m verify account fragment. */
	private LinearLayout mVerifyAccountFragment;
	
	/** The m verify code fragment. */
	private LinearLayout mVerifyCodeFragment;
	
	/** The m setting account fragment. */
	private LinearLayout mSettingAccountFragment;

	/** The m verify account control. */
	private RegistVerifyAccountControl mVerifyAccountControl;
	
	/** The m verify code control. */
	private RegistVerifyCodeControl mVerifyCodeControl;
	
	/** The m set account control. */
	private ICloudSetAccountControl mSetAccountControl;

	/** The m title. */
	private TextView mTitle;
	
	/** The m back. */
	private Button mBack;

	/** The m get verify code. */
	protected TextView mGetVerifyCode;
	
	/** The m verify code title. */
	protected TextView mVerifyCodeTitle;
	
	/** The m image code layout. */
	protected RelativeLayout mImageCodeLayout;

	/** The m wait dialog. */
	private WaitDialog mWaitDialog;

	/**
	 * New instance.
	 * 
	 * @return the i cloud register account fragment
	 */
	public static ICloudRegisterAccountFragment newInstance() {
		// Takes no arguments and fills no Bundle, so the fragment starts with no state; the first
		// frame shown is always the account-verification frame.
		ICloudRegisterAccountFragment fragment = new ICloudRegisterAccountFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds all three frames at once; showCurrentFrame switches between them by
		// visibility, so initViews must find every frame before any frame is shown.
		View inflaterView = inflater.inflate(R.layout.icloud_register_fragment,
				container, false);
		initViews(inflaterView);
		showCurrentFrame(REG_VERIFY_ACCOUNT_FRAME);
		return inflaterView;
	}

	/**
	 * Inits the views.
	 * 
	 * @param view
	 *            the view
	 */
	private void initViews(View view) {
		// The dialog is created with the host activity, so initViews needs the fragment attached
		// before onCreateView runs. Because it cannot be cancelled, every task below must dismiss
		// it itself, on success and on failure.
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
		mVerifyAccountControl = new RegistVerifyAccountControl(this,
				mVerifyAccountFragment, "");

		mVerifyCodeFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_verify_code_fragment);
		mGetVerifyCode = (TextView) view.findViewById(R.id.smscode_timer);
		mVerifyCodeTitle = (TextView) view.findViewById(R.id.smscode_title);
		mVerifyCodeControl = new RegistVerifyCodeControl(this,
				mVerifyCodeFragment);

		mSettingAccountFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_setting_account_fragment);
		mSetAccountControl = new ICloudSetAccountControl(this,
				mSettingAccountFragment);
		
		// This call and the one in onCreateView both request an image code, so opening the screen
		// requests it twice.
		showCurrentFrame(REG_VERIFY_ACCOUNT_FRAME);
		
		// The fragment is passed as the touch listener, so BaseFragment must implement
		// View.OnTouchListener for this to compile.
		mVerifyAccountFragment.setOnTouchListener(this);
		mVerifyCodeFragment.setOnTouchListener(this);
		mSettingAccountFragment.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back walks the frames in reverse order: code to account, settings to code, and on the
		// first frame it reports (1, -1, "") to the activity to leave registration.
		switch (v.getId()) {
		case R.id.icloud_title_back_btn:
			if (mCurrentFrameIndex == REG_VERIFY_CODE_FRAME) {
				// The old image code is cleared when going back, because the account frame fetches
				// a new image code once it is shown.
				mVerifyAccountControl.clearImageCodeEditText();
				showCurrentFrame(REG_VERIFY_ACCOUNT_FRAME);
			} else if (mCurrentFrameIndex == SETTING_ACCOUNT_FRAME) {
				showCurrentFrame(REG_VERIFY_CODE_FRAME);
			} else if (mCurrentFrameIndex == REG_VERIFY_ACCOUNT_FRAME) {
				// The listener is only set in onAttach. Pressing Back on the first frame before
				// onAttach has run would throw a NullPointerException.
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, -1, "");
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnLoginSucessListener, or this cast throws
		// ClassCastException when the fragment is attached.
		mLoginSucessListener = (ICloudLoginFragment.OnLoginSucessListener) activity;
	}

	/**
	 * Show current frame.
	 * 
	 * @param index
	 *            the index
	 */
	private void showCurrentFrame(int index) {
		// The index is stored before any view changes. The async tasks read it to decide whether a
		// reply should move the flow on.
		mCurrentFrameIndex = index;
		StringBuffer smsVerifyTitleStr = new StringBuffer();
		switch (index) {
		case REG_VERIFY_ACCOUNT_FRAME:
			mBack.setText(R.string.kLoad);
			mTitle.setText(R.string.kVerifyAccount);
			mVerifyAccountFragment.setVisibility(View.VISIBLE);
			// Chinese locales register with a phone number and need no image code. Other locales
			// use an email and show the image-code row. The hint, the input type and the row
			// visibility must change together.
			if (CustomApplication.mIsCurrentChinese) {
				mTitle.setText(R.string.kInputPhoneNum);
				mVerifyAccountControl.getPhoneOrEmailEditText().setHint(
						R.string.kPhoneNum);
				mVerifyAccountControl.getPhoneOrEmailEditText().setInputType(
						InputType.TYPE_CLASS_PHONE);
				mImageCodeLayout.setVisibility(View.GONE);
			} else {
				mTitle.setText(R.string.kInputEmail);
				mVerifyAccountControl.getPhoneOrEmailEditText().setHint(
						R.string.kEmail);
				mVerifyAccountControl.getPhoneOrEmailEditText().setInputType(
						InputType.TYPE_CLASS_TEXT);
				mImageCodeLayout.setVisibility(View.VISIBLE);
			}
			mVerifyCodeFragment.setVisibility(View.GONE);
			mSettingAccountFragment.setVisibility(View.GONE);
			// 获取图形验证码
			mVerifyAccountControl.getImageCode();
			break;
		case REG_VERIFY_CODE_FRAME:
			mBack.setText(R.string.kVerifyAccount);
			mTitle.setText(R.string.kInputVerifyCode);
			mVerifyAccountFragment.setVisibility(View.GONE);
			mVerifyCodeFragment.setVisibility(View.VISIBLE);
			// The code frame hides the timer text when it is first shown; the countdown started
			// after the code is sent is what updates it.
			mGetVerifyCode.setVisibility(View.GONE);
			mSettingAccountFragment.setVisibility(View.GONE);
			if (CustomApplication.mIsCurrentChinese) {
				mVerifyCodeControl.getVerifyCodeEditText().setHint(
						R.string.kSMSVerifyCode);
				// The prompt names the account the code was sent to. For example, for account
				// 13800000000 it shows the prompt text followed by "(13800000000)".
				smsVerifyTitleStr
						.append(getString(R.string.kInputSMSVerifyCodePrompt))
						.append("(")
						.append(mVerifyAccountControl.getVerifyAccount())
						.append(")");
			} else {
				mVerifyCodeControl.getVerifyCodeEditText().setHint(
						R.string.kEmailVerifyCode);
				smsVerifyTitleStr.append(
						getString(R.string.kInputEmailVerifyCodePrompt))
						.append("(")
						.append(mVerifyAccountControl.getVerifyAccount())
						.append(")");
			}
			mVerifyCodeTitle.setText(smsVerifyTitleStr.toString());
			break;
		case SETTING_ACCOUNT_FRAME:
			mBack.setText(R.string.kInputVerifyCode);
			mTitle.setText(R.string.kSetAccountInfo);
			mVerifyAccountFragment.setVisibility(View.GONE);
			mVerifyCodeFragment.setVisibility(View.GONE);
			mSettingAccountFragment.setVisibility(View.VISIBLE);
			// The settings form is cleared each time this frame is shown, so going back and
			// forward again starts with empty fields.
			mSetAccountControl.clearUI();
			break;
		}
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
	public RegistVerifyAccountControl getVerifyAccountControl() {
		return mVerifyAccountControl;
	}

	/**
	 * Gets the verify code control.
	 * 
	 * @return the verify code control
	 */
	public RegistVerifyCodeControl getVerifyCodeControl() {
		return mVerifyCodeControl;
	}

	/**
	 * The Class VerifyAccountAsyncTask.
	 */
	public class VerifyAccountAsyncTask extends
			AsyncTask<Void, Void, Boolean> {
		
		/** The verify account. */
		private String verifyAccount;

		/**
		 * Instantiates a new verify account async task.
		 * 
		 * @param userName
		 *            the user name
		 */
		public VerifyAccountAsyncTask(String userName) {
			verifyAccount = userName;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Checks on a background thread that the chosen user name is accepted. Registration is
			// only sent after this returns true.
			return SP7Manager.getInstance().isAccountNameVerify(verifyAccount);
		}

		@Override
		public void onPostExecute(Boolean result) {
			mWaitDialog.dismiss();
			// Unboxing turns a null result into a NullPointerException, so isAccountNameVerify
			// must always return a non-null value.
			if (result) {
				// The inputs from all three frames are read on the UI thread when the check
				// finishes, so they are the values on screen at that moment, not at the time of
				// the click.
				RegistAccountAsyncTask task = new RegistAccountAsyncTask(
						mSetAccountControl.getUserName(),
						mSetAccountControl.getSetPassword(),
						mVerifyAccountControl.getVerifyAccount(),
						mVerifyCodeControl.getSmsVerifyCode());
				task.execute(null, null, null);
			} else {
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
			}
		}
	}

	/**
	 * The Class VerifySmsCodeAsyncTask.
	 */
	public class VerifySmsCodeAsyncTask extends
			AsyncTask<Void, Void, Boolean> {
		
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
		public Boolean doInBackground(Void... params) {
			return SP7Manager.getInstance().verifySmsCode(verifyAccount,
					verifySmsCode);
		}

		@Override
		public void onPostExecute(Boolean result) {
			mWaitDialog.dismiss();
			if (result) {
				showCurrentFrame(SETTING_ACCOUNT_FRAME);
			} else {
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
			}
		}
	}

	/**
	 * The Class GetSmsCodeAsyncTask. 获取短信验证码
	 */
	public class GetSmsCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		/** The verify image code. */
		private String verifyImageCode;
		
		/** The identity code. */
		private String identityCode;
		
		/** The register account. */
		private String registAccount;

		/**
		 * Instantiates a new gets the sms code async task.
		 * 
		 * @param idCode
		 *            the id code
		 * @param accountName
		 *            the account name
		 * @param imgCode
		 *            the img code
		 */
		public GetSmsCodeAsyncTask(String idCode, String accountName,
				String imgCode) {
			identityCode = idCode;
			registAccount = accountName;
			verifyImageCode = imgCode;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// This runs on a background thread. A resend from the code frame restarts the
			// countdown here, before the request is made. The first send starts the countdown only
			// after it succeeds, in onPostExecute.
			if (mCurrentFrameIndex == REG_VERIFY_CODE_FRAME) {
				// 短信验证码倒计时
				mVerifyAccountControl.smsCodeTimer();
			}
			return SP7Manager.getInstance().getSmsForRegistration(identityCode,
					registAccount, verifyImageCode);
		}

		@Override
		public void onPostExecute(Boolean result) {
			mWaitDialog.dismiss();
			if (result) {
				// A successful first send moves to the code frame and clears any old code. A
				// resend, already on the code frame, changes no frame.
				if (mCurrentFrameIndex == REG_VERIFY_ACCOUNT_FRAME) {
					mVerifyCodeControl.getVerifyCodeEditText().setText("");
					showCurrentFrame(REG_VERIFY_CODE_FRAME);
					// 短信验证码倒计时
					mVerifyAccountControl.smsCodeTimer();
				}
			} else {
				// On failure the countdown is reset to zero and a new image code is requested,
				// since the server may not accept the old one again.
				mVerifyAccountControl.setTotalTime(0);
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());

				// 获取图形验证码
				mVerifyAccountControl.getImageCode();
			}
		}
	}

	/**
	 * The Class RegistAccountAsyncTask.
	 */
	protected class RegistAccountAsyncTask extends
			AsyncTask<Void, Void, Boolean> {
		
		/** The regist name. */
		private String registName;
		
		/** The regist pwd. */
		private String registPwd;
		
		/** The regist account. */
		private String registAccount;
		
		/** The regist sms code. */
		private String registSmsCode;

		/**
		 * Instantiates a new regist account async task.
		 * 
		 * @param userName
		 *            the user name
		 * @param password
		 *            the password
		 * @param account
		 *            the account
		 * @param smsCode
		 *            the sms code
		 */
		protected RegistAccountAsyncTask(String userName, String password,
				String account, String smsCode) {
			this.registName = userName;
			this.registPwd = password;
			this.registAccount = account;
			this.registSmsCode = smsCode;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return SP7Manager.getInstance().registSP7Account(registName,
					registPwd, registAccount, registSmsCode);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before the result is checked, so it closes on both outcomes.
			mWaitDialog.dismiss();
			if (result) {
				// Reports success (1, 0, "") to the activity, saves the user name and password
				// locally, and marks auto-login so the new account can be signed in.
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, 0, "");
				LocalConfigUtil.getInstance().saveAccountInfo(registName,
						registPwd);
				SP7Manager.mIsNeedAutoLogin = true;
			} else {
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
			}
		}
	}

}
