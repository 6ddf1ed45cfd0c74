/*
 * Builds a yes/no dialog but does not show it. The caller shows it, and the listener does the
 * deleting.
 */
package com.evrario.avilinkhd.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrario.avilinkhd.R;

/**
 * The confirmation asked before an image is deleted.
 */
public class BuildDeleteImageDialog {

	public static AlertDialog buildDeleteImageDialog(Activity activity, final OnDeleteImageListener listener) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.kPrompt)
				.setMessage(R.string.kConformDelete)
				.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs on the UI thread. Cancel has a null listener, so it only closes the
						// dialog.
						listener.onDeleteImage();
					}
				})
				.setNegativeButton(R.string.kCancel, null)
				.create();
	}
}
