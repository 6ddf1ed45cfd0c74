/*
 * Stores and loads the items of bookmarks in the bookmarkiteminfo table. Each row links a bookmark
 * ID to a device, channel, window slot and stream type. Adding walks a bookmark's item list and
 * inserts one row per item. Loading runs a query for one bookmark ID and appends the rebuilt items
 * to the BookMarkInfo it was given. The delete methods remove every row for one bookmark or one
 * device, each inside its own transaction. The SQLiteDatabase is supplied by the caller.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.util.CustomLog;

/**
 * 数据库的操作（增，删）
 *
 */
public class BookmarkItemAdapter {

	public static final String	TABLE_NAME 	   = "bookmarkiteminfo";
							
	public static final String	BOOKMARKID	   = "nBookMarkID";
	public static final String	DEVICEID	   = "nDeviceID";
	public static final String	CHANNELNO      = "nChannelNo";
	public static final String	WINDOWSERIALNO = "nWindowSerialNo";
	public static final String	STREAMTYPE	   = "nStreamType";
	public static final String	RESERVE1	   = "nReserve1";
	public static final String	RESERVE2	   = "nReserve2";
	public static final String	RESERVECHAR1   = "chReserve1";
	public static final String	RESERVECHAR2   = "chReserve2";
	
	private static final String	TAG	= "BookmarkItemAdapter";
	
	/**
	 * The read loop uses cursor indexes 0 to 7 in this exact order; reordering this array changes
	 * which field each value lands in.
	 */
	private final String[] mTableHeader = 
		{		
			BOOKMARKID	  , 
			DEVICEID	  , 
			CHANNELNO     , 
			WINDOWSERIALNO, 
			STREAMTYPE	  , 
			RESERVE1	  , 
			RESERVE2	  , 
			RESERVECHAR1  , 
			RESERVECHAR2  ,
	    };
	
	private SQLiteDatabase mDb = null;
	
	public BookmarkItemAdapter(SQLiteDatabase db) {
		this.mDb = db;
	}
	
	/**
	 * 添加收藏中的所有收藏项
	 * 
	 * @param bookMarkInfo
	 * @return boolean
	 */
	public boolean addBookmarkItems(BookMarkInfo bookMarkInfo) {
		if(null == bookMarkInfo) {
			return false;
		}
		
		// Each item's own bookmark ID is written, not bookMarkInfo's ID, so items must already
		// carry the right ID before this call.
		for(BookMarkItemInfo itemInfo : bookMarkInfo.getBookMarkItemVector()) {
			this.addBookmarkItem(itemInfo);
		}
		
		// Once bookMarkInfo is non-null this returns true even if some inserts returned -1,
		// because addBookmarkItem's result is not checked.
		return true;
	}
	
	private boolean addBookmarkItem(BookMarkItemInfo bookMarkItemInfo) {
		ContentValues initialValues = createBookmarkItemDbValues(bookMarkItemInfo);
		return (-1 != mDb.insert(TABLE_NAME, null, initialValues));
	}
	
	/**
	 * 
	 * @param bookMarkItemInfo 参数
	 * @return ContentValues 返回对象值
	 */
	private ContentValues createBookmarkItemDbValues(BookMarkItemInfo bookMarkItemInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(BOOKMARKID, bookMarkItemInfo.getBookMarkID());
		initialValues.put(DEVICEID, bookMarkItemInfo.getDeviceID());
		initialValues.put(CHANNELNO, bookMarkItemInfo.getChannelNo());
		initialValues.put(WINDOWSERIALNO, bookMarkItemInfo.getWindowSerial());
		initialValues.put(STREAMTYPE, bookMarkItemInfo.getStreamType());
		// The reserve columns carry channel type, device type and the serial string; the read loop
		// maps indexes 5, 6 and 7 back to these same fields.
		initialValues.put(RESERVE1, bookMarkItemInfo.getChannelType());
		initialValues.put(RESERVE2, bookMarkItemInfo.getDeviceType());
		initialValues.put(RESERVECHAR1, bookMarkItemInfo.getSP7deviceSerial());
		initialValues.put(RESERVECHAR2, "");
		return initialValues;
	}
	
