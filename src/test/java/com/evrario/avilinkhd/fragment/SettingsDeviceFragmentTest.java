package com.evrario.avilinkhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceFragmentTest
{
	@Test
	public void addedDeviceLogsInAndIsListed() throws Exception
	{
		DeviceSettingsScreen screen = new DeviceSettingsScreen();
		screen.addDevice("Shop", "127.0.0.1", "8000", "admin", "abcd1234");

		// Right after a successful add the form is still shown; it is expected to report 5
		// channels for this device, with the device logged in.
		assertEquals("5", screen.text(R.id.device_edit_channel));
		DeviceInfo4500 device = AppManager.getInstance().getDeviceList().get(0);
		assertTrue(device.isOnLine());
		// storedDevices reads the database, so this proves the add was saved and not only kept in
		// memory.
		assertEquals("Shop", storedDevices().get(0).getName());
		screen.click(R.id.device_cancle_button);
		View row = screen.list().getChildAt(0);
		assertEquals("Shop", ((TextView) row.findViewById(R.id.id_item_text)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.device_info_text)).getText().toString().startsWith("IP/Domain: 127.0.0.1:8000,"));
	}

	@Test
	public void deviceIsViewedEditedAndDeleted() throws Exception
	{
		DeviceSettingsScreen screen = new DeviceSettingsScreen();
		screen.addDevice("Shop", "127.0.0.1", "8000", "admin", "abcd1234");
		DeviceInfo4500 device = AppManager.getInstance().getDeviceList().get(0);
		// The bookmark points at the device by its ID and channel 1, so deleting the device later
		// must also clear this item.
		BookMarkInfo bookmark = new BookMarkInfo(-1, "Door");
		BookMarkItemInfo item = new BookMarkItemInfo();
		item.setDeviceID(device.getID());
		item.setChannelNo(1);
		bookmark.addBookMarkItem(item);
		assertTrue(screen.main.getBookmarkManager().addBookmark(bookmark));

		screen.click(R.id.device_cancle_button);
		ListView list = screen.list();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Shop", screen.text(R.id.device_edit_name));
		assertEquals("127.0.0.1", screen.text(R.id.device_edit_address));
		// A tapped row opens the form for viewing, with the name field disabled.
		assertFalse(screen.view(R.id.device_edit_name).isEnabled());

		// Pressing the add button while viewing is expected to make the form editable, so the name
		// can be changed before saving.
		screen.click(R.id.device_add_button);
		screen.type(R.id.device_edit_name, "Garage");
		screen.save();
		assertEquals("Garage", storedDevices().get(0).getName());

		screen.click(R.id.device_cancle_button);
		// The same list view is used again after returning; the delete icon sits inside row 0 and
		// asks for confirmation in an alert dialog.
		DeviceSettingsScreen.click(list.getChildAt(0).findViewById(R.id.device_listitem_delete_imageview));
		DeviceSettingsScreen.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(storedDevices().isEmpty());
		// Removing the device must drop its bookmark item from the first bookmark group in memory
		// and from the stored bookmark items.
		assertTrue(AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().isEmpty());
		ArrayList<BookMarkInfo> stored = new ArrayList<BookMarkInfo>();
		AppManager.getInstance().getDbEngine().getBookmakItems(stored);
		assertTrue(stored.isEmpty());
	}

	@Test
	public void deviceFormErrorsAreShown() throws Exception
	{
		DeviceSettingsScreen screen = new DeviceSettingsScreen();
		screen.addDevice("Shop", "127.0.0.1", "8000", "admin", "abcd1234");
		screen.click(R.id.device_cancle_button);
		// The add button on the list opens an empty form for a second device.
		screen.click(R.id.device_add_button);
		// Each row spoils one field and gives the error code whose message must appear as the
		// latest toast; the last two rows reuse the taken name "Shop" and the taken address
		// 127.0.0.1.
		String[][] cases = {
				// name, address, port, user, password, error code
				{"", "127.0.0.2", "8000", "admin", "pw", "8030"},
				{"Hall", "", "8000", "admin", "pw", "8032"},
				{"Hall", "127.0.0.2", "", "admin", "pw", "8036"},
				{"Hall", "127.0.0.2", "70000", "admin", "pw", "8039"},
				{"Hall", "127.0.0.2", "99999999999", "admin", "pw", "8039"},
				{"Hall", "127.0.0.2", "8000", "", "pw", "8037"},
				{"Hall", "127.0.0.2", "8000", "admin", "", "8038"},
				{"Shop", "127.0.0.2", "8000", "admin", "pw", "8031"},
				{"Hall", "127.0.0.1", "8000", "admin", "pw", "8040"}};
		for (String[] c : cases)
		{
			screen.type(R.id.device_edit_name, c[0]);
			screen.type(R.id.device_edit_address, c[1]);
			screen.type(R.id.device_edit_port, c[2]);
			screen.type(R.id.device_edit_user_name, c[3]);
			screen.type(R.id.device_edit_password, c[4]);
			screen.click(R.id.device_add_button);
			// The code string is the assertion message, so a failing row names its own case.
			assertEquals(c[5], InfoManager.getInstance().getErrorStringByID(Integer.parseInt(c[5])), ShadowToast.getTextOfLatestToast());
		}
		// Fills the in-memory list up to 256 devices without touching the database; each filler is
		// named after the list size at that moment, so the names stay distinct.
		while (AppManager.getInstance().getDeviceList().size() < 256)
		{
			AppManager.getInstance().getDeviceList().add(new DeviceInfo4500("D" + AppManager.getInstance().getDeviceList().size(), "", 1, "127.0.0.3", 8000, "a", "b"));
		}
		screen.click(R.id.device_add_button);
		// With 256 devices listed, the add button is refused with the message for code 8041.
		assertEquals(InfoManager.getInstance().getErrorStringByID(8041), ShadowToast.getTextOfLatestToast());
		// Only the first "Shop" device reached the database: every form case failed and the
		// fillers were never stored.
		assertEquals(1, storedDevices().size());
	}

	@Test
	public void wrongDevicePasswordShowsDeviceError() throws Exception
	{
		DeviceSettingsScreen screen = new DeviceSettingsScreen();
		screen.addDevice("Shop", "127.0.0.1", "8000", "admin", "wrong123");

		// The password differs from the working "abcd1234"; the test expects the message for error
		// ID 1, with the device left offline.
		assertEquals(InfoManager.getInstance().getErrorStringByID(1), ShadowToast.getTextOfLatestToast());
		assertFalse(AppManager.getInstance().getDeviceList().get(0).isOnLine());
	}

	/**
	 * Loads the devices kept in the database into a fresh list, so tests can compare them with
	 * what the screen shows.
	 */
	private static ArrayList<DeviceInfo4500> storedDevices()
	{
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		AppManager.getInstance().getDbEngine().getDeviceList(stored, true);
		return stored;
	}
}
