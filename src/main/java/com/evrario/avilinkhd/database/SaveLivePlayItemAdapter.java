/*
 * Persists the items that were last being played live, one row per bookmark item. Each row holds
 * the device ID, channel number, window serial and stream type, and the reserve columns carry the
 * channel type, device type and SP7 device serial. addBookmarkItems inserts every item of a
 * BookMarkInfo, and getSaveInfoItemList reads all rows back and appends them to a caller's
 * BookMarkInfo. Inserts only add rows, so replacing a saved set needs removeAllSaveInfo first,
 * which empties the table in a transaction.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.Vector;

/*****************************************************************************
 * Description: 保存NVR的softhard下上次播放的书签的信息
 * 
 *****************************************************************************/
public class SaveLivePlayItemAdapter {
	public static final String TABLE_NAME = "saveliveplayiteminfo";
	public static final String DEVICEID = "nDeviceID"; // 设备id
	public static final String CHANNELNO = "nChannelNo"; // 通道号
	public static final String WINDOWSERIALNO = "nWindowSerialNo"; // 窗口序列号
	public static final String STREAMTYPE = "nStreamType"; // 码流类型
	public static final String RESERVE1 = "nReserve1"; // 通道类型
	public static final String RESERVE2 = "nReserve2"; // 设备类型
	public static final String RESERVECHAR1 = "chReserve1"; // 存储sp7的deviceSN
	public static final String RESERVECHAR2 = "chReserve2";

	private static final String TAG = "SaveLivePlayItemAdapter";

	/**
	 * Read indexes follow this order, 0 device ID through 6 SP7 device serial; RESERVECHAR2 is
	 * selected but not read.
	 */
	private final String mTableHeader[] = { DEVICEID, CHANNELNO,
			WINDOWSERIALNO, STREAMTYPE, RESERVE1, RESERVE2, RESERVECHAR1,
			RESERVECHAR2 };
	private SQLiteDatabase mDb = null;

	public SaveLivePlayItemAdapter(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * 批量添加数据
	 */
	public boolean addBookmarkItems(BookMarkInfo bookMarkInfo) {

		if (bookMarkInfo == null) {
			return false;
		}

		Vector<BookMarkItemInfo> bookItemList = bookMarkInfo
				.getBookMarkItemVector();
		// Each item's insert result is not checked, so true only means bookMarkInfo was non-null.
		for (BookMarkItemInfo bookItem : bookItemList) {
			CustomLog.printLogI(TAG, TAG + " windowSerial: "
					+ bookItem.getWindowSerial());
			addBookmarkItem(bookItem);
		}
		return true;
	}

	private boolean addBookmarkItem(BookMarkItemInfo mBookItem) {
		boolean isSucd = false;

		// On a closed database the insert is not tried and false is returned.
		if (!mDb.isOpen())
			return false;

		ContentValues initialValues = createBookmarkItemDbValues(mBookItem);

		if (-1 != mDb.insert(TABLE_NAME, null, initialValues)) {
			isSucd = true;
		}
		return isSucd;
	}

	private ContentValues createBookmarkItemDbValues(BookMarkItemInfo bookItem) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DEVICEID, bookItem.getDeviceID());
		initialValues.put(CHANNELNO, bookItem.getChannelNo());
		initialValues.put(WINDOWSERIALNO, bookItem.getWindowSerial());
		initialValues.put(STREAMTYPE, bookItem.getStreamType());
		// The reserve columns carry extra item data that getSaveInfoItemList reads back at indexes
		// 4, 5 and 6.
		initialValues.put(RESERVE1, bookItem.getChannelType());
		initialValues.put(RESERVE2, bookItem.getDeviceType());
		initialValues.put(RESERVECHAR1, bookItem.getSP7deviceSerial());
		initialValues.put(RESERVECHAR2, "");
		return initialValues;
	}

	public boolean getSaveInfoItemList(BookMarkInfo mBookMarkInfo) {

		// Starts true; only a failed query makes the method return false, so an empty table gives
		// true with nothing added.
		boolean isSuccess = true;

		Cursor dbCursor;
		try {
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, null, null, null,
					null, null);
		} catch (SQLiteException e) {

			e.printStackTrace();
			return false;
		}
		if (dbCursor == null) {
			CustomLog
					.printLogE(TAG, "Query bookmark item info failed");
			return false;
		}

		if (dbCursor.moveToFirst()) {

			do {
				// A new item is built per row and appended, so items already in mBookMarkInfo are
				// kept.
				BookMarkItemInfo bookMarkItem = new BookMarkItemInfo();

				Long deviceID = dbCursor.getLong(0);
				int channelno = dbCursor.getInt(1);
				int windowSerial = dbCursor.getInt(2);
				int steamType = dbCursor.getInt(3);
				int channeltype = dbCursor.getInt(4);
				int devicetype = dbCursor.getInt(5);
				String deviceserialNo = dbCursor.getString(6);

				bookMarkItem.setDeviceID(deviceID);
				bookMarkItem.setChannelNo(channelno);
				bookMarkItem.setWindowSerail(windowSerial);
				bookMarkItem.setSteamType(steamType);
				bookMarkItem.setChannelType(channeltype);
				bookMarkItem.setDeviceType(devicetype);
				bookMarkItem.setSP7deviceSerial(deviceserialNo);

				// The bookmark ID is not loaded from the row, so this logs whatever value a new
				// BookMarkItemInfo holds.
				CustomLog.printLogI(TAG, "bookmarkid: "
						+ bookMarkItem.getBookMarkID() + "  deviceId: "
						+ bookMarkItem.getDeviceID() + "  channelNo: "
						+ bookMarkItem.getChannelNo() + " windowSerial: "
						+ bookMarkItem.getWindowSerial() + " streamType : "
						+ bookMarkItem.getStreamType() + "deviceType:"
						+ bookMarkItem.getDeviceType() + "SP7deviceSerial:"
						+ bookMarkItem.getSP7deviceSerial());

				mBookMarkInfo.addBookMarkItem(bookMarkItem);

			} while (dbCursor.moveToNext());

		}
		dbCursor.close();

		return isSuccess;
	}

	/**
	 * 清空保存的书签信息
	 */
	public boolean removeAllSaveInfo() {

		boolean isCleared = false;

		if (!mDb.isOpen()) {
			return isCleared;
		}

		// isCleared becomes true only after setTransactionSuccessful. If delete throws, false is
		// returned, and endTransaction in finally rolls the delete back.
		mDb.beginTransaction();
		try {
			try {
				mDb.delete(TABLE_NAME, null, null);
				mDb.setTransactionSuccessful();
				isCleared = true;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} finally {
			mDb.endTransaction();
		}

		return isCleared;

	}
}