	/**
	 * 获取收藏项列表
	 * @param bookMarkInfo 参数
	 * @return boolean
	 */
	public boolean getBookmarkItemList(BookMarkInfo bookMarkInfo) {
		Cursor dbCursor;
		try {
			// Only rows whose nBookMarkID equals this bookmark's ID are selected; the long is
			// joined into the WHERE clause as text.
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, BOOKMARKID + "=" + bookMarkInfo.getID(), null, null, null, null);
	
		}catch (SQLiteException e){
			e.printStackTrace();
			
			return false;
		}
		if (dbCursor == null) {
			CustomLog.printLogE(TAG, "Query bookmark item info failed");
			return false;
		}
		if (dbCursor.moveToFirst()) {
			do {
				BookMarkItemInfo bookMarkItemInfo = new BookMarkItemInfo();
				bookMarkItemInfo.setBookMarkID(dbCursor.getLong(0));
				bookMarkItemInfo.setDeviceID(dbCursor.getLong(1));
				bookMarkItemInfo.setChannelNo(dbCursor.getInt(2));
				bookMarkItemInfo.setWindowSerail(dbCursor.getInt(3));
				bookMarkItemInfo.setSteamType(dbCursor.getInt(4));
				bookMarkItemInfo.setChannelType(dbCursor.getInt(5));
				bookMarkItemInfo.setDeviceType(dbCursor.getInt(6));
				// Index 8 (chReserve2) is fetched but never read, matching the empty string that
				// the write side stores there.
				bookMarkItemInfo.setSP7deviceSerial(dbCursor.getString(7));

				String log = "bookmarkid: " + bookMarkItemInfo.getBookMarkID() + "  deviceId: "
						+ bookMarkItemInfo.getDeviceID() 
						+ "  channelNo: " + bookMarkItemInfo.getChannelNo()
						+ " windowSerial: "+ bookMarkItemInfo.getWindowSerial()
						+ " streamType : " + bookMarkItemInfo.getStreamType();
				
				CustomLog.printLogI(TAG, log);
				
				// Items are appended to the bookmark's existing items in query order; nothing is
				// cleared first, so calling this twice loads each item twice.
				bookMarkInfo.addBookMarkItem(bookMarkItemInfo);
			} while(dbCursor.moveToNext());
		}
		dbCursor.close();
		
		return true;
	}
	
	/**
	 * 删除该收藏下的所有收藏项
	 * @param bookmarkID 参数
	 * @return boolean
	 */
	public boolean removeAllBookmarkItem(long bookmarkID) {
		boolean bFlg = false;
		// bFlg becomes true once the delete runs without an exception, even if no row matched;
		// only an exception leaves it false.
		mDb.beginTransaction();
		try{
			mDb.delete(TABLE_NAME, BOOKMARKID + "=?", new String[]{String.valueOf(bookmarkID)});
			mDb.setTransactionSuccessful();
			bFlg = true;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached, so an exception
			// in delete rolls the transaction back.
			mDb.endTransaction();
		}

		return bFlg;
	}
	
	/**
	 * 删除同一设备的所有收藏项
	 * @param deviceID 参数
	 * @return boolean
	 */
	public boolean removeAllBookmarkItemBySameDeviceId(long deviceID) {
		boolean bFlg = false;
		mDb.beginTransaction();
		try{
			// This uses the same pattern as removeAllBookmarkItem but filters on device ID, so it
			// can clear rows belonging to several bookmarks at once.
			mDb.delete(TABLE_NAME, DEVICEID + "=?", new String[]{String.valueOf(deviceID)});
			mDb.setTransactionSuccessful();
			bFlg = true;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
		
		return bFlg;
	}
}
