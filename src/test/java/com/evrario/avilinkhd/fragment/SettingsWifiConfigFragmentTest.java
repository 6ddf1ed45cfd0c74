/*
 * Exercises the Wi-Fi QR page: typed network details are turned into a QR image, saved to a list
 * backed by the database, recalled from that list and deleted. Instead of trusting the screen,
 * qrText decodes the drawn bitmap with zxing, so the tests check the exact text the code carries,
 * in the form WIFI:T:<type>;S:<name>;P:<password>;;. Every click idles the main looper so queued
 * UI work finishes before the asserts.
 */
package com.evrario.avilinkhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.manager.AppManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsWifiConfigFragmentTest
{
	@Test
	public void qrCodeDrawnSavedListedShownAgainAndDeleted() throws Exception
	{
		MainActivity main = openWifiPage();
		type(main, R.id.input_network_name, "Home");
		type(main, R.id.input_network_password, "abc123");
		click(main.findViewById(R.id.btn_generator));
		// With the default type, the name "Home" and the password "abc123" give
		// T:WPA;S:Home;P:abc123 followed by the closing ";;".
		assertEquals("WIFI:T:WPA;S:Home;P:abc123;;", qrText(main));

		click(main.findViewById(R.id.btn_save));
		assertEquals(main.getString(R.string.kSaveSucess), ShadowToast.getTextOfLatestToast());
		ListView saved = (ListView) main.findViewById(R.id.save_networks_list);
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("Home", ((TextView) row.findViewById(R.id.wifi_item_network_name)).getText().toString());
		// The list shows the type as "WPA/WPA2", while the code carries T:WPA.
		assertEquals("WPA/WPA2", ((TextView) row.findViewById(R.id.wifi_item_network_type)).getText().toString());
		// The database keeps the password as typed, read back from the first saved config.
		assertEquals("abc123", AppManager.getInstance().getDbEngine().getAllWiFiConfigs().get(0).getPassword());

		// Drawing a code for "Office" first gives the next check its point: clicking the saved row
		// must restore the "Home" fields and redraw the "Home" code.
		type(main, R.id.input_network_name, "Office");
		click(main.findViewById(R.id.btn_generator));
		saved.performItemClick(row, 0, 0);
		assertEquals("Home", ((EditText) main.findViewById(R.id.input_network_name)).getText().toString());
		assertEquals("WIFI:T:WPA;S:Home;P:abc123;;", qrText(main));

		// The long-click listener is called directly; the positive button of its dialog deletes
		// the entry.
		saved.getOnItemLongClickListener().onItemLongClick(saved, row, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, saved.getAdapter().getCount());
		// With nothing left, the engine is expected to return null rather than an empty list.
		assertNull(AppManager.getInstance().getDbEngine().getAllWiFiConfigs());
	}

	@Test
	public void nameAndPasswordRequiredExceptForAnOpenNetwork() throws Exception
	{
		MainActivity main = openWifiPage();
		type(main, R.id.input_network_name, "");
		type(main, R.id.input_network_password, "abc123");
		click(main.findViewById(R.id.btn_generator));
		assertEquals(main.getString(R.string.kWiFiNameNotNull), ShadowToast.getTextOfLatestToast());
		// A refused input must leave the image view without a drawable.
		assertNull(qrBitmap(main));

		type(main, R.id.input_network_name, "Guest");
		type(main, R.id.input_network_password, "");
		click(main.findViewById(R.id.btn_generator));
		assertEquals(main.getString(R.string.kErrorApplicationPasswordNull), ShadowToast.getTextOfLatestToast());
		assertNull(qrBitmap(main));

		click(main.findViewById(R.id.et_network_type));
		// The type field opens a popup whose content is a list of types; position 2 is expected to
		// be "NONE".
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NONE", ((EditText) main.findViewById(R.id.et_network_type)).getText().toString());
		// An open network disables the password field, so the empty password no longer blocks
		// generation.
		assertFalse(main.findViewById(R.id.input_network_password).isEnabled());
		click(main.findViewById(R.id.btn_generator));
		// Both the type and the password are written as "nopass".
		assertEquals("WIFI:T:nopass;S:Guest;P:nopass;;", qrText(main));
	}

	/**
	 * Starts the app, opens settings and picks item 3 of the settings menu, which is expected to
	 * be the Wi-Fi QR page.
	 */
	private static MainActivity openWifiPage() throws Exception
	{
		MainActivity main = AppTestUtil.startApp();
		click(main.findViewById(R.id.id_main_index_set));
		ListView menu = (ListView) main.findViewById(R.id.id_settings_listview);
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Gives null when the image view has no drawable; otherwise the drawable is cast to
	 * BitmapDrawable.
	 */
	private static Bitmap qrBitmap(MainActivity main)
	{
		BitmapDrawable drawn = (BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable();
		return drawn == null ? null : drawn.getBitmap();
	}

	/** Reads the drawn QR code back with zxing's reader. */
	private static String qrText(MainActivity main) throws Exception
	{
		Bitmap bitmap = qrBitmap(main);
		// Copies the pixels row by row with a stride equal to the width, so a 300 by 300 image
		// fills a 90000-entry array.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// The hybrid binarizer turns luminance into black and white before the QR reader decodes
		// it; decoding throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	private static void type(MainActivity main, int id, String text)
	{
		((EditText) main.findViewById(id)).setText(text);
	}

	private static void click(View view)
	{
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
