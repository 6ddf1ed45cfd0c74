/*
 * Builds the dialogs that check a device's verification code. The verify dialog hashes the typed
 * code and compares it with the device's stored server password. On a match it saves the code to
 * the device record and tells the caller. On a mismatch it shows an error dialog whose confirm
 * button opens a new verify dialog, so the user can retry until the code matches or they cancel.
 */
package com.evrario.avilinkhd.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.manager.AppManager;
import com.hikvision.shipin7sdk.utils.MD5Util;

public class BuildLiveDialog
{
	
	public interface OnInputEncryptListener
	{
		void onValidPassword(DeviceInfoSP7 device);
	}
	
	public interface OnValidConfirmListener
	{
		void onValidConfirm();
	}
	
	/**
	 * Returns the dialog unshown, so the caller must call show(); the device supplies the title,
	 * the value checked against and the record saved.
	 */
	public static Dialog createSP7VerifyDialog(final Context ctx,
			final OnInputEncryptListener listener, final DeviceInfoSP7 device)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(device.getName());
		LayoutInflater factory = LayoutInflater.from(ctx);
		View verifyCodeLayout = factory.inflate(
				R.layout.sp7_device_verifycode_dialog, null);
		final EditText verifyCodeEditText = (EditText) verifyCodeLayout
				.findViewById(R.id.sp7_device_verifycode_et);
		builder.setView(verifyCodeLayout);
		builder.setPositiveButton(R.string.kConfirm,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						hideSoftInputFromWindow(ctx, verifyCodeEditText);
						// Leading and trailing spaces are trimmed before hashing, and the trimmed
						// text is what gets saved.
						String pwd = verifyCodeEditText.getText().toString().trim();
						String encryptPwd = MD5Util.getMD5String(pwd);// 首先md5加密一次
						encryptPwd = MD5Util.getMD5String(encryptPwd);// 必须md5加密2次
						// The input is compared in its double-hashed form, so the server password
						// must hold the MD5 of the MD5 of the code.
						if (device.getServerPassword().equals(encryptPwd))
						{// 校验通过，保存到数据库
							device.setLocalPassword(pwd);
							DbEngine dbEngin = AppManager.getInstance().getDbEngine();
							dbEngin.updateDeviceSP7(device);
							listener.onValidPassword(device);
						}
						else
						{
							//验证码错误
							createInvalidDialog(ctx, new OnValidConfirmListener()
							{
								
								@Override
								public void onValidConfirm()
								{
									// Each retry builds a new dialog with the same listener and
									// device rather than reusing this one.
									createSP7VerifyDialog(ctx, listener, device)
											.show();
								}
							}).show();
						}
					}
				});
		builder.setNegativeButton(R.string.kCancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancelling updates the window count instead of calling the listener.
						AppManager.getInstance().getWindowControl()
								.upDateWindowCount();
						hideSoftInputFromWindow(ctx, verifyCodeEditText);
					}
				});
		return builder.create();
	}
	
	public static void hideSoftInputFromWindow(Context ctx, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when the input method is not active; HIDE_NOT_ALWAYS leaves a keyboard
		// that was shown with SHOW_FORCED.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Shows only the code error message; its confirm button hands control back through the
	 * listener.
	 */
	public static Dialog createInvalidDialog(Context ctx,
			final OnValidConfirmListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(R.string.kVerifyCodeError);
		builder.setPositiveButton(R.string.kConfirm,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onValidConfirm();
					}
				});
		return builder.create();
	}
}
