/*
 * Exercises favourites and bookmarks through the UI. The live view's bookmark popup marks a
 * channel as a favourite and saves a bookmark of the playing windows, and dragging that bookmark
 * onto a window plays its channels again. The settings favourites screen ticks channels and
 * deletes bookmarks together with their items. addDvr stores the device straight into the database
 * before MainActivity starts, and only once per process, because the database persists. Results
 * are read back through DbEngine, the raw database file, and rows, which flattens view texts. Most
 * UI actions are followed by idling the main looper, where the app posts its work.
 */
package com.evrario.avilinkhd.favorite;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.BookMarkPopActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.database.BookmarkItemAdapter;
import com.evrario.avilinkhd.database.DatabaseHelper;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest
{
	@Test
	public void channelFavouritedAndBookmarkSavedThenOpenedPlaysItsChannels() throws Exception
	{
		addDvr();
		MainActivity main = AppTestUtil.startApp();
		// first is the selected window and second is window index 1; tapping a window selects it,
		// so each channel tap plays into the window selected at that moment.
		final WindowStruct first = main.getWindowControl().getSelectedWindow();
		final WindowStruct second = main.getWindowControl().getWindowStructs().get(1);
		tapChannelRow(main, "Camera 01");
		waitFor("channel 1 live", () -> first.getRealPlay().isPlaying(), 20000);
		tapWindow(second);
		tapChannelRow(main, "Camera 02");
		waitFor("channel 2 live", () -> second.getRealPlay().isPlaying(), 20000);
		// Reselecting the first window makes the popup's favourite action apply to Camera 01.
		tapWindow(first);

		BookMarkPopActivity pop = openPopup(main);
		pop.findViewById(R.id.favorite_channel_imageview).performClick();
		// The popup finishes with a result; the channel list only shows the new favourite once
		// MainActivity receives it.
		returnResult(main, pop);
		assertTrue(storedChannel(1).isFavorite());
		// rows joins texts with "|" in list order, so this reads group, device, channel; the
		// assertion message prints the whole list on failure.
		assertTrue(rows(main.findViewById(R.id.id_channel_listview)), rows(main.findViewById(R.id.id_channel_listview)).contains("My Favourites|Shop DVR|Camera 01|"));

		pop = openPopup(main);
		pop.findViewById(R.id.favorite_bookmark_imageview).performClick();
		((EditText) pop.findViewById(R.id.bookmark_input_edittext)).setText("Entrance");
		pop.findViewById(R.id.favorite_bookmark_ok_button).performClick();
		returnResult(main, pop);
		BookMarkInfo saved = storedBookmark("Entrance");
		// One item is stored per playing window: two items, the second being channel 2 at window
		// serial 1, which matches second's index.
		assertEquals(2, saved.getBookMarkItemVectorSize());
		assertEquals(2, saved.getBookMarkItemVector().get(1).getChannelNo());
		assertEquals(1, saved.getBookMarkItemVector().get(1).getWindowSerial());

		// Everything is stopped first, so that the playing checks below can only come from the
		// bookmark.
		main.findViewById(R.id.liveview_stop_imageview).performClick();
		waitFor("stopped", () -> !first.getRealPlay().isPlaying() && !second.getRealPlay().isPlaying(), 20000);
		dragRowToWindow(main, "Entrance", first);
		waitFor("bookmark plays", () -> first.getRealPlay().isPlaying() && second.getRealPlay().isPlaying(), 20000);
		assertEquals(1, first.getCurrentChannelInfo().getChannelNo());
		assertEquals(2, second.getCurrentChannelInfo().getChannelNo());
	}

	@Test
	public void favouritesScreenStoresAChannelAndADeletedBookmarkLeavesListAndDb() throws Exception
	{
		addDvr();
		// The -1 ID is replaced when stored; storedItemCount(porch.getID()) expecting 2 relies on
		// addBookmark setting the new ID on this object.
		BookMarkInfo porch = new BookMarkInfo(-1, "Porch");
		for (int channel = 3; channel <= 4; channel++)
		{
			BookMarkItemInfo item = new BookMarkItemInfo();
			item.setDeviceID(storedChannel(channel).getDeviceID());
			item.setChannelNo(channel);
			// Channels 3 and 4 go to window serials 0 and 1, which the bookmark list later shows
			// as 01 and 02.
			item.setWindowSerail(channel - 3);
			porch.addBookMarkItem(item);
		}
		db().addBookmark(porch);
		// Counts item rows straight from the table, as a baseline for the zero expected after
		// deletion.
		assertEquals(2, storedItemCount(porch.getID()));
		MainActivity main = AppTestUtil.startApp();
		main.findViewById(R.id.id_main_index_set).performClick();
		// Settings menu row 1, then row 1 of the favourites page, which holds the channel
		// checkboxes.
		clickItem((ListView) main.findViewById(R.id.id_settings_listview), 1);
		clickItem((ListView) main.findViewById(R.id.setting_favorite_listview), 1);
		ExpandableListView favourites = (ExpandableListView) main.findViewById(R.id.settings_favorite_channel_expandablelistview);
		View channel = findRow(favourites, "Camera 03");
		int position = favourites.getPositionForView(channel);
		// Clicking the row ticks its checkbox and stores isFavorite, both checked below.
		favourites.performItemClick(channel, position, favourites.getItemIdAtPosition(position));
		assertTrue(((CheckBox) channel.findViewById(R.id.settings_favorite_channel_checkbox)).isChecked());
		assertTrue(storedChannel(3).isFavorite());
		main.findViewById(R.id.back_button).performClick();
		// Back to the favourites page, where row 0 opens the bookmark list.
		clickItem((ListView) main.findViewById(R.id.setting_favorite_listview), 0);
		ExpandableListView bookmarks = (ExpandableListView) main.findViewById(R.id.bookmark_listview);
		findRow(bookmarks, "Porch");
		assertTrue(rows(bookmarks), rows(bookmarks).contains("Porch|01  --  Shop DVR  Camera 03|02  --  Shop DVR  Camera 04|"));

		findRow(bookmarks, "Porch").findViewById(R.id.favorite_bookmark_listitem_delete_imageview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion posted by the dialog run before the list and the database are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(rows(bookmarks), rows(bookmarks).contains("Porch"));
		assertEquals(null, storedBookmark("Porch"));
		// Items are counted without going through any bookmark row, so zero proves the deletion
		// also removed them.
		assertEquals(0, storedItemCount(porch.getID()));
	}

	/** The app's database file: the first test of the class opened it, and the app keeps it open. */
	private static File sDbFile;

	private static DbEngine db()
	{
		// Records the path only when no engine exists yet, that is, before the first
		// createDbEngine call.
		if (AppManager.getInstance().getDbEngine() == null)
		{
			sDbFile = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DATABASE_NAME);
		}
		// Every access goes through createDbEngine, which lets addDvr run before startApp has
		// created the app.
		AppManager.getInstance().createDbEngine(RuntimeEnvironment.getApplication());
		return AppManager.getInstance().getDbEngine();
	}

	/** Stores the dvr of stubs/devices.properties with its channels, as the device screen does after its login. */
	private static void addDvr()
	{
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		db().getDeviceList(stored, true);
		// Adds the device only to an empty database, so later tests in the process reuse the one
		// already stored.
		if (stored.isEmpty())
		{
			DeviceInfo4500 dvr = new DeviceInfo4500("Shop DVR", "", 1, "127.0.0.1", 8000, "admin", "abcd1234");
			dvr.login(true);
			dvr.logout();
			db().addDevice(dvr);
		}
	}

	private static ChannelInfo4500 storedChannel(int channelNo)
	{
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		db().getDeviceList(stored, true);
		// Always reads from the first stored device, which is the only one addDvr stores into an
		// empty database.
		return stored.get(0).getChannelByChannelNo(channelNo, 0);
	}

	private static BookMarkInfo storedBookmark(String name)
	{
		ArrayList<BookMarkInfo> stored = new ArrayList<BookMarkInfo>();
		db().getBookmakItems(stored);
		for (BookMarkInfo bookmark : stored)
		{
			if (bookmark.getName().equals(name))
			{
				return bookmark;
			}
		}
		// null means that no stored bookmark has that name, which the deletion test asserts.
		return null;
	}

	private static long storedItemCount(long bookmarkId)
	{
		// Uses its own read-only connection to sDbFile and counts rows whose bookmark ID column
		// matches, so it sees items even when their bookmark row is gone.
		return DatabaseUtils.queryNumEntries(SQLiteDatabase.openDatabase(sDbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY),
				BookmarkItemAdapter.TABLE_NAME, BookmarkItemAdapter.BOOKMARKID + "=?", new String[] { String.valueOf(bookmarkId) });
	}

	private static void clickItem(ListView list, int position)
	{
		// Idling first lets the list lay out the child being clicked; idling after runs the work
		// the click posts.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row whose first text is the given one, all groups expanded. */
	private static View findRow(ExpandableListView list, String text)
	{
		// Rows exist as child views only for expanded groups, and only laid-out children are
		// searched.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
		{
			list.expandGroup(g);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			// Matching text + "|" at the start means the first TextView must equal text exactly:
			// "Camera 0|" does not match a row that starts "Camera 01|".
			if (rows(list.getChildAt(i)).startsWith(text + "|"))
			{
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	private static void tapChannelRow(MainActivity main, String text)
	{
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		View row = findRow(list, text);
		// performItemClick needs the flat position and ID that a real tap would pass.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapWindow(WindowStruct window)
	{
		View view = window.getCustomRelativeLayout();
		long t = SystemClock.uptimeMillis();
		// A down and an up 20 ms apart at 10,10 inside the window.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		// Idling past the double-tap timeout lets the tap be handled as a single tap before any
		// later touch could pair with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	private static BookMarkPopActivity openPopup(MainActivity main)
	{
		main.findViewById(R.id.liveview_bookmark_imageview).performClick();
		// The popup is built from the exact intent started for a result, so returnResult can hand
		// that same intent back.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BookMarkPopActivity.class, intent).setup().get();
	}

	/** Hands the popup's result back to MainActivity, as the system does when it finishes. */
	private static void returnResult(MainActivity main, Activity pop)
	{
		// The popup must have finished itself, otherwise it delivered no result.
		assertTrue(pop.isFinishing());
		shadowOf(main).receiveResult(pop.getIntent(), shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the channel list row and drops it on the middle of the window. */
	private static void dragRowToWindow(MainActivity main, String text, WindowStruct window)
	{
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		View row = findRow(list, text);
		View target = window.getWindowContainer().getWindowFrameLayout();
		int[] from = new int[2];
		int[] to = new int[2];
		// Row positions are relative to the list, so adding the list's screen origin gives the row
		// centre on screen.
		list.getLocationOnScreen(from);
		target.getLocationOnScreen(to);
		long t = SystemClock.uptimeMillis();
		touch(list, from, t, MotionEvent.ACTION_DOWN, from[0] + row.getLeft() + row.getWidth() / 2f, from[1] + row.getTop() + row.getHeight() / 2f);
		// Holding past the tap and long-press timeouts lets the list's long press start the drag
		// before the move arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// Every event reuses down time t, so down, move and up form one gesture.
		touch(list, from, t, MotionEvent.ACTION_MOVE, to[0] + target.getWidth() / 2f, to[1] + target.getHeight() / 2f);
		touch(list, from, t, MotionEvent.ACTION_UP, to[0] + target.getWidth() / 2f, to[1] + target.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch at screen point x, y given to the view that lies at the screen position at. */
	private static void touch(View view, int[] at, long downTime, int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		// Turns screen coordinates into the list's own coordinates, which dispatchTouchEvent
		// expects.
		event.offsetLocation(-at[0], -at[1]);
		view.dispatchTouchEvent(event);
	}

	private static String rows(View view)
	{
		StringBuilder out = new StringBuilder();
		// Depth-first: each TextView adds its text and "|", so a row with texts "Porch" and "01"
		// yields "Porch|01|".
		if (view instanceof TextView)
		{
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				out.append(rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
