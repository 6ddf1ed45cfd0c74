/*
 * Shows the signed-in cloud account and lets the user change the password, toggle auto-login or
 * log out, all within one inflated layout whose two frames are swapped by visibility. The network
 * calls for logout and password change run on short-lived worker threads, and each posts a single
 * message to MyHandler, which dismisses the wait dialog and updates the UI and local config on the
 * handler's thread. The frame index, the typed password fields and the dialogs are instance state
 * shared between the click handlers, the worker threads and the handler. initViews must run before
 * any click or message arrives, because every handler path touches views and dialogs it creates.
 */
package com.evrario.avilinkhd.icloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.AlwaysMarqueeTextView;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.util.ICloudUtils;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.widget.WaitDialog;

public class ICloudAccountManagerFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Frame ids kept in mCurrentFrameIndex so onCreateView can restore the frame that was showing
	 * when the view is rebuilt.
	 */
	public static final int ACCOUNT_MANAGER_FRAME = 1;
	public static final int MODIFY_PASSWORD_FRAME = 2;
	/**
	 * Message codes sent by the worker threads to MyHandler; a failure of either operation shares
	 * the single code -1.
	 */
	public static final int LOGOUT_OR_MODIFY_FAIL = -1;
	public static final int LOGOUT_SUCESS = 1;
	public static final int MODIFY_PASSWORD_SUCESS = 2;
	private AlertDialog mLogoutDialog;
	private Button mICloudLogoutBtn;
	private ImageView mAutoLoginIv;
	private Button mModifyPasswordBackBtn;
	private ICloudLoginFragment.OnLoginSucessListener mLoginSucessListener;
	private LinearLayout mAccountManagerFragment;
	private LinearLayout mModifyPasswordFragment;
	private TextView mICloudUserNameTv;
	private AlwaysMarqueeTextView mICloudPhoneOrEmailTv;
	private AlwaysMarqueeTextView mICloudPhoneOrEmailPromptTv;
	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private Button mModifyPasswordConfirmBtn;
	private LinearLayout mModifyPasswordLayout;
	private int mCurrentFrameIndex;
	private WaitDialog mWaitDialog;
	private boolean mIsAutoLogin = false;
	private TextView mAccountManagerTitle;
	private String mOldPassword;
	private String mNewPassword;
	private String mConfirmPassword;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so results from worker
	 * threads are handled there rather than on the worker.
	 */
	private Handler mMsgHandler = new MyHandler();

	public static ICloudAccountManagerFragment newInstance() {
		ICloudAccountManagerFragment fragment = new ICloudAccountManagerFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflaterView = inflater.inflate(
				R.layout.icloud_account_manager_fragment, container, false);

		initViews(inflaterView);
		// mCurrentFrameIndex survives view destruction, so a rebuilt view reopens the password
		// frame if that was last shown; the default 0 falls through to the account frame.
		if (mCurrentFrameIndex == MODIFY_PASSWORD_FRAME) {
			showModifyPasswordFrame();
		} else {
			showAccountInfoFrame();
		}
		return inflaterView;
	}

	private void initViews(View view) {
		mAccountManagerFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_account_manager_fragment);
		mModifyPasswordFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_modify_password_fragment);
		// Compiles only because the fragment, through BaseFragment, is itself a touch listener.
		mModifyPasswordFragment.setOnTouchListener(this);
		mAccountManagerTitle = (TextView) view.findViewById(R.id.icloud_title);
		mICloudUserNameTv = (TextView) view
				.findViewById(R.id.account_manager_username);
		mICloudUserNameTv.setText(SP7Manager.getInstance().getSP7UserName());
		mICloudPhoneOrEmailPromptTv = (AlwaysMarqueeTextView) view
				.findViewById(R.id.account_manager_phonenum_textview);
		mICloudPhoneOrEmailTv = (AlwaysMarqueeTextView) view
				.findViewById(R.id.account_manager_phonenum);
		// Chinese locale shows the stored phone number, every other locale shows the email.
		if (CustomApplication.mIsCurrentChinese) {
			mICloudPhoneOrEmailPromptTv.setText(R.string.kPhoneNum);
			mICloudPhoneOrEmailTv
					.setText(SP7Manager.getInstance().getSP7PhoneNumber());
		} else {
			mICloudPhoneOrEmailPromptTv.setText(R.string.kEmail);
			mICloudPhoneOrEmailTv.setText(SP7Manager.getInstance()
					.getSP7Email());
		}
		mAutoLoginIv = (ImageView) view
				.findViewById(R.id.account_manager_autologin);
		// mIsAutoLogin mirrors the persisted flag so the first tap in onClick flips from the real
		// saved state.
		if (LocalConfigUtil.getInstance().getAutoLoginState()) {
			mIsAutoLogin = true;
			mAutoLoginIv.setImageResource(R.drawable.all_alarm_open);
		} else {
			mIsAutoLogin = false;
			mAutoLoginIv.setImageResource(R.drawable.all_alarm_close);
		}
		mAutoLoginIv.setOnClickListener(this);

		mModifyPasswordLayout = (LinearLayout) view
				.findViewById(R.id.account_manager_modify_password);
		mModifyPasswordLayout.setOnClickListener(this);
		mICloudLogoutBtn = (Button) view
				.findViewById(R.id.account_manager_logout);
		mICloudLogoutBtn.setOnClickListener(this);
		mOldPasswordEditText = (EditText) view.findViewById(R.id.icloud_old_pwd);
		mNewPasswordEditText = (EditText) view.findViewById(R.id.icloud_new_pwd);
		mConfirmPasswordEditText = (EditText) view
				.findViewById(R.id.icloud_confirm_pwd);
		// Strip characters not allowed in a password as they are typed
		mNewPasswordEditText.addTextChangedListener(new TextWatcher() {

			// Calling setText here fires this watcher again; the second pass finds the text
			// already filtered, so the equality check stops the recursion.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String typedPassword = mNewPasswordEditText.getText().toString();
				String filteredPassword = ICloudUtils.passwordFilter(typedPassword);
				if (!typedPassword.equals(filteredPassword)) {
					mNewPasswordEditText.setText(filteredPassword);
				}
				// Runs on every change, so the caret always ends up after the last character,
				// including after setText has reset it.
				mNewPasswordEditText
						.setSelection(mNewPasswordEditText.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String typedPassword = mConfirmPasswordEditText.getText().toString();
				String filteredPassword = ICloudUtils.passwordFilter(typedPassword);
				if (!typedPassword.equals(filteredPassword)) {
					mConfirmPasswordEditText.setText(filteredPassword);
				}
				mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText
						.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mModifyPasswordConfirmBtn = (Button) view
				.findViewById(R.id.modify_password_confirm_btn);
		mModifyPasswordConfirmBtn.setOnClickListener(this);
		mModifyPasswordBackBtn = (Button) view
				.findViewById(R.id.icloud_title_back_btn);
		mModifyPasswordBackBtn.setOnClickListener(this);

		// Not cancelable, so the user cannot dismiss it while a worker thread is still running;
		// MyHandler is what closes it.
		mWaitDialog = new WaitDialog(getMainActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);
		// The logout confirmation dialog is built once per view creation and reused on each logout
		// tap.
		createLogoutDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manager_modify_password:
			gotoModifyPasswordFrame();
			break;
		case R.id.account_manager_autologin:
			if (mIsAutoLogin) {
				mIsAutoLogin = false;
				mAutoLoginIv.setImageResource(R.drawable.all_alarm_close);
			} else {
				mIsAutoLogin = true;
				mAutoLoginIv.setImageResource(R.drawable.all_alarm_open);
			}
			// Persists the new state immediately on each toggle, with no confirm step.
			LocalConfigUtil.getInstance().saveAutoLoginState(mIsAutoLogin);
			break;
		case R.id.account_manager_logout:
			// Only asks for confirmation; the actual logout starts from the dialog's positive
			// button.
			mLogoutDialog.show();
			break;
		case R.id.modify_password_confirm_btn:
			submitModifyPasswod();
			break;
		case R.id.icloud_title_back_btn:
			showAccountInfoFrame();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement OnLoginSucessListener, otherwise this cast throws
		// ClassCastException during attach.
		mLoginSucessListener = (ICloudLoginFragment.OnLoginSucessListener) activity;
	}

	private void gotoModifyPasswordFrame() {
		showModifyPasswordFrame();
	}

	private void showAccountInfoFrame() {
		mCurrentFrameIndex = ACCOUNT_MANAGER_FRAME;
		mAccountManagerTitle.setText(R.string.kAccountManage);
		mModifyPasswordFragment.setVisibility(View.GONE);
		mAccountManagerFragment.setVisibility(View.VISIBLE);
		// The back button exists only for the password frame, so it is hidden whenever account
		// info shows.
		mModifyPasswordBackBtn.setVisibility(View.GONE);
	}

	private void showModifyPasswordFrame() {
		mCurrentFrameIndex = MODIFY_PASSWORD_FRAME;
		mAccountManagerTitle.setText(R.string.kModifyPassword);
		mModifyPasswordFragment.setVisibility(View.VISIBLE);
		// Fields are cleared on every entry, so a half-typed password never carries over from an
		// earlier visit.
		mOldPasswordEditText.setText("");
		mNewPasswordEditText.setText("");
		mConfirmPasswordEditText.setText("");
		mAccountManagerFragment.setVisibility(View.GONE);
		mModifyPasswordBackBtn.setVisibility(View.VISIBLE);
		mModifyPasswordBackBtn.setText(R.string.kAccountManage);
	}

	public void createLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		builder.setMessage(R.string.kConfirmLogout);
		builder.setPositiveButton(R.string.kConfirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWaitDialog.show();
						// logout() runs off the UI thread, and its boolean result is mapped to
						// LOGOUT_SUCESS or the shared failure code for MyHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean flag = SP7Manager.getInstance()
										.logout();
								if (flag) {
									mMsgHandler.sendEmptyMessage(LOGOUT_SUCESS);
								} else {
									mMsgHandler.sendEmptyMessage(LOGOUT_OR_MODIFY_FAIL);
								}
							}
						}).start();
					}
				});
		builder.setNegativeButton(R.string.kCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mLogoutDialog = builder.create();
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message code posted in this class comes from a request that opened the wait
			// dialog, so it is closed before branching.
			mWaitDialog.dismiss();
			switch (msg.what) {
			case LOGOUT_OR_MODIFY_FAIL:
				SP7Manager.showSP7ErrorInfoToast(getMainActivity());
				break;
			case LOGOUT_SUCESS:
				// After logout, auto-login is forced off and the flag is raised before the
				// activity is told, via ICLOUD_LOGIN and -1, to switch screens.
				LocalConfigUtil.getInstance().saveAutoLoginState(false);
				SP7Manager.mLoginStateChanged = true;
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, -1,
						LocalConfigUtil.getInstance().getLoginUsername());
				break;
			case MODIFY_PASSWORD_SUCESS:
				CustomToast.makeText(getMainActivity(),
						getString(R.string.kModifyPasswordOk),
						Toast.LENGTH_LONG).show();
				// Stores the confirmed password as the saved credential; validation has already
				// required it to equal mNewPassword.
				LocalConfigUtil.getInstance().saveAccountInfo(
						LocalConfigUtil.getInstance().getLoginUsername(),
						mConfirmPassword);
				showAccountInfoFrame();
				break;
			}
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted; e.g. old password "abc"
	 * (length 3) stops at the first check, so the new password is never examined. The old password
	 * is checked for length only.
	 */
	private boolean validatePassword() {
		boolean result = false;
		if (mOldPassword.length() < 6) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kSP7PasswordLengthLimit),
					Toast.LENGTH_LONG).show();
		} else if (mNewPassword.length() < 6) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kSP7PasswordLengthLimit),
					Toast.LENGTH_LONG).show();
		} else if (ICloudUtils.isContainSameoneChar(mNewPassword)) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kPasswordCannotSameChar),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isDigitsOnly(mNewPassword)) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kPasswordCannotDigitalOnly),
					Toast.LENGTH_LONG).show();
		} else if (ICloudUtils.isContainCharaterOnly(mNewPassword)) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kPasswordCannotCharOnly),
					Toast.LENGTH_LONG).show();
		} else if (!mNewPassword.equals(mConfirmPassword)) {
			CustomToast.makeText(getMainActivity(),
					getString(R.string.kErrorApplicationPasswordNotMatch),
					Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	private void submitModifyPasswod() {
		// Snapshots the fields into members, because the worker thread and MyHandler read them
		// after this method returns.
		mOldPassword = mOldPasswordEditText.getText().toString();
		mNewPassword = mNewPasswordEditText.getText().toString();
		mConfirmPassword = mConfirmPasswordEditText.getText().toString();

		if (validatePassword()) {
			mWaitDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean flag = SP7Manager.getInstance().modifyPassword(
							mOldPassword, mNewPassword);
					Message msg = new Message();
					if (flag) {
						msg.what = MODIFY_PASSWORD_SUCESS;
					} else {
						msg.what = LOGOUT_OR_MODIFY_FAIL;
					}
					mMsgHandler.sendMessage(msg);
				}
			}).start();
		}
	}

}
