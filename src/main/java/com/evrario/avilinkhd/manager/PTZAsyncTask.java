/*
 * Runs one pan-tilt-zoom command for a window's player in the background and handles the outcome
 * on the UI thread. doInBackground picks one of two paths. The SP7 path turns the numeric action
 * and command into strings through getActionByValueSP7 and PTZBaseControl.getCommandByValueSP7
 * before calling ptzControlSP7. The other path passes the raw integers to ptzControl. The boolean
 * result goes to onPostExecute, which records start outcomes in a static flag shared by every
 * task, shows the last SP7 error on failure, and reports to an optional listener.
 */
package com.evrario.avilinkhd.manager;

import android.os.AsyncTask;

import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.Utility;

public class PTZAsyncTask extends AsyncTask<Object, Object, Object>
{
    private boolean mIsSP7;
    private int mCommandID;
    /**
     * Compared against PTZ_ACTION_START (0) and PTZ_ACTION_END (1); on the SP7 path only these two
     * values map to a non-empty action string.
     */
    private int mStopFlag = 0;
    private int mSpeed;
    private WindowStruct mStruct;
    private OnAutoActionListener mAutoListener;
    /**
     * Static, so one value is shared by all tasks; it starts true and onPostExecute overwrites it
     * only after a start action.
     */
    private static boolean mPTZOpenSucc = true;
    
    public PTZAsyncTask(boolean isSP7, int iCommandID, int iStopFlag, int iSpeed, WindowStruct struct)
    {
        mIsSP7 = isSP7;
        mCommandID = iCommandID;
        mStopFlag = iStopFlag;
        mSpeed = iSpeed;
        mStruct = struct;
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        boolean succ = false;
        if(mIsSP7)
        {
            succ = mStruct.getRealPlay().ptzControlSP7(getActionByValueSP7(mStopFlag), PTZBaseControl.getCommandByValueSP7(mCommandID), mSpeed);
        }
        else
        {
            succ = mStruct.getRealPlay().ptzControl(mCommandID, mStopFlag, mSpeed);
        }
        return succ;
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        // Unboxes the Boolean returned by doInBackground, which always returns a boolean.
        boolean succ = (Boolean)result;
        if(mStopFlag == PTZBaseControl.PTZ_ACTION_START)
        {
            setPTZOpenSucc(succ);
        }
        if(!succ)
        {
            // The message comes from SP7Manager's last error code on both paths, not only the SP7
            // one.
            String str = InfoManager.getInstance().getErrorStringByID(SP7Manager.getInstance().getLastErrorCode());
            if(mStruct.getCurrentChannelInfo() != null)
            {
                Utility.showWindowErrorInfo(mStruct, mStruct.getCurrentChannelInfo().getDevice(), mStruct.getCurrentChannelInfo(), str);
                // The code is reset only after the error was shown, so with no current channel
                // info the last error code stays set.
                SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
            }
        }
        
        if(mAutoListener != null)
        {
            // The auto command is 29, or PTZ_COMMAND_AUTO_VALUE_SP7 on the SP7 path; any other
            // command, or a failed one, reports isSucc as false.
            if ((mIsSP7 ? PTZBaseControl.PTZ_COMMAND_AUTO_VALUE_SP7 : 29) == mCommandID && succ)
            {
                mAutoListener.onAutoSucc(mStruct, mStopFlag == PTZBaseControl.PTZ_ACTION_START, succ);
            }
            else
            {
                // The middle argument is simply whether the action was a start, e.g. stop flag 0
                // gives true.
                mAutoListener.onAutoSucc(mStruct, mStopFlag != PTZBaseControl.PTZ_ACTION_START?false:true, false);
            }
        }
    }
    
    private String getActionByValueSP7(int actionValue)
    {
        String str = "";
        // Any value other than 0 or 1 falls through and returns the empty string.
        switch(actionValue)
        {
        case PTZBaseControl.PTZ_ACTION_START:
            str = PTZBaseControl.PTZ_ACTION_START_SP7;
            break;
        case PTZBaseControl.PTZ_ACTION_END:
            str = PTZBaseControl.PTZ_ACTION_END_SP7;
            break;
        }
        return str;
    }
    
    public static void setPTZOpenSucc(boolean is)
    {
        mPTZOpenSucc = is;
    }
    
    public static boolean isPTZOpenSucc()
    {
        return mPTZOpenSucc;
    }
    
    /**
     * 设置自动的结果监听
     * @param listener
     */
    public void setAutoListener(OnAutoActionListener listener)
    {
        mAutoListener = listener;
    }
    
    public interface OnAutoActionListener
    {
        public void onAutoSucc(WindowStruct window, boolean isStart, boolean isSucc);
    }
}
