/*
 * Opens and versions the app's SQLite file through SQLiteOpenHelper. A new database gets all nine
 * tables from onCreate. An existing one at an older version goes through onUpgrade's cumulative
 * steps: below 3 it rewrites every device row, and below 4 it adds the Wi-Fi and shipin7 tables.
 * Each create helper runs one CREATE TABLE and returns false if it throws. No caller checks that
 * result, so one failed create does not stop the others.
 */
package com.evrario.avilinkhd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseHelper extends SQLiteOpenHelper
{
	
	public final static String DATABASE_NAME = "database.hik";
	
	/**
	 * Raising this makes existing installs run onUpgrade with their stored version as oldVersion.
	 * Any new table must then be added both to onCreate and to a new onUpgrade step.
	 */
	public final static int DATABASE_VERSION = 4;
	
	 //database version 2 
    private static final int VERSION2 = 2;
    //database version 3 
    private static final int VERSION3 = 3;
    //database version 4
    private static final int VERSION4 = 4;
    
    /***new version 3.2***/
    private static final int ENCRYPT_APP_VERSION_CODE_V3_2 = 3;
	
	public final String TAG = "DatabaseHelper";
	
	public DatabaseHelper(Context context)
	{
		// No cursor factory is passed, so the default one is used. The file is opened and onCreate
		// or onUpgrade runs on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only for a database with no schema yet, and onUpgrade is not run afterwards. It must
	 * therefore build the full version-4 schema directly. SQLiteOpenHelper runs it inside a
	 * transaction.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CustomLog.printLogI(TAG, "openDb 3");
		createDeviceTable(db);
        createChannelTable(db);
        createBookmarkTable(db);
        createBookmarkItemTable(db);
        createLocalConfigureTable(db);
        createSaveLivePlayItemTable(db);
        // new version
        createWifiTable(db);
        createSP7DeviceTable(db);
    	createSP7ChannelTable(db);
	}

	/**
	 * The steps are separate ifs, not else-ifs, so they stack. For example, going from 2 to 4 runs
	 * the device rewrite (2 < 3) and then creates the version-4 tables (2 < 4). Going from 3 to 4
	 * runs only the second step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CustomLog.printLogI(TAG, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);
		if(oldVersion < VERSION3){
			updataDbVersionBefore3(db);
		}
		
		if(oldVersion < VERSION4){
			updateDbVersionBefore4(db);
		}
	}

	 /**
	  * Creates the same three tables as the end of onCreate, so an upgraded database ends up with
	  * the same table set as a new one. Plain CREATE TABLE throws if a table already exists; that
	  * helper then returns false and the rest still run.
	  */
	 private void updateDbVersionBefore4(SQLiteDatabase db){

			//create wifi table
			createWifiTable(db);
			createSP7DeviceTable(db);
	    	createSP7ChannelTable(db);
	 }
	
	/**
	 * Reads every device through DeviceInfoAdapter and writes each one back through updateDevice,
	 * so the stored fields take whatever form that adapter's write path produces. The rewrite is
	 * skipped only when the last version code is 3 and the package name is
	 * "com.evrario.avilinkhd". A code of 2, or a code of 3 under another package name, triggers
	 * it.
	 */
	private void updataDbVersionBefore3(SQLiteDatabase db){

		//encrypt device database
		if (CustomApplication.getInstance().getLastVersionCode() != ENCRYPT_APP_VERSION_CODE_V3_2
				|| !"com.evrario.avilinkhd".equals(CustomApplication.getInstance().getPackageName())){
			ArrayList<DeviceInfo4500> deviceinfoList = new ArrayList<DeviceInfo4500>();
			DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(db);
			deviceInfoAdapter.getDeviceList(deviceinfoList, false);
			
			Iterator<DeviceInfo4500> devicelist_iter = deviceinfoList.iterator();
			while (devicelist_iter.hasNext()) {
				DeviceInfo4500 deviceinfo = devicelist_iter.next();
				deviceInfoAdapter.updateDevice(deviceinfo);
			}
		}
		
	}
	
	/**
	 * nDeviceID autoincrements. The channel, bookmark item and saved live-play tables keep this id
	 * in their own nDeviceID column with no declared foreign key. Deleting a device therefore
	 * leaves their rows in place unless they are removed separately.
	 */
	private boolean createDeviceTable(SQLiteDatabase db) 
	{
        String deviceinfo_sql = "CREATE TABLE deviceinfo ("
        	+ "nDeviceID INTEGER primary key autoincrement, "
        	+ "chDeviceName text not null, "
        	+ "chDeviceAliasName text not null, "
        	+ "chDeviceSerialNo text ,"
        	+ "nDeviceType INTEGER, "
        	+ "nRegMode INTEGER, "
        	+ "chDeviceAddr text, "
        	+ "nDevicePort INTEGER, "
        	+ "chDeviceLoginName text, "
        	+ "chDeviceLoginPwd text, "
        	+ "nChannelNum INTEGER, "
        	+ "nStartChan INTEGER, "
        	+ "nIPChannelNum INTEGER, "
        	+ "nStartIPChan INTEGER, "
        	+ "chDDNSAddress text ,"
        	+ "nDDNSPort INTEGER, "
        	+ "nAlarmRcvFlag INTEGER, "
        	+ "nMsgPushFlag INTEGER, "
        	+ "nReserve1 INTEGER, "
        	+ "nReserve2 INTEGER, "
        	+ "nReserve3 INTEGER, "
        	+ "chReserve1 text, "
        	+ "chReserve2 text, "
        	+ "chReserve3 text );";
       CustomLog.printLogI(TAG, deviceinfo_sql);
        try 
        {
            db.execSQL(deviceinfo_sql);
        } 
        catch (Exception e) 
        {
            Log.e(TAG, "Create deviceinfo tabel failed!");
            return false;
        }
        
        return true;
    }
	
	 /**
	  * Its columns match ChannelInfoAdapter's names. There is no primary key or uniqueness, which
	  * is why updates target rows by device id plus channel number.
	  */
	 private boolean createChannelTable(SQLiteDatabase db) 
	 {
	        String channelinfo_sql = "CREATE TABLE channelinfo ("
	        	+ "nDeviceID INTEGER, "
	        	+ "nChannelNo INTEGER, "
	        	+ "chChannelName text, "
	        	+ "nStreamType INTEGER, "
	        	+ "nEnable INTEGER, "
	        	+ "nFavorited INTEGER, "
	        	+ "nReserve1 INTEGER, "
	        	+ "nReserve2 INTEGER, "
	        	+ "chReserve1 text ,"
	        	+ "chReserve2 text );";
	        
	        CustomLog.printLogI(TAG, channelinfo_sql);

	        try 
	        {
	            db.execSQL(channelinfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            Log.e(TAG, "Create channel tabel failed!");
	            return false;
	        }
	        
	        return true;
	    }
	 
	 /**
	  * nBookMarkID autoincrements, and bookmarkiteminfo rows point back to it through their own
	  * nBookMarkID.
	  */
	 private boolean createBookmarkTable(SQLiteDatabase db) 
	 {
	        String bookmarkinfo_sql = "CREATE TABLE bookmarkinfo ("
	        	+ "nBookMarkID INTEGER primary key autoincrement, "
	        	+ "chBookMarkName text not null, "
	        	+ "nReserve1 INTEGER, "
	        	+ "nReserve2 INTEGER, "
	        	+ "chReserve1 text ,"
	        	+ "chReserve2 text );";
	        
	        CustomLog.printLogI(TAG, bookmarkinfo_sql);

	        try 
	        {
	            db.execSQL(bookmarkinfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            Log.e(TAG, "Create bookmarkinfo tabel failed!");
	            return false;
	        }
	        
	        return true;
	    }
	 
	 /**
	  * Each row links a bookmark id to a device id, channel number, window serial number and
	  * stream type. There is no key, so repeated rows are allowed.
	  */
	 private boolean createBookmarkItemTable(SQLiteDatabase db) 
	 {
	        String bookmarkiteminfo_sql = "CREATE TABLE bookmarkiteminfo ("
	        	+ "nBookMarkID INTEGER, "
	        	+ "nDeviceID INTEGER ,"
	        	+ "nChannelNo INTEGER ,"
	        	+ "nWindowSerialNo INTEGER ,"
	        	+ "nStreamType INTEGER, "
	        	+ "nReserve1 INTEGER, "
	        	+ "nReserve2 INTEGER, "
	        	+ "chReserve1 text ,"
	        	+ "chReserve2 text );";
	        
	        CustomLog.printLogI(TAG, bookmarkiteminfo_sql);

	        try 
	        {
	            db.execSQL(bookmarkiteminfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            Log.e(TAG, "Create bookmarkiteminfo tabel failed!");
	            return false;
	        }

	        return true;
	    }
	 
	 /**
	  * Holds the nOpenProtect flag and chPassword. There is no key, so nothing here limits the
	  * table to one row.
	  */
	 private boolean createLocalConfigureTable(SQLiteDatabase db) 
	 {
	        String bookmarkiteminfo_sql = "CREATE TABLE localconfigure ("
	        	+ "nOpenProtect INTEGER, "
	        	+ "chPassword text ,"
	        	+ "nReserve1 INTEGER, "
	        	+ "nReserve2 INTEGER, "
	        	+ "chReserve1 text ,"
	        	+ "chReserve2 text );";
	        
	        CustomLog.printLogI(TAG, bookmarkiteminfo_sql);

	        try 
	        {
	            db.execSQL(bookmarkiteminfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            Log.e(TAG, "Create bookmarkiteminfo tabel failed!");
	            return false;
	        }
	        
	        return true;
	    }
	 
	 /**
	  * Same column layout as a bookmark item, minus the bookmark id. If creation fails it returns
	  * false without logging.
	  */
	 private boolean createSaveLivePlayItemTable(SQLiteDatabase db) 
	 {

	        String saveliveplayiteminfo_sql = "CREATE TABLE saveliveplayiteminfo ("
	                + "nDeviceID INTEGER, "
	                + "nChannelNo INTEGER, "
	                + "nWindowSerialNo INTEGER, "               
	                + "nStreamType INTEGER, "
	                + "nReserve1 INTEGER, "
	                + "nReserve2 INTEGER, "
	                + "chReserve1 text, "
	                + "chReserve2 text "
	                + ");";
	        CustomLog.printLogI(TAG, "saveliveplayiteminfo_sql: " + saveliveplayiteminfo_sql);
	        CustomLog.printLogI(TAG, "openDb 4");
	        try 
	        {
	            db.execSQL(saveliveplayiteminfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            return false;
	        }

	        return true;
	    }
	 
	 /*create wifiQrcode table*/
	 private boolean createWifiTable(SQLiteDatabase db){
	        // nEncryptionType defaults to 0 when an insert leaves it out. chSSID is not null, so
	        // an insert without it fails.
	        String wifi_sql = "CREATE TABLE wifiQrcode ("
	        	+ "nWifiQRID INTEGER primary key autoincrement, "
	        	+ "chSSID text not null,"
	        	+ "chPassword text,"
	        	+ "nEncryptionType integer default 0 )";
	        
	        try 
	        {
	            db.execSQL(wifi_sql);
	        } 
	        catch (Exception e) 
	        {
		           e.printStackTrace();
		            return false;
	        }
	        
	        return true;
	 }
	 
	 /***shipin7 device info table***/
	 private boolean createSP7DeviceTable(SQLiteDatabase db) 
	 {
	        // chAccount is declared not null, so an insert that leaves it out fails.
	        String device_sp7_sql = "CREATE TABLE shipin7_deviceinfo ("
	        	+ "nDeviceID INTEGER primary key autoincrement, "
	        	+ "chAccount text not null, "
	        	+ "chDeviceName text, "
	        	+ "nDeviceType INTEGER, "
	        	+ "chDeviceSerialNo text, "
	        	+ "chDeviceLoginName text, "
	        	+ "chDeviceLoginPwd text, "
		    	+ "nReserve1 INTEGER, "
		    	+ "nReserve2 INTEGER, "
		    	+ "nReserve3 INTEGER, "
		    	+ "chReserve1 text, "
		    	+ "chReserve2 text, "
		    	+ "chReserve3 text );";
	        try 
	        {
	            db.execSQL(device_sp7_sql);
	        } 
	        catch (Exception e) 
	        {
	        	  e.printStackTrace();
		            return false;
	        }
	        
	        return true;
	 }
	 
	 /***shipin7 channel info table***/
	 private boolean createSP7ChannelTable(SQLiteDatabase db) 
	 {
	        // Like channelinfo, but it adds chChannelSerial and has no nEnable column.
	        String channelinfo_sql = "CREATE TABLE shipin7_channelinfo("
		    		+ "nDeviceID INTEGER,"
		    		+ "nChannelNo INTEGER,"
		    		+ "chChannelName text,"
		    		+ "chChannelSerial text,"
		    		+ "nStreamType INTEGER,"
		    		+ "nFavorited INTEGER,"
		    		+ "nReserve1 INTEGER,"
		    		+ "nReserve2 INTEGER,"
		    		+ "chReserve1 text,"
		    		+ "chReserve2 text"
		    		+ ");";
	        
	        CustomLog.printLogI(TAG, channelinfo_sql);

	        try 
	        {
	            db.execSQL(channelinfo_sql);
	        } 
	        catch (Exception e) 
	        {
	            Log.e(TAG, "Create channel tabel failed!");
	            return false;
	        }
	        
	        return true;
	    }

}
