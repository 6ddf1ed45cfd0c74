/*
 * Stores and loads device channels in the channelinfo SQLite table, with each row identified by a
 * device id and a channel number. Both writes go through getChannelDbValues, which flattens a
 * channel into ContentValues. getChannelVector rebuilds channels by reading cursor columns by
 * position in mTableHeader. The database handle comes from the caller and is kept as is. The class
 * never opens or closes it.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ChannelInfoAdapter 
{
	private static final String TAG = "ChannelInfoAdapter";
	private SQLiteDatabase mDb = null;
	/**
	 * Order matters: getChannelVector reads columns by index 0 to 7, so reordering this array
	 * changes which column feeds deviceID, channelNo and the rest.
	 */
	private final String[] mTableHeader = {
			DEVICEID,
			CHANNELNO,
			CHANNELNAME,
			STEAMTYPE,
			ENABLE,
			FAVORITE,
			RESERVE1,
        	RESERVE2,
        	RESERVECHAR1,
        	RESERVECHAR2
		};
	
	public final static String TABLE_NAME ="channelinfo";

	public final static String DEVICEID ="nDeviceID";
	public final static String CHANNELNO ="nChannelNo";
	public final static String CHANNELNAME ="chChannelName";
	public final static String STEAMTYPE ="nStreamType";
	public final static String ENABLE ="nEnable";
	public final static String FAVORITE ="nFavorited";
	public final static String RESERVE1 ="nReserve1";
	public final static String RESERVE2 ="nReserve2";
	public final static String RESERVECHAR1 ="chReserve1";
	public final static String RESERVECHAR2 ="chReserve2";
	
	public ChannelInfoAdapter(SQLiteDatabase db)
	{
		mDb = db;
	}
	
	/**
	 * Every channel is stored under deviceinfo.getID(), not under the channel's own device id. The
	 * results of the individual inserts are dropped, so any non-null device returns true.
	 */
	public boolean addChannels(DeviceInfo4500 deviceinfo)
	{
		if (null == deviceinfo) 
		{
			return false;
		}
		
		List<ChannelInfo4500> channels = deviceinfo.getChannelVector();
		for (Iterator iterator = channels.iterator(); iterator.hasNext();) 
		{
			ChannelInfo4500 channelinfo = (ChannelInfo4500) iterator.next();
			addChannel(deviceinfo.getID(),channelinfo);
		}
		
		return true;
	}
	
	/**
	 * Nothing here checks for an existing row with the same device and channel number. The table
	 * declares no key, so a second call stores a second row. SQLiteDatabase.insert returns -1 on
	 * error.
	 */
	public boolean addChannel(long deviceid,ChannelInfo4500 channel) 
	{
		long rowId = 0;

		if ( null == channel )
		{
			return false;
		}

		// Get Update Db Values
		ContentValues initialValues = getChannelDbValues(deviceid,channel);

		// Insert into db
		rowId = mDb.insert(TABLE_NAME, null, initialValues);

		if (rowId != -1) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * Rows are matched by the device id and channel number written into the where clause. A
	 * channel that was never inserted changes 0 rows and returns false; it is not added.
	 */
	public boolean updateChannel(ChannelInfo4500 channelinfo) {

		// Get Update Db Values
		ContentValues args = getChannelDbValues(channelinfo.getDeviceID(),channelinfo);

		// Update Db records
		int count = mDb.update(TABLE_NAME, args, DEVICEID + "=" + channelinfo.getDeviceID() + " and " + CHANNELNO + "=" + channelinfo.getChannelNo(), null);

		// Return "true" if update succeed and return "false" if update fail
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true even when no rows matched, because the delete count is never read. If an
	 * exception is thrown, setTransactionSuccessful is skipped, so endTransaction rolls the delete
	 * back and false is returned.
	 */
	public boolean removeChannels(long deviceid) 
	{
		boolean bFlg = false;
		
		mDb.beginTransaction();
		
		try 
	    {
	    	mDb.delete(TABLE_NAME, DEVICEID+"=?",new String[]{String.valueOf(deviceid)});
           
            mDb.setTransactionSuccessful();
            bFlg = true;
	    } 
	    catch (Exception e) 
	    {
	          e.printStackTrace();
	    }
	    finally 
	    {
	          mDb.endTransaction();
	    }
		
		return bFlg;
	}
	
	/**
	 * A failed query gives back an empty vector. Every rebuilt channel gets the passed-in device
	 * attached.
	 */
	public Vector<ChannelInfo4500> getChannelVector(DeviceInfo4500 device) {

		ChannelInfo4500 channelTemp = null;
		Vector<ChannelInfo4500> channelVector = new Vector<ChannelInfo4500>();
		Cursor dbCursor;

		// Query record
		try {
			dbCursor = mDb.query(TABLE_NAME, mTableHeader, DEVICEID + "=" + device.getID(), null, null, null,
					null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			// Return empty channelmVector while error occurs
			return channelVector;
		}

		if (dbCursor.moveToFirst()) {
			do {
				// Set property of temporary channelItem
				long deviceID = dbCursor.getLong(0);
				int channelNo = dbCursor.getInt(1);
				String channelName = dbCursor.getString(2);
				int streamType = dbCursor.getInt(3);
				// Stored integers come back as booleans: any non-zero value reads as true.
				boolean isEnable = dbCursor.getInt(4) != 0 ? true : false;
				boolean isfavorited = dbCursor.getInt(5) != 0 ? true : false;
				// nReserve1 holds the channel type and nReserve2 the name-updated flag, the same
				// mapping getChannelDbValues writes.
				int channelType =dbCursor.getInt(6);
				boolean isNameUpdated = dbCursor.getInt(7) != 0 ? true : false;
				channelTemp = new ChannelInfo4500(deviceID, channelName, streamType, channelType, channelNo, isEnable);
				channelTemp.setName(channelName);
				channelTemp.setDevice(device);
				channelTemp.setChannelNo(channelNo);
				channelTemp.setSteamType(streamType);
				channelTemp.setChannelType(channelType);
				channelTemp.setIsFavorite(isfavorited);
				channelTemp.setIsNameUpdated(isNameUpdated);
				// "chReserve1","chReserve2"Should not be here
				channelVector.add(channelTemp);
			} while (dbCursor.moveToNext());
		}
		dbCursor.close();
		return channelVector;
	}
	
	private ContentValues getChannelDbValues(long deviceid,ChannelInfo4500 channel) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(DEVICEID, Long.valueOf(deviceid));

		initialValues.put(CHANNELNO, Integer.valueOf(channel.getChannelNo()));

		initialValues.put(CHANNELNAME, channel.getName());

		initialValues.put(STEAMTYPE, Integer.valueOf(channel.getStreamType()));

		if (channel.isEnable()) {
			initialValues.put(ENABLE, Integer.valueOf(1));
		} else {
			initialValues.put(ENABLE, Integer.valueOf(0));
		}

		// Android binds a Boolean as 1 or 0, which the non-zero test in getChannelVector reads
		// back correctly.
		initialValues.put(FAVORITE, Boolean.valueOf(channel.isFavorite()));

		initialValues.put(RESERVE1, Integer.valueOf(channel.getChannelType()));

		if (channel.isNameUpdated()) {
			initialValues.put(RESERVE2, Integer.valueOf(1));
		} else {
			initialValues.put(RESERVE2, Integer.valueOf(0));
		}

		// The reserve text columns are always written as empty, so an update also clears whatever
		// they held.
		initialValues.put(RESERVECHAR1, "");

		initialValues.put(RESERVECHAR2, "");

		return initialValues;
	}
	
}
