/*
 * Maps DeviceInfo4500 objects to rows of the deviceinfo table and back. getDeviceDbValues builds
 * the column values for both insert and update: it encrypts the password and keeps the HTTP port
 * and zero channel count in reserve columns. getDeviceList reads the rows back by column position
 * through mTableHeader and decrypts the password. Insert and remove catch exceptions and report
 * failure through their return values, while update lets a database exception reach the caller.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.encrypt.StringEncrypter;

import java.util.ArrayList;

/**
 * Devices are matched by row id for update and removal; the row id is returned by insert and read
 * back as the device id.
 */
public class DeviceInfoAdapter {
	public static final String TABLE_NAME = "deviceinfo";
	public static final String ID = "nDeviceID"; // 设备id
	public static final String DEVICENAME = "chDeviceName"; // 设备名称
	public static final String DEVICEALIASNAME = "chDeviceAliasName"; // 设备别名(DDNS域名)
	public static final String DEVICESERIALNO = "chDeviceSerialNo"; // 设备序列号
	public static final String DEVICETYPE = "nDeviceType";
	public static final String REGMODE = "nRegMode"; // 注册模式
	public static final String DEVICEADDR = "chDeviceAddr";
	public static final String DEVICEPORT = "nDevicePort";
	public static final String DEVICELOGNAME = "chDeviceLoginName"; // 设备登录用户名
	public static final String DEVICELOGPWD = "chDeviceLoginPwd"; // 设备登录密码，加密存储
	public static final String CHANNELNUM = "nChannelNum";
	public static final String STARTCHAN = "nStartChan";
	public static final String IPCHANNELNUM = "nIPChannelNum";
	public static final String STARTIPCHAN = "nStartIPChan";
	public static final String DDNSADDRESS = "chDDNSAddress";
	public static final String DDNSPORT = "nDDNSPort";
	public static final String ALARMRCVFLAG = "nAlarmRcvFlag";
	public static final String MSGPUSHFLAG = "nMsgPushFlag";
	public static final String RESERVE1 = "nReserve1"; // HTTP端口
	public static final String RESERVE2 = "nReserve2"; // 零通道数
	/**
	 * Written as 0 or empty on every write, and getDeviceList does not read these columns.
	 */
	public static final String RESERVE3 = "nReserve3";
	public static final String RESERVECHAR1 = "chReserve1";
	public static final String RESERVECHAR2 = "chReserve2";
	public static final String RESERVECHAR3 = "chReserve3";
	private static final String TAG = "DeviceInfoAdapter";

	/**
	 * Reads depend on this order: 0 id to 17 push flag follow the table's columns, 18 HTTP port,
	 * 19 zero channel count.
	 */
	private static final String[] mTableHeader = { ID, DEVICENAME,
			DEVICEALIASNAME, DEVICESERIALNO, DEVICETYPE, REGMODE, DEVICEADDR,
			DEVICEPORT, DEVICELOGNAME, DEVICELOGPWD, CHANNELNUM, STARTCHAN,
			IPCHANNELNUM, STARTIPCHAN, DDNSADDRESS, DDNSPORT, ALARMRCVFLAG,
			MSGPUSHFLAG, RESERVE1, RESERVE2, RESERVE3, RESERVECHAR1,
			RESERVECHAR2, RESERVECHAR3 };

	private SQLiteDatabase mDb = null;

	public DeviceInfoAdapter(SQLiteDatabase db) {
		this.mDb = db;
	}

