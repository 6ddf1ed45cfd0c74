/*
 * Keeps two stacks of screen states, one for live view and one for playback, each a Vector whose
 * last element is the top. Callers push a OneScreenStatus when a screen opens, pop to go back, or
 * keep only the bottom entry to return to the first screen. Each OneScreenStatus records which
 * bars and panels show, plus its per-window items. Pop never removes the last remaining entry, and
 * the top, pop and keep calls all index into the Vector, so a stack must hold at least one entry
 * before it is read.
 */
package com.evrario.avilinkhd.manager;

import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.Vector;

public class ScreenStatusControl {
    private static final String TAG = "ScreenStatusControl";

    /**
     * Live-view stack; index 0 is the bottom screen that keepOneLiveViewScreenStatus preserves,
     * and the last index is the current screen.
     */
    private Vector<OneScreenStatus> mLiveViewScreenStatusVector = new Vector<OneScreenStatus>();
    private Vector<OneScreenStatus> mPlayBackScreenStatusVector = new Vector<OneScreenStatus>();

    /**
     * Display state of one screen: flags for the tab bar, channel bar, PTZ panel and tip window, a
     * window count and the per-window items; setters store values as given with no checks.
     */
    public static class OneScreenStatus {
        private boolean mIsShowTabBar;
        private boolean mIsShowChannelBar;
        private boolean mIsShowPTZ;
        private boolean mIsTipWindow;

        private boolean mIsNeedShowChannelIfHidePTZ;

        /**
         * Stored apart from mWindowStatusVector; setWindowCount does not resize the vector, and
         * the vector's size does not update this count.
         */
        private int mWindowCount = 0;

        private Vector<OneScreenOneWindowStatusItem> mWindowStatusVector = new Vector<OneScreenOneWindowStatusItem>();

        public void setIsShowTabBar(boolean is) {
            mIsShowTabBar = is;
        }

        public boolean isShowTabBar() {
            return mIsShowTabBar;
        }

        public void setIsShowChannelBar(boolean is) {
            mIsShowChannelBar = is;
        }

        public boolean isShowChannelBar() {
            return mIsShowChannelBar;
        }

        public void setIsShowPTZ(boolean is) {
            mIsShowPTZ = is;
        }

        public boolean isShowPTZ() {
            return mIsShowPTZ;
        }

        public void setIsTipWindow(boolean is) {
            mIsTipWindow = is;
        }

        public boolean isTipWindow() {
            return mIsTipWindow;
        }

        public void setWindowCount(int windowCount) {
            mWindowCount = windowCount;
        }

        public int getWindowCount() {
            return mWindowCount;
        }

        /**
         * Keeps the passed Vector itself, so later changes the caller makes to it show up here.
         */
        public void setOneScreenWindowsStatus(Vector<OneScreenOneWindowStatusItem> vector) {
            mWindowStatusVector = vector;
        }

        public Vector<OneScreenOneWindowStatusItem> getOneScreenWindowsStatus() {
            return mWindowStatusVector;
        }

        public void setNeedShowChannelBarIfHidePTZ(boolean is) {
            mIsNeedShowChannelIfHidePTZ = is;
        }

        public boolean isNeedShowChannelIfHidePTZ() {
            return mIsNeedShowChannelIfHidePTZ;
        }
    }

    /**
     * Pairs a window's WindowStruct with its serial number; only the constructor sets them.
     */
    public static class OneScreenOneWindowStatusItem {
        WindowStruct mWindowStruct;
        int mWindowSerial;

        public OneScreenOneWindowStatusItem(WindowStruct struct, int serial) {
            mWindowStruct = struct;
            mWindowSerial = serial;
        }

        public int getSerial() {
            return mWindowSerial;
        }

        public WindowStruct getWindowStruct() {
            return mWindowStruct;
        }
    }

    public void clearLiveViewScreenQueue() {
        mLiveViewScreenStatusVector.clear();
    }

    public void clearPlayBackScreenQueue() {
        mPlayBackScreenStatusVector.clear();
    }

