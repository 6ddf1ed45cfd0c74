/*
 * Checks the start-up path from LoadingActivity: stored devices and bookmarks must show in the
 * live screen's channel list, the first launch must open the guide and the next one MainActivity,
 * and a stored app password must gate entry through a prompt dialog. Each test writes the local
 * configuration through AppManager's DbEngine before launching, clears the process-running flag,
 * and then waits on the main looper for the dialog or started activity it expects. What the first
 * launch saves stays for the second within one test method, which the guide test relies on.
 */
package com.evrario.avilinkhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.local.LocalConfigureInfo;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private static DbEngine db()
	{
		// Creating the engine on every use lets the tests write to the database before any
		// activity has started the app.
		AppManager.getInstance().createDbEngine(RuntimeEnvironment.getApplication());
		return AppManager.getInstance().getDbEngine();
	}

	/** Sets the app password (or none) in the database, as SettingsLocalFragment stores it. */
	private static void setAppPassword(String password)
	{
		// Every stored configuration row is removed first, so afterwards at most one row remains,
		// holding just the password; null leaves none, and the launch then goes on without a
		// prompt.
		ArrayList<LocalConfigureInfo> stored = new ArrayList<LocalConfigureInfo>();
		db().getLocalConfigureInfo(stored);
		for (LocalConfigureInfo info : stored)
		{
			db().removeLocalConfigureInfo(info);
		}
		if (password != null)
		{
			LocalConfigureInfo info = new LocalConfigureInfo();
			info.setPassword(password);
			db().addLocalConfigureInfo(info);
		}
	}

	@Test
	public void startLoadsDevicesAndBookmarksIntoLiveScreen() throws Exception
	{
		setAppPassword(null);
		// The device is stored before launch so the start must read it back; its password is
		// checked below to show the stored value survives the round trip.
		DeviceInfo4500 device = new DeviceInfo4500("Shop DVR", "", 1, "127.0.0.1", 8000, "admin", "abcd1234");
		db().addDevice(device);
		BookMarkInfo bookmark = new BookMarkInfo(-1, "Entrance");
		BookMarkItemInfo item = new BookMarkItemInfo();
		// The item refers to the device by its id and to channel 1, so the bookmark lists that
		// channel.
		item.setDeviceID(device.getID());
		item.setChannelNo(1);
		bookmark.addBookMarkItem(item);
		db().addBookmark(bookmark);

		MainActivity main = AppTestUtil.startApp();

		DeviceInfo4500 loaded = AppManager.getInstance().getDeviceList().get(0);
		assertEquals("Shop DVR", loaded.getName());
		assertEquals("abcd1234", loaded.getPassword());
		assertEquals("Entrance", AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().get(0).getName());
		// The start leaves frame 0 current; the alarm tests expect playback on frame 1.
		assertEquals(0, MainActivity.getCurrentFrame());
		ExpandableListView channels = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		// Expanding the first group and then idling lays out its child rows, so their texts can be
		// read from the view tree.
		channels.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = rowTexts(channels);
		// Passing the collected text as the message prints every row text when the check fails.
		assertTrue(shown, shown.contains("My Bookmarks") && shown.contains("Entrance") && shown.contains("Shop DVR"));
	}

	@Test
	public void firstStartOpensTheGuideAndTheNextStartMainActivity() throws Exception
	{
		setAppPassword(null);
		// Both starts run in one test method, since the second depends on what the first one
		// saved.
		assertEquals(GuideActivity.class.getName(), screenOpenedByStart());
		// The next start, in the same process, finds the version that the first run saved.
		assertEquals(MainActivity.class.getName(), screenOpenedByStart());
	}

	@Test
	public void rightAppPasswordOpensMainActivity() throws Exception
	{
		LoadingActivity loading = startWithPassword("4321");
		// startWithPassword has already waited until this dialog showed with the expected title.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText("4321");
		// click idles the looper, so the activity start caused by the button is queued before the
		// assertion reads it.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOrEmptyAppPasswordIsRefused() throws Exception
	{
		LoadingActivity loading = startWithPassword("4321");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.password_edit);
		edit.setText("1111");
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wrong password", shadowOf(info).getMessage().toString());
		// A wrong password brings an information dialog and empties the field, so the next tap of
		// the prompt's button submits an empty password.
		assertEquals("", edit.getText().toString());

		click(info.getButton(DialogInterface.BUTTON_POSITIVE));
		// Dismissing the information dialog leaves the prompt open, so its button can be tapped
		// again.
		assertTrue(dialog.isShowing());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("The password is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither refusal started an activity.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void cancelAtAppPasswordClosesTheApp() throws Exception
	{
		LoadingActivity loading = startWithPassword("4321");
		// The negative button finishes LoadingActivity, which isFinishing shows.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(loading.isFinishing());
	}

	private static LoadingActivity startWithPassword(String password) throws Exception
	{
		setAppPassword(password);
		AppManager.getInstance().setProcessRunning(false);
		// The prompt appears only after background work, so the helper polls for it rather than
		// idling once.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppTestUtil.waitFor("password prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		assertEquals("Enter Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return loading;
	}

	private static String screenOpenedByStart() throws Exception
	{
		AppManager.getInstance().setProcessRunning(false);
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
		// still finds it.
		AppTestUtil.waitFor("next screen", () -> shadowOf(loading).peekNextStartedActivity() != null, 30000);
		return shadowOf(loading).getNextStartedActivity().getComponent().getClassName();
	}

	private static void click(View view)
	{
		view.performClick();
		// Idling after the click runs whatever the click posted, such as a new dialog or an
		// activity start, before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowTexts(View view)
	{
		StringBuilder out = new StringBuilder();
		// Unlike the collector in StartApp this one also takes hidden and empty texts, each
		// followed by a '|'.
		if (view instanceof TextView)
		{
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				out.append(rowTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
