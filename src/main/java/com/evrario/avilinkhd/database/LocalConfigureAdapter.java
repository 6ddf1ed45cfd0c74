/*
 * Reads and writes the local password-protection setting, a protection flag plus a password, in
 * one SQLite table through a database handle the caller passes in. Insert and update build their
 * values from a LocalConfigureInfo. Update and delete have no where clause, so they touch every
 * row, and the read turns only the first row into an object, so the table serves as a single
 * settings record. The reserve columns get zero or empty values on insert and are never read back
 * here.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrario.avilinkhd.local.LocalConfigureInfo;

import java.util.ArrayList;

public class LocalConfigureAdapter
{
	public static final String	TABLE_NAME		    		= "localconfigure";
	public static final String ID							= "nCfgID";			//配置ID
	public static final String OPEN_PASSWORD_PROTECT		= "nOpenProtect";	//是否开启密码保护
	public static final String PASSWORD					= "chPassword";		//本地密码
	public static final String RESERVE1					= "nReserve1";
	public static final String RESERVE2					= "nReserve2";
	public static final String RESERVECHAR1 				= "chReserve1";
	public static final String RESERVECHAR2				= "chReserve2";
	
	private static final String	TAG						= "LocalConfigureAdapter";
	/**
	 * The order here fixes the cursor indexes in getLocalConfigureInfo: index 0 is the protection
	 * flag and 1 is the password, and the ID column is not selected.
	 */
	private final String mTableHeader[] = {
			OPEN_PASSWORD_PROTECT,
			PASSWORD,
			RESERVE1,
			RESERVE2,
			RESERVECHAR1,
			RESERVECHAR2
			};
	private SQLiteDatabase 			mDb;
	public LocalConfigureAdapter(SQLiteDatabase db)
	{
		mDb = db;
	}
	
	public ContentValues createLocalConfigureDbValues(LocalConfigureInfo local)
	{
		ContentValues initialValues = new ContentValues();

		initialValues.put(OPEN_PASSWORD_PROTECT, local.isOpenPasswordProtected());
		initialValues.put(PASSWORD, local.getPassword());
		// Reserve columns are filled with fixed placeholders on insert only; upDateLocalInfo does
		// not write them, so they keep their inserted values.
		initialValues.put(RESERVE1, 0);
		initialValues.put(RESERVE2, 0);
		initialValues.put(RESERVECHAR1, "");
		initialValues.put(RESERVECHAR2, "");

		return initialValues;
	}
	
	public long addLocalConfigureInfo(LocalConfigureInfo local)
	{
		ContentValues initialValues = createLocalConfigureDbValues(local);

		return mDb.insert(TABLE_NAME, null, initialValues);
	}
	public boolean getLocalConfigureInfo(ArrayList<LocalConfigureInfo> localList)
	{
		boolean				isSuccess		= false;

		Cursor dbCursor = mDb.query(TABLE_NAME, mTableHeader, null, null, null, null, null);

		// Only the first row becomes an object; on an empty table nothing is added to localList
		// and false is returned.
		if(true == dbCursor.moveToFirst())
		{
			LocalConfigureInfo local = new LocalConfigureInfo();
			isSuccess = true;
			int openProtectFlag = dbCursor.getInt(0);
			String pwd = dbCursor.getString(1);
			
			local.setIsOpenPasswordProtected(openProtectFlag);
			local.setPassword(pwd);
			
			 localList.add(local);	
		}
		dbCursor.close();

		return isSuccess;
		
	}
	
	public int upDateLocalInfo( LocalConfigureInfo localConfig )
	{
		ContentValues values = new ContentValues();
		
		values.put( OPEN_PASSWORD_PROTECT, localConfig.isOpenPasswordProtected() );
		values.put( PASSWORD, localConfig.getPassword() );
		
		// A null where clause updates every row, and the return is the count of rows changed, so
		// it is 0 if no row was ever inserted.
		return mDb.update(TABLE_NAME, values, null, null);
	}
	
	public boolean deleteDateLocalInfo()
	{
		// A null where clause removes every row of the table.
		int returnIndex = mDb.delete(TABLE_NAME, null, null);

		if( returnIndex < 0 )
			return false;
		else
			return true;
	}
}
