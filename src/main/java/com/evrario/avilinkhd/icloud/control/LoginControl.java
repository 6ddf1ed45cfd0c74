/*
 * Runs the sign-in screen. It fills the username, password and auto-login box from saved settings
 * or from SP7Manager's static fields, and starts the fragment's login task when the user signs in.
 * It also routes the forgot-password and register links to the fragment's success listener. When
 * saved auto-login is on and SP7Manager is not logged out, a background thread posts a message
 * every 500 ms to LoginHandler, which watches the SP7Manager load state until it becomes logged in
 * or logged out. The auto-login flag is mirrored into SP7Manager.mIsLastAutoLogin, and initViews
 * must run before checkLoginState, which writes into the views it finds.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudLoginFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.LocalConfigUtil;

/**
 * 登录界面的控制类
 */
public class LoginControl implements View.OnClickListener {
	
	/**
	 * Message code the polling thread posts to LoginHandler.
	 */
	public static final int SP7_LOGIN_STATE_WHAT = 1;
	
	private Context mContext;//应用上下文
	private EditText mLoginUsernameEditText; //用于输入用户名的编辑框
	private EditText mLoginPasswordEditText; //用于输入密码的编辑框
	private Button mLoginButton; //登陆按钮
	private TextView mForgetPasswordButton; //忘记密码按钮
	private TextView mRegisterButton; //注册按钮
	private LinearLayout mAutoLoginLayout; //自动登录流布局
	private ImageView mAutoLoginImage; //自动登录控件
	
	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that constructs this control.
	 */
	private Handler mMsgHandler = new LoginHandler();//消息处理Handler
	/**
	 * Starts true and is set false only by LoginHandler once logged in or logged out is seen; the
	 * polling thread runs until then.
	 */
	private boolean mIsPolling = true; //循环检测状态标志
	private boolean mIsAutoLogin = false; //是否自动登录
	
	private String mLoginUsername; //登录用户名
	private String mLoginPassword; //登录密码
	
	private ICloudLoginFragment mFragment;
	
	/**
	 * username may be null or empty; checkLoginState decides whether it is shown or replaced by
	 * saved or last-used values.
	 */
	public LoginControl(ICloudLoginFragment fragment, View parentView, String username) {
		mContext = AppManager.getInstance().getAppContext();
		this.mFragment = fragment;
		this.mLoginUsername = username;
		initViews(parentView);
		checkLoginState();
	}
	
	/**
	 * 初始化控件
	 * @param parentView 父视图
	 */
	private void initViews(View parentView) {
		mLoginUsernameEditText = (EditText) parentView.findViewById(R.id.mycloud_login_username);//初始化用户名编辑框
		mLoginPasswordEditText = (EditText) parentView.findViewById(R.id.mycloud_login_password);//初始化密码编辑框
		
		mLoginButton = (Button) parentView.findViewById(R.id.mycloud_login_button);//初始化登录按钮
		mLoginButton.setOnClickListener(this);//设置监听
		
		mForgetPasswordButton = (TextView) parentView.findViewById(R.id.mycloud_login_forget_password);//初始化忘记密码按钮
		mForgetPasswordButton.setOnClickListener(this);//设置监听
		
		mRegisterButton = (TextView) parentView.findViewById(R.id.mycloud_login_register_account);//初始化注册按钮
		mRegisterButton.setOnClickListener(this);//设置监听
		
		mAutoLoginLayout = (LinearLayout) parentView.findViewById(R.id.mycloud_login_autologin);//初始化自动登录流布局
		mAutoLoginLayout.setOnClickListener(this);//设置监听
		mAutoLoginImage = (ImageView) parentView.findViewById(R.id.mycloud_login_autologin_status);//初始化自动登录控件
		initAutoLoginState();
	}
	
