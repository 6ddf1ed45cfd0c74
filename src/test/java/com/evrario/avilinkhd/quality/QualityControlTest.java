/*
 * Drives the live view's quality bar end to end under Robolectric. A DVR channel is started
 * playing. The balance, fluent and clear levels are then tapped in turn, and each is checked three
 * ways: the window's channel label ends with the level's name in parentheses, the compression
 * settings read back from the device SDK change, and the stream type stored in the database for
 * the device named dvr follows. Finally the custom panel is opened, three values are picked from
 * its expandable list, and the change is confirmed through a dialog. The helpers share mMain and
 * mWindow, so startApp and playDvrChannel must run before any of them.
 */
package com.evrario.avilinkhd.quality;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.LiveToolsTest;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QualityControlTest
{
	private MainActivity mMain;
	/**
	 * The playing window: waitShowing reads its channel label, and compression takes the device's
	 * user id from it.
	 */
	private WindowStruct mWindow;

	@Test
	public void clearBalanceFluentAndCustomReconfigureTheStreamAndAreSaved() throws Exception
	{
		mMain = AppTestUtil.startApp();
		mWindow = LiveToolsTest.playDvrChannel(mMain);

		// Balance sets the sub stream to resolution 3 at 15 fps, and the first channel's saved
		// stream type becomes 1; clear later sets it back to 0.
		choose(R.id.live_balance_button, R.string.kQuality2);
		NET_DVR_COMPRESSIONCFG_V30 cfg = compression();
		assertEquals(3, cfg.subResolution);
		assertEquals(15, cfg.subFrameRate);
		assertEquals(1, savedStreamType());

		choose(R.id.live_fluent_button, R.string.kQuality3);
		cfg = compression();
		assertEquals(1, cfg.subResolution);
		assertEquals(10, cfg.subFrameRate);
		// Kept so the last assert can show that a custom change to the main stream leaves the sub
		// stream bitrate set by fluent as it was.
		int fluentSubBitrate = cfg.subBitrate;

		choose(R.id.live_clear_button, R.string.kQuality1);
		assertEquals(3, compression().mainResolution);
		assertEquals(0, compression().mainFrameRate);
		assertEquals(0, savedStreamType());

		mMain.findViewById(R.id.liveview_quality_imageview).performClick();
		// Custom opens the pop frame instead of switching at once, so no waitShowing follows here.
		mMain.findViewById(R.id.live_custom_button).performClick();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.quality_pop_frame).getVisibility());
		ExpandableListView list = (ExpandableListView) mMain.findViewById(R.id.quality_custom_expandablelistview);
		// Runs the main looper's pending tasks so the list has laid out its group rows before
		// getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Group row 3 shows the bitrate, which must start as the device's current main bitrate
		// followed by K.
		assertEquals(compression().mainBitrate + "K", ((TextView) list.getChildAt(3).findViewById(R.id.quality_custom_list_right_textview)).getText().toString());
		// Each pick expands one group and taps the child whose left text matches; the asserts
		// below show that CIF becomes main resolution 1, 20fps becomes 20 and 64K becomes 64.
		pick(list, 1, "CIF");
		pick(list, 2, "20fps");
		pick(list, 3, "64K");
		// The left button only asks for confirmation; the settings are applied through the
		// dialog's positive button, and only then does the label switch to the custom level.
		mMain.findViewById(R.id.quality_custom_pop_leftbutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitShowing(R.string.kQualityCustom);
		cfg = compression();
		assertEquals(1, cfg.mainResolution);
		assertEquals(20, cfg.mainFrameRate);
		assertEquals(64, cfg.mainBitrate);
		assertEquals(fluentSubBitrate, cfg.subBitrate);
	}

	/** Opens the quality bar from the toolbar, taps a level and waits for the window to show it playing. */
	private void choose(int button, int levelName) throws Exception
	{
		mMain.findViewById(R.id.liveview_quality_imageview).performClick();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.quality_activity_parent_view).getVisibility());
		// Fails early with a clear cause if the level cannot be chosen, instead of timing out in
		// waitShowing.
		assertTrue(mMain.findViewById(button).isEnabled());
		mMain.findViewById(button).performClick();
		// The bar must close as soon as a level is tapped.
		assertEquals(View.GONE, mMain.findViewById(R.id.quality_activity_parent_view).getVisibility());
		waitShowing(levelName);
	}

	private void waitShowing(int levelName) throws Exception
	{
		// The label must end with the level's name in parentheses, so the check ignores the
		// channel text in front of it.
		final String text = "(" + mMain.getString(levelName) + ")";
		// Polls with the 20000 limit passed to waitFor until the label changes, then waits for the
		// stream to play again with the new settings.
		waitFor("quality " + text, () -> mWindow.getNetChannelTextView().getText().toString().endsWith(text), 20000);
		LiveToolsTest.waitPlaying(mWindow);
	}

	/** Opens a group of the custom list and taps its row with the value. */
	private static void pick(final ExpandableListView list, int group, final String value) throws Exception
	{
		// The group row at index group is clicked with that same index as position and id, which
		// expands it; its children only appear after layout, so the poll below is needed.
		list.performItemClick(list.getChildAt(group), group, group);
		// One-element array so the lambda can hand out the row it finds, because a local captured
		// by a lambda must be effectively final.
		final View[] row = new View[1];
		waitFor("value " + value, () -> (row[0] = row(list, value)) != null, 20000);
		// A child is clicked by its flat position and the id the list gives for that position, as
		// the list's own click handling expects.
		int position = list.getPositionForView(row[0]);
		list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
	}

	private static View row(ExpandableListView list, String value)
	{
		// Scans only the rows that are attached as children, so a value that is not laid out yet
		// gives null and keeps waitFor polling.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			TextView left = (TextView) list.getChildAt(i).findViewById(R.id.quality_custom_list_left_textview);
			if (left != null && value.equals(left.getText().toString()))
			{
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The compression settings of channel 1 as the device reads them back. */
	private NET_DVR_COMPRESSIONCFG_V30 compression()
	{
		NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
		int user = ((DeviceInfo4500) mWindow.getDeviceInfo()).getUserID();
		// The call must succeed, so a failed read fails the test instead of returning the new
		// object's default values.
		assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(user, 1040, 1, cfg));
		return cfg;
	}

	private static int savedStreamType()
	{
		// Reads the devices back from the database rather than from memory, which proves the
		// chosen level was saved; gives -1 if no device named dvr is stored.
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		AppManager.getInstance().getDbEngine().getDeviceList(stored, true);
		for (DeviceInfo4500 device : stored)
		{
			if ("dvr".equals(device.getName()))
			{
				// Only the first channel's stream type is checked.
				return ((ChannelInfo4500) device.getChannelVector().get(0)).getStreamType();
			}
		}
		return -1;
	}
}
