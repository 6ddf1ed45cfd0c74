/*
 * Holds one alarm push message: device serial and name, alarm type text and index, version,
 * channel number and name, read and linkage flags, and two times. parseExt fills the serial,
 * version, channel number and both times from the comma-separated extension, then looks up the
 * device and channel names in AppManager's device list. Fields start as empty strings and -1, and
 * those values stay for a name or type that is never found. The calendar getters hand back new
 * Calendar objects, so callers cannot change the stored times through them.
 */
package com.evrario.avilinkhd.cloudmessage;

import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 
 * <li>消息的数据结构</li>
 *
 */
public class CloudMessageStruct {
    /**
     * 60,000 ms; with ONE_HOUR (3,600,000 ms) it turns an "hh:mm" offset into milliseconds.
     */
    public static final long ONE_MINUTE = 1 * 60 * 1000; // 1分钟
    public static final long ONE_HOUR = 60 * ONE_MINUTE; // 1小时

    private String mDeviceSerial = ""; // 设备序列号
    private String mDeviceName = ""; // 设备名称
    private String mMessageType = ""; // 推送类型
    /**
     * -1 marks an unrecognised alarm type, the same default parseMessageType leaves.
     */
    private int mMessageTypeIndex = -1; // 推送类型下标
    private String mVersion = ""; // 版本号
    private int mChannelNumber = -1; // 通道号
    private String mChannelName = ""; // 通道名称
    /**
     * Starts false; only setIsRead changes it.
     */
    private boolean mIsRead = false;
    // 设备时间
    private final Calendar mDeviceCalendar = Calendar.getInstance();
    // 手机时间
    private final Calendar mCalendar = Calendar.getInstance();

    // 如果本条消息可以引发联动,则为true,否则为false
    private boolean mIsLinkaging = false;

    /**
     * 设置deviceSerail
     * @param deviceSerail
     */
    public void setDeviceSerial(String deviceSerail) {
        mDeviceSerial = deviceSerail;
    }

    /**
     * 返回deviceSerail
     * @return deviceSerail
     */
    public String getDeviceSerail() {
        return mDeviceSerial;
    }

    /**
     * @param deviceName the deviceName to set
     */
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * @return the deviceName
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * 设置messageType
     * @param messageType
     */
    public void setMessageType(String messageType) {
        mMessageType = messageType;
    }

    /**
     * 返回messageType
     * @return messageType
     */
    public String getMessageType() {
        return mMessageType;
    }

    /**
     * 设置messageTypeindex
     * @param messageIndex
     */
    public void setMessageTypeIndex(int messageIndex) {
        mMessageTypeIndex = messageIndex;
    }

    /**
     * 返回messageTypeindex
     * @return messageTypeindex
     */
    public int getMessageTypeIndex() {
        return mMessageTypeIndex;
    }

    /**
     * 设置version
     * @param version
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * 返回version
     * @return version
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 设置channelNumber
     * @param channelNumber
     */
    public void setChannelNumber(int channelNumber) {
        mChannelNumber = channelNumber;
    }

    /**
     * 返回channelNumber
     * @return channelNumber
     */
    public int getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * 设置channelName
     * @param channelName
     */
    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    /**
     * 返回channelName
     * @return
     */
    public String getChannelName() {
        return mChannelName;
    }

    /**
     * 设置calendar
     * @param milliseconds
     */
    public void setCalendar(long milliseconds) {
        // Sets the phone-local time, the one parseExt derives after the offset shift.
        mCalendar.setTimeInMillis(milliseconds);
    }

    /**
     * 返回calendar
     * @return
     */
    public Calendar getCalendar() {
        // Copies only the instant into a fresh default Calendar, so changes to the result do not
        // reach the stored time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        return calendar;
    }

    /**
     * 设置deviceCalendar
     * @param milliseconds
     */
    public void setDeviceCalendar(long milliseconds) {
        mDeviceCalendar.setTimeInMillis(milliseconds);
    }

    /**
     * 返回deviceCalendar
     * @return
     */
    public Calendar getDeviceCalendar() {
        // Same copying as getCalendar, applied to the device wall time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDeviceCalendar.getTimeInMillis());
        return calendar;
    }

    /**
     * @param isRead the isRead to set
     */
    public void setIsRead(boolean isRead) {
        this.mIsRead = isRead;
    }

    /**
     * @return the isRead
     */
    public boolean isRead() {
        return mIsRead;
    }

    /**
     * 设置该条推送是否可以发生联动
     * @param isLinkage
     */
    public void setIsLinkage(boolean isLinkage) {
        this.mIsLinkaging = isLinkage;
    }

