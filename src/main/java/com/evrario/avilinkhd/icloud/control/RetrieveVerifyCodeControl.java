/*
 * Handles the second forgot-password screen. When the confirm button is clicked, it takes the
 * trimmed SMS code and rejects an empty one with a toast. Otherwise it shows the fragment's wait
 * dialog and starts the fragment's verify task. The account sent with the code comes from the
 * fragment's account controller, so it is whatever that controller last stored.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudRetrievePasswordFragment;
import com.evrario.avilinkhd.manager.AppManager;

/**
 *  忘记密码第二个界面控制器
 *  确认短信验证码
 */
public class RetrieveVerifyCodeControl implements View.OnClickListener {
	private ICloudRetrievePasswordFragment mFragment;
	private Context mContext;
	private String mSmsVerifyCode;
	private EditText mVerifyCodeEditText;
	private Button mVerifyCodeConfirmBtn;

	
	public RetrieveVerifyCodeControl( final ICloudRetrievePasswordFragment fragment, final View contentView ) {
		mContext = AppManager.getInstance().getAppContext();
		mFragment = fragment;
		initViews( contentView );
	}
	
	private void initViews( final View contentView ) {
		mVerifyCodeEditText = (EditText) contentView.findViewById( R.id.smscode_edittext );
		mVerifyCodeConfirmBtn = (Button) contentView.findViewById( R.id.smscode_confirm_btn );
		mVerifyCodeConfirmBtn.setOnClickListener( this );
	}
	
	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.smscode_confirm_btn:
			// Stored before the check, so getSmsVerifyCode returns the last trimmed entry even
			// when it was empty.
			mSmsVerifyCode = mVerifyCodeEditText.getText().toString().trim();
			if ( TextUtils.isEmpty( mSmsVerifyCode ) ) {
				CustomToast.makeText( mContext, R.string.kVerifyCodeNotNull, Toast.LENGTH_LONG ).show();
				return;
			}
			mFragment.getWaitDialog().show();
			// Sends the account stored at the last Next click on the first screen, not the text
			// now in that screen's field.
			mFragment.new VerifySmsCodeAsyncTask( mContext, mFragment.getVerifyAccountControl().getVerifyAccount(), mSmsVerifyCode ).execute( null, null, null );
			break;

		default:
			break;
		}
	}
		
	public String getSmsVerifyCode() {
		return mSmsVerifyCode;
	}
	
	public EditText getVerifyCodeEditText() {
		return mVerifyCodeEditText;
	}	
}
