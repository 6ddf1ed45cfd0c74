/*
 * Drives the first registration screen. It checks the phone number or email the user typed, loads
 * an image captcha, and asks the fragment to request an SMS code. The image code task stamps
 * mIdentityCode, and the Next button passes that id to the fragment's SMS task together with the
 * account and the typed image code. When smsCodeTimer is called, it runs a countdown on a worker
 * thread. Each tick goes through MyHandler, which keeps the Next button greyed out with the
 * seconds left until the count reaches zero.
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
import com.evrario.avilinkhd.icloud.ICloudRegisterAccountFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.ICloudUtils;

/**
 *  注册第一个界面控制器
 *  获取注册码
 *
 */
public class RegistVerifyAccountControl implements View.OnClickListener {
	public static final int SMS_CODE_MESSAGE_WHAT = 1;
	private ICloudRegisterAccountFragment mFragment;
	private Context mContext;
	private Button mVerifyAccountNextBtn;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates this controller, and timer ticks posted from the worker thread are handled there.
	 */
	private Handler mMsgHandler = new MyHandler();

	private String mVerifyAccount; // 手机号或邮箱
	/**
	 * Only the non-Chinese branch of onClick reads this from the field, so in Chinese mode it
	 * keeps its previous value, null at first.
	 */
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
	 * Millisecond timestamp string made by the image code task and handed to the SMS request, so
	 * that request carries the same id the shown image was fetched with; null until the first
	 * image task has run.
	 */
	private String mIdentityCode;

	
	public RegistVerifyAccountControl( final ICloudRegisterAccountFragment fragment, final View contentView, String VerifyAccount ) {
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
			// Chinese mode only requires a non-empty phone number; other locales also read the
			// image code, though they do not check it for emptiness here.
			if ( CustomApplication.mIsCurrentChinese ) {
				if ( TextUtils.isEmpty( mVerifyAccount ) ) {
					CustomToast.makeText( mContext, R.string.kPhoneNumNotNull, Toast.LENGTH_LONG ).show();
					return;
				}
			} else {
				mImageCodeStr = mImageCodeEditText.getText().toString().trim();
				if ( TextUtils.isEmpty( mVerifyAccount ) ) {
					CustomToast.makeText( mContext, R.string.kEmailNotNull, Toast.LENGTH_LONG ).show();
					return;
				}
				// Proceeds only when the account is a valid email address.
				if ( !ICloudUtils.isEmailValid( mVerifyAccount ) ) {
					CustomToast.makeText( mContext, R.string.kEmailInvalid,
							Toast.LENGTH_LONG ).show();
					return;
				}
			}
			mFragment.getWaitDialog().show();
			// Arguments are passed in the order identity code, account, image code.
			mFragment.new GetSmsCodeAsyncTask( mIdentityCode, mVerifyAccount, mImageCodeStr ).execute( null, null, null );
			break;

		case R.id.imagecode_not_clean:
			getImageCode();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows the spinner in place of the image and fetches a new captcha; each call creates a fresh
	 * identity code.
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
		// The loop makes 61 passes from 60 down to 0 and sleeps one second after each pass but the
		// last, so the button is re-enabled about 60 seconds after this call.
		mTotalTime = 60;
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				while ( mTotalTime >= 0 ) {
					// Ticks are sent while frame 1 is shown, and the final 0 tick is always sent;
					// the count keeps running on other frames.
					if ( mFragment.getCurrentFrameIndex() == ICloudRegisterAccountFragment.REG_VERIFY_ACCOUNT_FRAME || mTotalTime == 0 ) {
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
					// ends the count on the next pass with a 0 tick, while setTotalTime(0) or less
					// exits with no further tick.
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
	
	public void setTotalTime( int totalTime ) {
		mTotalTime = totalTime;
	}
	
	public void clearImageCodeEditText() {
		mImageCodeEditText.setText( "" );
	}
	
}
