/*
 * Checks two things about stored passwords: StringEncrypter round-trips text and refuses plain
 * text, and DbEngine upgrades a hand-built version 2 database. The second test writes the old
 * schema and a plain-text password straight into the app's database file, then lets DbEngine open
 * it. It then checks that the password reads back as plain text, is rewritten encrypted on disk,
 * and that the file's version is raised to DatabaseHelper.DATABASE_VERSION.
 */
package com.evrario.avilinkhd.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.encrypt.StringEncrypter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest
{
	@Test
	public void passwordEncryptionRoundTripsAndRefusesPlainText() throws Exception
	{
		StringEncrypter encrypter = StringEncrypter.getInstance();
		String secret = encrypter.encrypt("abcd1234");
		// The ciphertext must not merely embed the input.
		assertFalse(secret.contains("abcd1234"));
		assertEquals("abcd1234", encrypter.decrypt(secret));
		try
		{
			// Text that was never encrypted must raise EncryptionException rather than decrypt to
			// something.
			encrypter.decrypt("abcd1234");
			fail("plain text decrypted");
		}
		catch (StringEncrypter.EncryptionException expected)
		{
		}
	}

	@Test
	public void version2PlainPasswordsAreReadAndStoredEncrypted() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File path = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		// openOrCreateDatabase does not create missing directories, so the databases folder is
		// made first.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE deviceinfo (nDeviceID INTEGER primary key autoincrement, chDeviceName text not null, "
				+ "chDeviceAliasName text not null, chDeviceSerialNo text, nDeviceType INTEGER, nRegMode INTEGER, "
				+ "chDeviceAddr text, nDevicePort INTEGER, chDeviceLoginName text, chDeviceLoginPwd text, "
				+ "nChannelNum INTEGER, nStartChan INTEGER, nIPChannelNum INTEGER, nStartIPChan INTEGER, "
				+ "chDDNSAddress text, nDDNSPort INTEGER, nAlarmRcvFlag INTEGER, nMsgPushFlag INTEGER, nReserve1 INTEGER, "
				+ "nReserve2 INTEGER, nReserve3 INTEGER, chReserve1 text, chReserve2 text, chReserve3 text)");
		old.execSQL("CREATE TABLE channelinfo (nDeviceID INTEGER, nChannelNo INTEGER, chChannelName text, nStreamType INTEGER, "
				+ "nEnable INTEGER, nFavorited INTEGER, nReserve1 INTEGER, nReserve2 INTEGER, chReserve1 text, chReserve2 text)");
		ContentValues row = new ContentValues();
		row.put("chDeviceName", "dvr");
		row.put("chDeviceAliasName", "");
		row.put("chDeviceAddr", "127.0.0.1");
		row.put("nDevicePort", 8000);
		row.put("chDeviceLoginName", "admin");
		row.put("chDeviceLoginPwd", "abcd1234");
		row.put("nChannelNum", 4);
		old.insert("deviceinfo", null, row);
		// Marks the file as schema version 2, so opening it through DbEngine starts from there.
		old.setVersion(2);
		old.close();

		DbEngine engine = new DbEngine(context);
		engine.openDb();
		ArrayList<DeviceInfo4500> devices = new ArrayList<DeviceInfo4500>();
		engine.getDeviceList(devices, true);
		assertEquals(1, devices.size());
		assertEquals("dvr", devices.get(0).getName());
		// The row held the password unencrypted, yet it still comes back as the original text.
		assertEquals("abcd1234", devices.get(0).getPassword());
		// The upgraded database has no WiFi configs, and the engine reports that as null rather
		// than as an empty list.
		assertNull(engine.getAllWiFiConfigs());
		engine.closeDb();

		// Reopens the file read-only after closeDb, bypassing DbEngine, to see what was actually
		// written.
		SQLiteDatabase now = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor stored = now.rawQuery("SELECT chDeviceLoginPwd FROM deviceinfo", null);
		stored.moveToFirst();
		assertFalse("abcd1234".equals(stored.getString(0)));
		// The stored value differs from the plain text but decrypts back to it, so the upgrade
		// re-encrypted it in place.
		assertEquals("abcd1234", StringEncrypter.getInstance().decrypt(stored.getString(0)));
		stored.close();
		assertEquals(DatabaseHelper.DATABASE_VERSION, now.getVersion());
		now.close();
	}
}
