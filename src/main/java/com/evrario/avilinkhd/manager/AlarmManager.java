/*
 * Drives the alarm-output popup over the live view. It binds the popup views from the activity,
 * switches a device alarm output through the network SDK when an item is tapped, and reads each
 * device's output states into its DeviceInfo4500. Callers give the item list with
 * setAlarmDataList; showAlarmFrame then fills the bar and places it over the given window, or at
 * the screen centre when full screen. hideAlarmFrame, or a tap on the parent view, closes it. The
 * open flag and the selected state of both frame icons follow show and hide.
 */
package com.evrario.avilinkhd.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.AlarmBarLayout;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;

import java.util.ArrayList;

/**
 * 警戒和布防控制
 */
public class AlarmManager {
    private static final String TAG = "AlarmManager";
    private View mAlarmBarParentView;
    private AlarmBarLayout mAlarmBar;
    private ImageView mAlarmFrame;
    private ImageView mFullAlarmFrame;
    private ArrayList<AlarmBarLayout.AlarmItemData> mAlarmDataList;
    private boolean mIsAlarmFrameOpen;
    /**
     * Upper bound on alarm outputs read per device, whatever count the device reports.
     */
    private static final int MAX_ALARM_COUNT = 8;

    /**
     * Written only by getDeviceAlarmInfo when the SDK read fails. A later success does not clear
     * it.
     */
    private int mLastErrorCode = 0;

    /**
     * 设置最后的错误码
     *
     * @param error 错误码
     */
    public void setLastErrorCode(int error) {
        mLastErrorCode = error;
    }

    /**
     * 获取最后的错误码
     *
     * @return mLastErrorCode , 错误码
     */
    public int getLastErrorCode() {
        return mLastErrorCode;
    }


    /**
     * The activity must already hold a layout with all four alarm views, since findViews casts and
     * uses them at once.
     */
    public AlarmManager(MainActivity activity) {
        findViews(activity);
        setListener();
    }

    private void findViews(Activity activity) {
        mAlarmBarParentView = activity.findViewById(R.id.alarm_parent_view);
        // The popup starts hidden until showAlarmFrame makes it visible.
        mAlarmBarParentView.setVisibility(View.GONE);
        mAlarmBar = (AlarmBarLayout) activity.findViewById(R.id.alarm_bar_layout);
        mAlarmBar.initAlarmBar();

        mAlarmFrame = (ImageView) activity.findViewById(R.id.liveview_alarm_imageview);
        mFullAlarmFrame = (ImageView) activity.findViewById(R.id.liveview_disc_alarm_imageview);
    }