    /**
     * 返回true,说明该条推送可以发生联动;否则为false,该条推送不能发生联动
     * @return true,说明该条推送可以发生联动;否则为false,该条推送不能发生联动
     */
    public boolean isLinkaging() {
        return mIsLinkaging;
    }

    /**
     * 解析原始字段,生成一个完整的CloudMessageStruct(字段顺序请勿改变) deviceSerial,time,channelNumber,version 0 : 设备序列号 1 : 时间 2 : 通道号 3 : 版本号
     * @param ext
     * @param struct
     */
    public static void parseExt(String ext, CloudMessageStruct struct) {
        // Fields are taken by position: serial, time, channel, version. Fewer than four fields
        // throws ArrayIndexOutOfBoundsException, and a non-numeric channel throws
        // NumberFormatException.
        String[] strings = ext.split(",");
        struct.setDeviceSerial(strings[0]);
        struct.setVersion(strings[3]);
        struct.setChannelNumber(Integer.valueOf(strings[2]));
        String mCalendar = strings[1];
        // A UTC "Z" suffix is rewritten as "+00:00" so the offset split below always finds a sign.
        if (strings[1].contains("Z")) {
            mCalendar = strings[1].replaceAll("Z", "+00:00");
        }
        Calendar mCalendar1 = Calendar.getInstance();
        String time1 = "";
        String time2 = "";
        // Splits the timestamp at "T" into the date part and the "hh:mm:ss±hh:mm" part.
        String[] arrayA = mCalendar.split("T");
        String str = arrayA[0];
        String timetemp = arrayA[1];
        // "12:30:05+08:00" gives ["12:30:05", "08:00"] and the offset is treated as positive.
        String[] array = timetemp.split("\\+");
        boolean positive = true;
        if (array == null || array.length <= 1) {
            // With no "+", splitting on "-" separates a negative offset; the date dashes were
            // already cut off at "T", so "12:30:05-05:00" gives ["12:30:05", "05:00"].
            array = timetemp.split("\\-");
            positive = false;
        }
        time1 = array[0];
        time2 = array[1];
        // The date part is read as year-month-day, in that order.
        String[] arrayA1 = str.split("-");
        int year = Integer.valueOf(arrayA1[0]);
        int month = Integer.valueOf(arrayA1[1]);
        int day = Integer.valueOf(arrayA1[2]);
        String[] arrayA2 = time1.split(":");
        int hour = Integer.valueOf(arrayA2[0]);
        int minute = Integer.valueOf(arrayA2[1]);
        int second = Integer.valueOf(arrayA2[2]);
        String[] time2array = time2.split(":");
        int hour2 = Integer.valueOf(time2array[0]);
        int minute2 = Integer.valueOf(time2array[1]);
        // Offset in milliseconds; for "05:30" this is 5 × 3,600,000 + 30 × 60,000 = 19,800,000.
        long time2long = hour2 * ONE_HOUR + minute2 * ONE_MINUTE;
        // Calendar months start at zero, hence month - 1; the fields are read in the phone's
        // default time zone.
        mCalendar1.set(year, month - 1, day, hour, minute, second);
        long calendar = mCalendar1.getTimeInMillis();
        // The device time keeps the sender's wall-clock fields with no offset shift.
        struct.setDeviceCalendar(calendar);
        // Removing the sender's offset brings the value to UTC wall time. Adding the phone's
        // offset then gives phone wall time. For example, 12:00 at +08:00 becomes 04:00, then
        // 05:00 on a phone with an offset of +01:00. The offset added is the one used when the
        // fields were read, daylight saving included.
        if (positive) {
            calendar -= time2long;
        } else {
            calendar += time2long;
        }
        calendar += mCalendar1.get(Calendar.ZONE_OFFSET) + mCalendar1.get(Calendar.DST_OFFSET);
        mCalendar1.setTimeInMillis(calendar);
        struct.setCalendar(mCalendar1.getTimeInMillis());
        // Looks up the device by serial to fill its name and the name of the matching channel; if
        // several devices or channels match, the last match wins, and if none match the names stay
        // empty.
        ArrayList<DeviceInfo4500> devicelist = AppManager.getInstance().getDeviceList();
        for (DeviceInfo4500 d : devicelist) {
            if (null != d.getSerialNo() && d.getSerialNo().equals(struct.getDeviceSerail())) {
                struct.setDeviceName(d.getName());
                Iterator<ChannelInfo4500> itChannel = d.getChannelVector().iterator();
                while (itChannel.hasNext()) {
                    ChannelInfo4500 channel = itChannel.next();
                    if (channel.getChannelNo() == struct.getChannelNumber()) {
                        struct.setChannelName(channel.getName());
                    }
                }
            }
        }
    }
}
