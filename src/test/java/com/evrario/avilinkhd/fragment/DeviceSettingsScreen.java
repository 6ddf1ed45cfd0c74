/*
 * Wraps MainActivity's settings tab so that device tests can add and save devices by clicking and
 * typing as a user would. The constructor calls HCNetSDK.reloadDevices, starts the app, removes
 * every stored device and opens Settings. addDevice fills the form and calls save, which waits
 * until the login's wait dialog has closed. Clicks go through click, which idles the main looper
 * so the app's posted UI work has run before the next step.
 */
package com.evrario.avilinkhd.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

/** The device page of the settings tab, driven as a user does; shared by the device tests. */
public class DeviceSettingsScreen
{
	public final MainActivity main;

	/** Starts the app with no devices (and the stand-in devices as configured) and opens Settings. */
	public DeviceSettingsScreen() throws Exception
	{
		HCNetSDK.reloadDevices();
		main = AppTestUtil.startApp();
		// Walks a copy so that removeDevice cannot disturb the list being iterated.
		for (DeviceInfo4500 device : new ArrayList<DeviceInfo4500>(AppManager.getInstance().getDeviceList()))
		{
			AppManager.getInstance().getDeviceManager().removeDevice(device.getID());
		}
		click(R.id.id_main_index_set);
	}

	public View view(int id)
	{
		return main.findViewById(id);
	}

	public String text(int id)
	{
		return ((TextView) view(id)).getText().toString();
	}

	public void type(int id, String text)
	{
		((EditText) view(id)).setText(text);
	}

	public void click(int id)
	{
		click(view(id));
	}

	public static void click(View view)
	{
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public ListView list()
	{
		return (ListView) view(R.id.setting_device_listview);
	}

	/** "+", fill the form (IP/Domain, the default), save and wait for the login to end. */
	public void addDevice(String name, String address, String port, String user, String password) throws Exception
	{
		// device_add_button opens the form here; save clicks the same button to save it.
		click(R.id.device_add_button);
		type(R.id.device_edit_name, name);
		type(R.id.device_edit_address, address);
		type(R.id.device_edit_port, port);
		type(R.id.device_edit_user_name, user);
		type(R.id.device_edit_password, password);
		save();
	}

	/** The save icon; waits while the wait dialog of the login is shown. */
	public void save() throws Exception
	{
		// This click does not idle, so the dialog read next is the one this click opened; if there
		// is none, or it has already closed, the wait ends at once.
		view(R.id.device_add_button).performClick();
		final Dialog wait = ShadowDialog.getLatestDialog();
		AppTestUtil.waitFor("device saved", () -> wait == null || !wait.isShowing(), 30000);
	}
}
