package com.evrario.avilinkhd.fragment.activatedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.PasswordLevelView;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.fragment.DeviceSettingsScreen;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivateDeviceControlTest
{
	/** Adds the not activated NVR; its login fails with 250 and the app offers activation. */
	private static DeviceSettingsScreen addNotActivatedDevice(boolean activateNow) throws Exception
	{
		DeviceSettingsScreen screen = new DeviceSettingsScreen();
		screen.addDevice("NVR", "127.0.0.1", "8001", "admin", "abc");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt must come up straight after the add, so the latest dialog is the activation
		// question.
		assertEquals("The device is not activated. Activate it now?", shadowOf(prompt).getMessage().toString());
		DeviceSettingsScreen.click(prompt.getButton(activateNow ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
		return screen;
	}

	private static void enterPassword(DeviceSettingsScreen screen, String password, String confirm)
	{
		screen.type(R.id.password_edittext, password);
		screen.type(R.id.confirm_password_edittext, confirm);
	}

	@Test
	public void activateAfterLoginErrorShowsStrengthAndActivates() throws Exception
	{
		DeviceSettingsScreen screen = addNotActivatedDevice(true);
		assertEquals("Create Password", screen.text(R.id.device_manager_title));

		// A password of letters only makes the button show the invalid-password note.
		enterPassword(screen, "abcdefg", "abcdefg");
		screen.click(R.id.device_add_button);
		assertEquals(View.VISIBLE, screen.view(R.id.password_invalid_textview).getVisibility());
		screen.type(R.id.password_edittext, "abcd1234");
		// The strength meter appears once a password is typed: lower-case letters with digits rate
		// Weak, one capital makes it Medium, and a dash on top makes it Strong.
		assertEquals(View.VISIBLE, screen.view(R.id.password_level_layout).getVisibility());
		assertEquals("Weak", screen.text(R.id.password_level_textview));
		screen.type(R.id.password_edittext, "Abcd1234");
		assertEquals("Medium", screen.text(R.id.password_level_textview));
		screen.type(R.id.password_edittext, "Abcd-1234");
		assertEquals("Strong", screen.text(R.id.password_level_textview));
		View thirdBar = ((ViewGroup) screen.view(R.id.password_level_view)).getChildAt(2);
		// With a Strong rating, the third bar of the meter is expected in
		// PasswordLevelView.GREEN_COLOR.
		assertEquals(PasswordLevelView.GREEN_COLOR, ((ColorDrawable) thirdBar.getBackground()).getColor());

		screen.click(R.id.device_add_button);
		// The confirm field still holds "abcdefg", so the mismatch row is shown instead of
		// activating.
		assertEquals(View.VISIBLE, screen.view(R.id.compare_password_tablerow).getVisibility());
		screen.type(R.id.confirm_password_edittext, "Abcd-1234");
		screen.save();
		assertEquals("Device activated", ShadowToast.getTextOfLatestToast());
		assertEquals("Abcd-1234", screen.text(R.id.device_edit_password));
		assertTrue(AppManager.getInstance().getDeviceList().get(0).isOnLine());
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		AppManager.getInstance().getDbEngine().getDeviceList(stored, true);
		assertEquals("Abcd-1234", stored.get(0).getPassword());
		// After activation the device logs in with the new password. The password replaces the one
		// on the form, goes into the database and comes with 8 channels.
		assertEquals(8, stored.get(0).getChannelVector().size());
	}

	@Test
	public void activateButtonOnDeviceActivatedElsewhere() throws Exception
	{
		DeviceSettingsScreen screen = addNotActivatedDevice(false);
		// Declining the prompt leaves the device form, where the live button reads "Activate" and
		// the info line reads "Not activated".
		assertEquals("Activate", screen.text(R.id.deviceedit_startlive_button));
		assertEquals("Not activated", screen.text(R.id.info_textview1));
		NET_DVR_ACTIVATECFG cfg = new NET_DVR_ACTIVATECFG();
		// Copies the 9 bytes of "Other-123" into the config's password buffer. It then activates
		// the device directly through HCNetSDK, so the app's own attempt finds it already done.
		System.arraycopy("Other-123".getBytes(), 0, cfg.sPassword, 0, 9);
		HCNetSDK.getInstance().NET_DVR_ActivateDevice("127.0.0.1", 8001, cfg);

		screen.click(R.id.deviceedit_startlive_button);
		enterPassword(screen, "Abcd-1234", "Abcd-1234");
		screen.save();
		assertEquals("The device is already activated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activationFailureShowsDeviceError() throws Exception
	{
		DeviceSettingsScreen screen = addNotActivatedDevice(true);
		File onlyDvr = File.createTempFile("devices", ".properties");
		FileWriter out = new FileWriter(onlyDvr);
		out.write("device.dvr.address=127.0.0.1\ndevice.dvr.port=8000\n");
		out.close();
		System.setProperty("stubs.devices", onlyDvr.getPath());
		try
		{
			// reloadDevices is called after the property is set, so the device set is read from
			// the new file.
			HCNetSDK.reloadDevices();
			enterPassword(screen, "Abcd-1234", "Abcd-1234");
			screen.save();
			// The app is expected to show the message for error ID 7.
			assertEquals(InfoManager.getInstance().getErrorStringByID(7), ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			// Clearing the property and reloading run even when an assert fails, so this file's
			// device set does not reach later tests.
			System.clearProperty("stubs.devices");
			HCNetSDK.reloadDevices();
		}
	}
}
