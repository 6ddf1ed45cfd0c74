/*
 * Creates Toasts centred on screen, using the application context when the caller passes null, and
 * keeps the latest one in mToast. Neither method shows the Toast; the caller must call show().
 * Both methods are synchronized on the class, so they do not overlap when assigning mToast.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evrario.avilinkhd.app.CustomApplication;

public class CustomToast {
	static Toast mToast;
	
	public synchronized static Toast makeText(Context context, int resId,
			int duration) {

		mToast = Toast.makeText(context==null?CustomApplication.getInstance():context, resId, duration);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		return mToast;
	}

	public synchronized static Toast makeText(Context context, CharSequence text,
			int duration) {

		mToast = Toast.makeText(context==null?CustomApplication.getInstance():context, text, duration);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		return mToast;
	}

}
