/*
 * Keeps Wi-Fi configurations (SSID, password and encryption type) in one SQLite table, each
 * identified by a numeric row ID. Insert and update turn a WiFiInfo into ContentValues through
 * getQRCodeDBValues, delete matches by ID, and the read rebuilds WiFiInfo objects from all four
 * columns.
 */
package com.evrario.avilinkhd.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrario.avilinkhd.fragment.WiFiInfo;

import java.util.ArrayList;
import java.util.List;

public class WiFiQRCodeAdapter {
    public static final String TABLE_NAME = "wifiQrcode";
    public static final String ID = "nWifiQRID";
    public static final String WIFI_NAME = "chSSID";
    public static final String WIFI_PASSWORD = "chPassword";
    public static final String WIFI_TYPE = "nEncryptionType";

    /**
     * Cursor indexes in getAllWiFiConfigs follow this order: 0 ID, 1 SSID, 2 password, 3
     * encryption type.
     */
    private static final String DB_COLUMN[] = {ID, WIFI_NAME, WIFI_PASSWORD, WIFI_TYPE};

    private SQLiteDatabase mDB;

    public WiFiQRCodeAdapter(SQLiteDatabase db){
        mDB = db;
    }

    public long addQRCode(WiFiInfo qrCode){
        ContentValues values = getQRCodeDBValues(qrCode);

        // Stays -1 when insert throws, matching insert's own failure value.
        long insertRow = -1;
        try{
            insertRow = mDB.insert(TABLE_NAME, null, values);
        }catch (Exception e){
            e.printStackTrace();
        }

        return insertRow;
    }

    public boolean delWiFiConfig(long delID){
        int delRowCount = -1;
        try{
            // The numeric ID is joined into the clause. True means the delete ran, even if no row
            // had that ID; false only after a caught exception.
            delRowCount = mDB.delete(TABLE_NAME, ID + "=" + delID, null);
        }catch (Exception e){
            e.printStackTrace();
        }

        return delRowCount > -1;
    }

    public List<WiFiInfo> getAllWiFiConfigs(){
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<WiFiInfo> wifiQRCodeList = null;
        Cursor cursor = mDB.query(TABLE_NAME, DB_COLUMN, null, null, null, null, null);

        if(cursor.moveToFirst())
        {
            wifiQRCodeList = new ArrayList<>();
            do{
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String pwd = cursor.getString(2);
                int type = cursor.getInt(3);
                WiFiInfo wifiQRCode = new WiFiInfo(id, name, pwd, type);
                wifiQRCodeList.add(wifiQRCode);

            }while(cursor.moveToNext());
        }
        cursor.close();

        return wifiQRCodeList;
    }

    public boolean updateWiFiInfo(WiFiInfo wifiInfo){
        ContentValues values = getQRCodeDBValues(wifiInfo);
        // The row is matched by the object's ID; true only when a row changed.
        int updateRow = mDB.update(TABLE_NAME, values, ID + "=" + wifiInfo.getID(), null);
        return updateRow > 0;
    }

    private ContentValues getQRCodeDBValues(WiFiInfo qrCode){
        // The ID column is never put, so an update keeps the row's ID and an insert leaves it to
        // the table.
        ContentValues values = new ContentValues();
        values.put(WIFI_NAME, qrCode.getName());
        values.put(WIFI_PASSWORD, qrCode.getPassword());
        values.put(WIFI_TYPE, qrCode.getType());

        return values;
    }
}
