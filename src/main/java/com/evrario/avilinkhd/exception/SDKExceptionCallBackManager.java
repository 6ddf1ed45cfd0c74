/*
 * Passes HCNetSDK exception callbacks on to every registered listener, and separately passes
 * playback exceptions on to one listener. Building the singleton through getInstance is what
 * registers the SDK callback, so getInstance must run before SDK exceptions can reach anyone. The
 * listener list is shared by that callback and setCallBackListener.
 */
package com.evrario.avilinkhd.exception;

import com.evrario.avilinkhd.util.CustomLog;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;

public class SDKExceptionCallBackManager
{  
    public static String TAG = "SDKExceptionCallBackManager";
    private static SDKExceptionCallBackManager mInstance = null;
    /**
     * Listeners are only appended, with no duplicate check, so registering the same object twice
     * makes it fire twice per SDK exception.
     */
    private ArrayList<SDKExceptionCallBackListener> mListenerList = new ArrayList<SDKExceptionCallBackListener>();
    /**
     * Holds at most one listener; each setPlayBackExceptionListener call replaces the previous
     * one.
     */
    private PlayBackExceptionSP7Listener mPlayBackExceptionSP7 = null;

    public static SDKExceptionCallBackManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SDKExceptionCallBackManager();
        }
        return mInstance;
    }

    private SDKExceptionCallBackManager()
    {
        mListenerList.clear();

        // Runs only once per process, because the constructor runs only while mInstance is null;
        // each SDK exception then walks the list in registration order.
        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack()
        {
            @Override
            public void fExceptionCallBack(int arg0, int arg1, int arg2)
            {
                CustomLog.printLogI(TAG, "arg0: " + arg0);
                for (SDKExceptionCallBackListener l : mListenerList)
                {
                    l.onException(arg0, arg1, arg2);
                }
            }
        });
    }

    public interface SDKExceptionCallBackListener
    {
        void onException(int arg0, int arg1, int arg2);
    }

    public void setCallBackListener(SDKExceptionCallBackListener listener)
    {
        mListenerList.add(listener);
    }
    
    //SP7回放异常处理
    public interface PlayBackExceptionSP7Listener
    {
        void onException(int arg, int arg2, int arg3, int arg4,int arg5);
    }
      
    public void setPlayBackExceptionListener(PlayBackExceptionSP7Listener listener)
    {
        mPlayBackExceptionSP7 = listener;
    }

    /**
     * Does nothing while no playback listener is set; otherwise the five values are handed on
     * unchanged and in the same order.
     */
    public void callPlayBackExceptionActioin(int error, int winno, int action, int erroraction,int time)
    {
        if(mPlayBackExceptionSP7 != null)
        {
           mPlayBackExceptionSP7.onException(error,winno,action,erroraction,time);
        }
    }  
}
