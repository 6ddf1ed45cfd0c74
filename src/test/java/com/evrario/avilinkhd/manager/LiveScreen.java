/*
 * Helpers that use the live screen the way a user does. Each LiveScreen starts the app and keeps
 * its activity, channel list and WindowControl; addDevice writes a device to the database before
 * the start. Taps are real touch events on the window frames, and most steps idle the main looper
 * afterwards so queued handlers run before the next check.
 */
package com.evrario.avilinkhd.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.time.Duration;
import java.util.Vector;

import org.robolectric.RuntimeEnvironment;

/** The live screen of MainActivity (channel list and video windows), used as a user does. */
class LiveScreen
{
	final MainActivity main;
	final ExpandableListView list;
	final WindowControl windows;

	/** Starts the app. */
	LiveScreen() throws Exception
	{
		main = AppTestUtil.startApp();
		list = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		windows = AppManager.getInstance().getWindowControl();
	}

	/** Starts the app and waits until the first device has logged in and its channels are listed. */
	static LiveScreen startOnline() throws Exception
	{
		final LiveScreen screen = new LiveScreen();
		final DeviceInfo4500 device = AppManager.getInstance().getDeviceList().get(0);
		AppTestUtil.waitFor("device online", () -> device.isOnLine()
				&& screen.list.getExpandableListAdapter().getChildrenCount(0) > 1, 20000);
		return screen;
	}

	static DbEngine db()
	{
		// createDbEngine runs on every call, so an engine exists even before the app has started.
		AppManager.getInstance().createDbEngine(RuntimeEnvironment.getApplication());
		return AppManager.getInstance().getDbEngine();
	}

	/** Stores a device as the settings screen does; with two channels known from an earlier login if asked. */
	static DeviceInfo4500 addDevice(String name, int port, String password, boolean withChannels)
	{
		DeviceInfo4500 device = new DeviceInfo4500(name, "", 1, "127.0.0.1", port, "admin", password);
		if (withChannels)
		{
			Vector<ChannelInfo4500> channels = new Vector<ChannelInfo4500>();
			channels.add(new ChannelInfo4500(-1, "Camera 01", 1, 0, 1, true));
			channels.add(new ChannelInfo4500(-1, "Camera 02", 1, 0, 2, true));
			// Camera 01 is marked favourite.
			channels.get(0).setIsFavorite(true);
			device.setSourceChannelList(channels);
		}
		db().addDevice(device);
		return device;
	}

	/** Clicks a channel row without running the main looper after it. */
	void clickChannel(int group, int child)
	{
		View row = childRow(group, child);
		int pos = list.getPositionForView(row);
		// performItemClick needs the flat position and id, not the group and child pair.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	void tapChannel(int group, int child)
	{
		clickChannel(group, child);
		idle();
	}

	View groupRow(int group)
	{
		return row(ExpandableListView.getPackedPositionForGroup(group));
	}

	View childRow(int group, int child)
	{
		// A collapsed group has no child rows, so it is expanded and laid out first.
		if (!list.isGroupExpanded(group))
		{
			list.expandGroup(group);
			idle();
		}
		return row(ExpandableListView.getPackedPositionForChild(group, child));
	}

	private View row(long packed)
	{
		// getChildAt counts from the first visible row, so the flat position is shifted by it. A
		// row scrolled out of view gives null.
		return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
	}

	/** The window shown at this place of the layout. */
	WindowStruct window(int serial)
	{
		for (WindowStruct window : windows.getWindowStructs())
		{
			if (window.getWindowSerial() == serial)
			{
				return window;
			}
		}
		return null;
	}

	static View frame(WindowStruct window)
	{
		return window.getWindowContainer().getWindowFrameLayout();
	}

	void tapWindow(WindowStruct window)
	{
		tapMiddle(frame(window));
		// Waiting past the double-tap timeout lets the single tap be confirmed, rather than held
		// as the first half of a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	void doubleTapWindow(WindowStruct window)
	{
		tapMiddle(frame(window));
		// 100 ms between the two taps, inside the double-tap timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tapWindow(window);
	}

	private void tapMiddle(View view)
	{
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		// The centre of the view in screen coordinates, which is what the decor view receives.
		touch(MotionEvent.ACTION_DOWN, down, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, down, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	/** A touch at screen coordinates, delivered to the activity's window. */
	void touch(int action, long down, int x, int y)
	{
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		main.getWindow().getDecorView().dispatchTouchEvent(event);
		// The event is recycled after dispatch, and then the looper runs whatever the touch
		// posted.
		event.recycle();
		idle();
	}

	/** Waits until the window plays and shows its channel instead of "starting live view". */
	static void waitPlaying(final WindowStruct window) throws Exception
	{
		AppTestUtil.waitFor("window playing", () -> window.getRealPlay().isPlaying() && !AppTestUtil.starting(window), 20000);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
