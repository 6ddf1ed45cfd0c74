/*
 * Reads and writes bookmark rows in the bookmarkinfo table through an SQLiteDatabase handed in by
 * the caller, who keeps ownership of it. A row holds only the bookmark name plus reserve columns.
 * Loading fills only ID and name; a bookmark's items live in a separate table keyed by the same
 * nBookMarkID value. Results come back as return codes: false means the query failed, while an
 * insert result of -1 means the row was not stored.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;

/**
 * 数据库的操作（增，删）
 *
 */
public class BookmarkInfoAdapter {

	public static final String	TABLE_NAME	   = "bookmarkinfo";
							
	public static final String	ID			   = "nBookMarkID";
	public static final String	BOOKMARKNAME   = "chBookMarkName";
	public static final String	RESERVE1	   = "nReserve1";
	public static final String	RESERVE2	   = "nReserve2";
	public static final String	RESERVECHAR1   = "chReserve1";
	public static final String	RESERVECHAR2   = "chReserve2";
	
	private static final String	TAG	= "BookMarkInfoAdapter";
	
	/**
	 * Column order matters: getBookMarkList reads the ID at cursor index 0 and the name at index
	 * 1.
	 */
	private String[] mTableHeader = 
		{
			ID, 
			BOOKMARKNAME, 
			RESERVE1, 
			RESERVE2, 
			RESERVECHAR1, 
			RESERVECHAR2, 
	    };
	
	private SQLiteDatabase mDb = null;
	
	public BookmarkInfoAdapter(SQLiteDatabase db) {
		this.mDb = db;
	}
	
	public long addBookMark(BookMarkInfo bookMarkInfo) {
		ContentValues initialValues = createBookmarkDbValues(bookMarkInfo);
		// SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed; the ID column
		// is left for the database to fill.
		return mDb.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * 
	 * @param bookMarkInfo 参数
	 * @return ContentValues 返回对象值
	 */
	private ContentValues createBookmarkDbValues(BookMarkInfo bookMarkInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(BOOKMARKNAME, bookMarkInfo.getName());
		// The reserve columns are always written as 0 or an empty string, and nothing in this
		// class reads them back.
		initialValues.put(RESERVE1, 0);
		initialValues.put(RESERVE2, 0);
		initialValues.put(RESERVECHAR1, "");
		initialValues.put(RESERVECHAR2, "");
		return initialValues;
	}
	
	/**
	 * 获取收藏列表
	 * @param bookMarkVector 参数
	 * @return boolean
	 */
	public boolean getBookMarkList(ArrayList<BookMarkInfo> bookMarkVector) {
		Cursor dbCursor;
		try {
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, null, null, null, null, null);
		}catch (SQLiteException e){
			e.printStackTrace();
			
			return false;
		}
		if (dbCursor == null) {
			CustomLog.printLogE(TAG, "Query device info failed");
			return false;
		}
		if (dbCursor.moveToFirst()) {
			do {
				BookMarkInfo bookMark = new BookMarkInfo();
				Long bookmarkId = dbCursor.getLong(0);
				String bookmarkName = dbCursor.getString(1);
				bookMark.setID(bookmarkId);
				bookMark.setName(bookmarkName);
				// Inserting each row at index 0 reverses the query order: rows returned as A, B, C
				// end up in the list as C, B, A. Entries already in the list end up after all the
				// new ones.
				bookMarkVector.add(0, bookMark);
			} while(dbCursor.moveToNext());
		}
		// On the paths that return false, nothing has been added to the list and no cursor is left
		// open.
		dbCursor.close();
		return true;
	}
	
	/**
	 * 删除收藏列表中BookmarkInfo
	 * @param rowId 参数
	 * @return boolean
	 */
	public boolean removeBookmark(long rowId) {
		// The ID is joined into the WHERE clause as text. The method returns true only if at least
		// one row was deleted, so it returns false for an unknown ID.
		return mDb.delete(TABLE_NAME, ID + "=" + rowId, null) > 0;
	}
}
