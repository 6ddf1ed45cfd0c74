/*
 * Checks how a pushed alarm travels through the app: a bundle handed to the push registrar becomes
 * a status-bar notification, tapping it leads through LoadingActivity back into MainActivity's
 * message page, and the message list shows device, type and local time, keeps the unread badges in
 * step with reading, deleting and clearing, and links a row to live view or playback of its
 * channel. setUp starts the app and replaces every stored device with one logged-in device whose
 * serial number the pushes carry. tearDown restores the default time zone that one test changes.
 */
package com.evrario.avilinkhd.cloudmessage;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.LoadingActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest
{
	private Application mApp;
	private MainActivity mMain;
	private DeviceInfo4500 mDvr;
	private ListView mList;
	/**
	 * Taken when the test instance is created, before any test changes the default zone, so
	 * tearDown can put it back.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception
	{
		mApp = RuntimeEnvironment.getApplication();
		// Messages left by an earlier test in this process would otherwise add to the list and the
		// badges.
		CloudGlobalManager.getInstance().cleanMessage();
		mMain = AppTestUtil.startApp();
		// The database outlives a test in this process; start with the dvr only.
		for (DeviceInfo4500 device : new ArrayList<DeviceInfo4500>(AppManager.getInstance().getDeviceList())) {
			// Iterating over a copy lets the device manager change its own list during the loop.
			AppManager.getInstance().getDeviceManager().removeDevice(device.getID());
		}
		// playing() compares a window's device with this very object, so the linked views must use
		// it.
		mDvr = new DeviceInfo4500("dvr", "", 1, "127.0.0.1", 8000, "admin", "abcd1234");
		mDvr.login(true);
		AppManager.getInstance().getDeviceManager().addDevice(mDvr);
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(mZone);
	}

	@Test
	public void pushedAlarmBecomesNotificationAndMessage() throws Exception
	{
		// Only this test checks what push returns; the others ignore it.
		assertTrue(push("vmd", 1, "2024-05-31T12:15:40+02:00"));
		final NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Delivery may finish on another thread, so the notification is polled for rather than
		// expected at once.
		waitFor("notification", () -> shadowOf(nm).size() == 1, 20000);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(mApp.getString(R.string.kMotionDetectionAlarm), notification.tickerText.toString());

		notification.contentIntent.send();
		Intent tapped = shadowOf(mApp).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), tapped.getComponent().getClassName());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, tapped).setup().get();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(mMain, shadowOf(loading).getNextStartedActivity());
		waitFor("message page", () -> mMain.findViewById(R.id.clear_cloudmessage_btn).isShown(), 20000);
		mList = (ListView) mMain.findViewById(R.id.cloudmessage_set_listview);
		waitFor("message row", () -> mList.getChildCount() == 1, 20000);
		TextView info = (TextView) mList.getChildAt(0).findViewById(R.id.alarm_msg_item_info_textview);
		// The info text is the device name, a space, and at the end the alarm type's label in
		// brackets.
		assertTrue(info.getText().toString(), info.getText().toString().startsWith("dvr "));
		assertTrue(info.getText().toString().endsWith("[" + mApp.getString(R.string.kMotionDetectionAlarm) + "]"));
		assertEquals("1", badge().getText().toString());
		TextView time = (TextView) mList.getChildAt(0).findViewById(R.id.alarm_msg_item_time_textview);
		// Only the date is checked, because the clock time shown depends on the default time zone
		// while the date is the same in nearly every zone.
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("2024-05-31 "));
		linkage(R.id.cloudmessage_linkage_playback);
		waitForPlayback();
	}

	@Test
	public void readDeleteAndClearKeepTheUnreadCount() throws Exception
	{
		openMessages();
		inFront();
		// A phone on summer time.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// 08:30 at +08:00 is 00:30 UTC, which Berlin summer time (UTC+2) shows as 02:30, the value
		// asserted below.
		push("vmd", 1, "2015-07-01T08:30:00+08:00");
		// The other two alarms use push's fixed time and go to channels 2 and 3 of the same
		// device.
		push("io", 2);
		push("videoloss", 3);
		// The list takes alarms that come within a second of each other in one update a second later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("three rows", () -> mList.getChildCount() == 3, 20000);
		assertEquals("2015-07-01 02:30:00", ((TextView) mList.getChildAt(0).findViewById(R.id.alarm_msg_item_time_textview)).getText().toString());
		assertEquals("3", badge().getText().toString());
		// Row 1 of the alarm index is the message entry that openMessages clicked; its badge must
		// agree with the main one.
		TextView indexBadge = (TextView) ((ListView) mMain.findViewById(R.id.id_alarms_listview)).getChildAt(1).findViewById(R.id.cloudmessage_num_textview);
		assertEquals("3", indexBadge.getText().toString());

		// The first click marks the row read and the count drops from 3 to 2; clicking the same
		// row again leaves 2, so a message is never counted down twice.
		mList.performItemClick(mList.getChildAt(0), 0, 0);
		assertEquals("2", badge().getText().toString());
		mList.performItemClick(mList.getChildAt(0), 0, 0);
		assertEquals("2", badge().getText().toString());
		// Idling lets the row redraw as read before its colour is read; 0xFFC0C0C0 is the opaque
		// grey read rows use.
		shadowOf(Looper.getMainLooper()).idle();
		TextView read = (TextView) mList.getChildAt(0).findViewById(R.id.alarm_msg_item_info_textview);
		assertEquals(0xFFC0C0C0, read.getCurrentTextColor());

		// A long press opens a confirm dialog whose positive button deletes row 1, still unread,
		// so the count drops from 2 to 1.
		mList.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("two rows", () -> mList.getChildCount() == 2, 20000);
		assertEquals("1", badge().getText().toString());

		// Clearing removes every row, and both badges hide instead of showing 0.
		mMain.findViewById(R.id.clear_cloudmessage_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("no rows", () -> mList.getChildCount() == 0, 20000);
		assertEquals(View.GONE, badge().getVisibility());
		assertEquals(View.GONE, indexBadge.getVisibility());
	}

	@Test
	public void alarmLinksToLiveViewAndPlayback() throws Exception
	{
		openMessages();
		inFront();
		push("vmd", 1);
		waitFor("message row", () -> mList.getChildCount() == 1, 20000);

		linkage(R.id.cloudmessage_linkage_liveview);
		// Window 0 is where the live-view linkage must start channel 1.
		final WindowStruct live = mMain.getWindowControl().getWindowStructs().get(0);
		waitFor("live view of channel 1", () -> playing(live), 20000);
		// Live view keeps the app on frame 0.
		assertEquals(0, MainActivity.getCurrentFrame());

		mMain.findViewById(R.id.id_main_index_alarm).performClick();
		// The list is fetched again and its row awaited anew before the playback linkage.
		mList = (ListView) mMain.findViewById(R.id.cloudmessage_set_listview);
		waitFor("message row", () -> mList.getChildCount() == 1, 20000);
		linkage(R.id.cloudmessage_linkage_playback);
		waitForPlayback();
	}

	/** The playback of channel 1 found a recording at the alarm's time and plays it. */
	private void waitForPlayback() throws Exception
	{
		// Playback means frame 1, the selected window playing channel 1 of mDvr with no starting
		// label, and that window's playback reporting that it plays.
		waitFor("playback of channel 1", () -> MainActivity.getCurrentFrame() == 1 && playing(mMain.getWindowControl().getSelectedWindow())
				&& mMain.getWindowControl().getSelectedWindow().getPlayBack().isPlaying(), 20000);
	}

	private void linkage(int button)
	{
		// Tapping the row's linkage area opens a dialog, and the given button inside it picks live
		// view or playback.
		mList.getChildAt(0).findViewById(R.id.alarm_msg_item_linkage_linearlayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
	}

	private boolean playing(WindowStruct window)
	{
		// The device is compared by identity, so only mDvr itself matches, and the starting check
		// waits until the label stops saying starting.
		return window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING && window.getCurrentChannelInfo() != null
				&& window.getCurrentChannelInfo().getChannelNo() == 1 && window.getDeviceInfo() == mDvr
				&& !AppTestUtil.starting(window);
	}

	private void openMessages() throws Exception
	{
		mMain.findViewById(R.id.id_main_index_alarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView index = (ListView) mMain.findViewById(R.id.id_alarms_listview);
		// Row 1 of the alarm index opens the message page; position and id are both 1.
		index.performItemClick(index.getChildAt(1), 1, 1);
		waitFor("message page", () -> mMain.findViewById(R.id.clear_cloudmessage_btn).isShown(), 20000);
		mList = (ListView) mMain.findViewById(R.id.cloudmessage_set_listview);
	}

	/** The app's screen is the one in front, as the system reports its tasks. */
	private void inFront()
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mApp, MainActivity.class);
		// Reporting MainActivity as the top task makes the app count itself as in front;
		// pushedAlarmBecomesNotificationAndMessage skips this and expects a notification instead.
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** An alarm of the dvr's channel as the push service hands it to the app. */
	private boolean push(String type, int channel)
	{
		// Uses a fixed time with a +08:00 offset.
		return push(type, channel, "2015-03-01T08:30:00+08:00");
	}

	private boolean push(String type, int channel, String time)
	{
		Bundle extras = new Bundle();
		extras.putString(CloudConstant.KEY_MESSAGE, type);
		// The extension field holds, comma-separated and in this order, the device's serial
		// number, the time with its offset, the channel number and V1.
		extras.putString(CloudConstant.KEY_EXT, mDvr.getSerialNo() + "," + time + "," + channel + ",V1");
		return GCMRegistrar.deliverMessage(mApp, extras);
	}

	private TextView badge()
	{
		// The badge is looked up inside the main alarm button's layout, because the alarm index
		// rows use the same id.
		return (TextView) mMain.findViewById(R.id.id_main_index_alarm_layout).findViewById(R.id.cloudmessage_num_textview);
	}
}
