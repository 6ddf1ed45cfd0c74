/*
 * Persists channel records in one SQLite table, each row tagged with its owning device's ID and
 * its channel number. addChannels walks a device's channel list and inserts each channel through
 * addChannel, whose row values come from setChannelDbValues. updateChannel rewrites the row
 * matched by device ID and channel number. The read methods rebuild ChannelInfoSP7 objects from
 * the cursor in mTableHeader order, and removeChannels deletes one device's rows inside a
 * transaction.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;

import java.util.List;
import java.util.Vector;

public class SP7ChannelInfoAdapter {
	public static final String TABLE_NAME = "shipin7_channelinfo";
	public static final String DEVICEID = "nDeviceID"; // 设备id
	public static final String CHANNELNO = "nChannelNo"; // 通道号
	public static final String CHANNELNAME = "chChannelName"; // 通道名称
	public static final String CHANNELSERIAl = "chChannelSerial";// 通道序列号
	public static final String STEAMTYPE = "nStreamType"; // 码流类型
	public static final String FAVORITE = "nFavorited"; // 是否收藏
	public static final String RESERVE1 = "nReserve1";
	public static final String RESERVE2 = "nReserve2";
	public static final String RESERVECHAR1 = "chReserve1";
	public static final String RESERVECHAR2 = "chReserve2";

	/**
	 * The column order fixes the indexes both read methods use: 0 device ID, 1 channel number, 2
	 * name, 3 serial, 4 stream type, 5 favorite flag.
	 */
	private final String mTableHeader[] = { 
			DEVICEID, 
			CHANNELNO,
			CHANNELNAME,
			CHANNELSERIAl,
			STEAMTYPE, 
			FAVORITE, 
			RESERVE1,
			RESERVE2,
			RESERVECHAR1, 
			RESERVECHAR2 };
	private SQLiteDatabase mDb = null;

	public SP7ChannelInfoAdapter(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * 向指定的设备添加通道的信息
	 * 
	 * @param device
	 *            :添加的通道所在的设备
	 * @return 是否添加成功
	 */
	public boolean addChannels(DeviceInfoSP7 device) {
		if (device == null) {
			return false;
		}

		// Per-channel insert results are not checked, so true only means the device was non-null
		// and every channel was attempted.
		List<ChannelInfoSP7> channelList = device.getChannelVector();
		for (ChannelInfoSP7 channal : channelList) {
			addChannel(device.getID(), channal);
		}
		return true;
	}

	public boolean addChannel(long deviceId, ChannelInfoSP7 channel) {
		if (channel == null) {
			return false;
		}
		// SQLiteDatabase.insert returns -1 on failure and the new row ID otherwise, so this is
		// true exactly when the row was stored.
		return -1 != mDb.insert(TABLE_NAME, null,
				setChannelDbValues(deviceId, channel));
	}

	private ContentValues setChannelDbValues(long deviceId,
			ChannelInfoSP7 channel) {
		ContentValues initialValues = new ContentValues();
		// The device ID comes from the argument rather than the channel, which lets addChannels
		// tag every channel with its parent device's ID.
		initialValues.put(DEVICEID, deviceId);
		initialValues.put(CHANNELNO,channel.getChannelNo());
		initialValues.put(CHANNELNAME, channel.getName());
		initialValues.put(CHANNELSERIAl, channel.getChannelSerial());
		initialValues.put(STEAMTYPE, channel.getStreamType());
		initialValues.put(FAVORITE, channel.isFavorite());
		// RESERVE1 holds the channel type. RESERVE2 is not put, so an update leaves that column
		// unchanged.
		initialValues.put(RESERVE1, channel.getChannelType());
		initialValues.put(RESERVECHAR1, "");
		initialValues.put(RESERVECHAR2, "");
		return initialValues;
	}

	public boolean updateChannel(ChannelInfoSP7 channel) {
		ContentValues value = setChannelDbValues(channel.getDeviceID(), channel);
		// The row is matched on both device ID and channel number joined into the clause; device
		// 5, channel 2 gives "nDeviceID=5 and nChannelNo=2". The result is true only when at least
		// one row changed.
		int row = mDb.update(
				TABLE_NAME,
				value,
				DEVICEID + "=" + channel.getDeviceID() + " and " + CHANNELNO
						+ "=" + channel.getChannelNo(), null);
		return row > 0;
	}

	public boolean removeChannels(long deviceId) {
		boolean bFlg = false;
		// setTransactionSuccessful runs only after the delete returns. endTransaction in finally
		// then commits, and it rolls back when the catch returns early.
		mDb.beginTransaction();
		try {
			try {
				mDb.delete(TABLE_NAME, DEVICEID + "=?",
						new String[] { String.valueOf(deviceId) });

				mDb.setTransactionSuccessful();
			} catch (Exception e1) {

				e1.printStackTrace();
				return bFlg;
			}
			// Reached only when no exception was thrown; a device with no stored channels still
			// yields true, since the deleted count is not checked.
			bFlg = true;
		} finally {
			mDb.endTransaction();
		}
		return bFlg;
	}

	public boolean cleanChannel() {
		int count = mDb.delete(TABLE_NAME, null, null);
		return count > 1;
	}

	/**
	 * 获取特定设备下的所有通道的信息
	 * 
	 * @param device
	 *            该通道的宿主设备
	 * @return 得到通道信息的列表
	 */
	public Vector<ChannelInfoSP7> getChannelVector(DeviceInfoSP7 device) {
		Vector<ChannelInfoSP7> channelVector = new Vector<ChannelInfoSP7>();

		Cursor dbCursor;
		try {
			// Rows are filtered by the given device's ID. A SQLiteException from the query yields
			// an empty vector instead of propagating.
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, DEVICEID + "="
					+ device.getID(), null, null, null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return channelVector;
		}

		if (dbCursor.moveToFirst()) {
			do {
				long devID = dbCursor.getLong(0);
				int channelNo = dbCursor.getInt(1);
				String name = dbCursor.getString(2);
				String channelserial = dbCursor.getString(3);
				int streamtype = dbCursor.getInt(4);
				// Any nonzero stored value counts as favorited.
				boolean isfavorite = dbCursor.getInt(5) == 0 ? false : true;

				ChannelInfoSP7 channel = new ChannelInfoSP7();
				channel.setDeviceID(devID);
				channel.setChannelNo(channelNo);
				channel.setName(name);
				channel.setChannelSerial(channelserial);
				channel.setSteamType(streamtype);
				channel.setIsFavorite(isfavorite);
				// The back-reference to the host device is set only here; getAllChannelVector has
				// no device object and leaves it unset.
				channel.setDevice(device);
				channelVector.add(channel);
			} while (dbCursor.moveToNext());
		}

		dbCursor.close();

		return channelVector;
	}

	/**
	 * Same row mapping as getChannelVector, but over the rows of every device.
	 */
	public Vector<ChannelInfoSP7> getAllChannelVector() {
		Vector<ChannelInfoSP7> channelVector = new Vector<ChannelInfoSP7>();

		Cursor dbCursor;
		try {
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, null, null, null,
					null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return channelVector;
		}

		if (dbCursor.moveToFirst()) {
			do {
				long devID = dbCursor.getLong(0);
				int channelNo = dbCursor.getInt(1);
				String name = dbCursor.getString(2);
				String channelserial = dbCursor.getString(3);
				int streamtype = dbCursor.getInt(4);
				boolean isfavorite = dbCursor.getInt(5) == 0 ? false : true;

				ChannelInfoSP7 channel = new ChannelInfoSP7();
				channel.setDeviceID(devID);
				channel.setChannelNo(channelNo);
				channel.setName(name);
				channel.setChannelSerial(channelserial);
				channel.setSteamType(streamtype);
				channel.setIsFavorite(isfavorite);
				channelVector.add(channel);
			} while (dbCursor.moveToNext());
		}

		dbCursor.close();

		return channelVector;
	}

}