	//初始化自动登录界面
	private void initAutoLoginState() {
		// Reads the saved auto-login flag; checkLoginState may overwrite mIsAutoLogin right after
		// and redraws the icon from SP7Manager.mIsLastAutoLogin.
		mIsAutoLogin = LocalConfigUtil.getInstance().getAutoLoginState();
		if (mIsAutoLogin) {
			mAutoLoginImage.setImageResource(R.drawable.sign_box_full);
		} else {
			mAutoLoginImage.setImageResource(R.drawable.sign_box_empty);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycloud_login_button://登录按钮
			mLoginUsername = mLoginUsernameEditText.getText().toString().trim();
			mLoginPassword = mLoginPasswordEditText.getText().toString();
			// A trimmed username under 4 characters is rejected; the hint mentions a phone number
			// when the app is in Chinese and an email otherwise.
			if (mLoginUsername.length() < 4) {// 用户名长度小于4
				if (CustomApplication.mIsCurrentChinese) {
					CustomToast.makeText(mContext, R.string.kSP7UserNameAndPhoneNumLengthLimit, Toast.LENGTH_LONG).show();
				} else {
					CustomToast.makeText(mContext, R.string.kSP7UserNameAndEmailLengthLimit, Toast.LENGTH_LONG).show();
				}
				return;
			}
			
			if (TextUtils.isEmpty(mLoginPassword)) {//密码为空时提示
				CustomToast.makeText(mContext, R.string.kErrorDevicePasswordNull, Toast.LENGTH_LONG).show();
				return;
			}
			
			mFragment.getLoginWaitDialog().setVisibility(View.VISIBLE);
			// The two empty strings leave the image code and SMS code blank on this first attempt;
			// the verify controls pass them on later retries.
			mFragment.new ICloudLoadSyncTask(mContext, mLoginUsername, mLoginPassword,
					"", "")
			.execute(null, null, null);
			break;
		case R.id.mycloud_login_autologin://自动登录流布局
			// Flips the local flag and its static copy together so a later LoginControl sees the
			// same choice; nothing is written to LocalConfigUtil here.
			if (mIsAutoLogin) {//已经是自动登录状态时取消自动登录
				mAutoLoginImage.setImageResource(R.drawable.sign_box_empty);
				mIsAutoLogin = false;
				SP7Manager.mIsLastAutoLogin = false;
			} else {
				mAutoLoginImage.setImageResource(R.drawable.sign_box_full);
				mIsAutoLogin = true;
				SP7Manager.mIsLastAutoLogin = true;
			}
			break;
		case R.id.mycloud_login_forget_password:
			// Passes the username as currently typed and trimmed, not mLoginUsername, which only
			// changes on a login click or in checkLoginState.
			mFragment.getLoginSucessListener().onSucess(MainActivity.ICLOUD_FORGOT_PASSWORD, 0,
					mLoginUsernameEditText.getText().toString().trim());
			break;
			
		case R.id.mycloud_login_register_account:
			mFragment.getLoginSucessListener().onSucess(MainActivity.ICLOUD_REGISTER_ACCOUNT, 0, "");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 检测登录状态
	 */
	private void checkLoginState() {
		// 当应用设置自动登录时，使用本地保存的账号密码自动登录，否则使用传入的账号，为空时使用上次的账号密码
		if (LocalConfigUtil.getInstance().getAutoLoginState()) {
			// Saved auto-login takes priority over the passed username, and polling starts unless
			// SP7Manager already reports logged out.
			mLoginUsername = LocalConfigUtil.getInstance().getLoginUsername();
			mLoginPassword = LocalConfigUtil.getInstance().getLoginPassword();
			mIsAutoLogin = true;
			SP7Manager.mIsLastAutoLogin= true;
			int loadState = SP7Manager.getInstance().getLoadSP7State();
			if (SP7Manager.SHIPIN7_LOGOUT != loadState) {
				waitForLogin();
			}
		} else {
			// A passed username is shown with an empty password and auto-login off.
			if (!TextUtils.isEmpty(this.mLoginUsername)) {//登录账号不为空时清空密码
				mLoginPassword = "";
				mIsAutoLogin = false;
				SP7Manager.mIsLastAutoLogin= false;
			} else if (SP7Manager.mIsNeedAutoLogin) {//使用本地保存的账号密码自动登录
				// The one-shot flag is cleared before the login starts, so the saved credentials
				// are tried automatically only once until something sets it again.
				SP7Manager.mIsNeedAutoLogin = false;
				mLoginUsername = LocalConfigUtil.getInstance().getLoginUsername();
				mLoginPassword = LocalConfigUtil.getInstance().getLoginPassword();
				mIsAutoLogin = SP7Manager.mIsLastAutoLogin;
				mFragment.getLoginWaitDialog().setVisibility(View.VISIBLE);
				mFragment.new ICloudLoadSyncTask(mContext, mLoginUsername, mLoginPassword,
						"", "")
				.execute(null, null, null);
			} else {//使用上次的账号密码和自动登录状态
				// Otherwise restores the last values held in SP7Manager; if they are null, setText
				// shows an empty field.
				mLoginUsername = SP7Manager.mLastUsername;
				mLoginPassword = SP7Manager.mLastPassword;
				mIsAutoLogin = SP7Manager.mIsLastAutoLogin;
			}
			// Reset only in the branches without saved auto-login.
			SP7Manager.mLoginStateChanged = false;
		}
		
		//设置用户名和密码
		mLoginUsernameEditText.setText(mLoginUsername);
		// Fills the fields after the branches above, so the password field shows saved credentials
		// when they were loaded.
		mLoginPasswordEditText.setText(mLoginPassword);
		
		//根据是否自动登录设置相应的图标
		if (SP7Manager.mIsLastAutoLogin) {
			// The icon follows the static flag, which every branch above has set or kept.
			mAutoLoginImage.setImageResource(R.drawable.sign_box_full);
		} else {
			mAutoLoginImage.setImageResource(R.drawable.sign_box_empty);
		}
	}
	
	/**
	 * 发送消息检测登录状态
	 */
	private void waitForLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts one message, so the handler on its own looper reads the login
				// state rather than this thread.
				while (mIsPolling) {
					if (null != mMsgHandler) {
						mMsgHandler.sendEmptyMessage(SP7_LOGIN_STATE_WHAT);
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Logged in or logged out stops polling and hides the wait view. Logged in forwards success
	 * with code 1, while logged out shows SP7Manager's error toast. Any other state keeps the wait
	 * view visible and polling continues.
	 */
	public class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SP7_LOGIN_STATE_WHAT:
				if (SP7Manager.SHIPIN7_LOGIN == SP7Manager.getInstance().getLoadSP7State()) {//登录成功
					mIsPolling = false;
					mFragment.getLoginWaitDialog().setVisibility(View.GONE);
					SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGIN);
					mFragment.getLoginSucessListener().onSucess(MainActivity.ICLOUD_LOGIN, 1, "");
				} else if (SP7Manager.SHIPIN7_LOGOUT == SP7Manager.getInstance().getLoadSP7State()) {//登录失败
					mIsPolling = false;
					mFragment.getLoginWaitDialog().setVisibility(View.GONE);
					SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGOUT);
					SP7Manager.showSP7ErrorInfoToast(mContext);
				} else {
					mFragment.getLoginWaitDialog().setVisibility(View.VISIBLE);//循环等待并设置等待进度框可见
				}
				break;
			}
		}
	}

	public EditText getLoginUsernameEditText() {
		return mLoginUsernameEditText;
	}

	public EditText getLoginPasswordEditText() {
		return mLoginPasswordEditText;
	}

	/**
	 * Holds the values from the last login click or from checkLoginState, whichever ran last; the
	 * verify controls read them to retry the login with codes.
	 */
	public String getLoginUsername() {
		return mLoginUsername;
	}

	public String getLoginPassword() {
		return mLoginPassword;
	}

	public ImageView getAutoLoginImage() {
		return mAutoLoginImage;
	}

	public boolean isAutoLogin() {
		return mIsAutoLogin;
	}

}
