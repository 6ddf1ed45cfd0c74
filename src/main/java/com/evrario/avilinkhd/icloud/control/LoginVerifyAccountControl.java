/*
 * Handles the SMS or email verification step of login. The timer link requests a code on a
 * background thread through SP7Manager and starts a 60-second countdown that SMSCodeHandler draws
 * on that link. The confirm button reruns the fragment's login task with the login control's
 * username and password, the image code from the verify-code control and the entered code. The
 * countdown thread, the request thread and the handler share mTotalTime and mIsSMSBind.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudLoginFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;

/**
 * iCloud登录界面验证账户的控制类
 */
public class LoginVerifyAccountControl implements View.OnClickListener {
	public static final int SMS_CODE_MESSAGE_WHAT = 1;
	
	/**
	 * Reset to false on each request and set from getSmsVerifyCode's result by the request thread,
	 * so a confirm before that thread finishes is refused like a failed request.
	 */
	private boolean mIsSMSBind; //是否已经获取到短信验证码
	private String mSmsCode; //短信验证码
	/**
	 * Seconds left, decremented by the timer thread and read by the handler when each message is
	 * handled.
	 */
	private int mTotalTime;
	
	private Context mContext;
	private TextView mSmsCodeTitle; //短信验证码提示标题
	private TextView mGetSmsCode; //获取短信验证码按钮
	private Button mSmsCodeConfirmButton; //确定按钮
	private EditText mSmsCodeEditText; //短信验证码输入框
	
	private Handler mMsgHandler = new SMSCodeHandler();
	
	private ICloudLoginFragment mFragment;
	
	public LoginVerifyAccountControl(ICloudLoginFragment fragment, View parentView) {
		mContext = AppManager.getInstance().getAppContext();
		this.mFragment = fragment;
		initViews(parentView);
	}
	
	private void initViews(View parentView) {
		mSmsCodeTitle = (TextView) parentView.findViewById(R.id.smscode_title);
		
		mSmsCodeEditText = (EditText) parentView.findViewById(R.id.smscode_edittext);
		
		// 设置获取短信验证码并倒计时按钮
		mGetSmsCode = (TextView) parentView.findViewById(R.id.smscode_timer);
		mGetSmsCode.setOnClickListener(this);
		
		// 设置短信验证码界面确定按钮
		mSmsCodeConfirmButton = (Button) parentView.findViewById(R.id.smscode_confirm_btn);
		mSmsCodeConfirmButton.setOnClickListener(this);
		
		// The Chinese locale uses SMS wording and others use email wording, matching the phone and
		// email split on the login screen.
		if (CustomApplication.mIsCurrentChinese) {
			mSmsCodeEditText.setHint(R.string.kSMSVerifyCode);
			mSmsCodeTitle.setText(R.string.kInputSMSVerifyCodePrompt);
		} else {
			mSmsCodeEditText.setHint(R.string.kEmailVerifyCode);
			mSmsCodeTitle.setText(R.string.kInputEmailVerifyCodePrompt);
		}
		mSmsCodeEditText.setText("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取短信验证码按钮
		case R.id.smscode_timer:
			startGetSmsCodeAndTimer();
			break;
			
		case R.id.smscode_confirm_btn://输入短信验证码界面的确定按钮
			if (mIsSMSBind) {
				// The code is trimmed, so one made of spaces only counts as empty and stops with a
				// toast.
				mSmsCode = mSmsCodeEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mSmsCode)) {
					CustomToast.makeText(mContext, R.string.kVerifyCodeNotNull, Toast.LENGTH_LONG).show();
					return;
				}
				mFragment.getLoginWaitDialog().setVisibility(View.VISIBLE);
				// Username and password are read from the login control at click time; the image
				// code is null if the image step was never confirmed.
				mFragment.new ICloudLoadSyncTask(mContext, mFragment.getLoginControl().getLoginUsername(), mFragment.getLoginControl().getLoginPassword(),
						mFragment.getLoginVerifyCodeControl().getImageCode(), mSmsCode)
				.execute(null, null, null);
			} else {
				CustomToast.makeText(mContext, R.string.kGetVerifyCodeFail, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * 获取短信验证码并倒计时开始
	 */
	public void startGetSmsCodeAndTimer() {
		mIsSMSBind = false;//是否已经获取到短信验证码标志
		new Thread(new Runnable() {
			@Override
			public void run() {
				mIsSMSBind = SP7Manager.getInstance().getSmsVerifyCode(mFragment.getLoginControl().getLoginUsername(),
						mFragment.getLoginControl().getLoginPassword());
			}
		}).start();
		
		// Starts without waiting for the request, so the link stays disabled for the countdown
		// even when the request fails.
		smsCodeTimer();//直接进行倒计时
	}
	
	/**
	 * 短信验证码的计时器。
	 */
	protected void smsCodeTimer() {
		mTotalTime = 60;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starting at 60 it posts 61 messages, for 60 down to 0, sleeping 1 s after each
				// except the last, so a run takes about 60 s and ends with mTotalTime at -1.
				while (mTotalTime >= 0) {
					if (null != mMsgHandler) {
						mMsgHandler.sendEmptyMessage(SMS_CODE_MESSAGE_WHAT);
					}
					if (0 != mTotalTime) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mTotalTime--;
				}
			}
		}).start();
	}
	
	public class SMSCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_CODE_MESSAGE_WHAT:
				String reObtainStr = mContext.getResources().getString(R.string.kGetVerifyCodeAgain);
				// mTotalTime is read when the message is handled, so a late message may see 0 or
				// -1; both take the else branch and re-enable the link.
				if (mTotalTime > 0) {
					mGetSmsCode.setTextColor(Color.GRAY);//设置文字颜色为灰色
					mGetSmsCode.setEnabled(false);//设置按钮变为不可点击状态
					mGetSmsCode.setText(reObtainStr + "(" + mTotalTime + ")"); //设置文字内容
				} else {
					mGetSmsCode.setTextColor(mContext.getResources().getColor(
							R.color.free_registration_text_color)); //设置文字颜色
					mGetSmsCode.setEnabled(true); //设置按钮为可点击状态
					mGetSmsCode.setText(reObtainStr);//设置文字内容
				}
				break;
			}
		}
		
	}
	
	/**
	 * A value below 0 ends the timer loop at its next check; 0 lets it post one more message
	 * first.
	 */
	public void setTotalTime(int totlaTome) {
		mTotalTime = totlaTome;
	}

	public TextView getSmsCodeTitle() {
		return mSmsCodeTitle;
	}

	public EditText getSmsCodeEditText() {
		return mSmsCodeEditText;
	}
	
}
