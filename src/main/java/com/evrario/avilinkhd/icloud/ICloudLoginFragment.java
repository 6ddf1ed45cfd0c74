/*
 * Drives a cloud-account login screen with three panels: the main username/password form, an image
 * verification-code panel and an SMS/email code panel. showSP7Frame switches between them by
 * visibility and records the active one in mCurrentFrame. A login attempt runs as
 * ICloudLoadSyncTask. On success it saves the account, marks SP7Manager logged in and notifies the
 * host activity. On failure handleErrorCode reads SP7Manager's last error, picks a panel, dialog
 * or toast, then resets the error. A popup switches the service area by rewriting a shared
 * language flag and re-initialising the network SDK.
 */
package com.evrario.avilinkhd.icloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.icloud.control.LoginControl;
import com.evrario.avilinkhd.icloud.control.LoginVerifyAccountControl;
import com.evrario.avilinkhd.icloud.control.LoginVerifyCodeControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

public class ICloudLoginFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Message code posted to mMsgHandler to close the service-area popup. It shares the value 1
	 * with LOGIN_MAIN_FRAME, but the two are only compared in different switches.
	 */
	public static final int POPUP_WINDOW_DISMISS = 1;

	private ImageView mSelectedServiceAreaImage;

	/**
	 * Panel identifiers passed to showSP7Frame and kept in mCurrentFrame.
	 */
	public static final int LOGIN_MAIN_FRAME = 1;

	public static final int IMAGE_VERIFY_CODE_FRAME = 2;

	public static final int SMS_VERIFY_CODE_FRAME = 3;

	private LinearLayout mLoginWaitDialog;

	/**
	 * handleErrorCode checks this value to decide whether a wrong-code error should fetch a fresh
	 * image.
	 */
	private int mCurrentFrame;

	private String mLoginUsername;

	private LinearLayout mLoadingFrame;

	private LoginControl mLoginControl;

	private LinearLayout mImageVerifyFragment;

	private LoginVerifyCodeControl mLoginVerifyCodeControl;

	private LinearLayout mSmsVerifyFragment;

	private LoginVerifyAccountControl mLoginVerifyAccountControl;

	private Button mBack;

	private TextView mTitle;

	private RelativeLayout mSelectServiceAreaLayout;

	private Dialog mSmsVerifyCodeDialog;

	private PopupWindow mPop;

	private RelativeLayout mChinaAreaSelected;

	private ImageView mChinaAreaSelectedImg;

	private RelativeLayout mInternationalAreaSelected;

	private ImageView mInternationalAreaSelectedImg;

	private OnLoginSucessListener mLoginSucessListener;

	/**
	 * The popup is closed by a queued message to this handler rather than directly.
	 */
	private Handler mMsgHandler = new MyHandler();

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only POPUP_WINDOW_DISMISS acts; any other code is ignored.
			switch (msg.what) {
			case POPUP_WINDOW_DISMISS:
				mPop.dismiss();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Takes no arguments; a username can only be supplied afterwards through setLoginUsername.
	 */
	public static ICloudLoginFragment newInstance() {
		ICloudLoginFragment fragment = new ICloudLoginFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflaterView = inflater.inflate(R.layout.icloud_login_fragment,
				container, false);
		initViews(inflaterView);
		// Starts on the main form, so the back button is hidden and both verification panels are
		// gone.
		showSP7Frame(LOGIN_MAIN_FRAME);
		return inflaterView;
	}

	/**
	 * Binds the three panels and creates one controller per panel, each given this fragment so it
	 * can call back into it. The dialog and popup are built before initServiceAreaState, and that
	 * method needs the login controller's username field, so the controller must exist first. The
	 * service-area selector starts hidden.
	 */
	private void initViews(View view) {
		mLoginWaitDialog = (LinearLayout) view
				.findViewById(R.id.mycloud_loading_dialog);
		mLoadingFrame = (LinearLayout) view
				.findViewById(R.id.mycloud_login_main_fragment);
		mLoginControl = new LoginControl(this, mLoadingFrame, mLoginUsername);
		mImageVerifyFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_login_imagecode_fragment);
		mLoginVerifyCodeControl = new LoginVerifyCodeControl(this,
				mImageVerifyFragment);
		mSmsVerifyFragment = (LinearLayout) view
				.findViewById(R.id.mycloud_login_smscode_fragment);
		mLoginVerifyAccountControl = new LoginVerifyAccountControl(this,
				mSmsVerifyFragment);
		mBack = (Button) view.findViewById(R.id.icloud_title_back_btn);
		mBack.setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.icloud_title);
		mSelectServiceAreaLayout = (RelativeLayout) view
				.findViewById(R.id.change_service_area);
		mSelectServiceAreaLayout.setOnClickListener(this);
		mSelectServiceAreaLayout.setVisibility(View.GONE);
		mSelectedServiceAreaImage = (ImageView) view
				.findViewById(R.id.selected_area_image);
		createSmsVerifyCodeDialog();
		initPopupWindow();
		initServiceAreaState();
		mLoadingFrame.setOnTouchListener(this);
		mImageVerifyFragment.setOnTouchListener(this);
		mSmsVerifyFragment.setOnTouchListener(this);
		// The wait overlay consumes every touch by returning true, so the panels beneath cannot be
		// used while it is showing.
		mLoginWaitDialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icloud_title_back_btn: {
			// One back button serves both verification panels and always returns to the main form.
			// The -1 total time is handed to the account-verify control first.
			mLoginVerifyAccountControl.setTotalTime(-1);
			showSP7Frame(LOGIN_MAIN_FRAME);
			break;
		}
		case R.id.change_service_area: {
			// A second tap on the selector closes the popup instead of reopening it.
			if (mPop.isShowing()) {
				mPop.dismiss();
				return;
			}
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			// Places the popup just right of the selector and raised by three quarters of its
			// height. For example, a selector at (100, 400) sized 80×40 puts the popup's top-left
			// corner at (180, 370).
			mPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - v.getHeight() * 3 / 4);
			// The tick marks are refreshed from the shared area flag each time the popup opens.
			if (CustomApplication.mIsCurrentChinese) {
				mChinaAreaSelectedImg.setVisibility(View.VISIBLE);
				mInternationalAreaSelectedImg.setVisibility(View.GONE);
			} else {
				mChinaAreaSelectedImg.setVisibility(View.GONE);
				mInternationalAreaSelectedImg.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.china_area_selected: {
			chinaAreaSelected(true);
			break;
		}
		case R.id.international_area_selected: {
			chinaAreaSelected(false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets the username hint and area icon from the shared flag. The Chinese area asks for user
	 * name or phone number; the other area asks for user name or email.
	 */
	private void initServiceAreaState() {
		if (CustomApplication.mIsCurrentChinese) {
			mLoginControl.getLoginUsernameEditText().setHint(
					getString(R.string.kUserName) + "/"
							+ getString(R.string.kPhoneNum));
			mSelectedServiceAreaImage.setImageResource(R.drawable.china);
		} else {
			mLoginControl.getLoginUsernameEditText().setHint(
					getString(R.string.kUserName) + "/"
							+ getString(R.string.kEmail));
			mSelectedServiceAreaImage.setImageResource(R.drawable.international);
		}
	}

	/**
	 * Applies an area choice in order: update the tick marks, write the shared flag and persist
	 * it, re-initialise the SDK against that area's server, refresh hints and icon, then queue the
	 * popup dismissal.
	 */
	private void chinaAreaSelected(boolean selected) {
		if (selected) {
			mChinaAreaSelectedImg.setVisibility(View.VISIBLE);
			mInternationalAreaSelectedImg.setVisibility(View.GONE);
		} else {
			mChinaAreaSelectedImg.setVisibility(View.GONE);
			mInternationalAreaSelectedImg.setVisibility(View.VISIBLE);
		}
		CustomApplication.mIsCurrentChinese = selected;
		LocalConfigUtil.getInstance().saveCurLanguageState(selected);
		if (selected) {
			Shipin7NetSDK.init(getMainActivity(),
					"https://i.ys7.com",
					CheckUpdates.getAppName(getMainActivity()));
		} else {
			Shipin7NetSDK.init(getMainActivity(),
					"https://i.ezviz7.com",
					CheckUpdates.getAppName(getMainActivity()));
		}
		initServiceAreaState();
		// Dismissal goes through the handler, so the popup closes after the current click handling
		// has returned.
		mMsgHandler.sendEmptyMessage(POPUP_WINDOW_DISMISS);
	}

	/**
	 * Maps the last SP7Manager error to one UI reaction: the image-code panel, a toast, the SMS
	 * confirmation dialog, or a return to the main form. The message text is looked up before the
	 * switch. Resetting to DEFAULT_ERROR_CODE at the end means a repeat call with no new failure
	 * lands in the empty DEFAULT_ERROR_CODE branch.
	 */
	public void handleErrorCode() {
		int error = SP7Manager.getInstance().getLastErrorCode();
		String str = InfoManager.getInstance().getErrorStringByID(error);
		CustomLog.printLogI("", "   error: " + error + ":" + str);
		switch (error) {
		case 101015: {//验证码无效，需要输入图片验证码
			showSP7Frame(IMAGE_VERIFY_CODE_FRAME);
			break;
		}
		case InfoManager.ERROR_WEB_VERIFYCODE_ERROR: {//验证码错误
			CustomToast.makeText(getMainActivity(), str, Toast.LENGTH_SHORT).show();
			// A wrong code refreshes the image only when that panel is showing; on other panels
			// only the toast appears.
			if (IMAGE_VERIFY_CODE_FRAME == mCurrentFrame) {
				mLoginVerifyCodeControl.getImageVerifyCode();
			}
			break;
		}
		case 106002: {//需要短信验证码
			// The SMS panel is not opened here. The user confirms first in the dialog, whose
			// positive button calls showSP7Frame(SMS_VERIFY_CODE_FRAME).
			mSmsVerifyCodeDialog.show();
			break;
		}
		case InfoManager.ERROR_WEB_PASSWORD_ERROR: {//帐户名或者密码错误
			showSP7Frame(LOGIN_MAIN_FRAME);
			CustomToast.makeText(getMainActivity(), str, Toast.LENGTH_SHORT).show();
			break;
		}
		// The default value means no error is pending, so nothing is shown.
		case SP7Manager.DEFAULT_ERROR_CODE: {
			break;
		}
		default: {
			CustomToast.makeText(getMainActivity(), str, Toast.LENGTH_SHORT).show();
			break;
		}
		}
		SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
	}

	/**
	 * Records the index and makes exactly one panel visible, also setting the title and back
	 * button. Entering the image panel clears its input and requests a new image. Entering the SMS
	 * panel picks wording, clears its input and starts the code request with its timer. Any other
	 * index changes only mCurrentFrame.
	 */
	private void showSP7Frame(int frameIndex) {
		mCurrentFrame = frameIndex;
		switch (frameIndex) {
		case LOGIN_MAIN_FRAME: {
			mTitle.setText(R.string.kLoad);
			mLoadingFrame.setVisibility(View.VISIBLE);
			mSmsVerifyFragment.setVisibility(View.GONE);
			mImageVerifyFragment.setVisibility(View.GONE);
			mBack.setVisibility(View.GONE);
			break;
		}
		case IMAGE_VERIFY_CODE_FRAME: {
			mTitle.setText(R.string.kVerifyAccount);
			mImageVerifyFragment.setVisibility(View.VISIBLE);
			mLoadingFrame.setVisibility(View.GONE);
			mSmsVerifyFragment.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mBack.setText(R.string.kLoad);
			// The field is emptied so it is blank when the new image is requested.
			mLoginVerifyCodeControl.getImageCodeEditText().setText("");
			mLoginVerifyCodeControl.getImageVerifyCode();
			break;
		}
		case SMS_VERIFY_CODE_FRAME: {
			mTitle.setText(R.string.kInputVerifyCode);
			mSmsVerifyFragment.setVisibility(View.VISIBLE);
			mImageVerifyFragment.setVisibility(View.GONE);
			mLoadingFrame.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mBack.setText(R.string.kLoad);
			// The shared area flag chooses between the SMS strings and the email strings for both
			// the hint and the prompt.
			if (CustomApplication.mIsCurrentChinese) {
				mLoginVerifyAccountControl.getSmsCodeEditText().setHint(R.string.kSMSVerifyCode);
				mLoginVerifyAccountControl.getSmsCodeTitle().setText(R.string.kInputSMSVerifyCodePrompt);
			} else {
				mLoginVerifyAccountControl.getSmsCodeEditText().setHint(R.string.kEmailVerifyCode);
				mLoginVerifyAccountControl.getSmsCodeTitle().setText(R.string.kInputEmailVerifyCodePrompt);
			}
			mLoginVerifyAccountControl.getSmsCodeEditText().setText("");
			mLoginVerifyAccountControl.startGetSmsCodeAndTimer();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Builds the dialog once, from initViews, using getMainActivity(). Confirming opens the SMS
	 * panel, and cancelling only closes the dialog.
	 */
	public void createSmsVerifyCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		builder.setMessage(R.string.kSMSVerifyCodePrompt);
		builder.setPositiveButton(R.string.kVerifyNow,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSP7Frame(SMS_VERIFY_CODE_FRAME);
						mSmsVerifyCodeDialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.kCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSmsVerifyCodeDialog.dismiss();
					}
				});
		mSmsVerifyCodeDialog = builder.create();
		// Only taps outside the dialog are blocked from closing it; other cancel paths keep the
		// builder's defaults.
		mSmsVerifyCodeDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Inflates the area chooser and registers this fragment as the click handler for both rows, so
	 * choices arrive in onClick. The popup is focusable, and its size comes from dimension
	 * resources.
	 */
	private void initPopupWindow() {
		View mServiceAreaView = LayoutInflater.from(getMainActivity()).inflate(
				R.layout.service_area_layout, null);
		mChinaAreaSelected = (RelativeLayout) mServiceAreaView
				.findViewById(R.id.china_area_selected);
		mChinaAreaSelected.setOnClickListener(this);
		mChinaAreaSelectedImg = (ImageView) mServiceAreaView
				.findViewById(R.id.china_area_selected_img);
		mInternationalAreaSelected = (RelativeLayout) mServiceAreaView
				.findViewById(R.id.international_area_selected);
		mInternationalAreaSelected.setOnClickListener(this);
		mInternationalAreaSelectedImg = (ImageView) mServiceAreaView
				.findViewById(R.id.international_area_selected_img);
		mPop = new PopupWindow(
				mServiceAreaView,
				(int) getResources().getDimension(
						R.dimen.mycloud_service_area_width),
				(int) getResources().getDimension(
						R.dimen.mycloud_service_area_height), true);
		// A background drawable is set so that outside touches can dismiss the popup together with
		// setOutsideTouchable.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setAnimationStyle(R.style.PopupAnimation);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnLoginSucessListener, or this cast throws
		// ClassCastException at attach time.
		mLoginSucessListener = (OnLoginSucessListener) activity;
	}

	public interface OnLoginSucessListener {
		/**
		 * Called on success with MainActivity.ICLOUD_LOGIN, a login state of 1 and an empty name.
		 */
		public void onSucess(int index, int loginState, String username);
	}

	@Override
	public void onDestroy() {
		// Copies the typed credentials into SP7Manager's static fields so they outlive this
		// fragment. The username is trimmed; the password is kept as typed.
		SP7Manager.mLastUsername = mLoginControl.getLoginUsernameEditText().getText().toString().trim();
		SP7Manager.mLastPassword = mLoginControl.getLoginPasswordEditText().getText().toString();
		super.onDestroy();
	}

	public LoginControl getLoginControl() {
		return mLoginControl;
	}

	public LoginVerifyCodeControl getLoginVerifyCodeControl() {
		return mLoginVerifyCodeControl;
	}

	public OnLoginSucessListener getLoginSucessListener() {
		return mLoginSucessListener;
	}

	public LinearLayout getLoginWaitDialog() {
		return mLoginWaitDialog;
	}

	/**
	 * Reaches LoginControl only if called before onCreateView, because initViews passes the value
	 * to the control when constructing it.
	 */
	@Override
	public void setLoginUsername(String userName) {
		this.mLoginUsername = userName;
	}

	/**
	 * The login work lives in LoadSyncTask; this subclass only reacts to the result in
	 * onPostExecute.
	 */
	public class ICloudLoadSyncTask extends LoadSyncTask {

		public ICloudLoadSyncTask(Context context, String userName,
				String password, String imageCode, String smsCode) {
			super(context, userName, password, imageCode, smsCode);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The wait overlay is hidden first in both outcomes.
			mLoginWaitDialog.setVisibility(View.GONE);
			if (result) {
				// On success: save the auto-login flag and credentials, mark logged in and flag
				// the state change. Then clear the form and reset the checkbox image before
				// notifying the host.
				LocalConfigUtil.getInstance().saveAutoLoginState(mLoginControl.isAutoLogin());
				LocalConfigUtil.getInstance().saveAccountInfo(mLoginControl.getLoginUsername(), mLoginControl.getLoginPassword());
				SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGIN);
				SP7Manager.mLoginStateChanged = true;
				mLoginControl.getLoginUsernameEditText().setText("");
				mLoginControl.getLoginPasswordEditText().setText("");
				mLoginControl.getAutoLoginImage().setImageResource(R.drawable.sign_box_empty);
				mLoginSucessListener.onSucess(MainActivity.ICLOUD_LOGIN, 1, "");
			} else {
				SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGOUT);
				// An error is handled only while the cloud view is visible. Otherwise the code
				// stays set in SP7Manager because the reset happens inside handleErrorCode.
				if (getMainActivity().isICloudVisible()) {
					handleErrorCode();
				}
			}
		}
	}
}
