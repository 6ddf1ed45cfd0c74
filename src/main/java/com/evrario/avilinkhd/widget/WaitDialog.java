/*
 * Builds the dialog from the wait layout and the given theme; taps outside leave it open, though
 * Back can still cancel it.
 */
package com.evrario.avilinkhd.widget;

import android.app.Dialog;
import android.content.Context;

import com.evrario.avilinkhd.R;

/**
 * Modal progress dialog shown while a background task runs.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.wait_dialog);
		setCanceledOnTouchOutside(false);
	}
}
