/*
 * Drives the first forgot-password screen, with the same layout handling, captcha loading and
 * countdown as the registration account screen. Both locales require the account to be at least
 * four characters long. Non-Chinese locales also require a non-empty image code and make no email
 * format check. The SMS task receives the account, identity code and image code, in that order.
 * Countdown ticks reach MyHandler only while the account frame is shown.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudRetrievePasswordFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;

/**
 *  忘记密码一个界面控制器
 *  
 */
public class RetrieveVerifyAccountControl implements View.OnClickListener {
	public static final int SMS_CODE_MESSAGE_WHAT = 1;
	private ICloudRetrievePasswordFragment mFragment;
	private Context mContext;
	private Button mVerifyAccountNextBtn;
	/**
	 * Built with the no-argument Handler constructor, so ticks from the timer thread are handled
	 * on the looper of the thread that created this controller.
	 */
	private Handler mMsgHandler = new MyHandler();

	private String mVerifyAccount; // 手机号或邮箱
	private String mImageCodeStr;
	/**
	 * Seconds left in the countdown; shared by the timer thread, setTotalTime and MyHandler.
	 */
	private int mTotalTime;

	private EditText mPhoneOrEmailEditText;
	
	private EditText mImageCodeEditText;
	private TextView mImageCodeNotClean;
	private ImageView mImageCodeImg;
	private ProgressBar mImageCodeLoadingPb;

	/**
	 * Millisecond timestamp string made by the image code task and passed on with the SMS request;
	 * null until the first image task has run.
	 */
	private String mIdentityCode;

	
	public RetrieveVerifyAccountControl( final ICloudRetrievePasswordFragment fragment, final View contentView, String VerifyAccount ) {
		mContext = AppManager.getInstance().getAppContext();
		mFragment = fragment;
		mVerifyAccount = VerifyAccount;
		initViews( contentView );
	}
	
	private void initViews( final View contentView ) {
		mPhoneOrEmailEditText = (EditText) contentView.findViewById( R.id.verify_account_edittext );
		mPhoneOrEmailEditText.setText( mVerifyAccount );
		mImageCodeEditText = (EditText) contentView.findViewById( R.id.image_code_edittext );
		mImageCodeNotClean = (TextView) contentView.findViewById( R.id.imagecode_not_clean );
		mImageCodeNotClean.setOnClickListener( this );
		mImageCodeImg =(ImageView) contentView.findViewById( R.id.imagecode_layout_img );
		mImageCodeLoadingPb = (ProgressBar) contentView.findViewById( R.id.imagecode_layout_pb );
		mVerifyAccountNextBtn = (Button) contentView.findViewById( R.id.verify_account_next_button );
		mVerifyAccountNextBtn.setOnClickListener( this );
	}
	
	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.verify_account_next_button:
			// Stored before validation, so even a rejected entry becomes what getVerifyAccount
			// returns.
			mVerifyAccount = mPhoneOrEmailEditText.getText().toString().trim();
			if ( CustomApplication.mIsCurrentChinese ) {
				// A trimmed entry such as "abc" (3 characters) is rejected, while any entry of 4
				// or more characters passes with no format check.
				if ( (mVerifyAccount).length() < 4 ) {
					CustomToast.makeText( mContext, R.string.kSP7UserNameAndPhoneNumLengthLimit, Toast.LENGTH_LONG ).show();
					return;
				}
			} else {
				// Only this branch reads the image code, so in Chinese mode it keeps its previous
				// value, null at first.
				mImageCodeStr = mImageCodeEditText.getText().toString().trim();
				if ( (mVerifyAccount).length() < 4 ) {
					CustomToast.makeText( mContext, R.string.kSP7UserNameAndEmailLengthLimit, Toast.LENGTH_LONG ).show();
					return;
				}
				if ( TextUtils.isEmpty( mImageCodeStr ) ) {
					CustomToast.makeText( mContext, R.string.kVerifyCodeNotNull, Toast.LENGTH_LONG ).show();
					return;
				}
			}
			mFragment.getWaitDialog().show();
			// Arguments are passed in the order account, identity code, image code.
			mFragment.new GetSmsCodeAsyncTask( mVerifyAccount, mIdentityCode, mImageCodeStr ).execute( null, null, null );
			break;

