/*
 * Stores device records in one SQLite table and uses the device serial number as the key for
 * updates and removals. The device login password passes through StringEncrypter.
 * getDeviceDbValues encrypts it before an insert or update, and getDeviceList decrypts it when
 * rebuilding DeviceInfoSP7 objects. An empty password, or one whose cipher step throws, is stored
 * or returned as an empty string. Exceptions from insert, delete and query are caught and reported
 * as -1 or false.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.encrypt.StringEncrypter;

import java.util.ArrayList;

public class SP7DeviceInfoAdapter {
	public static final String TABLE_NAME = "shipin7_deviceinfo";
	public static final String ID = "nDeviceID"; // 设备id
	public static final String ACCOUNT = "chAccount";
	public static final String DEVICENAME = "chDeviceName"; // 设备名称
	public static final String DEVICETYPE = "nDeviceType";
	public static final String DEVICESERIALNO = "chDeviceSerialNo"; // 设备序列号
	public static final String DEVICELOGNAME = "chDeviceLoginName"; // 设备登录用户名
	public static final String DEVICELOGPWD = "chDeviceLoginPwd"; // 设备本地密码，加密存储
	public static final String RESERVE1 = "nReserve1";
	public static final String RESERVE2 = "nReserve2";
	public static final String RESERVE3 = "nReserve3";
	public static final String RESERVECHAR1 = "chReserve1";
	public static final String RESERVECHAR2 = "chReserve2";
	public static final String RESERVECHAR3 = "chReserve3";
	private static final String TAG = "SP7DeviceInfoAdapter";

	/**
	 * Column order fixes the cursor indexes in getDeviceList: 0 ID, 1 account, 2 name, 3 type, 4
	 * serial, 5 login name, 6 encrypted password.
	 */
	private static final String[] mTableHeader = { ID, ACCOUNT, DEVICENAME,
			DEVICETYPE, DEVICESERIALNO, DEVICELOGNAME, DEVICELOGPWD, RESERVE1,
			RESERVE2, RESERVE3, RESERVECHAR1, RESERVECHAR2, RESERVECHAR3 };

	private SQLiteDatabase mDb = null;

	public SP7DeviceInfoAdapter(SQLiteDatabase db) {
		this.mDb = db;
	}

	public long addDevice(DeviceInfoSP7 dev) {
		// Stays -1 when insert throws; insert itself also returns -1 on failure, so callers see
		// one failure value.
		long addID = -1;
		ContentValues initialValues = getDeviceDbValues(dev);
		try {
			addID = mDb.insert(TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addID;
	}

	public boolean removeDevice(String deviceSerial) {
		int row = -1;
		try {
			row = mDb.delete(TABLE_NAME, DEVICESERIALNO + "=?",
					new String[] { deviceSerial });
		} catch (Exception e) {

			e.printStackTrace();
		}
		// delete returns a count of zero or more when it runs, so true means the statement ran
		// even if no device had that serial; -1 remains only after a caught exception.
		return row > -1;
	}

	public boolean cleanDevice() {
		int count = mDb.delete(TABLE_NAME, null, null);
		return count > 1;
	}

	// 更新
	public boolean updateDevice(DeviceInfoSP7 dev) {
		ContentValues initialValues = getDeviceDbValues(dev);
		// The row is matched by serial number, and the same serial is written back in the values.
		// True only when a row changed.
		int row = mDb.update(TABLE_NAME, initialValues, DEVICESERIALNO + "=?",
				new String[] { dev.getSerialNo() });
		return row > 0;
	}

	public boolean getDeviceList(ArrayList<DeviceInfoSP7> deviceList) {

		// The list is cleared first, so afterward it holds only the rows from this query.
		deviceList.clear();

		Cursor dbCursor;
		try {
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, null, null, null,
					null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		if (null == dbCursor) {
			Log.e(TAG, "Query device info failed");
			return false;
		}

		if (dbCursor.moveToFirst()) {
			do {
				// The ID column is read back, but getDeviceDbValues never writes it, so updates
				// never change a device's ID.
				Long deviceID = dbCursor.getLong(0);
				String account = dbCursor.getString(1);
				String dName = dbCursor.getString(2);
				Integer deviceType = dbCursor.getInt(3);
				String deviceSerial = dbCursor.getString(4);
				String deviceUserName = dbCursor.getString(5);
				String encryptLocalpwd = dbCursor.getString(6);

				String localPassword = "";
				// Decryption is skipped for an empty stored value. If decrypt throws,
				// localPassword stays empty and the device is still listed.
				if (!TextUtils.isEmpty(encryptLocalpwd)) {
					try {
						localPassword = StringEncrypter.getInstance().decrypt(
								encryptLocalpwd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				DeviceInfoSP7 device = new DeviceInfoSP7();
				device.setID(deviceID);
				device.setAccount(account);
				device.setName(dName);
				device.setDeviceType(deviceType);
				device.setSerialNo(deviceSerial);
				device.setUserName(deviceUserName);
				device.setLocalPassword(localPassword);
				deviceList.add(device);
			} while (dbCursor.moveToNext());

		}
		dbCursor.close();

		return true;
	}

	private ContentValues getDeviceDbValues(DeviceInfoSP7 dev) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ACCOUNT, dev.getAccount());
		initialValues.put(DEVICENAME, dev.getName());
		initialValues.put(DEVICETYPE, dev.getDeviceType());
		initialValues.put(DEVICESERIALNO, dev.getSerialNo());
		initialValues.put(DEVICELOGNAME, dev.getUserName());
		// If encryption throws, an empty string is stored, and a later getDeviceList returns an
		// empty password for that device.
		String encryptPassword = "";
		String localPassword = dev.getLocalPassword();
		if (!TextUtils.isEmpty(localPassword)) {

			try {
				encryptPassword = StringEncrypter.getInstance().encrypt(
						localPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initialValues.put(DEVICELOGPWD, encryptPassword);
		initialValues.put(RESERVE1, 0);
		initialValues.put(RESERVE2, 0);
		initialValues.put(RESERVE3, 0);
		initialValues.put(RESERVECHAR1, "");
		initialValues.put(RESERVECHAR2, "");
		initialValues.put(RESERVECHAR2, "");
		return initialValues;
	}
}