    /**
     * Returns the top without removing it; on an empty stack Vector.get(-1) throws
     * ArrayIndexOutOfBoundsException.
     */
    public OneScreenStatus getLiveViewTopScreenStatus() {
        return mLiveViewScreenStatusVector.get(mLiveViewScreenStatusVector.size() - 1);
    }

    /**
     * Drops the top and returns the new top. For example, with 3 entries it removes index 2 and
     * returns index 1. With exactly 1 entry nothing is removed and that entry is returned, so the
     * bottom screen survives any number of pops. An empty stack throws at get(0).
     */
    public OneScreenStatus popOneLiveViewScreenStatus() {
        OneScreenStatus onescreenstaus = null;
        int countScreen = mLiveViewScreenStatusVector.size();
        if (countScreen > 1) {
            mLiveViewScreenStatusVector.remove(countScreen - 1);
            onescreenstaus = mLiveViewScreenStatusVector.get(mLiveViewScreenStatusVector.size() - 1);
        } else {
            onescreenstaus = mLiveViewScreenStatusVector.get(0);
        }
        return onescreenstaus;
    }

    public void addOneLiveViewScreenStatus(OneScreenStatus status) {
        mLiveViewScreenStatusVector.add(status);
    }

    /**
     * Discards every entry above the bottom one and returns it, so 4 entries become just the
     * former index 0; throws on an empty stack.
     */
    public OneScreenStatus keepOneLiveViewScreenStatus() {
        OneScreenStatus tempStatus = mLiveViewScreenStatusVector.get(0);
        mLiveViewScreenStatusVector.clear();
        mLiveViewScreenStatusVector.add(tempStatus);
        return tempStatus;
    }

    /**
     * Returns the Vector itself, so changes made through it alter the stack.
     */
    public Vector<OneScreenStatus> getLiveScreenStatusVector() {
        return mLiveViewScreenStatusVector;
    }

    // full screen or not.
    public void setScreenVectorStatus(int screenIndex, boolean isFullScreen) {
        // Applies to every stored screen of the chosen stack, not only the top, so the tab bar
        // shows exactly when not full screen; any other index changes neither stack.
        if (FinalInfo.FRAME_LIVE == screenIndex) {
            for (OneScreenStatus item : mLiveViewScreenStatusVector) {
                item.setIsShowTabBar(!isFullScreen);
            }
        } else if (FinalInfo.FRAME_PLAYBACK == screenIndex) {
            for (OneScreenStatus item : mPlayBackScreenStatusVector) {
                item.setIsShowTabBar(!isFullScreen);
            }
        }
    }

    /**
     * Same rule as the live-view pop: the top is removed only while more than one entry remains.
     */
    public OneScreenStatus popOnePlayBackScreenStatus() {
        OneScreenStatus onescreenstaus = null;
        int countScreen = mPlayBackScreenStatusVector.size();
        if (countScreen > 1) {
            mPlayBackScreenStatusVector.remove(countScreen - 1);
            onescreenstaus = mPlayBackScreenStatusVector.get(mPlayBackScreenStatusVector.size() - 1);
        } else {
            onescreenstaus = mPlayBackScreenStatusVector.get(0);
        }
        return onescreenstaus;
    }

    public void addOnePlayBackScreenStatus(OneScreenStatus status) {
        mPlayBackScreenStatusVector.add(status);

    }

    public OneScreenStatus keepOnePlayBackScreenStatus() {
        OneScreenStatus tempStatus = mPlayBackScreenStatusVector.get(0);
        mPlayBackScreenStatusVector.clear();
        mPlayBackScreenStatusVector.add(tempStatus);
        return tempStatus;
    }

    public OneScreenStatus getPlayBackTopScreen() {
        return mPlayBackScreenStatusVector.get(mPlayBackScreenStatusVector.size() - 1);
    }

    public Vector<OneScreenStatus> getPlayBackScreenVector() {
        return mPlayBackScreenStatusVector;
    }
}
