/*
 * Holds the four values it is built with. There are no setters, so a changed network needs a new
 * object.
 */
package com.evrario.avilinkhd.fragment;

/**
 * One saved WiFi network: the row id, SSID, password and encryption type index.
 */
public class WiFiInfo {
    private long mID;
    private String mName;
    private String mPassword;
    private int mType;

    /**
     * Stores the arguments as given; nothing is checked, so a null SSID or password passes
     * through.
     */
    public WiFiInfo(long id, String ssid, String pwd, int type) {
        mID = id;
        mName = ssid;
        mPassword = pwd;
        mType = type;
    }

    public long getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getType() {
        return mType;
    }
}
