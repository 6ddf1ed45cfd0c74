/*
 * Runs the image-code step of login. getImageVerifyCode shows a spinner and fetches a picture for
 * the current login username from SP7Manager on a background thread, and ImageCodeHandler swaps
 * the spinner for the picture once that thread posts a message. The "not clear" link repeats the
 * fetch. The confirm button reruns the fragment's login task with the login control's username and
 * password and the typed code, and the SMS step reads that code back through getImageCode.
 */
package com.evrario.avilinkhd.icloud.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.icloud.ICloudLoginFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;

/**
 * iCloud登录界面验证码的控制类
 */
public class LoginVerifyCodeControl implements View.OnClickListener {
	public static final int IMAGE_CODE_MESSAGE_WHAT = 1;
	
	private Context mContext;
	private String mImageCode; //图像验证码
	private EditText mImageCodeEditText; //图像验证码输入框
	/**
	 * Written by the fetch thread and read in ImageCodeHandler after its message arrives; a null
	 * result leaves the image view empty.
	 */
	protected Drawable mVerifyCodeImg; //图像验证码图像
	private ImageView mImageCodeImageView; //图像验证码图片视图
	private ProgressBar mLoadImageCodePb; //加载图像验证码进度条
	private TextView mImageCodeNotClean; //验证码不清楚文本视图
	private Button mImageCodeConfirmBtn; //确认按钮
	
	private ICloudLoginFragment mFragment;
	/**
	 * Bound to the looper of the thread that constructs this control, which is where the view
	 * changes in ImageCodeHandler run.
	 */
	private Handler mMsgHandler = new ImageCodeHandler();// 消息Handler
	
	public LoginVerifyCodeControl(ICloudLoginFragment fragment, View parentView) {
		mContext = AppManager.getInstance().getAppContext();
		this.mFragment = fragment;
		initViews(parentView);
	}
	
	private void initViews(View parentView) {
		// 获取验证码编辑框
		mImageCodeEditText = (EditText) parentView.findViewById(R.id.image_code_edittext);
		// 图片验证码视图及加载进度条
		mImageCodeImageView = (ImageView) parentView.findViewById(R.id.imagecode_layout_img);
		mLoadImageCodePb = (ProgressBar) parentView.findViewById(R.id.imagecode_layout_pb);
		
		// 验证码看不清
		mImageCodeNotClean = (TextView) parentView.findViewById(R.id.imagecode_not_clean);
		mImageCodeNotClean.setOnClickListener(this);
		
		// 设置确定按钮监听
		mImageCodeConfirmBtn = (Button) parentView.findViewById(R.id.imagecode_confirm_btn);
		mImageCodeConfirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagecode_not_clean://看不清验证码，重新获取
				getImageVerifyCode();
				break;
			case R.id.imagecode_confirm_btn://验证码确定按钮
				// Trimmed before the empty check, so a code made of spaces only is rejected.
				mImageCode = mImageCodeEditText.getText().toString().trim();
				
				if (TextUtils.isEmpty(mImageCode)) {
					CustomToast.makeText(mContext, R.string.kVerifyCodeNotNull, Toast.LENGTH_LONG).show();
					return;
				}
				
				mFragment.getLoginWaitDialog().setVisibility(View.VISIBLE);
				// The SMS code is passed empty here; the account control supplies it on the later
				// step.
				mFragment.new ICloudLoadSyncTask(mContext, mFragment.getLoginControl().getLoginUsername(), mFragment.getLoginControl().getLoginPassword(),
						mImageCode, "")
				.execute(null, null, null);
				break;
		}
	}
	
	/**
	 * 获取图片验证码
	 */
	public void getImageVerifyCode() {
		// The spinner is shown and the old picture hidden before the thread starts, so a stale
		// code is not visible during a reload.
		mLoadImageCodePb.setVisibility(View.VISIBLE);
		mImageCodeImageView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The username is read at fetch time, so it reflects the last login click or
				// checkLoginState.
				mVerifyCodeImg = SP7Manager.getInstance().getImageCode(mFragment.getLoginControl().getLoginUsername());
				
				//设置图像验证码加载成功后的通知，以便进行界面的更新
				if (null != mMsgHandler) {
					mMsgHandler.sendEmptyMessage(IMAGE_CODE_MESSAGE_WHAT);
				}
			}
		}).start();
	}
	
	public class ImageCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_CODE_MESSAGE_WHAT:
				mLoadImageCodePb.setVisibility(View.GONE);
				mImageCodeImageView.setVisibility(View.VISIBLE);
				mImageCodeImageView.setImageDrawable(mVerifyCodeImg);
				break;
			}
		}
	}
	
	/**
	 * Null until the first confirm with a non-empty code; afterwards it is the last confirmed
	 * value, even after a new picture is loaded.
	 */
	public String getImageCode() {
		return mImageCode;
	}

	public EditText getImageCodeEditText() {
		return mImageCodeEditText;
	}

}
