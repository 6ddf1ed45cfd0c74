/*
 * Checks that the live layout survives a restart. Two windows are set playing channels 1 and 3 of
 * a device, and the app is exited through the Back dialog. A new LiveScreen, started with no saved
 * layout in memory, must then play the same channels in the same windows of a four-window layout.
 * The device is stored without channels, so they come from its login.
 */
package com.evrario.avilinkhd.manager;

import static com.evrario.avilinkhd.manager.LiveScreen.addDevice;
import static com.evrario.avilinkhd.manager.LiveScreen.idle;
import static com.evrario.avilinkhd.manager.LiveScreen.waitPlaying;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.mode.WindowStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LastLiveLayoutTest
{
	@Test
	public void windowsPlayingAtExitPlayAgainAtNextStart() throws Exception
	{
		addDevice("Shop DVR", 8000, "abcd1234", false);
		LiveScreen live = LiveScreen.startOnline();
		live.tapChannel(0, 0);
		waitPlaying(live.window(0));
		// Selects window 1, so the next channel opens there.
		live.tapWindow(live.window(1));
		live.tapChannel(0, 2);
		waitPlaying(live.window(1));

		// Back down and up together open the exit confirmation.
		live.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		live.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming exit kills the process, and the test waits until the shadow has recorded
		// that.
		AppTestUtil.waitFor("exit", () -> ShadowProcess.wasKilled(Process.myPid()), 20000);

		// The next process starts with the SDK initialised (AppManager) and no layout in memory.
		AppManager.getInstance().getNetSDKInstance().NET_DVR_Init();
		// With the in-memory bookmarks emptied, the restored layout can only come from what was
		// saved at exit.
		WindowControl.getSaveLiveInfo().getBookMarkItemVector().clear();
		LiveScreen next = new LiveScreen();
		waitPlaying(next.window(0));
		waitPlaying(next.window(1));
		assertEquals("Camera 01", next.window(0).getCurrentChannelInfo().getVisibleName());
		assertEquals("Camera 03", next.window(1).getCurrentChannelInfo().getVisibleName());
		assertEquals(4, next.windows.getWindowCount());
	}
}
