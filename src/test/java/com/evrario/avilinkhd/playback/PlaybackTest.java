/*
 * Robolectric tests of the playback tab. startInPlayback stores the dvr once, starts the app,
 * opens the tab and waits for channels. pickTime sets a bound of the search range through
 * PickerActivity, and tapChannel opens a channel in the selected window. The tests then watch that
 * window's time bar, its title and error text, the drawn recording rectangles, and the capture,
 * record, pause and seek buttons. useDevices changes the devices the network SDK class reaches;
 * tests that add devices restore it and remove them in finally blocks so later tests see only the
 * stored dvr.
 */
package com.evrario.avilinkhd.playback;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.activity.PickerActivity;
import com.evrario.avilinkhd.component.TimeBar;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.hikvision.netsdk.HCNetSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest
{
	@Test
	public void filesOfTheRangeShownOnTheTimeBarThenPlayedWithSoundCaptureRecordPauseAndSeek() throws Exception
	{
		// Mounted external storage lets the capture and record steps below write the files the
		// test then reads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = startInPlayback();
		// The stop bound is picked before the start bound. The asserted texts show that both
		// bounds end up on the same day, from 00:00 to 23:59.
		pickTime(main, R.id.playback_time_stop_frame, 2015, 3, 1, 23, 59);
		pickTime(main, R.id.playback_time_start_frame, 2015, 3, 1, 0, 0);
		assertEquals("2015-03-01  00:00", rangeText(main, R.id.playback_time_start_frame));
		assertEquals("2015-03-01  23:59", rangeText(main, R.id.playback_time_stop_frame));

		// Channel 1 is the first child row, so its window is titled Shop DVR Camera 01.
		final WindowStruct window = tapChannel(main, 0, 1);
		// The first file must be playing: the time shown is more than a second past 08:00 and not
		// yet 09:00.
		waitFor("first file played", () -> played(window) > time(8, 0) + 1000 && played(window) < time(9, 0), 20000);
		assertEquals("Shop DVR Camera 01", window.getNetChannelTextView().getText().toString());
		TimeBar bar = (TimeBar) main.findViewById(R.id.timebar_horizontalscrollview);
		ShadowCanvas drawn = draw(bar);
		// Two rectangles are drawn, measured in minutes from the middle line at about 08:00. The
		// first runs from 0 to 60 and the second from 120 to 150, so the files cover 08:00 to
		// 09:00 and 10:00 to 10:30.
		assertEquals(2, drawn.getRectPaintHistoryCount());
		assertMinutesFromMiddle(bar, drawn.getDrawnRect(0).left, 0);
		assertMinutesFromMiddle(bar, drawn.getDrawnRect(0).right, 60);
		assertMinutesFromMiddle(bar, drawn.getDrawnRect(1).left, 120);
		assertMinutesFromMiddle(bar, drawn.getDrawnRect(1).right, 150);

		View sound = main.findViewById(R.id.playback_sound_imageview);
		// Sound starts on. Each click flips both the button's selected state and the player's
		// sound.
		assertTrue(sound.isSelected());
		sound.performClick();
		assertFalse(sound.isSelected() || window.getPlayBack().isSoundOn());
		sound.performClick();
		assertTrue(sound.isSelected() && window.getPlayBack().isSoundOn());

		main.findViewById(R.id.playback_camera_imageview).performClick();
		// The capture path arrives as the latest toast's text. String.valueOf turns a missing
		// toast into "null" so the check just stays false.
		waitFor("captured", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".jpg"), 20000);
		File picture = new File(ShadowToast.getTextOfLatestToast());
		// The picture's name starts with the device name and channel 1.
		assertTrue(picture.getName(), picture.getName().startsWith("Shop DVR_1_") && picture.length() > 0);

		final View record = main.findViewById(R.id.playback_record_imageview);
		record.performClick();
		assertTrue(record.isSelected());
		// The recording file is taken as the first entry in the Videos folder under external
		// storage. It must grow to at least 40 + 64 * 10 = 680 bytes before recording is stopped.
		final File video = new File(Environment.getExternalStorageDirectory(), "AviLinkHD/Videos").listFiles()[0];
		waitFor("frames recorded", () -> video.length() >= 40 + 64 * 10, 20000);
		record.performClick();
		waitFor("recording stopped", () -> !record.isSelected(), 20000);
		assertTrue(video.getName(), video.getName().startsWith("Shop DVR_1_"));

		final View pause = main.findViewById(R.id.playback_pause_imageview);
		pause.performClick();
		// Pause counts only when the button is selected and the player reports STAT_PAUSE.
		// Resuming must move the shown time more than a second past where it paused.
		waitFor("paused", () -> pause.isSelected() && window.getPlayBack().getPlayBackStatus() == PlayBack.STAT_PAUSE, 20000);
		final long pausedAt = played(window);
		pause.performClick();
		waitFor("resumed", () -> !pause.isSelected() && played(window) > pausedAt + 1000, 20000);

		final long target = time(10, 10);
		// The drag distance is the minutes to the target times the width of one minute. For
		// example, from 08:05 to 10:10 is 125 minutes, so at 4 px per minute the bar moves 500 px
		// left.
		drag(bar, (target - played(window)) / 60000f * TimeBarShowInfo.getOneMinuteWidth());
		// The second file must play from about the dropped time: more than a second past 10:10 and
		// less than a minute past it.
		waitFor("second file played", () -> played(window) > target + 1000 && played(window) < target + 60000, 20000);
	}

	@Test
	public void rangeOverThreeDaysIsCutAndAnEmptyRangeShowsNoRecording() throws Exception
	{
		MainActivity main = startInPlayback();
		// Picking only a start sets the stop exactly three days later. A later stop more than
		// three days away pulls the start back to three days before it, at the same time of day.
		pickTime(main, R.id.playback_time_start_frame, 2015, 3, 5, 0, 0);
		assertEquals("2015-03-05  00:00", rangeText(main, R.id.playback_time_start_frame));
		assertEquals("2015-03-08  00:00", rangeText(main, R.id.playback_time_stop_frame));
		pickTime(main, R.id.playback_time_stop_frame, 2015, 3, 20, 12, 0);
		assertEquals("2015-03-17  12:00", rangeText(main, R.id.playback_time_start_frame));
		assertEquals("2015-03-20  12:00", rangeText(main, R.id.playback_time_stop_frame));

		final WindowStruct window = tapChannel(main, 0, 1);
		// The wait ends on the closing bracket of the error. That text joins name and camera with
		// a hyphen, unlike the title of a playing window.
		waitFor("error shown", () -> window.getNetChannelTextView().getText().toString().endsWith("]"), 20000);
		assertEquals("Shop DVR-Camera 01 [No recording found in this period]", window.getNetChannelTextView().getText().toString());
		assertFalse(window.getPlayBack().isPlaying());
	}

	@Test
	public void channelOfADeviceNotLoggedInIsPlayedInThePlayingWindow() throws Exception
	{
		MainActivity main = startInPlayback();
		pickTime(main, R.id.playback_time_stop_frame, 2015, 3, 1, 23, 59);
		pickTime(main, R.id.playback_time_start_frame, 2015, 3, 1, 0, 0);
		final WindowStruct window = tapChannel(main, 0, 1);
		waitFor("first device played", () -> window.getPlayBack().isPlaying(), 20000);

		// A second dvr, listed with the channels of an earlier login and logged out since.
		useDevices("device.yard.address=127.0.0.1\ndevice.yard.port=8002\ndevice.yard.password=abcd1234\n"
				+ "device.yard.channels=2\ndevice.yard.records.2=20150301083000-20150301084500\n");
		DeviceInfo4500 yard = new DeviceInfo4500("Yard DVR", "", 1, "127.0.0.1", 8002, "admin", "abcd1234");
		try
		{
			// Logging in and out leaves the device with its channels but logged out. The index is
			// then rebuilt and the list refreshed so group 1 lists it.
			yard.login(true);
			yard.logout();
			AppManager.getInstance().getDeviceManager().addDevice(yard);
			ChannelIndexControl.createChannelIndexData();
			main.getChannelIndexControl().notifyDataSetChanged();
			tapChannel(main, 1, 2);
			// The second device's channel must play in the same window that already played the
			// first.
			waitFor("second device played", () -> window.getPlayBack().isPlaying()
					&& "Yard DVR Camera 02".equals(window.getNetChannelTextView().getText().toString()), 20000);
		}
		finally
		{
			AppManager.getInstance().getDeviceManager().removeDevice(yard.getID());
			useDevices(null);
		}
	}

	@Test
	public void groupRowOfAOneCameraDeviceWithAZeroChannelOpensItsCamera() throws Exception
	{
		MainActivity main = startInPlayback();
		pickTime(main, R.id.playback_time_stop_frame, 2015, 3, 1, 23, 59);
		pickTime(main, R.id.playback_time_start_frame, 2015, 3, 1, 0, 0);
		// The gate device has one camera plus one zero channel, with recordings on channel 1.
		useDevices("device.gate.address=127.0.0.1\ndevice.gate.port=8003\ndevice.gate.password=abcd1234\n"
				+ "device.gate.channels=1\ndevice.gate.zeroChannels=1\ndevice.gate.records.1=20150301080000-20150301090000\n");
		DeviceInfo4500 gate = new DeviceInfo4500("Gate", "", 1, "127.0.0.1", 8003, "admin", "abcd1234");
		try
		{
			gate.login(true);
			AppManager.getInstance().getDeviceManager().addDevice(gate);
			ChannelIndexControl.createChannelIndexData();
			main.getChannelIndexControl().notifyDataSetChanged();
			// Playback does not list the zero channel, so the group row stands for the camera.
			ExpandableListView channels = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
			shadowOf(Looper.getMainLooper()).idle();
			// In playback, group 1 has no child rows, so the group row itself is clicked through
			// its flat position.
			assertEquals(0, channels.getExpandableListAdapter().getChildrenCount(1));
			int position = channels.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
			channels.performItemClick(channels.getChildAt(position), position, channels.getItemIdAtPosition(position));
			final WindowStruct window = main.getWindowControl().getSelectedWindow();
			waitFor("camera played", () -> window.getPlayBack().isPlaying()
					&& "Gate Camera 01".equals(window.getNetChannelTextView().getText().toString()), 20000);
		}
		finally
		{
			AppManager.getInstance().getDeviceManager().removeDevice(gate.getID());
			useDevices(null);
		}
	}

	/** Makes the network SDK stand-in reach the devices of stubs/devices.properties with these lines added (none: that file alone). */
	private static void useDevices(String lines) throws Exception
	{
		// Null clears the property, so the devices file is read alone. Either way, reloadDevices
		// is needed before the SDK class sees the change.
		if (lines == null)
		{
			System.clearProperty("stubs.devices");
		}
		else
		{
			AppTestUtil.useSettings("stubs.devices", "stubs/devices.properties", lines);
		}
		HCNetSDK.reloadDevices();
	}

	/** Adds the dvr of stubs/devices.properties (once) to the database, starts the app, opens the playback tab and waits for the dvr's channels. */
	private static MainActivity startInPlayback() throws Exception
	{
		// The database engine is created before it is read, because the app is not started yet.
		AppManager.getInstance().createDbEngine(RuntimeEnvironment.getApplication());
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		AppManager.getInstance().getDbEngine().getDeviceList(stored, true);
		// The dvr is added only when the database is empty, so running several tests in one
		// process never stores it twice.
		if (stored.isEmpty())
		{
			AppManager.getInstance().getDbEngine().addDevice(new DeviceInfo4500("Shop DVR", "", 1, "127.0.0.1", 8000, "admin", "abcd1234"));
		}
		MainActivity main = AppTestUtil.startApp();
		main.findViewById(R.id.id_main_index_playback).performClick();
		final ExpandableListView channels = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		// More than one child in group 0 means the dvr's channels are listed.
		waitFor("channels listed", () -> channels.getExpandableListAdapter().getChildrenCount(0) > 1, 20000);
		return main;
	}

	/** Taps a bound of the search range and sets date and time (month 1-12) in the picker it opens. */
	private static void pickTime(MainActivity main, int frameId, int year, int month, int day, int hour, int minute)
	{
		main.findViewById(frameId).performClick();
		// The click starts the picker for a result; Robolectric builds that activity from the
		// recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		// DatePicker counts months from 0, which is why month - 1 is passed above, while the time
		// picker takes hour and minute as given.
		TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		picker.findViewById(R.id.date_time_parent).performClick();
		// Clicking the picker's parent view ends the pick. Idling runs the posted work so the
		// range text is current before callers read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rangeText(MainActivity main, int frameId)
	{
		return ((TextView) main.findViewById(frameId).findViewById(R.id.playback_time_search_textview)).getText().toString();
	}

	/** Taps the channel row of a device (group: its place in the channel list); the selected window opens it. */
	private static WindowStruct tapChannel(MainActivity main, int group, int channelNo)
	{
		ExpandableListView channels = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		// Expanding the group and idling make its child rows exist. Channel numbers start at 1, so
		// channel 2 is child 1.
		channels.expandGroup(group);
		shadowOf(Looper.getMainLooper()).idle();
		int position = channels.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, channelNo - 1));
		// getChildAt takes the flat position as a visible index, so the row must be on screen
		// without scrolling.
		channels.performItemClick(channels.getChildAt(position), position, channels.getItemIdAtPosition(position));
		return main.getWindowControl().getSelectedWindow();
	}

	/** The time the window's picture shows, as the time bar follows it. */
	private static long played(WindowStruct window)
	{
		// The scroll time is in milliseconds, the same unit as time() below.
		return window.getTimeBarShowInfo().getScrollTime();
	}

	private static long time(int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so time(8, 0) is exactly 08:00 on the
		// test's day in the default time zone.
		c.clear();
		c.set(2015, Calendar.MARCH, 1, hour, minute);
		return c.getTimeInMillis();
	}

	private static ShadowCanvas draw(TimeBar bar)
	{
		// The bitmap canvas is as large as the bar, and its shadow records each rectangle the bar
		// draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		return shadowOf(canvas);
	}

	/** x on the time bar lies the given minutes after the time under its middle line (08:00 and a few seconds). */
	private static void assertMinutesFromMiddle(TimeBar bar, float x, int minutes)
	{
		// An x of half the bar's width is 0 minutes. For example, with a 1000 px bar and 10 px per
		// minute, x 1600 is 60 minutes. Half a minute is allowed either way.
		assertEquals(minutes, (x - bar.getWidth() / 2f) / TimeBarShowInfo.getOneMinuteWidth(), 0.5);
	}

	/** Drags the time bar dx pixels to the left, so that later times come under its middle line, and lets go. */
	private static void drag(TimeBar bar, float dx)
	{
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
		// DOWN at the centre, then MOVE and UP dx to the left, 50 ms apart. A negative dx drags to
		// the right, toward earlier times.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