	public long addDevice(DeviceInfo4500 dev) {
		// Stays -1 if the insert throws, the same value insert returns on failure.
		long addID = -1;
		ContentValues initialValues = getDeviceDbValues(dev);
		try {
			// SQLiteDatabase.insert also returns -1 on failure, so the caller sees one failure
			// value either way.
			addID = mDb.insert(TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addID;
	}

	public boolean removeDevice(long deviceID) {
		int row = -1;
		try {
			row = mDb.delete(TABLE_NAME, ID + "=?",
					new String[] { String.valueOf(deviceID) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zero rows deleted still counts as success; false only when delete throws.
		return row > -1;
	}

	// 更新
	public boolean updateDevice(DeviceInfo4500 dev) {
		ContentValues initialValues = getDeviceDbValues(dev);
		// Fails with false when no row has the id; a database error here is thrown, not caught.
		int row = mDb.update(TABLE_NAME, initialValues, ID + "=?",
				new String[] { String.valueOf(dev.getID()) });
		return row > 0;
	}

	/**
	 * isEncrypted is false only for rows written before passwords were encrypted; their password
	 * column is then taken as plain text.
	 */
	public boolean getDeviceList(ArrayList<DeviceInfo4500> deviceList, boolean isEncrypted) {

		// The caller's list is cleared first, so it holds only what this query returns, or stays
		// empty on failure.
		deviceList.clear();

		Cursor dbCursor;
		try {
			// All listed columns, with no filter and no ordering, so the rows come back in the
			// order SQLite returns them.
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

		// An empty table leaves the list empty and still returns true.
		if (dbCursor.moveToFirst()) {
			do {
				// Index 9 is DEVICELOGPWD in mTableHeader, so every index below shifts if that
				// array is reordered.
				String storedPwd = dbCursor.getString(9);
				String password = "";
				// An empty stored value stays an empty password; if decryption fails, the password
				// is also left empty and the device is still loaded.
				if (!TextUtils.isEmpty(storedPwd)) {
					if (isEncrypted) {
						try {
							password = StringEncrypter.getInstance().decrypt(storedPwd);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						password = storedPwd;
					}
				}
				DeviceInfo4500 device = new DeviceInfo4500();
				device.setID(dbCursor.getLong(0));
				device.setName(dbCursor.getString(1));
				device.setAliasName(dbCursor.getString(2));
				device.setSerialNo(dbCursor.getString(3));
				device.setDeviceType(dbCursor.getInt(4));
				device.setRegMode(dbCursor.getInt(5));
				device.setAddress(dbCursor.getString(6));
				device.setPort(dbCursor.getInt(7));
				device.setUserName(dbCursor.getString(8));
				device.setPassword(password);
				device.setChannelNum(dbCursor.getInt(10));
				device.setStartChan(dbCursor.getInt(11));
				device.setIPChannelNum(dbCursor.getInt(12));
				device.setStartIPChan(dbCursor.getInt(13));
				device.setDDNSAddress(dbCursor.getString(14));
				device.setDDNSPort(dbCursor.getInt(15));
				device.setAlarmExportFlag(dbCursor.getInt(16));
				device.setMsgPushRcvFlag(dbCursor.getInt(17));
				// Rows written before the HTTP port was kept hold 0 there; the device default stays.
				int httpPort = dbCursor.getInt(18);
				if (httpPort > 0) {
					device.setHTTPPort(httpPort);
				}
				// Read without a check, so rows that have no zero channels give 0.
				device.setZeroChannelCount(dbCursor.getInt(19));
				deviceList.add(device);
			} while (dbCursor.moveToNext());

		}
		dbCursor.close();

		return true;
	}

	private ContentValues getDeviceDbValues(DeviceInfo4500 dev) {
		ContentValues initialValues = new ContentValues();
		// ID is not among the values, so an update never changes a row's id and an insert leaves
		// the id to the table.
		initialValues.put(DEVICENAME, dev.getName());
		initialValues.put(DEVICEALIASNAME, dev.getAliaName());
		initialValues.put(DEVICESERIALNO, dev.getSerialNo());
		initialValues.put(DEVICETYPE, dev.getDeviceType());
		initialValues.put(REGMODE, dev.getRegMode());
		initialValues.put(DEVICEADDR, dev.getAddress());
		initialValues.put(DEVICEPORT, dev.getPort());
		initialValues.put(DEVICELOGNAME, dev.getUserName());
		// An empty or null password is stored as the empty string; if encryption fails, an empty
		// string is stored as well.
		String encryptPassword = "";
		String password = dev.getPassword();
		if (!TextUtils.isEmpty(password)) {
			try {
				// The same StringEncrypter instance decrypts the value in getDeviceList.
				encryptPassword = StringEncrypter.getInstance().encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initialValues.put(DEVICELOGPWD, encryptPassword);
		initialValues.put(CHANNELNUM, dev.getChannelNum());
		initialValues.put(STARTCHAN, dev.getStartChan());
		initialValues.put(IPCHANNELNUM, dev.getIPChannelNum());
		initialValues.put(STARTIPCHAN, dev.getStartIPChan());
		initialValues.put(DDNSADDRESS, dev.getDDNSAddress());
		initialValues.put(DDNSPORT, dev.getDDNSPort());
		initialValues.put(ALARMRCVFLAG, dev.getAlarmExportFlag());
		initialValues.put(MSGPUSHFLAG, dev.getMsgPushRcvFlag());
		initialValues.put(RESERVE1, dev.getHTTPPort());
		initialValues.put(RESERVE2, dev.getZeroChannelCount());
		// Reserve columns not in use get fixed values on every insert and update.
		initialValues.put(RESERVE3, 0);
		initialValues.put(RESERVECHAR1, "");
		initialValues.put(RESERVECHAR2, "");
		initialValues.put(RESERVECHAR3, "");
		return initialValues;
	}
}