		case R.id.imagecode_not_clean:
			getImageCode();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows the spinner in place of the image and fetches a new captcha with a fresh identity
	 * code.
	 */
	public void getImageCode() {
		mImageCodeLoadingPb.setVisibility( View.VISIBLE );
		mImageCodeImg.setVisibility( View.GONE );
		new GetImageCodeAsyncTask().execute( null, null, null );
	}
	
	protected class GetImageCodeAsyncTask extends AsyncTask< Void, Void, Drawable >{
		
		@Override
		protected Drawable doInBackground( Void... params ) {
			// Set on the worker thread, so a Next click before this runs sends the previous id, or
			// null.
			mIdentityCode = System.currentTimeMillis() + "";
			return SP7Manager.getInstance().getImageCode( mIdentityCode );
		}
		
		@Override
		protected void onPostExecute( Drawable image ) {
			mImageCodeLoadingPb.setVisibility( View.GONE );
			mImageCodeImg.setVisibility( View.VISIBLE );
			mImageCodeImg.setImageDrawable( image );
		}
	}
	
	/**
	 *  获取短信验证码后倒计时
	 */
	public void smsCodeTimer() {
		// The loop makes 61 passes from 60 down to 0, sleeping one second after each pass but the
		// last, which is about 60 seconds in all.
		mTotalTime = 60;
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				while ( mTotalTime >= 0 ) {
					// Every tick, the final 0 included, is sent only while this frame is shown; if
					// another frame is up when the count reaches 0, no message re-enables the
					// button.
					if ( mFragment.getCurrentFrameIndex() == ICloudRetrievePasswordFragment.VERIFY_ACCOUNT_FRAME ) {
						if ( null != mMsgHandler ) {
							mMsgHandler.sendEmptyMessage( SMS_CODE_MESSAGE_WHAT );
						}
					}
					
					if ( mTotalTime != 0 ) {
						try {
							Thread.sleep( 1000 );
						} catch ( InterruptedException e ) {
							e.printStackTrace();
						}
					}
					// Because the decrement comes after the checks, setTotalTime(1) during a sleep
					// ends the count on the next pass, while setTotalTime(0) or less exits with no
					// further tick.
					--mTotalTime;
				}
			}
		} ).start();
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage( Message msg ) {
			// Every message, each countdown tick included, dismisses the fragment's wait dialog.
			mFragment.getWaitDialog().dismiss();
			switch ( msg.what ) {
			case SMS_CODE_MESSAGE_WHAT:
				String reObtainStr = ( AppManager.getInstance().getAppContext().getResources().getString( R.string.kGetVerifyCode ) );
				// At 42, for example, the button is grey, disabled and shows the label followed by
				// (42); at 0 it turns black, is enabled again and shows the plain label.
				if ( mTotalTime > 0 ) {
					mVerifyAccountNextBtn.setTextColor( Color.GRAY );
					mVerifyAccountNextBtn.setEnabled( false );
					mVerifyAccountNextBtn.setText( reObtainStr + "(" + mTotalTime + ")" );
				} else {
					mVerifyAccountNextBtn.setTextColor( Color.BLACK );
					mVerifyAccountNextBtn.setEnabled( true );
					mVerifyAccountNextBtn.setText( reObtainStr );
				}
				break;
			default:
				break;
			}
		}
		
	};

	public String getVerifyAccount() {
		return mVerifyAccount;
	}
	
	public EditText getPhoneOrEmailEditText() {
		return mPhoneOrEmailEditText;
	}
	
	public void clearImageCodeEditText() {
		mImageCodeEditText.setText( "" );
	}

	public void setTotalTime( int totalTime ) {
		mTotalTime = totalTime;
	}
}
