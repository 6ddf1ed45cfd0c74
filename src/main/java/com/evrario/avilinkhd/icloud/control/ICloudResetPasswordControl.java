/*
 * Sets a new password during account recovery. The old-password field is hidden, and input is
 * filtered in the two new-password fields as the user types. On confirm, the new password must
 * pass ICloudUtils.passwordValidity and match the confirmation. The fragment's
 * ResetPasswordAsyncTask then runs with the account and SMS code held by the fragment's other
 * controls.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudRetrievePasswordFragment;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.ICloudUtils;

/**
 * 云平台重置密码操作类
 *
 */
public class ICloudResetPasswordControl implements View.OnClickListener{
	
	private EditText mOldPasswordEditText;
	private ImageView mOldPasswordLine;
	private EditText mNewPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private Button mResetPwdConfirmBtn;
	
	private ICloudRetrievePasswordFragment mFragment;
	private Context mContext;
	
	public ICloudResetPasswordControl(ICloudRetrievePasswordFragment fragment, View view) {
		
		mFragment = fragment;
		mContext = AppManager.getInstance().getAppContext();
		initViews(view);
	}
	
	private void initViews(View view){
		
		mOldPasswordEditText = (EditText) view.findViewById(R.id.icloud_old_pwd);
		// The old-password field and its divider line are hidden, so only the new and confirmation
		// fields are shown.
		mOldPasswordEditText.setVisibility(View.GONE);
		mOldPasswordLine = (ImageView) view.findViewById(R.id.icloud_old_pwd_line);
		mOldPasswordLine.setVisibility(View.GONE);
		mNewPasswordEditText = (EditText) view.findViewById(R.id.icloud_new_pwd);
		mConfirmPasswordEditText = (EditText) view.findViewById(R.id.icloud_confirm_pwd);
		mNewPasswordEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any characters that passwordFilter drops are removed by replacing the text.
				// setText fires this listener again, but the filtered text then equals its own
				// filter result, so the replacement stops after one extra pass.
				String newPassword = mNewPasswordEditText.getText().toString();
				String passwordFilter = ICloudUtils.passwordFilter(newPassword);
				if (!newPassword.equals(passwordFilter)) {
					mNewPasswordEditText.setText(passwordFilter);
				}
				// The cursor is moved to the end on every change, so it does not jump back after
				// the text is replaced.
				mNewPasswordEditText.setSelection(mNewPasswordEditText.length());
			}			
		});
		mConfirmPasswordEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters the confirmation in the same way as the new-password field, so the two
				// are compared after identical filtering.
				String passwordAgain = mConfirmPasswordEditText.getText().toString();
				String passwordFilter = ICloudUtils.passwordFilter(passwordAgain);
				if (!passwordAgain.equals(passwordFilter)) {
					mConfirmPasswordEditText.setText(passwordFilter);
				}
				mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.length());
			}			
		});
		mResetPwdConfirmBtn = (Button) view.findViewById(R.id.modify_password_confirm_btn);
		mResetPwdConfirmBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.modify_password_confirm_btn:
			
			String newPassword = mNewPasswordEditText.getText().toString();
			String passwordAgain = mConfirmPasswordEditText.getText().toString();
			
			// The validity check runs first; the mismatch toast shows only for a password that
			// passes it.
			if (ICloudUtils.passwordValidity(mContext,newPassword)) {
				if (!newPassword.equals(passwordAgain)) {
					CustomToast.makeText(mContext, R.string.kErrorApplicationPasswordNotMatch, Toast.LENGTH_LONG).show();
				} else {	
					// The wait dialog is shown before the task starts; the fragment's task is
					// expected to close it.
					mFragment.getWaitDialog().show();
					mFragment.new ResetPasswordAsyncTask(
							mFragment.getVerifyAccountControl().getVerifyAccount(),
							mFragment.getVerifyCodeControl().getSmsVerifyCode(),
							passwordAgain).execute(null, null, null);
				}
				
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clears only the two visible fields; the hidden old-password field is left as it is.
	 */
	public void clearUI(){

		mNewPasswordEditText.setText("");
		mConfirmPasswordEditText.setText("");
	}

}