    private void setListener() {
        mAlarmBarParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAlarmFrame();
            }
        });

        AlarmBarLayout.OnAlarmItemClickListener alarmListener = new AlarmBarLayout.OnAlarmItemClickListener() {
            @Override
            public void onAlarmItemClick(AlarmBarLayout.AlarmImageButton button) {
                setAlarmAction(button);
            }
        };

        mAlarmBar.setOnAlarmItemClickListener(alarmListener);
    }

    /**
     * Description:点击警戒的Item的事件处理
     *
     * @param button 点击的警戒Item
     */
    private void setAlarmAction(AlarmBarLayout.AlarmImageButton button) {
        AlarmBarLayout.AlarmItemData alarmItemData = button.getItemData();
        // The stored user ID is narrowed to int for the SDK call.
        int user_id = (int) alarmItemData.getDeviceUserID();

        // V30新接口
        boolean result = HCNetSDK.getInstance().NET_DVR_SetAlarmOut(user_id, alarmItemData.getAlarmIndex(), alarmItemData.isAlarmOpen() ? 0 : 1);
        // The stored state flips only when the SDK call succeeds. On failure it stays as it was
        // and the SDK error text is shown in the item's window, so the button below shows the
        // unchanged state again.
        if (result) {
            if (alarmItemData.isAlarmOpen()) {
                alarmItemData.setIsAlarmOpen(false);
            } else {
                alarmItemData.setIsAlarmOpen(true);
            }
        } else {
            WindowStruct window = alarmItemData.getWindowStruct();
            String errInfo = InfoManager.getInstance().getErrorStringByID(HCNetSDK.getInstance().NET_DVR_GetLastError());
            Utility.showWindowErrorInfo(window, window.getCurrentChannelInfo().getDevice(), window.getCurrentChannelInfo(), errInfo);
        }
        button.setSelected(alarmItemData.isAlarmOpen());
    }

    /**
     * Description:显示警戒框
     *
     * @param windowStruct 窗口对象
     * @param x            窗口的left
     * @param y            窗口的top
     * @param w            窗口的宽度
     * @param h            窗口的高度
     * @param isFullScreen 是否全屏
     */
    public void showAlarmFrame(WindowStruct windowStruct, int x, int y, int w, int h, boolean isFullScreen) {
        setAlarmFrameOpen(true);
        // With no list set, the bar keeps whatever data it already had.
        if (mAlarmDataList != null) {
            mAlarmBar.setAlarmDataList(windowStruct, mAlarmDataList, isFullScreen);
        }
        // 设置位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAlarmBar.getLayoutParams();
        if (!isFullScreen) { //非全屏
            // Centres the bar over the window and lifts it so its bottom sits 5 pixels below the
            // window top. Example: x=100, w=400 and a bar 200 wide give 100+200-100=200; y=300 and
            // a bar 80 high give 300-80+5=225.
            params.leftMargin = x + w / 2 - mAlarmBar.getAlarmBarWidth() / 2;//计算布防框距左边位置
            params.topMargin = y - mAlarmBar.getAlarmBarHeight() + 5;//计算布防框距上部位置
            mAlarmBar.setBackgroundResource(R.drawable.window_open_bg);
        } else {
            // Full screen centres the bar on the whole screen. Example: a screen 1920 wide and a
            // bar 200 wide give 960-100=860.
            int screenW = CustomApplication.getInstance().getScreenWidth();
            int screenH = CustomApplication.getInstance().getScreenHeight();
            params.leftMargin = screenW / 2 - mAlarmBar.getAlarmBarWidth() / 2;
            params.topMargin = screenH / 2 - mAlarmBar.getAlarmBarHeight() / 2;
            mAlarmBar.setBackgroundResource(R.drawable.window_open_fullscreen_bg);
        }
        mAlarmBar.setLayoutParams(params);
        mAlarmBarParentView.setVisibility(View.VISIBLE);
        mAlarmFrame.setSelected(true);
        mFullAlarmFrame.setSelected(true);
    }

    /**
     * Description:隐藏警戒框
     */
    public void hideAlarmFrame() {
        setAlarmFrameOpen(false);
        mAlarmBarParentView.setVisibility(View.GONE);
        mAlarmFrame.setSelected(false);
        mFullAlarmFrame.setSelected(false);
    }

    /**
     * Description:获取设备警戒信息
     *
     * @param device 设备对象
     * @return 是否获取成功
     */
    public boolean getDeviceAlarmInfo(DeviceInfo4500 device) {
        int alarmCount = 0;

        // v30新接口
        NET_DVR_ALARMOUTSTATUS_V30 alarmStatusV30 = new NET_DVR_ALARMOUTSTATUS_V30();
        boolean getAlarmOutSuccess = HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(device.getUserID(), alarmStatusV30);
        // On failure the SDK error is stored and the device's earlier alarm info is left as it
        // was.
        if (!getAlarmOutSuccess) {
            CustomLog.printLogI(TAG, "获取设备报警输出失败");
            setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

        //最多取8路，不超过设备的报警输出路数
        if (device.getAlarmCount() < MAX_ALARM_COUNT) {
            alarmCount = device.getAlarmCount();
        } else {
            alarmCount = MAX_ALARM_COUNT;
        }

        ArrayList<DeviceInfo4500.AlarmInfo> alarmInfoList = new ArrayList<>();
        if (alarmCount > 0) {
            for (int i = 0; i < alarmCount; i++) {
                // Output > 0 按照报警输出打开处理
                DeviceInfo4500.AlarmInfo alarmInfo = new DeviceInfo4500.AlarmInfo(true, alarmStatusV30.Output[i] > 0);
                alarmInfoList.add(alarmInfo);
            }
        } else {
            // A device with a count of zero or less gets one entry flagged false/false, so the
            // list set on the device is never empty.
            DeviceInfo4500.AlarmInfo alarmInfo = new DeviceInfo4500.AlarmInfo(false, false);
            alarmInfoList.add(alarmInfo);
        }
        device.setAlarmInfo(alarmInfoList);
        return true;
    }

    /**
     * Description:设置警戒框的可见状态
     *
     * @param isOpen 可见
     */
    public void setAlarmFrameOpen(boolean isOpen) {
        // Only records the flag; showAlarmFrame and hideAlarmFrame change the views.
        mIsAlarmFrameOpen = isOpen;
    }

    /**
     * Description:返回警戒框是否可见
     *
     * @return true 显示
     */
    public boolean isAlarmFrameOpen() {
        return mIsAlarmFrameOpen;
    }

    /**
     * Description:设置警戒列表
     *
     * @param alarmDataList
     */
    public void setAlarmDataList(ArrayList<AlarmBarLayout.AlarmItemData> alarmDataList) {
        // The reference is kept, so later changes to the caller's list appear at the next
        // showAlarmFrame.
        mAlarmDataList = alarmDataList;
    }
}
