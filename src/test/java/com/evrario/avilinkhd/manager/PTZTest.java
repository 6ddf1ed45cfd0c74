/*
 * Robolectric tests of the PTZ controls. A channel is made to play through
 * LiveToolsTest.playDvrChannel, then panel buttons are pressed or the full-screen joystick is
 * dragged. Each effect is read back from the device object the network SDK class keeps in its
 * static sDevices map. deviceState reaches that object by reflection and reads one named field:
 * moves returns the per-command counts for channel 1, and presetsOfDevice returns the stored
 * presets. Every check compares counts taken before and after an action, so counts left by earlier
 * actions do not matter.
 */
package com.evrario.avilinkhd.manager;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.hikvision.netsdk.HCNetSDK;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet in landscape, as the app's layouts are made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PTZTest
{
	/**
	 * Each pair is a panel view id and the index in moves() that one press of it must raise by
	 * exactly one.
	 */
	private static final int[][] BUTTON_COMMANDS = { { R.id.ptz_up_arrow_imageview, 21 }, { R.id.ptz_down_arrow_imageview, 22 },
			{ R.id.ptz_left_arrow_imageview, 23 }, { R.id.ptz_right_arrow_imageview, 24 }, { R.id.ptz_left_up_arrow_imageview, 25 },
			{ R.id.ptz_right_up_arrow_imageview, 26 }, { R.id.ptz_left_down_arrow_imageview, 27 },
			{ R.id.ptz_right_down_arrow_imageview, 28 }, { R.id.ptz_not_fullscreen_narrow, 11 },
			{ R.id.ptz_not_fullscreen_amplification, 12 }, { R.id.ptz_not_fullscreen_focus_front, 13 },
			{ R.id.ptz_not_fullscreen_focus_behind, 14 }, { R.id.ptz_not_fullscreen_aperture_big, 15 },
			{ R.id.ptz_not_fullscreen_aperture_small, 16 } };

	/**
	 * Set in setUp before each test; every test finds its views through this activity.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception
	{
		mMain = AppTestUtil.startApp();
	}

	@Test
	public void directionsZoomFocusIrisAndPresetsReachTheDevice() throws Exception
	{
		LiveToolsTest.playDvrChannel(mMain);
		mMain.findViewById(R.id.liveview_ptz_imageview).performClick();
		assertOnScreen(mMain.findViewById(R.id.id_live_ptz));
		for (final int[] button : BUTTON_COMMANDS)
		{
			// The count is read just before the press. The wait then needs exactly one more, so a
			// press that sends nothing, or sends twice before the check, never meets it.
			final int before = moves()[button[1]];
			press(mMain.findViewById(button[0]));
			waitFor("PTZ command " + button[1], () -> moves()[button[1]] == before + 1, 20000);
		}

		mMain.findViewById(R.id.preset_frame_btn).performClick();
		assertOnScreen(mMain.findViewById(R.id.preset_list_layout));
		final ExpandableListView presets = (ExpandableListView) mMain.findViewById(R.id.preset_listview);
		// More than one child means the list shows rows beyond its first group.
		waitFor("preset list", () -> presets.getChildCount() > 1, 20000);
		// Clicking the first group opens it. Its first preset row is child 1, which has the revise
		// button once open.
		presets.performItemClick(presets.getChildAt(0), 0, presets.getItemIdAtPosition(0));
		waitFor("preset 01 open", () -> presets.getChildAt(1).findViewById(R.id.preset_revise_imageview) != null, 20000);
		View child = presets.getChildAt(1);
		// Setting the preset must store the counts as they stand right now, under key 1:1.
		final int[] position = moves().clone();
		child.findViewById(R.id.preset_revise_imageview).performClick();
		waitFor("preset set", () -> presetsOfDevice().containsKey("1:1"), 20000);
		assertArrayEquals(position, presetsOfDevice().get("1:1"));

		// The same row view stays in use after the up press, which raises index 21 by one.
		press(mMain.findViewById(R.id.ptz_up_arrow_imageview));
		waitFor("moved away", () -> moves()[21] == position[21] + 1, 20000);
		child.findViewById(R.id.preset_goto_imageview).performClick();
		// Going to the preset must bring index 21 back to the value stored when the preset was
		// set.
		waitFor("back at preset", () -> moves()[21] == position[21], 20000);
		child.findViewById(R.id.preset_clean_imageview).performClick();
		waitFor("preset cleared", () -> !presetsOfDevice().containsKey("1:1"), 20000);
	}

	@Test
	public void fullScreenJoystickTurnsTheCamera() throws Exception
	{
		LiveToolsTest.playDvrChannel(mMain);
		mMain.findViewById(R.id.liveview_fullscreen_imageview).performClick();
		final View disc = mMain.findViewById(R.id.ptz_fullscreen_disc);
		waitFor("joystick shown", () -> disc.isShown() && disc.getWidth() > 0, 20000);
		int[] at = new int[2];
		disc.getLocationInWindow(at);
		// The press point is the centre of the disc. The move goes one full disc width to the
		// right of it.
		float x = at[0] + disc.getWidth() / 2f, y = at[1] + disc.getHeight() / 2f;
		final int[] before = moves().clone();
		View stick = mMain.findViewById(R.id.id_ptz_small_button);
		long t = SystemClock.uptimeMillis();
		stick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + disc.getWidth(), y, 0));
		stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + disc.getWidth(), y, 0));
		waitFor("turned right", () -> moves()[24] > before[24], 20000);
		// The right-turn count is copied into the snapshot, so the array comparison requires that
		// no other command was counted.
		before[24] = moves()[24];
		assertArrayEquals(before, moves());
	}

	@Test
	public void ptzOnAChannelNotPlayingSendsNothing() throws Exception
	{
		final WindowStruct window = LiveToolsTest.playDvrChannel(mMain);
		mMain.findViewById(R.id.liveview_ptz_imageview).performClick();
		mMain.findViewById(R.id.liveview_stop_imageview).performClick();
		final View ptzButton = mMain.findViewById(R.id.liveview_ptz_imageview);
		// The wait needs both playback stopped and the PTZ button disabled before the presses are
		// made.
		waitFor("stopped", () -> !window.getRealPlay().isPlaying() && !ptzButton.isEnabled(), 20000);
		int[] before = moves().clone();
		press(mMain.findViewById(R.id.ptz_up_arrow_imageview));
		press(mMain.findViewById(R.id.ptz_not_fullscreen_amplification));
		// The counts are compared straight after the presses, with no wait.
		assertArrayEquals(before, moves());
	}

	/** A finger pressed on the view and lifted. */
	private static void press(View view)
	{
		// DOWN and UP arrive 100 ms apart at (1, 1), inside the view's own coordinates.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The moves the stand-in DVR counted per PTZ command on channel 1. */
	private static int[] moves() throws Exception
	{
		Map<Integer, int[]> ptz = deviceState("ptz");
		// Before any command reaches channel 1 there is no entry yet, so a fresh array of 64 zeros
		// is returned. Index lookups such as [21] then read 0.
		return ptz.containsKey(1) ? ptz.get(1) : new int[64];
	}

	private static Map<String, int[]> presetsOfDevice() throws Exception
	{
		return deviceState("presets");
	}

	@SuppressWarnings("unchecked")
	private static <T> T deviceState(String name) throws Exception
	{
		// The map is read from the static field, hence get(null). Its key is the host and port of
		// the dvr on port 8000. If that device is missing, dvr is null and getClass throws a
		// NullPointerException.
		Field devices = HCNetSDK.class.getDeclaredField("sDevices");
		devices.setAccessible(true);
		Object dvr = ((Map<String, Object>) devices.get(null)).get("127.0.0.1:8000");
		// The field is read from the object's own class. A missing name throws
		// NoSuchFieldException, and the unchecked cast to T fails only where the caller uses the
		// value.
		Field field = dvr.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(dvr);
	}

	/** The panel is shown whole on the screen, beside the windows. */
	private void assertOnScreen(View panel)
	{
		// Idling first lets pending layout run, so the sizes and rectangles read below are
		// current.
		LiveScreen.idle();
		Rect shown = new Rect();
		assertTrue(panel.getGlobalVisibleRect(shown));
		assertEquals(panel.getWidth(), shown.width());
		Rect windows = new Rect();
		mMain.findViewById(R.id.id_live_all_windows).getGlobalVisibleRect(windows);
		// The panel's visible rectangle must be as wide as the panel and start exactly where the
		// window area ends.
		assertEquals(windows.right, shown.left);
	}
}
