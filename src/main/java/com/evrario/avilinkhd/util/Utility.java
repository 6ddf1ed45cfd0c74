/*
 * Static helpers for a split-screen video view, plus time, text and byte conversions. Windows sit
 * in an absolute layout in either a plain grid (1, 4, 9 or 16 windows) or a 6-window layout where
 * the cell at row 0, column 0 spans a 2x2 block. arrageWindow places every frame and sizes its
 * surface, and gives frames of unused windows zero size. calculateMovePosition relies on that zero
 * size to skip unused windows when it finds the drop target of a dragged frame. It then swaps the
 * two windows' serials with changeWindowSerial and re-places the target with arrageOneWinddow. The
 * other helpers convert between Calendar and the recorder's NET_DVR_TIME, build time, snapshot and
 * label strings, read the status bar height and cut byte arrays at the first zero byte.
 */
package com.evrario.avilinkhd.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.hikvision.netsdk.NET_DVR_TIME;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utility {
    public static final String TAG = "Utility";

    /**
     * 获取两个view的重叠面积
     *
     */
    static public int calculateOverLaySpace(View view_first, View view_second) {

        // Edges come from getLeft/getRight/getTop/getBottom, so this uses the view's last laid-out
        // position rather than layout params that are set but not yet laid out.
        int x1 = view_first.getLeft();
        int x2 = view_first.getRight();
        int y1 = view_first.getTop();
        int y2 = view_first.getBottom();

        int a1 = view_second.getLeft();
        int a2 = view_second.getRight();
        int b1 = view_second.getTop();
        int b2 = view_second.getBottom();

        int len = 0, wid = 0;
        int p_area = 0;

        // The comparisons use >= and <=, so rectangles that only share an edge count as not
        // overlapping and give area 0.
        if ((x1 >= a2) || (a1 >= x2) || (y2 <= b1) || (b2 <= y1))
            return p_area;

        // Overlap width is the right edge that comes first minus the left edge that comes last.
        // For example, first [0,100] and second [50,150] gives x1 < a1 and x2 <= a2, so len = 100
        // - 50 = 50.
        if (x1 < a1)
            len = (x2 <= a2) ? (x2 - a1) : (a2 - a1);
        else
            len = (x2 <= a2) ? (x2 - x1) : (a2 - x1);
        // Height uses the same rule. For tops/bottoms [0,100] and [20,80], y1 < b1 and y2 > b2, so
        // wid = 80 - 20 = 60, and with len 50 the area is 3000.
        if (y1 < b1)
            wid = (y2 <= b2) ? (y2 - b1) : (b2 - b1);
        else
            wid = (y2 <= b2) ? (y2 - y1) : (b2 - y1);

        p_area = len * wid;
        return p_area;
    }

    /**
     * 根据view各个位置信息计算出两个View的重叠面积
     *
     */
    static public int calculateOverLaySpace(int vFirst_left, int vFirst_right, int vFirst_top, int vFirst_bottom,
                                            int vSecond_left, int vSecond_right, int vSecond_top, int vSecond_bottom) {
        int len = 0, wid = 0;
        int p_area = 0;

        // Same early exit and arithmetic as the View overload, but the caller supplies the edges,
        // so positions need not come from a laid-out view.
        if ((vFirst_left >= vSecond_right) || (vSecond_left >= vFirst_right) || (vFirst_bottom <= vSecond_top) || (vSecond_bottom <= vFirst_top))
            return p_area;

        if (vFirst_left < vSecond_left)
            len = (vFirst_right <= vSecond_right) ? (vFirst_right - vSecond_left) : (vSecond_right - vSecond_left);
        else
            len = (vFirst_right <= vSecond_right) ? (vFirst_right - vFirst_left) : (vSecond_right - vFirst_left);
        if (vFirst_top < vSecond_top)
            wid = (vFirst_bottom <= vSecond_bottom) ? (vFirst_bottom - vSecond_top) : (vSecond_bottom - vSecond_top);
        else
            wid = (vFirst_bottom <= vSecond_bottom) ? (vFirst_bottom - vFirst_top) : (vSecond_bottom - vFirst_top);

        p_area = len * wid;
        return p_area;
    }

    /**
     * 改变窗口序号
     *
     */
    static public void changeWindowSerial(WindowStruct first_WindowStruct, WindowStruct second_WindowStruct, int iSplitWindowNum) {
        // Nothing is swapped unless both serials are below the split count, so a window that is
        // not shown in the current layout never trades places.
        if (iSplitWindowNum <= first_WindowStruct.getWindowSerial() || iSplitWindowNum <= second_WindowStruct.getWindowSerial())
            return;

        // The first serial is saved before it is overwritten, so the two windows exchange serials.
        // The split count goes along with each change.
        int iTempWindwoSerial = first_WindowStruct.getWindowSerial();
        first_WindowStruct.changeWindowSerial(second_WindowStruct.getWindowSerial(), iSplitWindowNum);
        second_WindowStruct.changeWindowSerial(iTempWindwoSerial, iSplitWindowNum);
    }

    /**
     * 重新布局窗口
     *
     */
    static public void arrageWindow(int iLayoutInfo, int iSplitWindowNum, int WindowWidth, int WindowHeight, int iScreenWidth, int iScreenHeight, WindowStruct[] mWindowStructArray,
                                    int iStatusBarHeight, int iWindowPadding, int surfaceview_margin) {
        // Only split counts 6, 1, 4, 9 and 16 are handled. Any other value leaves every window as
        // it is.
        switch (iSplitWindowNum) {
            case 6:
                AbsoluteLayout.LayoutParams adParams_FrameLayout_left = null;
                AbsoluteLayout.LayoutParams adParams_FrameLayout_right = null;
                for (int iWindowIndex = 0; iWindowIndex < mWindowStructArray.length; iWindowIndex++) {

                    FrameLayout mFrameLayout_left = mWindowStructArray[iWindowIndex].getWindowContainer().getWindowFrameLayout();

                    CustomSurfaceView mSurfaceView = mWindowStructArray[iWindowIndex].getSurfaceView();

                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();

                    int iWindowRow = mWindowStructArray[iWindowIndex].getRow();
                    int iWindowColumn = mWindowStructArray[iWindowIndex].getColumn();

                    // Windows whose serial is below the split count are shown. All others fall
                    // through to the collapse branch.
                    if (mWindowStructArray[iWindowIndex].getWindowSerial() < iSplitWindowNum) {

                        mFrameLayout_left.setVisibility(View.VISIBLE);

                        // The frame is always made visible, but the surface is only shown for a
                        // window whose real-play object reports it is playing. Otherwise its
                        // visibility is left unchanged.
                        if (mWindowStructArray[iWindowIndex].getRealPlay().isPlaying()) {
                            mSurfaceView.setVisibility(View.VISIBLE);
                        }

                        // 重新设置窗口大小
                        adParams_FrameLayout_left = (AbsoluteLayout.LayoutParams) mFrameLayout_left.getLayoutParams();
                        // In the 6-window layout the cell at row 0, column 0 spans two cells each
                        // way at the top-left. Its surface is shrunk by twice (padding + margin)
                        // on each axis.
                        if (iWindowRow == 0 && iWindowColumn == 0) {
                            adParams_FrameLayout_left.x = 0;
                            adParams_FrameLayout_left.y = 0 + iStatusBarHeight;
                            adParams_FrameLayout_left.width = WindowWidth * 2;
                            adParams_FrameLayout_left.height = WindowHeight * 2;

                            lParams.width = WindowWidth * 2 - (iWindowPadding + surfaceview_margin) * 2;
                            lParams.height = WindowHeight * 2 - (iWindowPadding + surfaceview_margin) * 2;
                            mSurfaceView.setLayoutParams(lParams);
                        } else if (iWindowRow == 2 || iWindowColumn == 2) {
                            adParams_FrameLayout_left.x = WindowWidth * iWindowColumn;
                            adParams_FrameLayout_left.y = WindowHeight * iWindowRow + iStatusBarHeight;
                            adParams_FrameLayout_left.width = WindowWidth;
                            adParams_FrameLayout_left.height = WindowHeight;

                            lParams.width = WindowWidth - (iWindowPadding + surfaceview_margin) * 2;
                            lParams.height = WindowHeight - (iWindowPadding + surfaceview_margin) * 2;
                            mSurfaceView.setLayoutParams(lParams);
                        } else {
                            // Any other cell is shifted one cell right and one down. For example,
                            // row 0, column 1 lands at x = 2*WindowWidth, y = WindowHeight +
                            // status bar, which is the right column, middle row.
                            adParams_FrameLayout_left.x = (iWindowColumn + 1) * WindowWidth;
                            adParams_FrameLayout_left.y = (iWindowRow + 1) * WindowHeight + iStatusBarHeight;
                            adParams_FrameLayout_left.width = WindowWidth;
                            adParams_FrameLayout_left.height = WindowHeight;

                            lParams.width = WindowWidth - (iWindowPadding + surfaceview_margin) * 2;
                            lParams.height = WindowHeight - (iWindowPadding + surfaceview_margin) * 2;
                            mSurfaceView.setLayoutParams(lParams);
                        }

                        mFrameLayout_left.setLayoutParams(adParams_FrameLayout_left);

                    } else {
                        // A window not in use only has its frame collapsed to 0x0. In this branch
                        // its surface size is left as it was.
                        adParams_FrameLayout_right = (AbsoluteLayout.LayoutParams) mFrameLayout_left.getLayoutParams();
                        adParams_FrameLayout_right.width = 0;
                        adParams_FrameLayout_right.height = 0;
                        mFrameLayout_left.setLayoutParams(adParams_FrameLayout_right);
                        mFrameLayout_left.requestLayout();
                    }

                }
                break;

            case 1:
            case 4:
            case 9:
            case 16:
                for (int iWindowIndex = 0; iWindowIndex < mWindowStructArray.length; iWindowIndex++) {

                    FrameLayout mFrameLayout = mWindowStructArray[iWindowIndex].getWindowContainer().getWindowFrameLayout();

                    CustomSurfaceView mSurfaceView = mWindowStructArray[iWindowIndex].getSurfaceView();

                    // Plain grid: every used window takes one cell at column*width, row*height,
                    // offset down by the status bar height.
                    if (mWindowStructArray[iWindowIndex].getWindowSerial() < iSplitWindowNum) {

                        int iRow = mWindowStructArray[iWindowIndex].getRow();
                        int iColumn = mWindowStructArray[iWindowIndex].getColumn();

                        mFrameLayout.setVisibility(View.VISIBLE);

                        AbsoluteLayout.LayoutParams adParams = (AbsoluteLayout.LayoutParams) mFrameLayout.getLayoutParams();
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();

                        adParams.x = WindowWidth * iColumn;
                        adParams.y = WindowHeight * iRow + iStatusBarHeight;
                        adParams.width = WindowWidth;
                        adParams.height = WindowHeight;
                        mFrameLayout.setLayoutParams(adParams);

                        // The surface is inset by padding plus margin on each side. For example,
                        // width 200, padding 2 and margin 3 give 200 - (2+3)*2 = 190.
                        lParams.width = WindowWidth - (iWindowPadding + surfaceview_margin) * 2;
                        lParams.height = WindowHeight - (iWindowPadding + surfaceview_margin) * 2;
                        mSurfaceView.setLayoutParams(lParams);

                        // An IDLE window keeps its surface visibility unchanged. IDLE_ING hides
                        // the surface and any other status shows it.
                        if (mWindowStructArray[iWindowIndex].getWindowStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                            mFrameLayout.setVisibility(View.VISIBLE);

                            if (mWindowStructArray[iWindowIndex].getWindowStatus() == WindowStruct.WindowStatusEnum.IDLE_ING) {
                                mSurfaceView.setVisibility(View.INVISIBLE);
                            } else {
                                mSurfaceView.setVisibility(View.VISIBLE);
                            }

                        }

                    } else {
                        // Unused grid windows collapse both frame and surface to 0x0.
                        // calculateMovePosition tests that zero size to skip them as drop targets.
                        AbsoluteLayout.LayoutParams adParams = (AbsoluteLayout.LayoutParams) mFrameLayout.getLayoutParams();
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();

                        adParams.width = 0;
                        adParams.height = 0;
                        mFrameLayout.setLayoutParams(adParams);
                        mFrameLayout.requestLayout();

                        lParams.width = 0;
                        lParams.height = 0;
                        mSurfaceView.setLayoutParams(lParams);
                        mSurfaceView.requestLayout();
                    }

                }
                break;
        }
    }

    /**
     * 重新布局单个窗口
     *
     */
    static public void arrageOneWinddow(WindowStruct windowStruct, int iSplitWindowNum, int WindowWidth, int WindowHeight, int navigationbarHeight, int iWindowPadding, int surfaceview_margin) {
        // A null window is ignored, so callers may pass a lookup result without checking it.
        if (windowStruct == null) {
            return;
        }

        int iRow = windowStruct.getRow();
        int iColumn = windowStruct.getColumn();
        FrameLayout mFrameLayout = windowStruct.getWindowContainer().getWindowFrameLayout();

        CustomSurfaceView mSurfaceView = windowStruct.getSurfaceView();

        AbsoluteLayout.LayoutParams adParams = (AbsoluteLayout.LayoutParams) mFrameLayout.getLayoutParams();
        LinearLayout.LayoutParams sParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();

        // Grid counts use column and row directly. In the 6 layout only (0,0) gets the 2x2 block
        // and every other cell is placed at column*width, row*height. For any other split count
        // the frame keeps its current x, y and size.
        switch (iSplitWindowNum) {
            case 1:
            case 4:
            case 9:
            case 16:
                adParams.x = WindowWidth * iColumn;
                adParams.y = WindowHeight * iRow + navigationbarHeight;
                adParams.width = WindowWidth;
                adParams.height = WindowHeight;
                break;
            case 6:
                if (iRow == 0 && iColumn == 0) {
                    adParams.x = 0;
                    adParams.y = 0 + navigationbarHeight;
                    adParams.width = WindowWidth * 2;
                    adParams.height = WindowHeight * 2;
                } else {
                    adParams.x = WindowWidth * iColumn;
                    adParams.y = WindowHeight * iRow + navigationbarHeight;
                    adParams.width = WindowWidth;
                    adParams.height = WindowHeight;
                }
                break;
        }
        // The frame params are applied and a layout pass is requested before the surface size is
        // worked out from them.
        mFrameLayout.setLayoutParams(adParams);
        mFrameLayout.requestLayout();

        // The surface size is taken from the frame size just chosen, so the 2x2 window gets a 2x2
        // surface minus the same inset.
        sParams.width = adParams.width - (iWindowPadding + surfaceview_margin) * 2;
        sParams.height = adParams.height - (iWindowPadding + surfaceview_margin) * 2;
        mSurfaceView.requestLayout();
    }

    /**
     * 窗口拖动改变位置
     *
     */
    static public boolean calculateMovePosition(View view, int iSplitWindowNum, int WindowWidth, int WindowHeight,
                                                int statusBarHeight, WindowStruct[] mWindowStructArray, int iWindowPadding, int surfaceview_margin) {
        boolean isChangePosition = false;
        WindowStruct changeWindowStruct = null;
        WindowStruct windowStrut = null;
        FrameLayout draggedFrameLayout = null;

        // The view must be the frame layout of one of the windows. If no id matches, draggedFrameLayout
        // stays null and reading its layout params throws.
        for (int i = 0; i < mWindowStructArray.length; i++) {
            if (mWindowStructArray[i].getWindowContainer().getWindowFrameLayout().getId() == view.getId()) {
                changeWindowStruct = mWindowStructArray[i];
                draggedFrameLayout = changeWindowStruct.getWindowContainer().getWindowFrameLayout();
                break;
            }
        }

        // The dragged frame's centre is worked out from its layout params (x, y, width, height),
        // which hold where it currently sits.
        AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) draggedFrameLayout.getLayoutParams();
        int iPosition_x = alp.x + alp.width / 2;
        int iPosition_y = alp.y + alp.height / 2;
        int iWindowPosition_x = 0;
        int iWindowPosition_y = 0;
        int iWindowPosition_x1 = 0;
        int iWindowPosition_y1 = 0;

        // Only 4, 9, 16 and 6 are handled. With a single window, or any other count, the method
        // returns false without a swap.
        switch (iSplitWindowNum) {
            case 4:
            case 9:
            case 16:
                for (int j = 0; j < mWindowStructArray.length; j++) {
                    windowStrut = mWindowStructArray[j];
                    FrameLayout mFrameLayout = windowStrut.getWindowContainer().getWindowFrameLayout();
                    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mFrameLayout.getLayoutParams();
                    // Frames of width or height 0 are windows not in use (see arrageWindow) and
                    // can never be drop targets.
                    if (lp.width == 0 || lp.height == 0)
                        continue;

                    iWindowPosition_x = (windowStrut.getColumn()) * WindowWidth;
                    iWindowPosition_y = (windowStrut.getRow()) * WindowHeight + statusBarHeight;
                    iWindowPosition_x1 = iWindowPosition_x + WindowWidth;
                    iWindowPosition_y1 = iWindowPosition_y + WindowHeight;

                    // The centre must lie strictly inside the target cell, so a centre exactly on
                    // a cell border matches neither cell.
                    if ((iWindowPosition_x < iPosition_x && iWindowPosition_y < iPosition_y) && (iPosition_x < iWindowPosition_x1 && iPosition_y < iWindowPosition_y1)
                            && (view.getId() != windowStrut.getWindowContainer().getWindowFrameLayout().getId())) {
                        // The first match wins: serials are swapped, only the target window is
                        // re-placed, and the loop stops.
                        changeWindowSerial(windowStrut, changeWindowStruct, iSplitWindowNum);
                        arrageOneWinddow(windowStrut, iSplitWindowNum, WindowWidth, WindowHeight, statusBarHeight, iWindowPadding, surfaceview_margin);
                        isChangePosition = true;
                        break;
                    }
                }

                break;
            case 6:
                int iOverLaySpace = 0;
                WindowStruct windowStrutTemp = null;

                for (int j = 0; j < mWindowStructArray.length; j++) {
                    windowStrut = mWindowStructArray[j];
                    FrameLayout mFrameLayout = windowStrut.getWindowContainer().getWindowFrameLayout();
                    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mFrameLayout.getLayoutParams();
                    if (lp.width == 0 || lp.height == 0)
                        continue;

                    // Cell rectangles use the same 6-layout mapping as arrageWindow: a 2x2 block
                    // at (0,0), the plain cell for row 2 or column 2, otherwise shifted one cell
                    // right and one down.
                    if (windowStrut.getRow() == 0 && windowStrut.getColumn() == 0) {
                        iWindowPosition_x = 0;
                        iWindowPosition_y = 0 + statusBarHeight;
                        iWindowPosition_x1 = iWindowPosition_x + WindowWidth * 2;
                        iWindowPosition_y1 = iWindowPosition_y + WindowHeight * 2;
                    } else if (windowStrut.getRow() == 2 || windowStrut.getColumn() == 2) {
                        iWindowPosition_x = windowStrut.getColumn() * WindowWidth;
                        iWindowPosition_y = windowStrut.getRow() * WindowHeight + statusBarHeight;
                        iWindowPosition_x1 = iWindowPosition_x + WindowWidth;
                        iWindowPosition_y1 = iWindowPosition_y + WindowHeight;
                    } else {
                        iWindowPosition_x = (windowStrut.getColumn() + 1) * WindowWidth;
                        iWindowPosition_y = (windowStrut.getRow() + 1) * WindowHeight + statusBarHeight;
                        iWindowPosition_x1 = iWindowPosition_x + WindowWidth;
                        iWindowPosition_y1 = iWindowPosition_y + WindowHeight;
                    }

                    // A frame at least two cells wide is the large window being dragged. Its drop
                    // target is chosen by overlap area, not by where its centre lies.
                    if (changeWindowStruct.getWindowContainer().getWindowFrameLayout().getWidth() >= WindowWidth * 2) {
                        if (windowStrut.getRow() == 0 && windowStrut.getColumn() == 0 && (windowStrut.getWindowContainer().getWindowFrameLayout().getId() != changeWindowStruct.getWindowContainer().getWindowFrameLayout().getId())) {
                            iOverLaySpace = calculateOverLaySpace(changeWindowStruct.getWindowContainer().getWindowFrameLayout(), windowStrut.getWindowContainer().getWindowFrameLayout());

                            // The large window swaps into (0,0) only when the overlap reaches
                            // three cell areas. For example, with 200x150 cells that is 3*200*150
                            // = 90000 px², three quarters of the 2x2 block.
                            if (iOverLaySpace >= 3 * WindowWidth * WindowHeight) {
                                changeWindowSerial(windowStrut, changeWindowStruct, iSplitWindowNum);
                                arrageOneWinddow(windowStrut, iSplitWindowNum, WindowWidth, WindowHeight, statusBarHeight, iWindowPadding, surfaceview_margin);
                                isChangePosition = true;
                                break;
                            }
                        } else {
                            // The dragged window is skipped so it is never measured against
                            // itself.
                            if (windowStrut.getWindowContainer().getWindowFrameLayout().getId() == changeWindowStruct.getWindowContainer().getWindowFrameLayout().getId()) {
                                continue;
                            }
                            // 记录重叠面积不小于一个窗口大小的窗口
                            iOverLaySpace = calculateOverLaySpace(changeWindowStruct.getWindowContainer().getWindowFrameLayout(), windowStrut.getWindowContainer().getWindowFrameLayout());

                            // Every other window overlapping by at least one cell area replaces
                            // the stored candidate, so the last such window in array order is the
                            // one swapped after the loop.
                            if (iOverLaySpace >= WindowWidth * WindowHeight) {
                                windowStrutTemp = windowStrut;
                            }
                        }
                    } else if ((iWindowPosition_x < iPosition_x && iWindowPosition_y < iPosition_y) && (iPosition_x < iWindowPosition_x1 && iPosition_y < iWindowPosition_y1)
                            && (view.getId() != windowStrut.getWindowContainer().getWindowFrameLayout().getId())) {

                        changeWindowSerial(windowStrut, changeWindowStruct, iSplitWindowNum);
                        arrageOneWinddow(windowStrut, iSplitWindowNum, WindowWidth, WindowHeight, statusBarHeight, iWindowPadding, surfaceview_margin);
                        isChangePosition = true;
                        break;
                    }

                }

                // The candidate found by overlap is swapped with the dragged window after the scan
                // and then re-placed. The 6 passed here is the split count that the guard in
                // changeWindowSerial checks against.
                if (windowStrutTemp != null) {
                    changeWindowSerial(changeWindowStruct, windowStrutTemp, 6);
                    arrageOneWinddow(windowStrutTemp, iSplitWindowNum, WindowWidth, WindowHeight, statusBarHeight, iWindowPadding, surfaceview_margin);
                    isChangePosition = true;
                }
                break;
        }

        return isChangePosition;
    }

    /**
     * Android日历结构转换为硬盘录像机时间
     *
     */
    static public NET_DVR_TIME calendarToNetSDKTime(Calendar time) {
        // The Calendar is read in its own time zone. Only year through second are copied, so
        // milliseconds are dropped.
        NET_DVR_TIME deviceTime = new NET_DVR_TIME();
        deviceTime.dwYear = time.get(Calendar.YEAR);
        // Calendar months run 0 to 11 while the recorder counts from 1, so January (0) becomes 1.
        // netSDKTimeToCalendar reverses this with - 1.
        deviceTime.dwMonth = time.get(Calendar.MONTH) + 1;
        deviceTime.dwDay = time.get(Calendar.DATE);
        deviceTime.dwHour = time.get(Calendar.HOUR_OF_DAY);
        deviceTime.dwMinute = time.get(Calendar.MINUTE);
        deviceTime.dwSecond = time.get(Calendar.SECOND);
        return deviceTime;
    }

    /**
     * 硬盘录像机时间转Android日历结构
     *
     */
    static public Calendar netSDKTimeToCalendar(NET_DVR_TIME deviceTime) {
        // The result is a GregorianCalendar in the default time zone, with milliseconds taken from
        // the current time because that constructor does not clear them.
        return new GregorianCalendar(deviceTime.dwYear, deviceTime.dwMonth - 1, deviceTime.dwDay, deviceTime.dwHour, deviceTime.dwMinute, deviceTime.dwSecond);
    }

    /**
     * @param time 精确到分钟，YYYY-mm-dd hh:mi
     */
    static public String createTimeString(int[] time) {
        // The array needs at least five entries in order year, month, day, hour, minute. The date
        // and time are separated by two spaces, and every part except the year is padded to two
        // digits.
        return "" + time[0] + "-" + pad(time[1]) + "-" + pad(time[2]) + "  " + pad(time[3]) + ":" + pad(time[4]);
    }

    /**
     * 如果number < 10, 字符串前面加0
     *
     */
    static public String pad(int number) {
        // Only values below 10 get a leading zero, so 7 gives "07" and 12 gives "12".
        return (number >= 10) ? String.valueOf(number) : ("0" + String.valueOf(number));
    }

    /**
     * 计算两个时间之间相隔的时间 单位为分钟
     *
     */
    static public int minuteSpace(Calendar start, Calendar end) {
        long startInMillis = start.getTimeInMillis();
        long endInMillis = end.getTimeInMillis();
        // An end at or before the start gives 0 rather than a negative span.
        if (endInMillis <= startInMillis)
            return 0;
        // Integer division truncates, so 119 seconds counts as 1 minute.
        return (int) ((endInMillis - startInMillis) / 1000 / 60);
    }

    /**
     * 得到截图图片的命名规则 MCU_通道名_设备名称_年月日时分秒毫秒
     *
     */
    static public String getImageName(String sChannelName, String sDeviceName) {
        StringBuilder stringBuilder = new StringBuilder();
        Calendar stctime = Calendar.getInstance();

        int iYear = stctime.get(Calendar.YEAR);
        int iMonth = stctime.get(Calendar.MONTH);
        int iDay = stctime.get(Calendar.DAY_OF_MONTH);
        int iHour = stctime.get(Calendar.HOUR_OF_DAY);
        int iMinute = stctime.get(Calendar.MINUTE);
        int iSeconds = stctime.get(Calendar.SECOND);
        int millissecond = stctime.get(Calendar.MILLISECOND);

        // Month is stored zero-based, hence the + 1. Each part is padded to at least two digits,
        // so the name is 14 digits plus the millisecond part, which is 2 or 3 digits long.
        String sImageTime = String.format("%1$d%2$s%3$s%4$s%5$s%6$s%7$s", iYear, format(iMonth + 1), format(iDay), format(iHour), format(iMinute), format(iSeconds), format(millissecond));

        return stringBuilder.append("MCU").append("_").append(sChannelName).append("_").append(sDeviceName).append("_").append(sImageTime).toString();
    }

    /**
     * Pads only one-character results, so 5 gives "05", while 123 and a negative value such as -5
     * are returned as they are.
     */
    static public String format(int iNum) {
        String result = iNum + "";
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    static public int getStatusbarHeight(Context context) {
        //获取status_bar_height资源的ID
        int result = 0;
        try {
            // 获取Status_bar_height资源的id
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field's value is turned into an int id through its string form, and that id is
            // resolved to a pixel size for the current display.
            int i = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(i);
        } catch (Exception e) {
            // Any reflection or resource failure is only printed, and the method returns 0, so
            // callers get no status bar offset.
            e.printStackTrace();
        }
        return result;
    }

    // /更新窗口回放完成文本显示
    public static String updateWindowTextPlayBackFinish(BaseDeviceInfo deviceInfo, BaseChannelInfo channelInfo) {
        // Builds "device-channel " followed by the localized playback-finished string, taken from
        // the application's resources.
        StringBuffer str = new StringBuffer();
        str.append(deviceInfo.getName());
        str.append("-");
        str.append(channelInfo.getName());
        str.append(" ");
        str.append(CustomApplication.getInstance().getResources().getString(R.string.kPlaybackFinished));
        // 返回
        return str.toString();
    }

    // 更新画质文本
    public static String updateQualityText(BaseChannelInfo channelInfo){
        StringBuffer str = new StringBuffer();
        str.append(channelInfo.getDevice().getName());
        str.append(" ");
        str.append(channelInfo.getVisibleName());

        // Only ChannelInfo4500 channels get a quality suffix. Levels 0 to 3 pick one of four
        // strings and any other level appends nothing.
        if(channelInfo instanceof ChannelInfo4500) {
            ChannelInfo4500 channel = (ChannelInfo4500) channelInfo;
            int curQualityLevel = channel.getAbilityAndStreamInfo().getCurQualityLevel();
            // Quality strings come from the main activity held by AppManager, so that activity
            // must exist when this runs.
            switch (curQualityLevel) {
                case 0:
                    str.append(" (");
                    str.append(AppManager.getInstance().getMainActivity().getString(R.string.kQuality1));
                    str.append(")");
                    break;
                case 1:
                    str.append(" (");
                    str.append(AppManager.getInstance().getMainActivity().getString(R.string.kQuality2));
                    str.append(")");
                    break;
                case 2:
                    str.append(" (");
                    str.append(AppManager.getInstance().getMainActivity().getString(R.string.kQuality3));
                    str.append(")");
                    break;
                case 3:
                    str.append(" (");
                    str.append(AppManager.getInstance().getMainActivity().getString(R.string.kQualityCustom));
                    str.append(")");
                    break;
            }
        }

        return str.toString();
    }


    // 显示窗口错误信息
    public static String showWindowErrorInfo(WindowStruct windowStrut, BaseDeviceInfo deviceinfo, BaseChannelInfo channelInfo, String text) {
        StringBuffer str = new StringBuffer();
        str.append(deviceinfo.getName());
        str.append("-");
        str.append(channelInfo.getName());
        str.append(" [");
        str.append(text);
        str.append("]");

        // Besides returning "device-channel [text]", the method writes it to the window's channel
        // text view and marks the window as showing an error.
        windowStrut.getNetChannelTextView().setText(str.toString());

        windowStrut.setIsHaveErrorInfo(true);
        return str.toString();
    }

    // 获取有效字节
    public static byte[] getValidByte(byte[] byDate) {
        byte[] valieData = null;
        int iValidLen = 0;
        // Bytes are counted up to the first zero, like a C string. For {65, 66, 0, 67} the count
        // is 2 and the byte after the zero is dropped.
        for (int i = 0; i < byDate.length; i++) {
            if (byDate[i] == 0) {
                break;
            }
            iValidLen++;
        }
        // An empty array, or one whose first byte is zero, gives null rather than an empty array.
        if (iValidLen == 0) {
            return null;
        } else {
            valieData = new byte[iValidLen];
            System.arraycopy(byDate, 0, valieData, 0, iValidLen);
            return valieData;
        }
    }

}
