/*
 * Drives the cloud device screens of MainActivity end to end against a local HTTP token service
 * that is started once for the class. startTokenService binds an HttpServer to a free loopback
 * port, builds settings that point server.auth at it and declare the store account and its
 * devices, and hands them to ICloudTestSteps.useCloudSettings. Every test then signs in through
 * openCloud, login and waitLoggedIn. sTokenServiceDown lets a test make the service fail exactly
 * one request, and sSettings is kept so a test can add lines to it. The tests add, show and delete
 * a device, and cover live view, playback, auto pan and playback requested while a live view
 * stops.
 */
package com.evrario.avilinkhd.icloud;

import static com.evrario.avilinkhd.AppTestUtil.starting;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.click;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.login;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.openCloud;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.page;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.shown;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.type;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.waitLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;


import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.CaptureActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.activity.PickerActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.playback.FileSearch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import server.StubHttpServer;

@RunWith(RobolectricTestRunner.class)
public class ICloudDeviceTest
{
	/**
	 * Shared by all tests of the class: it is created in startTokenService and stopped in
	 * stopTokenService, so it lives for the whole class run.
	 */
	private static HttpServer sTokenService;
	/** Set, the token service answers the next request with an error, as when it is down for a moment. */
	private static final AtomicBoolean sTokenServiceDown = new AtomicBoolean();
	/**
	 * The settings text built from the service's port. liveViewAndPlaybackOfCloudChannel appends a
	 * line to it and passes the whole text back, so the base lines stay in force.
	 */
	private static String sSettings;

	/** The cloud token service on a port of this class's own. */
	@BeforeClass
	public static void startTokenService() throws Exception
	{
		final StubHttpServer service = new StubHttpServer();
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the default. The real
		// port is read back after start.
		sTokenService = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		sTokenService.createContext("/", exchange -> {
			// getAndSet(false) makes the failure one-shot: the first request after the flag is set
			// gets a 503 with no body (length -1), and the flag is already cleared for the retry.
			if (sTokenServiceDown.getAndSet(false))
			{
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
			else
			{
				// Every request made while the flag is clear is answered by StubHttpServer.
				service.handle(exchange);
			}
		});
		sTokenService.start();
		// The port is only known once the server is bound, because the system chose it.
		int port = sTokenService.getAddress().getPort();
		// The store account owns 100000002 and 100000005, which is why the demo account's attempt
		// to add 100000002 is refused below. 100000004 carries the name, model, channel count and
		// verify code that the first test expects.
		sSettings = "server.auth=http://127.0.0.1:" + port + "\naccount.store.password=store123\naccount.store.devices=100000002,100000005\n"
				+ "device.100000004.name=Lobby\ndevice.100000004.model=DS-7602N\ndevice.100000004.channels=2\ndevice.100000004.verifyCode=LOBBY7\n"
				+ "device.100000005.name=Gate\ndevice.100000005.channels=1\n";
		// Runs before any test starts the app, which is why it sits in @BeforeClass.
		ICloudTestSteps.useCloudSettings(sSettings);
	}

	@AfterClass
	public static void stopTokenService()
	{
		// stop(0) closes at once, without waiting for exchanges still in progress.
		sTokenService.stop(0);
	}

	@Test
	public void addByScannedSerialShowInfoAndDelete() throws Exception
	{
		final MainActivity main = openCloud();
		login(main, "demo", "demo1234");
		waitLoggedIn(main);
		final View devices = page(main, R.id.id_mycloud_manager_content_fragment);
		final ListView list = (ListView) devices.findViewById(R.id.icloud_device_listview);
		// The demo account starts with one device.
		assertEquals(1, list.getAdapter().getCount());

		// Without a readable code the serial is typed on the add frame; a device of another account is refused.
		click(devices, R.id.icloud_title_right_btn);
		// The add button starts CaptureActivity. It is built from the recorded intent so that its
		// own buttons can be clicked.
		CaptureActivity typed = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Button manual = (Button) typed.findViewById(R.id.capture_title_right_btn);
		assertEquals(main.getString(R.string.kManuallyAdd), manual.getText().toString());
		manual.performClick();
		// Robolectric only records started activities, so the manual-add intent is delivered to
		// MainActivity by hand.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(typed).getNextStartedActivity());
		type(devices, R.id.icloud_device_serialno, "100000002");
		click(devices, R.id.icloud_title_right_btn);
		// The refusal shows only as a toast, so the latest toast text is polled.
		AppTestUtil.waitFor("refusal", () -> main.getString(R.string.kDeviceAddedByOtherAccount).equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Goes back to the device list before trying the scan path.
		click(devices, R.id.icloud_title_back_btn);

		click(devices, R.id.icloud_title_right_btn);
		Intent scan = shadowOf(main).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// One generated 320x240 NV21 frame with a QR code of the serial is fed straight to the
		// preview callback.
		capture.onPreviewFrame(qrFrame("100000004", 320, 240), camera(320, 240));
		// The result intent does not appear at once, so it is awaited before being taken.
		AppTestUtil.waitFor("scan result", () -> shadowOf(capture).peekNextStartedActivity() != null, 20000);
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
		// The extras name the field to fill and carry the decoded text.
		assertEquals("icloud_device_serialno", result.getStringExtra("serialno_identify"));
		assertEquals("100000004", result.getStringExtra("two_dimension_code_key"));
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, result);

		// The query goes through the token service, so its result frame is awaited.
		AppTestUtil.waitFor("query result", () -> shown(devices, R.id.icloud_query_result_layout), 20000);
		assertEquals("DS-7602N", ((TextView) devices.findViewById(R.id.icloud_add_device_name)).getText().toString());
		// A serial refused before the query leaves Add with the serial of the result shown.
		type(devices, R.id.icloud_device_serialno, "20000001");
		click(devices, R.id.icloud_title_right_btn);
		// Add opens a dialog asking for the device verify code; LOBBY7 is the code set for
		// 100000004 in sSettings.
		click(devices, R.id.add_icloud_device);
		AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) verify.findViewById(R.id.sp7_verify_code)).setText("LOBBY7");
		verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list is back, with two rows, once the add has been stored.
		AppTestUtil.waitFor("device added", () -> shown(devices, R.id.icloud_device_listview) && list.getAdapter().getCount() == 2, 20000);

