/*
 * Robolectric tests of the live view screen on a landscape tablet, driven through the LiveScreen
 * helper and db(). Before each test, stored devices, bookmarks and saved layout are cleared, so
 * each test adds only the devices it needs. The tests cover the channel list's groups and icons,
 * playing a tapped channel in the selected window, a login error shown in the window, and the
 * window grid growing from 1 to 4 to 9. They also cover enlarging a window by double-tap,
 * fullscreen, stopping all windows, and dropping a dragged channel row onto a window. Borders and
 * icons are read back through a recording canvas and Robolectric drawable shadows.
 */
package com.evrario.avilinkhd.manager;

import static com.evrario.avilinkhd.manager.LiveScreen.addDevice;
import static com.evrario.avilinkhd.manager.LiveScreen.db;
import static com.evrario.avilinkhd.manager.LiveScreen.frame;
import static com.evrario.avilinkhd.manager.LiveScreen.idle;
import static com.evrario.avilinkhd.manager.LiveScreen.waitPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.LocalConfigUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet in landscape, as the app's layouts are made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LiveViewTest
{
	/** The tests share the database and singletons: each starts with no devices, bookmarks or saved layout. */
	@Before
	public void clearStoredData()
	{
		ArrayList<DeviceInfo4500> devices = new ArrayList<DeviceInfo4500>();
		db().getDeviceList(devices, true);
		for (DeviceInfo4500 device : devices)
		{
			db().removeDevice(device.getID());
		}
		ArrayList<BookMarkInfo> bookmarks = new ArrayList<BookMarkInfo>();
		db().getBookmakItems(bookmarks);
		for (BookMarkInfo bookmark : bookmarks)
		{
			db().removeBookmark(bookmark.getID());
		}
		db().removeSaveLiveInfo();
		// Clearing the stored layout does not clear the bookmark items already held by
		// WindowControl's saved info, so that vector is emptied too.
		WindowControl.getSaveLiveInfo().getBookMarkItemVector().clear();
	}

	@Test
	public void channelListShowsBookmarksFavouritesAndDevicesWithOnlineIcons() throws Exception
	{
		DeviceInfo4500 dvr = addDevice("Shop DVR", 8000, "abcd1234", true);
		addDevice("Old DVR", 8009, "abcd1234", false);
		BookMarkInfo bookmark = new BookMarkInfo(-1, "Entrance");
		BookMarkItemInfo item = new BookMarkItemInfo();
		item.setDeviceID(dvr.getID());
		item.setChannelNo(1);
		bookmark.addBookMarkItem(item);
		db().addBookmark(bookmark);
		LocalConfigUtil.getInstance().saveAccountInfo("demo", "demo1234");
		LocalConfigUtil.getInstance().saveAutoLoginState(true);
		final LiveScreen live = new LiveScreen();
		// Login finishes in the background, so the checks wait for five groups. Row 2 must show
		// the online device icon and row 3 the offline single-channel icon.
		AppTestUtil.waitFor("devices logged in", () -> live.list.getExpandableListAdapter().getGroupCount() == 5
				&& icon(live.groupRow(2)) == R.drawable.list_device && icon(live.groupRow(3)) == R.drawable.list_single_channel_device_offline, 20000);

		assertEquals("My Bookmarks", text(live.groupRow(0), R.id.id_device_channel_text));
		assertEquals("My Favourites", text(live.groupRow(1), R.id.id_device_channel_text));
		assertEquals("Shop DVR", text(live.groupRow(2), R.id.id_device_channel_text));
		assertEquals("Old DVR", text(live.groupRow(3), R.id.id_device_channel_text));
		assertEquals("Office", text(live.groupRow(4), R.id.id_device_channel_text));
		assertEquals(R.drawable.list_network_equipment_channel, icon(live.groupRow(4)));
		assertEquals("Entrance", text(live.childRow(0, 0), R.id.id_device_channel_text_large));
		assertEquals("Shop DVR", text(live.childRow(1, 0), R.id.id_device_channel_text_large));
		assertEquals("Camera 01", text(live.childRow(1, 0), R.id.id_device_channel_text));
	}

	@Test
	public void tappedChannelStartsThenPlaysInSelectedWindow() throws Exception
	{
		addDevice("Shop DVR", 8000, "abcd1234", false);
		LiveScreen live = LiveScreen.startOnline();
		WindowStruct window = live.windows.getSelectedWindow();
		live.clickChannel(0, 1);
		// This text is set as soon as the channel is clicked, before playback starts. Once the
		// channel plays, the text still begins with the device and channel names.
		assertEquals("Shop DVR Camera 02 starting live view", window.getNetChannelTextView().getText().toString());
		waitPlaying(window);
		assertTrue(window.getNetChannelTextView().getText().toString().startsWith("Shop DVR Camera 02"));
		assertEquals(View.VISIBLE, window.getSurfaceView().getVisibility());
		// The tapped channel's row (group 0, child 1) shows its mark icon.
		assertEquals(View.VISIBLE, live.childRow(0, 1).findViewById(R.id.id_mark_imageview).getVisibility());
	}

	@Test
	public void wrongDevicePasswordShowsItsErrorInTheWindow() throws Exception
	{
		addDevice("Shop DVR", 8000, "wrong", true);
		LiveScreen live = new LiveScreen();
		final WindowStruct window = live.windows.getSelectedWindow();
		live.tapChannel(0, 0);
		// The error text is the device name followed by the login message.
		AppTestUtil.waitFor("error text", () -> window.getNetChannelTextView().getText().toString()
				.equals("Shop DVR Wrong user name or password"), 20000);
		assertFalse(window.getRealPlay().isPlaying());
	}

	@Test
	public void windowCountFollowsPlayingWindowsEnlargesAndStopsAll() throws Exception
	{
		addDevice("Shop DVR", 8000, "abcd1234", false);
		final LiveScreen live = LiveScreen.startOnline();
		assertEquals(1, live.windows.getWindowCount());
		live.tapChannel(0, 0);
		waitPlaying(live.window(0));
		// One playing window grows the grid from 1 to 4, and a fourth playing window grows it to
		// 9.
		assertEquals(4, live.windows.getWindowCount());
		assertOnScreen(live, live.window(3));
		for (int i = 1; i < 4; i++)
		{
			// Each tap selects the window and draws its border in the selected colour, so the next
			// channel plays there.
			live.tapWindow(live.window(i));
			assertSame(live.window(i), live.windows.getSelectedWindow());
			assertEquals(live.main.getResources().getColor(R.color.window_frame_selected_color), borderColor(live.window(i)));
			live.tapChannel(0, i);
			waitPlaying(live.window(i));
		}
		assertEquals(9, live.windows.getWindowCount());

		WindowStruct third = live.window(2);
		int width = frame(third).getWidth();
		live.doubleTapWindow(third);
		assertEquals(1, live.windows.getWindowCount());
		assertEquals(0, third.getWindowSerial());
		// In the 3 × 3 grid a window is about a third of the width. Enlarged alone, its serial
		// becomes 0 and its width is at least three times that.
		assertTrue(frame(third).getWidth() >= 3 * width);
		assertOnScreen(live, third);
		live.doubleTapWindow(third);
		assertEquals(9, live.windows.getWindowCount());
		// A second double-tap restores the 9-window grid and the window's serial 2.
		assertEquals(2, third.getWindowSerial());

		live.main.findViewById(R.id.liveview_fullscreen_imageview).performClick();
		idle();
		assertFalse(live.main.getScreenStatusControl().getLiveViewTopScreenStatus().isShowTabBar());
		// Fullscreen hides the tab bar, and the windows widen beyond their grid width.
		assertTrue(frame(third).getWidth() > width);

		live.main.findViewById(R.id.liveview_stop_imageview).performClick();
		// Stopping all windows returns the grid to a single window with nothing playing.
		AppTestUtil.waitFor("all stopped", () -> !live.windows.isHaveWindowPlaying() && live.windows.getWindowCount() == 1, 20000);
	}

	@Test
	public void droppedChannelPlaysInTheWindowItIsDroppedOn() throws Exception
	{
		addDevice("Shop DVR", 8000, "abcd1234", false);
		LiveScreen live = LiveScreen.startOnline();
		live.tapChannel(0, 0);
		waitPlaying(live.window(0));
		WindowStruct target = live.window(3);
		View row = live.childRow(0, 2);
		int[] from = new int[2];
		row.getLocationOnScreen(from);
		int[] to = new int[2];
		frame(target).getLocationOnScreen(to);
		long down = SystemClock.uptimeMillis();
		live.touch(MotionEvent.ACTION_DOWN, down, from[0] + 5, from[1] + 5);
		// Looper time is advanced past the long-press and tap timeouts, plus 50 ms, so the press
		// on the row becomes a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50));
		// The touch began 5 px inside the row's corner. Adding 5 to the target's centre minus half
		// the row size centres the dragged row on the target window.
		int x = to[0] + frame(target).getWidth() / 2 - row.getWidth() / 2 + 5;
		int y = to[1] + frame(target).getHeight() / 2 - row.getHeight() / 2 + 5;
		live.touch(MotionEvent.ACTION_MOVE, down, x, y);
		live.touch(MotionEvent.ACTION_UP, down, x, y);
		waitPlaying(target);
		assertEquals("Camera 03", target.getCurrentChannelInfo().getVisibleName());
		// The dropped channel 3 plays in the target, and window 0 keeps channel 1.
		assertEquals("Camera 01", live.window(0).getCurrentChannelInfo().getVisibleName());
	}

	private static void assertOnScreen(LiveScreen live, WindowStruct window)
	{
		int[] at = new int[2];
		frame(window).getLocationOnScreen(at);
		View screen = live.main.getWindow().getDecorView();
		// The window counts as on screen when it has a positive width and its right and bottom
		// edges lie within the decor view.
		assertTrue(frame(window).getWidth() > 0 && at[0] + frame(window).getWidth() <= screen.getWidth()
				&& at[1] + frame(window).getHeight() <= screen.getHeight());
	}

	/** The colour of the border that the window's frame draws around it. */
	private static int borderColor(WindowStruct window)
	{
		// A one-element array lets the anonymous canvas store the colour. If several round rects
		// are drawn, the last one wins, and if none is drawn the result stays 0.
		final int[] color = { 0 };
		View frame = frame(window);
		frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint)
			{
				color[0] = paint.getColor();
			}
		});
		return color[0];
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row)
	{
		// The resource id the row icon's background was created from, read through its Robolectric
		// shadow.
		return shadowOf(row.findViewById(R.id.id_device_channel_imageview).getBackground()).getCreatedFromResId();
	}
}
