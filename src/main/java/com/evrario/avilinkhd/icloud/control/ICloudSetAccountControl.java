/*
 * Drives the account-registration form. It keeps both password fields passed through
 * ICloudUtils.passwordFilter as the user types. On the done button it checks the trimmed username
 * length, the password validity and that the two passwords match, then asks the owning fragment to
 * verify the account. The wait dialog and VerifyAccountAsyncTask both come from that fragment, so
 * the fragment must be able to supply them before the button is pressed. The username and password
 * captured on the last click stay readable through the getters.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudRegisterAccountFragment;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.ICloudUtils;

/**
 * 注册账户的控制类
 */
public class ICloudSetAccountControl implements View.OnClickListener {
	private Context mContext;
	private EditText mUsernameEditText;
	protected EditText mNewPasswordEditText;
	protected EditText mConfirmPasswordEditText;
	protected Button mSettingAccountConfirmBtn; //注册账户的确认按钮
	
	/**
	 * Set on every done-button click, even one that then fails a check, so the getters reflect the
	 * last attempt and not only a submitted one.
	 */
	private String mUserName;
	private String mSetPassword;
	
	private ICloudRegisterAccountFragment mFragment;
	
	public ICloudSetAccountControl(ICloudRegisterAccountFragment fragment, View parentView) {
		mContext = AppManager.getInstance().getAppContext();
		this.mFragment = fragment;
		initViews(parentView);
	}
	
	private void initViews(View parentView) {
		// 获取注册账户的用户名编辑框
		mUsernameEditText = (EditText) parentView.findViewById(R.id.registration_account_edittext);
		// 获取注册账户的新密码编辑框
		mNewPasswordEditText = (EditText) parentView.findViewById(R.id.registration_password_edittext);
		// 获取注册账户密码确认编辑框
		mConfirmPasswordEditText = (EditText) parentView.findViewById(R.id.registration_confirm_edittext);
		// 设置文本变化监听
		mNewPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText re-enters this listener, so the equality check means the field is
				// rewritten only when filtering changed it; the cursor is then moved to the end
				// after every edit, including one made in the middle of the text.
				String password = mNewPasswordEditText.getText().toString();
				String filteredPassword = ICloudUtils.passwordFilter(password);
				if (!password.equals(filteredPassword)) {
					mNewPasswordEditText.setText(filteredPassword);
				}
				// 光标移动到最后
				mNewPasswordEditText.setSelection(mNewPasswordEditText.length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// 监听确定密码编辑框
		mConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String password = mConfirmPasswordEditText.getText().toString();
				String filteredPassword = ICloudUtils.passwordFilter(password);
				if (!password.equals(filteredPassword)) {
					mConfirmPasswordEditText.setText(filteredPassword);
				}
				// Runs on every change, so typing in the middle of the confirm field still leaves
				// the cursor at the end.
				mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// 设置注册账号确认按钮监听事件
		mSettingAccountConfirmBtn = (Button) parentView.findViewById(R.id.registration_done_button);
		mSettingAccountConfirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_done_button:
			// Only the username is trimmed; both passwords are compared exactly as they stand
			// after filtering.
			mUserName = mUsernameEditText.getText().toString().trim();
			mSetPassword = mNewPasswordEditText.getText().toString();
			String confirmPassword = mConfirmPasswordEditText.getText().toString();
			// For example, "  abc " trims to "abc", length 3, so the toast shows and nothing is
			// sent.
			if (mUserName.length() < 4) {// 用户名长度不够
				CustomToast.makeText(mContext, R.string.kSP7UserNameLengthLimit, Toast.LENGTH_LONG).show();
				return;
			}
			// 验证密码合法性
			boolean validity = ICloudUtils.passwordValidity(mContext, mSetPassword);
			// When passwordValidity returns false, this method shows nothing itself and simply
			// ends.
			if (validity) {// 密码合法
				if (!confirmPassword.equals(mSetPassword)) {// 密码和确定密码不一致
					CustomToast.makeText(mContext, R.string.kErrorApplicationPasswordNotMatch, Toast.LENGTH_LONG).show();
				} else {// 验证账户
					// The dialog is shown before the task starts. The task is created as an inner
					// instance of the fragment and gets only the username; the password stays in
					// mSetPassword for getSetPassword.
					mFragment.getWaitDialog().show();
					mFragment.new VerifyAccountAsyncTask(mUserName).execute(null, null, null);
				}
			}
			break;
		}
	}
	
	/**
	 * 清除页面数据
	 */
	public void clearUI() {
		// Clears the three fields but not mUserName or mSetPassword, so the getters still return
		// the last captured values.
		mUsernameEditText.setText("");
		mNewPasswordEditText.setText("");
		mConfirmPasswordEditText.setText("");
	}

	public String getUserName() {
		return mUserName;
	}

	public String getSetPassword() {
		return mSetPassword;
	}
	
}