		// Clicks position 1, the added device, passing no row view and only the position and id.
		list.performItemClick(null, 1, 1);
		assertTrue(shown(devices, R.id.icloud_device_info_frame));
		assertEquals("Lobby", ((TextView) devices.findViewById(R.id.icloud_device_name)).getText().toString());
		assertEquals("2", ((TextView) devices.findViewById(R.id.icloud_device_channel_num)).getText().toString());
		click(devices, R.id.icloud_title_back_btn);

		// Row views exist only after layout, so their count is awaited before the delete icon of
		// row 0 is looked up.
		AppTestUtil.waitFor("rows shown", () -> list.getChildCount() == 2, 20000);
		// Row 0 is the original device, so deleting it must leave 100000004 both in SP7Manager's
		// list and in the database.
		list.getChildAt(0).findViewById(R.id.device_listitem_delete_imageview).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestUtil.waitFor("device deleted", () -> list.getAdapter().getCount() == 1, 20000);
		assertEquals("100000004", SP7Manager.getInstance().getDeviceListSP7().get(0).getSerialNo());
		ArrayList<DeviceInfoSP7> stored = new ArrayList<DeviceInfoSP7>();
		// Reads the stored list through DbEngine, so the test checks that the delete reached the
		// database and not only memory.
		AppManager.getInstance().getDbEngine().getDeviceListSP7(stored);
		assertEquals(1, stored.size());
	}

	@Test
	public void liveViewAndPlaybackOfCloudChannel() throws Exception
	{
		final MainActivity main = startStoreLive();
		assertEquals(0, MainActivity.getCurrentFrame());
		// The group row of a device with one camera opens that camera in the selected window.
		final WindowStruct selected = main.getWindowControl().getSelectedWindow();
		tapChannelRow(main, tag -> tag instanceof DeviceInfoSP7 && "Gate".equals(((DeviceInfoSP7) tag).getName()));
		// Waits until the selected window shows the Gate camera, plays, and has left its starting
		// state.
		AppTestUtil.waitFor("live view of the one camera", () -> selected.getCurrentChannelInfo() != null
				&& "Gate".equals(selected.getCurrentChannelInfo().getDevice().getName()) && selected.getRealPlay().isPlaying() && !starting(selected), 20000);

		main.findViewById(R.id.id_main_index_playback).performClick();
		main.findViewById(R.id.playback_time_start_frame).performClick();
		// The picker is built from the intent MainActivity started. Setting hour and minute to 0
		// puts the search start at midnight of the chosen day.
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 0, 5);
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(0);
		((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(0);
		// Away from the device's LAN, playback takes its stream through the token service, down for its first request.
		ICloudTestSteps.useCloudSettings(sSettings + "device.100000002.ip=127.0.0.2\n");
		// Only the next token request fails, so playback has to retry to get past it.
		sTokenServiceDown.set(true);
		// Expands the 100000002 group; the next call taps the first visible row tagged with a
		// ChannelInfoSP7.
		tapChannelRow(main, tag -> tag instanceof DeviceInfoSP7 && "100000002".equals(((DeviceInfoSP7) tag).getSerialNo()));
		tapChannelRow(main, ChannelInfoSP7.class::isInstance);
		final WindowStruct window = main.getWindowControl().getSelectedWindow();
		AppTestUtil.waitFor("playback", () -> window.getPlayBack().isPlaying() && !starting(window), 20000);
		// A cleared flag proves that a request did reach the failing service.
		assertFalse(sTokenServiceDown.get());
		FileSearch files = window.getTimeBarShowInfo().getFileSearch();
		// The recordings found must span 10:00 to 11:00 of the chosen day.
		assertEquals(new GregorianCalendar(2024, 0, 5, 10, 0).getTime(), files.getFirstFileStartTime().getTime());
		assertEquals(new GregorianCalendar(2024, 0, 5, 11, 0).getTime(), files.getLastFileStopTime().getTime());
	}

	@Test
	public void autoPanOfACloudCameraStartsAndStops() throws Exception
	{
		final MainActivity main = startStoreLive();
		final View auto = main.findViewById(R.id.ptz_auto_imageview);
		main.findViewById(R.id.liveview_ptz_imageview).performClick();
		auto.performClick();
		// The selection changes asynchronously, so each state is awaited rather than asserted at
		// once.
		AppTestUtil.waitFor("auto pan on", () -> auto.isSelected(), 20000);
		auto.performClick();
		AppTestUtil.waitFor("auto pan off", () -> !auto.isSelected(), 20000);
	}

	@Test
	public void cloudChannelTappedWhileItsLiveViewStopsIsPlayedBackAfterTheStop() throws Exception
	{
		final MainActivity main = startStoreLive();
		final WindowStruct window = main.getWindowControl().getSelectedWindow();
		// The channel the selected window is playing live, as set up by startStoreLive.
		BaseChannelInfo channel = window.getCurrentChannelInfo();
		main.findViewById(R.id.id_main_index_playback).performClick();
		// Choosing the channel in playback while its live view still runs leaves two queued
		// actions on the window: the live stop, and the playback that must wait for it.
		main.onChannel(channel);
		assertEquals(2, window.getActionThreadVector().size());
		// The default range (today) holds no recording of the channel: its playback searched and says so.
		final String noRecording = channel.getDevice().getName() + "-" + channel.getVisibleName() + " [" + main.getString(R.string.kErrorPlaybackNoRecording) + "]";
		// Built the way the window labels a channel: device name, a dash, the visible name, then
		// the message in brackets.
		AppTestUtil.waitFor("playback after the stop", () -> noRecording.equals(window.getNetChannelTextView().getText().toString()), 20000);
	}

	/** Signs in to the store account and opens the live view of its 4-channel device. */
	private static MainActivity startStoreLive() throws Exception
	{
		final MainActivity main = openCloud();
		login(main, "store", "store123");
		waitLoggedIn(main);
		View devices = page(main, R.id.id_mycloud_manager_content_fragment);
		((ListView) devices.findViewById(R.id.icloud_device_listview)).performItemClick(null, 0, 0);
		click(devices, R.id.icloud_device_startlive_button);
		final List<WindowStruct> windows = main.getWindowControl().getWindowStructs();
		// All four windows must play and have left their starting state; the 30000 limit is longer
		// than elsewhere because four streams start.
		AppTestUtil.waitFor("live view of the 4 channels", () -> {
			for (int i = 0; i < 4; i++)
			{
				if (!windows.get(i).getRealPlay().isPlaying() || starting(windows.get(i)))
				{
					return false;
				}
			}
			return true;
		}, 30000);
		return main;
	}

	/**
	 * Searches only the visible rows of the channel list for the first whose channel_type_key tag
	 * matches, then clicks it with the flat position and id the list itself would use.
	 */
	private static void tapChannelRow(MainActivity main, final Predicate<Object> tag) throws Exception
	{
		final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.id_channel_listview);
		// A one-element array, because the lambda can only write through an effectively final
		// local.
		final View[] row = new View[1];
		AppTestUtil.waitFor("channel list row", () -> {
			for (int i = 0; i < list.getChildCount(); i++)
			{
				if (tag.test(list.getChildAt(i).getTag(R.id.channel_type_key)))
				{
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 20000);
		// ExpandableListView maps the flat position back to a group or child, so the view alone is
		// not enough.
		int position = list.getPositionForView(row[0]);
		list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
	}

	/** A preview frame (NV21) showing the QR code of the text. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception
	{
		// A 200x200 module matrix, so the frame must be at least 200 each way or part of the code
		// is cropped.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// NV21 holds width*height luma bytes and then half as many chroma bytes: 320x240 gives
		// 76800 + 38400 = 115200.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the colour planes add no tint. The loop below overwrites only
		// the first width*height bytes.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Centres the code: for 320x240 the offsets are 60 and 20, so frame pixel (60,20)
				// is module (0,0).
				int cx = x - (width - 200) / 2;
				int cy = y - (height - 200) / 2;
				boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
				// Dark modules become luma 0 and all else 255, giving full contrast.
				frame[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	private static Camera camera(int width, int height)
	{
		// Robolectric supplies the camera; only its preview size is set, and that size is passed
		// to onPreviewFrame along with the frame.
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		return camera;
	}
}
