/*
 * Walks the local settings page through setting, changing and removing the app password, and
 * checks the toggle on screen and the password stored in the database after each dialog. Dialog
 * fields are filled in directly and the positive button is pressed. After every step the main
 * looper is idled, so queued UI work runs before the asserts.
 */
package com.evrario.avilinkhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.local.LocalConfigureInfo;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsLocalFragmentTest
{
	@Test
	public void setModifyAndRemoveAppPassword() throws Exception
	{
		MainActivity main = AppTestUtil.startApp();
		click(main.findViewById(R.id.id_main_index_set));
		ListView menu = (ListView) main.findViewById(R.id.id_settings_listview);
		// Item 2 of the settings menu opens the local settings page; a row view is built from the
		// adapter because performItemClick needs a view for the position.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.local_configure_password_togglebutton);
		View modify = main.findViewById(R.id.local_configure_modify_button);
		assertFalse(toggle.isChecked());

		// Turning the toggle on with no password set opens the create dialog, which wants the
		// password typed twice.
		tap(toggle);
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		type(create, R.id.local_dialog_password_create_editview, "2468");
		type(create, R.id.local_dialog_password_create_check_editview, "2468");
		click(create.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(toggle.isChecked());
		// The modify button is expected to show once a password exists.
		assertEquals(View.VISIBLE, modify.getVisibility());
		assertEquals("2468", storedPassword());

		click(modify);
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		// Changing the password needs the current one plus the new one typed twice.
		type(change, R.id.local_dialog_password_modify_old_password_editview, "2468");
		type(change, R.id.local_dialog_password_modify_new_password_editview, "1357");
		type(change, R.id.local_dialog_password_modify_check_password_editview, "1357");
		click(change.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1357", storedPassword());

		// Turning the toggle off asks for the current password before removing it.
		tap(toggle);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		type(remove, R.id.local_dialog_password_cancle_editview, "1357");
		click(remove.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(toggle.isChecked());
		// null here means either no local configuration row was read or the row holds no password.
		assertEquals(null, storedPassword());
	}

	/**
	 * Returns the password of the first local configuration row, or null when the table gives no
	 * rows.
	 */
	private static String storedPassword()
	{
		ArrayList<LocalConfigureInfo> stored = new ArrayList<LocalConfigureInfo>();
		AppManager.getInstance().getDbEngine().getLocalConfigureInfo(stored);
		return stored.isEmpty() ? null : stored.get(0).getPassword();
	}

	private static void type(AlertDialog dialog, int id, String text)
	{
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void click(View view)
	{
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger tap: down and up on the view. */
	private static void tap(View view)
	{
		// Both events share the same down time; the up comes 50 ms after the down at the same
		// point (1, 1), so the pair forms one press and release at a single spot.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
