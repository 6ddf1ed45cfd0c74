package com.evrario.avilinkhd.manager;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.AlarmBarLayout;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.LocalFileUtils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

import java.io.File;
import java.io.FileInputStream;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveToolsTest
{
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mMain = AppTestUtil.startApp();
	}

	/**
	 * Adds the stand-in DVR as the device screen does (kept in the database by an earlier test of the
	 * class) and opens its channel 1 in the selected window, as a tap on its row does.
	 */
	public static WindowStruct playDvrChannel(MainActivity main) throws Exception
	{
		// Keeps the last device named dvr in the list, so a device added by an earlier test is
		// reused.
		DeviceInfo4500 dvr = null;
		for (DeviceInfo4500 device : AppManager.getInstance().getDeviceList())
		{
			dvr = "dvr".equals(device.getName()) ? device : dvr;
		}
		if (dvr == null)
		{
			dvr = new DeviceInfo4500("dvr", "", 1, "127.0.0.1", 8000, "admin", "abcd1234");
			assertTrue(dvr.login(true).isLoginSuccess());
			assertTrue(AppManager.getInstance().getDeviceManager().addDevice(dvr));
			// Rebuilds the channel index and refreshes the list, so the new device's rows exist.
			ChannelIndexControl.createChannelIndexData();
			main.getChannelIndexControl().notifyDataSetChanged();
		}
		// The same entry point a tap on the row uses.
		main.onChannel(dvr.getChannelVector().get(0));
		WindowStruct window = main.getWindowControl().getSelectedWindow();
		waitPlaying(window);
		return window;
	}

	/** Waits until the window plays and shows the picture of a first frame, as a capture needs. */
	public static void waitPlaying(final WindowStruct window) throws Exception
	{
		final View progress = window.getWindowContainer().getWindowFrameLayout().findViewById(R.id.id_progress);
		// All four must hold at once: status PLAYING, the player running, the progress view
		// hidden, and the player reporting a system time for its port.
		waitFor("window playing", () -> window.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING
				&& window.getRealPlay().isPlaying() && progress.getVisibility() != View.VISIBLE
				&& Player.getInstance().getSystemTime(window.getRealPlay().getPlayPort(), new Player.MPSystemTime()), 20000);
	}

	private void click(int id)
	{
		mMain.findViewById(id).performClick();
	}

	private static File[] files(String path)
	{
		// listFiles gives null when the folder is missing; returning an empty array keeps the
		// counts at 0.
		File[] files = new File(path).getParentFile().listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void captureWritesAPictureAndRecordWritesTheStream() throws Exception
	{
		WindowStruct window = playDvrChannel(mMain);
		click(R.id.liveview_camera_imageview);
		waitFor("capture toast", () -> ShadowToast.getTextOfLatestToast() != null, 20000);
		File picture = new File(ShadowToast.getTextOfLatestToast());
		// The toast path must lie in the capture folder, and a dummy name x yields that folder.
		assertEquals(new File(LocalFileUtils.getCaptureFileFullPath("x", false)).getParentFile(), picture.getParentFile());
		assertTrue(picture.getName().startsWith("dvr_1_"));
		FileInputStream in = new FileInputStream(picture);
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();

		click(R.id.liveview_record_imageview);
		assertTrue(mMain.findViewById(R.id.liveview_record_imageview).isSelected());
		assertEquals(View.VISIBLE, window.getWindowContainer().getWindowFrameLayout().findViewById(R.id.liveview_record_frame).getVisibility());
		final File[] videos = files(LocalFileUtils.getRecordFileFullPath("x", false));
		assertEquals(1, videos.length);
		// A 40-byte header plus more than five 64-byte frames, that is, more than 360 bytes.
		waitFor("frames recorded", () -> videos[0].length() > 40 + 64 * 5, 20000);
		click(R.id.liveview_record_imageview);
		waitFor("record stopped", () -> !mMain.findViewById(R.id.liveview_record_imageview).isSelected(), 20000);
		assertFalse(window.getRealPlay().getRecordManager().isRecording());
		long size = videos[0].length();
		assertTrue(videos[0].getName().startsWith("dvr_1_"));
		// Only whole frames are written: for 10 frames, 40 + 640 = 680 bytes, and (680 - 40) % 64
		// = 0.
		assertEquals(0, (size - 40) % 64);
	}

	@Test
	public void fullScreenDiscCapturesAndRecords() throws Exception
	{
		playDvrChannel(mMain);
		click(R.id.liveview_fullscreen_imageview);
		final View centre = mMain.findViewById(R.id.id_disc_fullscreen);
		waitFor("disc shown", () -> centre.isShown() && centre.getWidth() > 0, 20000);
		// 0 degrees is the capture button and 45 the record button.
		tapDisc(0);
		waitFor("capture toast", () -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertTrue(new File(ShadowToast.getTextOfLatestToast()).exists());
		tapDisc(45);
		assertTrue(mMain.findViewById(R.id.id_disc_record).isSelected());
		assertEquals(1, files(LocalFileUtils.getRecordFileFullPath("x", false)).length);
		tapDisc(45);
		waitFor("record stopped", () -> !mMain.findViewById(R.id.id_disc_record).isSelected(), 20000);
	}

	/** A tap on the disc half way out from its centre, at the angle of a button: 0 left, 90 up. */
	private void tapDisc(double degrees)
	{
		View centre = mMain.findViewById(R.id.id_disc_fullscreen);
		int[] at = new int[2];
		centre.getLocationOnScreen(at);
		double distance = mMain.findViewById(R.id.full_live_disc).getWidth() / 4.0;
		// Both terms are subtracted, so angle 0 lands left of centre and 90 above it. The distance
		// is a quarter of the disc width, which is half its radius.
		float x = (float) (at[0] + centre.getWidth() / 2 - Math.cos(Math.toRadians(degrees)) * distance);
		float y = (float) (at[1] + centre.getHeight() / 2 - Math.sin(Math.toRadians(degrees)) * distance);
		View disc = mMain.findViewById(R.id.liveview_fullscreen_disc);
		long t = SystemClock.uptimeMillis();
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void soundTalkAndAlarmOutputSwitchOnAndOff() throws Exception
	{
		WindowStruct window = playDvrChannel(mMain);
		View sound = mMain.findViewById(R.id.liveview_sound_imageview);
		// Sound is on as soon as live view starts.
		assertTrue(sound.isSelected());
		sound.performClick();
		assertFalse(sound.isSelected());
		assertFalse(window.getRealPlay().isSoundOn());
		sound.performClick();
		assertTrue(sound.isSelected());
		assertTrue(window.getRealPlay().isSoundOn());

		final View talk = mMain.findViewById(R.id.liveview_twowaytalk_imageview);
		talk.performClick();
		waitFor("talking", () -> talk.isSelected(), 20000);
		assertTrue(AppManager.getInstance().getVoiceTalkManager().isTalking());
		talk.performClick();
		waitFor("talk closed", () -> !talk.isSelected(), 20000);
		assertFalse(AppManager.getInstance().getVoiceTalkManager().isTalking());

		// The user ID of this device's login, used to read the alarm outputs back from the SDK.
		int user = ((DeviceInfo4500) window.getDeviceInfo()).getUserID();
		click(R.id.liveview_alarm_imageview);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.alarm_parent_view).getVisibility());
		final AlarmBarLayout bar = (AlarmBarLayout) mMain.findViewById(R.id.alarm_bar_layout);
		// Two outputs are listed, and the second must be laid out with a width before it can be
		// hit.
		waitFor("alarm outputs shown", () -> bar.getVisibleAlarmList().size() == 2 && item(bar, 1).getWidth() > 0, 20000);
		tap(bar, item(bar, 1));
		// Only output 1 changes; output 0 stays 0.
		assertEquals(1, alarmOut(user, 1));
		assertEquals(0, alarmOut(user, 0));
		tap(bar, item(bar, 1));
		assertEquals(0, alarmOut(user, 1));
	}

	@Test
	public void captureAndRecordRefusedWithoutAPlayingWindowOrStorage() throws Exception
	{
		// With nothing playing, capture and record do nothing: no toast and no selection.
		click(R.id.liveview_camera_imageview);
		click(R.id.liveview_record_imageview);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(mMain.findViewById(R.id.liveview_record_imageview).isSelected());

		WindowStruct window = playDvrChannel(mMain);
		final String message = "[" + mMain.getString(R.string.kExternalStoragyDisable) + "]";
		// Storage is removed after playback has started, so storage is the only thing missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.liveview_record_imageview);
		assertTrue(window.getNetChannelTextView().getText().toString().endsWith(message));
		assertFalse(mMain.findViewById(R.id.liveview_record_imageview).isSelected());
		// Cleared so that the capture refusal is seen on its own, and not the record refusal still
		// showing.
		window.getNetChannelTextView().setText("");
		click(R.id.liveview_camera_imageview);
		final WindowStruct w = window;
		waitFor("capture refused", () -> w.getNetChannelTextView().getText().toString().endsWith(message), 20000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, files(LocalFileUtils.getCaptureFileFullPath("x", false)).length);
		assertEquals(0, files(LocalFileUtils.getRecordFileFullPath("x", false)).length);
	}

	@Test
	public void talkRefusedWhileAnotherClientTalksToTheDevice() throws Exception
	{
		WindowStruct window = playDvrChannel(mMain);
		HCNetSDK sdk = HCNetSDK.getInstance();
		// A second login to the same device opens its own talk first.
		int other = sdk.NET_DVR_Login_V30("127.0.0.1", 8000, "admin", "abcd1234", new NET_DVR_DEVICEINFO_V30());
		int otherTalk = sdk.NET_DVR_StartVoiceCom_MR_V30(other, 1, null);
		assertTrue(otherTalk >= 0);
		try
		{
			final View talk = mMain.findViewById(R.id.liveview_twowaytalk_imageview);
			talk.performClick();
			final WindowStruct w = window;
			final String message = "[" + mMain.getString(R.string.kNetDvrErrorDvrVoiceOpened) + "]";
			waitFor("talk refused", () -> w.getNetChannelTextView().getText().toString().endsWith(message), 20000);
			assertFalse(talk.isSelected());
			assertFalse(AppManager.getInstance().getVoiceTalkManager().isTalking());
		}
		finally
		{
			// Stopped in finally, so the device is free for later tests even if an assertion
			// fails.
			sdk.NET_DVR_StopVoiceCom(otherTalk);
			sdk.NET_DVR_Logout_V30(other);
		}
	}

	private static int alarmOut(int user, int index)
	{
		NET_DVR_ALARMOUTSTATUS_V30 status = new NET_DVR_ALARMOUTSTATUS_V30();
		assertTrue(HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(user, status));
		// Output holds one value per alarm output, read here as 1 for on and 0 for off.
		return status.Output[index];
	}

	private static View item(AlarmBarLayout bar, int index)
	{
		return (View) bar.getVisibleAlarmList().get(index);
	}

	/** A finger put down and lifted over the item; the bar hit-tests it by its x. */
	private static void tap(ViewGroup bar, View item)
	{
		int[] at = new int[2];
		item.getLocationInWindow(at);
		// The centre of the item.
		float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
