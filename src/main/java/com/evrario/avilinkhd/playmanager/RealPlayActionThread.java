/*
 * Runs live viewing for one display window on one device channel. startPlaying marks the window as
 * playing and runs RealPlayStartTask, whose background step picks startPlay4500 or startPlaySP7 by
 * device type and whose UI-thread step calls onStartRealPlayFinish. stopPlaying runs at most once
 * per thread: it marks the window as stopping and runs RealPlayStopTask, which waits for the start
 * to finish, stops the stream, and then has onStopRealPlayFinish trim the window's queue of
 * pending action threads and either start the next one or reset the window. Two flags shared
 * between the background and UI threads keep the order: mIsShouldFinishedAction makes a start that
 * has not yet opened the stream give up, and mIsFinishStart releases the stop task's wait.
 */
package com.evrario.avilinkhd.playmanager;

import android.os.AsyncTask;
import android.view.Surface;
import android.view.View;

import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.manager.ScreenStatusControl;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.NetStatusUtil;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;

import java.util.Vector;

public class RealPlayActionThread extends BaseActionThread{

    /**
     * Log tag, used when the stop wait for the 4500 path runs out.
     */
    private static String TAG = "RealPlayActionThread";
    
    /**
     * Set only in onStartRealPlayFinish, whether or not the play worked; both stop paths poll it
     * before they touch the stream.
     */
    private boolean mIsFinishStart = false; 
    /**
     * Set by stopPlaying; the start paths check it before opening a stream, and
     * onStartRealPlayFinish skips its UI updates when it is set.
     */
    private boolean mIsShouldFinishedAction = false; 
    
    /**
     * Stays -1 until a failure; then holds either an SDK code from NET_DVR_GetLastError or an
     * InfoManager code, and the 4500 sub-stream fallback branches on it.
     */
    private int mLastErrorCode = -1;
    
    /**
     * The base gets thread type LIVE; the device and channel go into inherited fields that both
     * tasks read later.
     */
    public RealPlayActionThread(WindowStruct windowStruct, BaseDeviceInfo deviceInfo, BaseChannelInfo channelInfo, PlayControl playControl, 
            UpdateWindowCountListener updateWindowCountListener) {
        super(windowStruct, BaseActionThread.PlayThreadsTypeEnum.LIVE, playControl, updateWindowCountListener);
        
        mDeviceInfo = deviceInfo;
        mChannelInfo = channelInfo;
    }

    /**
     * Live play does no login of its own here; startPlay4500 instead needs the device's user ID to
     * be non-negative already.
     */
    @Override
    public void deviceLogin() {
        
    }
    
    @Override
    public void startPlaying() {
        // The status is set before the task is queued, so the window already counts as playing
        // while the background start runs.
        mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.PLAYING);
        
        // The three nulls are ignored, because doInBackground reads no arguments.
        new RealPlayStartTask().execute(null, null, null);
    }

    @Override
    public void stopPlaying() {
        // A second call does nothing, so only one stop task runs; setting the flag first also
        // makes a start that is still running stop short.
        if(!isShouldFinishedAction()){
            setShouldFinishedAction(true);
            
            mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.REQUEST_STOPING);
            
            new RealPlayStopTask().execute(new Void[]{null, null, null});
        }
    }
    
    /**
     * Route choice: on Wi-Fi with the device found on the LAN, CAS with type 1; otherwise a
     * non-zero UPnP value gives CAS with type 4; otherwise RTSP, type 3. A CAS failure falls back
     * to RTSP inside startPlaySP7CAS. After a route call succeeds, this method still waits for the
     * play task and only then marks the channel as playing.
     */
    private boolean startPlaySP7(DeviceInfoSP7 deviceInfoSP7, ChannelInfoSP7 channelInfoSP7){
        boolean isSuccess = true;
        if(isShouldFinishedAction()){
            isSuccess = false;
        }else{
            if(!NetStatusUtil.isNetConnectivity() ){
                mWindowStruct.setLastInfoCode(InfoManager.ERROR_NO_NET_WORK);
                isSuccess = false;
            } else {
                // Sound is switched on before a route is chosen; onStopRealPlayFinish later reads
                // this flag to decide whether to stop live sound.
                mWindowStruct.getRealPlay().setSoundOn(true);
                
                if(deviceInfoSP7.getOperationCode() == null){
                    mWindowStruct.setLastInfoCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
                    isSuccess = false;
                } else {
                    boolean isLan = false;
                    // LAN detection runs only on Wi-Fi; on any other connection isLan stays false,
                    // so only UPnP or RTSP can be chosen.
                    if(NetStatusUtil.getConnectionType() == NetStatusUtil.WIFI){
                        isLan = NetStatusUtil.isLan(deviceInfoSP7);
                    }
                    
                    // On failure, isSurfaceValid stores its error in mLastErrorCode, not in the
                    // window's info code.
                    if(!isSurfaceValid()){
                        isSuccess = false;
                    } else {
                        if(isLan){
                            isSuccess = startPlaySP7CAS(deviceInfoSP7, channelInfoSP7, 1);
                        } else if(deviceInfoSP7.getUpnpValue() != 0) {
                            isSuccess = startPlaySP7CAS(deviceInfoSP7, channelInfoSP7, 4);
                        } else {
                            isSuccess = startPlaySP7RTSP(deviceInfoSP7, channelInfoSP7);
                        }
                        
                        if(isSuccess){
                            //wait for the play task
                            for (int i = 0; i < 200; i ++) {
                                if (mWindowStruct.getRealPlay().isPlayActionFinish()) {
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Reached only if the last poll still shows no finish. The stream
                                // is stopped through the route recorded in the live video type (1
                                // or 4 means CAS, 3 means RTSP), which startPlaySP7CAS and
                                // startPlaySP7RTSP set before opening.
                                if(199 == i){
                                    mLastErrorCode = InfoManager.ERROR_PLAYSDK_START_LIVE_FAIL; // Play error
                                    
                                    switch (deviceInfoSP7.getLiveVideoType()) {
                                    case 1:
                                    case 4:
                                        mWindowStruct.getRealPlay().stopPlaySP7CAS();
                                        break;
                                    case 3:
                                        mWindowStruct.getRealPlay().stopPlaySP7RTSP();
                                        break;
                                    default:
                                        break;
                                    }
                                    return false;
                                }
                            }
                            
                            // Reached only when the route call worked and the play task finished
                            // in time, so isSuccess is true here.
                            channelInfoSP7.setPlaying(isSuccess);
                        }
                    }
                }
            }
        }

        return isSuccess;
    }
    
    /**
     * The type is stored before the call so the stop paths know which route to close; on failure
     * the RTSP fallback overwrites it with 3.
     */
    private boolean startPlaySP7CAS(DeviceInfoSP7 deviceInfoSP7, ChannelInfoSP7 channelInfoSP7, int type){
        deviceInfoSP7.setLiveVideoType(type);
        if(mWindowStruct.getRealPlay().startPlaySP7CAS(channelInfoSP7.getChannelNo(), channelInfoSP7.getStreamType(), 
                deviceInfoSP7, deviceInfoSP7.getLiveVideoType(), mWindowStruct.getSurfaceView())){
            return true;
        } else {
            return startPlaySP7RTSP(deviceInfoSP7, channelInfoSP7);
        }
    }
    
    /**
     * Records type 3 before anything else, so even a null server info leaves the device marked as
     * using RTSP.
     */
    private boolean startPlaySP7RTSP(DeviceInfoSP7 deviceInfoSP7, ChannelInfoSP7 channelInfoSP7){
        boolean isSuccess = false;
        
        deviceInfoSP7.setLiveVideoType(3);
        
        ServerInfo serverInfo = SP7Manager.getInstance().getServerInfo(false);
        // With no server info, the play is not attempted and the window reports
        // ERROR_SERVERINFO_NULL.
        if(serverInfo == null){
            mWindowStruct.setLastInfoCode(InfoManager.ERROR_SERVERINFO_NULL);
        }else{
            isSuccess = mWindowStruct.getRealPlay().startPlaySP7RTSP(deviceInfoSP7, channelInfoSP7.getChannelNo(), 
                    channelInfoSP7.getStreamType(), mWindowStruct.getSurfaceView(), serverInfo);
            if(!isSuccess){
                // The manager's error is copied to the window and then reset to its default, so a
                // later failure does not report this stale code.
                mWindowStruct.setLastInfoCode(SP7Manager.getInstance().getLastErrorCode());
                SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
            }
        }
        
        return isSuccess;
    }
    
    /**
     * Runs on the UI thread from RealPlayStartTask.onPostExecute. The steps before the stop check
     * always run, so the stop task is released and a 4500 channel leaves its stream-switching
     * state even when a stop was requested during the start.
     */
    private void onStartRealPlayFinish(Boolean isPlaySuccess, BaseDeviceInfo deviceInfo, BaseChannelInfo channelInfo) {
        AppManager.getInstance().getMainActivity().getPTZNotFullControl().setIsAutoOpen(mWindowStruct, false);
        
        // Done before the stop check, so a waiting RealPlayStopTask is released in every case.
        setFinishedStart(true);
        
        if(channelInfo instanceof ChannelInfo4500){
            ChannelInfo4500 channelInfo4500 = (ChannelInfo4500)channelInfo;
            channelInfo4500.setIsSwitchingStream(false);
            
            AppManager.getInstance().getMainActivity().updateLiveViewDiscControlQuality();
        }
        
        // If a stop was requested while the start ran, all UI updates are left to
        // onStopRealPlayFinish.
        if(!isShouldFinishedAction()){
            if (isPlaySuccess) {
                AppManager.getInstance().getMainActivity().keepScreenOn();
                mWindowStruct.getSurfaceView().setVisibility(View.VISIBLE);
                mWindowStruct.getNetChannelTextView().setText("");
                
                // Only the selected window asks for its sound to be opened.
                if (mWindowStruct == AppManager.getInstance().getWindowControl().getSelectedWindow()) {
                    AppManager.getInstance().getWindowControl().requestOpenSelectedWindowSound();
                }
                
                // The cleared label is then filled with the quality text built from the channel.
                String str = Utility.updateQualityText(channelInfo);
                mWindowStruct.getNetChannelTextView().setText(str);
            } else {
                // On failure the window records when it went idle, enters IDLE_ING and shows the
                // error string built from its last info code.
                mWindowStruct.setStartIdleTime(System.currentTimeMillis());
                mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE_ING);
                Utility.showWindowErrorInfo(mWindowStruct, channelInfo.getDevice(), channelInfo, mWindowStruct.getLastInfoString());
                
                // If this thread is the only queued action, the queue is emptied; if others are
                // waiting, it is left for them.
                if(mWindowStruct.getActionThreadVector().size() == 1){
                    mWindowStruct.getActionThreadVector().clear();
                }
                
                mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
            }
            
            AppManager.getInstance().getWindowControl().setToolbarBtnEnable(isPlaySuccess, deviceInfo.getDeviceType(), channelInfo.isZeroChannel());
            ChannelIndexControl.updateMarkImage(isPlaySuccess, channelInfo);
            ChannelIndexControl.updateSelectedChannel();
            mWindowStruct.hideProgressBar();
            
            // The window count is refreshed unless this is a successful bookmark start. Even then
            // it is skipped when the live top screen is a tip window and the live frame is
            // showing.
            if(!FinalInfo.isBookmark() || !isPlaySuccess){
                ScreenStatusControl.OneScreenStatus oneScreenStatus = AppManager
                        .getInstance().getScreenStatusControl()
                        .getLiveViewTopScreenStatus();
                int currentFrame = MainActivity.getCurrentFrame();

                if (!oneScreenStatus.isTipWindow() || currentFrame != FinalInfo.FRAME_LIVE) {
                    mUpDateWindowCountListener.upDateWindowCount();
                }
            }
        }
    }
    
    /**
     * Preconditions in order: the device is logged in (user ID of 0 or more), no stop has been
     * requested, and the surface is valid, with one retry after 650 ms. Then it opens the stream,
     * may fall back from sub-stream to main stream, and waits up to 30 seconds for the play task.
     * The result is true only if the real play reports that it is playing.
     */
    private boolean startPlay4500(DeviceInfo4500 deviceInfo4500, ChannelInfo4500 channelInfo4500){
        boolean isPlaySuccess = true;
        int userID = deviceInfo4500.getUserID();
        
        if (userID < 0) {
            mWindowStruct.setLastInfoCode(InfoManager.ERROR_DEVICE_NOT_LOGIN);
            isPlaySuccess = false;
        }else{
            // The surface is fetched before the stop check but only tested after it.
            Surface surface = mWindowStruct.getSurfaceView().getHolder().getSurface();
            
            if(isShouldFinishedAction()){
                mWindowStruct.setLastInfoCode(InfoManager.ERROR_CLOSE_BEFORE_OPEN);
                isPlaySuccess = false;
            }else{
                // One retry after 650 ms gives the surface time to become valid; an interruption
                // just ends the wait early.
                if (!surface.isValid()) {
                    try {
                        Thread.sleep(650);
                    } catch (InterruptedException e) {
                        
                    }

                    if (!surface.isValid()) {
                        mWindowStruct.setLastInfoCode(InfoManager.ERROR_SURFACE_INVALID);

                        return false;
                    }
                }
                
                // The ability is not fetched again while the stream is being switched.
                if(!channelInfo4500.isSwitchingStream()){
                    channelInfo4500.getAbility();
                }
                
                // Start the play
                int streamType = channelInfo4500.getStreamType();
                
                isPlaySuccess = mWindowStruct.getRealPlay().startPlay4500(userID, channelInfo4500.getChannelType(),
                        channelInfo4500.getChannelNo(), streamType, mWindowStruct.getSurfaceView());
                
                if(!isPlaySuccess){
                    // The SDK error is read right after the failed call, before any other SDK call
                    // can replace it.
                    mLastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    mWindowStruct.setLastInfoCode(mLastErrorCode);
                }
                
                // Sub-stream fallback: a failure on stream type 1 with one of the listed codes
                // marks sub-stream as unsupported, fetches the ability again, switches the channel
                // to stream 0 and retries once. For example, a sub-stream failure with code 29
                // leads to a main-stream retry. A sub-stream failure with any other code skips
                // both the retry and the early return below, so it reaches the wait loop with
                // isPlaySuccess false.
                if(!isPlaySuccess && streamType == 1){
                     boolean cantLinkSDK = (23 == mLastErrorCode) || (29 == mLastErrorCode) || (404 == mLastErrorCode)
                            || (410 == mLastErrorCode) || (416 == mLastErrorCode) || (91 == mLastErrorCode);
                     
                     boolean mSupportSubStream = true;
                     if (cantLinkSDK ) {
                         mSupportSubStream = false;
                     }
                     
                     if (!mSupportSubStream) {
                         // Fall back to the main stream
                         channelInfo4500.getStreamConfig().setNotSupportSubStream();
                         channelInfo4500.getAbility();
                         streamType = 0;
                         channelInfo4500.setSteamType(streamType);
                         
                         isPlaySuccess = mWindowStruct.getRealPlay().startPlay4500(userID,
                                 channelInfo4500.getChannelType(), channelInfo4500.getChannelNo(), streamType,
                                 mWindowStruct.getSurfaceView());
                         
                         if(!isPlaySuccess){
                             mLastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                             mWindowStruct.setLastInfoCode(mLastErrorCode);
                             
                             // A failed retry returns at once and first marks the play action as
                             // finished.
                             mWindowStruct.getRealPlay().setPlayActionFinish(true);
                             return false;
                         }
                     }
                }else if(!isPlaySuccess){
                    // A main-stream failure gets no retry and returns at once, marking the play
                    // action as finished.
                    mWindowStruct.getRealPlay().setPlayActionFinish(true);
                    return false;
                }
                
                // wait for the play task
                for (int i = 0; i < 600; i++) {
                    if (mWindowStruct.getRealPlay().isPlayActionFinish()) {

                        if (isPlaySuccess && !mWindowStruct.getRealPlay().isPlaying()) {
                            mWindowStruct.getRealPlay().stopPlay4500();
                        }
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // On timeout the stream is stopped and the action is marked finished, so the
                // finish flag is never left unset.
                if(!mWindowStruct.getRealPlay().isPlayActionFinish()){
                    mWindowStruct.getRealPlay().stopPlay4500();
                    mWindowStruct.getRealPlay().setPlayActionFinish(true);
                }
                
                // The failure code is read again from the SDK after the wait, replacing the code
                // recorded earlier.
                if(!isPlaySuccess){
                    mWindowStruct.setLastInfoCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    return false;
                }else{
                    // An open call that returned true but never reached playing counts as failure,
                    // reported as ERROR_PLAYSDK_START_LIVE_FAIL.
                    isPlaySuccess = mWindowStruct.getRealPlay().isPlaying();
                    
                    if(!isPlaySuccess){
                        mWindowStruct.setLastInfoCode(InfoManager.ERROR_PLAYSDK_START_LIVE_FAIL);
                    }
                    
                    if(channelInfo4500 != null){
                        channelInfo4500.setPlaying(isPlaySuccess);
                    }
                    
                    return isPlaySuccess;
                }
            }
        }
        
        return isPlaySuccess;
        
    }

    /**
     * Tests the window's current surface through the one-argument isSurfaceValid. On failure only
     * mLastErrorCode is set, and the window's info code is left as it was.
     */
    private boolean isSurfaceValid() {
        Surface surface = mWindowStruct.getSurfaceView().getHolder().getSurface();

        if (!isSurfaceValid(surface)) {
            mLastErrorCode = InfoManager.ERROR_SURFACE_INVALID;
            return false;
        } else {
            return true;
        }
    }


    /**
     * Waits up to 500 polls of 50 ms, about 25 seconds, for onStartRealPlayFinish to set the
     * finish flag. Only then does it stop a stream that is playing and clear the playing flag on
     * mChannelInfo. If the start never finishes in that time, nothing is stopped and an error is
     * logged.
     */
    private void stopPlay4500(DeviceInfo4500 deviceInfo4500, ChannelInfo4500 channelInfo4500){
        // wait for the play task
        for (int i = 0; i < 500; i++) {
            if (isFinishedStart()) {
                if(mWindowStruct.getRealPlay().isPlaying()){
                    mWindowStruct.getRealPlay().stopPlay4500();

                    if(mChannelInfo != null){
                        mChannelInfo.setPlaying(false);
                    }
                }
                
                break;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if(!isFinishedStart()){
            CustomLog.printLogE(TAG, "Close RealPlay error");
        }
        
    }
    
    /**
     * Uses the same 25-second wait as the 4500 path, but closes the stream through the route
     * stored in the live video type (1 or 4 means CAS, 3 means RTSP). A timeout here stops nothing
     * and logs nothing.
     */
    private void stopPlaySP7(DeviceInfoSP7 deviceInfoSP7, ChannelInfoSP7 channelInfoSP7){
        // wait for the play task
        for (int i = 0; i < 500; i++) {
            if (isFinishedStart()) {
                if(mWindowStruct.getRealPlay().isPlaying()){
                    if(deviceInfoSP7.getLiveVideoType() == 1 || 
                            deviceInfoSP7.getLiveVideoType() == 4){
                        mWindowStruct.getRealPlay().stopPlaySP7CAS();
                    } else if(deviceInfoSP7.getLiveVideoType() == 3){
                        mWindowStruct.getRealPlay().stopPlaySP7RTSP();
                    }

                    if(channelInfoSP7 != null){
                        channelInfoSP7.setPlaying(false);
                    }
                }
                
                break;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Runs on the UI thread after RealPlayStopTask. It keeps at most the newest queued action,
     * drops it if it does not fit the current frame, and then either runs that action through
     * mPlayControl or puts the window back to idle.
     */
    private void onStopRealPlayFinish(){
        AppManager.getInstance().getMainActivity().getPTZNotFullControl().setIsAutoOpen(mWindowStruct, false);
        
        AppManager.getInstance().getWindowControl().setToolbarBtnEnable(false, -1, false);
        
        // If there are other threads, keep the last one
        Vector<BaseActionThread> queue = mWindowStruct.getActionThreadVector();

        // Keeps only the last entry. For example [A, B, C] builds tempVector [A, B] and leaves
        // [C]. removeAll drops every element equal to one in tempVector, so the kept entry
        // survives only if it does not also appear earlier in the queue.
        if (queue.size() > 1) {
            Vector<BaseActionThread> tempVector = new Vector<BaseActionThread>();

            for (int i = 0; i < queue.size() - 1; i++) {
                BaseActionThread threadInfo = queue.get(i);
                tempVector.add(threadInfo);
            }

            queue.removeAll(tempVector);
        } else if (queue.size() == 1) {
            queue.clear();
        }

        // The kept action must fit the current frame. In live, a playback action is dropped; in
        // playback, a live action is dropped; a login action is kept only if its login frame
        // matches; in any other frame the queue is emptied.
        if (queue.size() > 0) {
            if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                BaseActionThread currentThread = queue.get(0);
                
                if(currentThread instanceof PlayBackActionThread){
                    queue.clear();
                }

                if (currentThread instanceof LoginActionThread) {
                    LoginActionThread loginThread = (LoginActionThread) currentThread;
                    if (loginThread.getLoginFrame() != MainActivity.getCurrentFrame()) {
                        queue.clear();
                    }
                }
            } else if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
                BaseActionThread currentThread = queue.get(0);
                
                if(currentThread instanceof RealPlayActionThread){
                    queue.clear();
                }

                if (currentThread instanceof LoginActionThread) {
                    LoginActionThread loginThread = (LoginActionThread) currentThread;
                    if (loginThread.getLoginFrame() != MainActivity.getCurrentFrame()) {
                        queue.clear();
                    }
                }
            }else{
                queue.clear();
            }
        }
        
        ChannelIndexControl.updateMarkImage(false, mChannelInfo);
        ChannelIndexControl.updateSelectedChannel();
        
        // For the selected window in the playback frame, both playback toolbars leave the paused
        // state.
        if (mWindowStruct == AppManager.getInstance().getWindowControl().getSelectedWindow()) {
            if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
                AppManager.getInstance().getMainActivity()
                        .getPlayBackButtonsControl().setPauseStatus(false);
                AppManager.getInstance().getMainActivity()
                        .getPlayBackFullScreenToolbarControl().setPauseStatus(false);
            }
        }
        
        // A remaining action is taken out, the queue is cleared and the window reset to IDLE
        // before the action is issued again through mPlayControl. Thread types not listed in the
        // switch are dropped without any action.
        if(mWindowStruct.getActionThreadVector().size() > 0){
            BaseActionThread threadInfo = mWindowStruct.getActionThreadVector().get(0);
            mWindowStruct.getActionThreadVector().clear();
            
            mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE);
            mWindowStruct.getNetChannelTextView().setText("");
            
            switch(threadInfo.getThreadType()){
            case LOGIN:
                LoginActionThread loginThreadInfo = (LoginActionThread) threadInfo;
                mPlayControl.loginDevice(loginThreadInfo.getWindowStruct(), loginThreadInfo.getDevice(),
                        loginThreadInfo.getChannel(), loginThreadInfo.getPlayChannelIndex(), loginThreadInfo.getLoginFrame());
                break;
            case LIVE:
                // A queued live action restarts only in the live frame; otherwise the window is
                // hidden and the window count refreshed.
                if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                    RealPlayActionThread realplayActionThread = (RealPlayActionThread) threadInfo;

                    realplayActionThread.getWindowStruct().setWindowStatus(WindowStruct.WindowStatusEnum.IDLE);
                    realplayActionThread.getWindowStruct().getNetChannelTextView().setText("");

                    mPlayControl.startRealPlay(realplayActionThread.getWindowStruct(),
                            realplayActionThread.getChannelInfo());
                } else {
                    mWindowStruct.getActionThreadVector().clear();
                    mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
                    mWindowStruct.hideProgressBar();
                    mUpDateWindowCountListener.upDateWindowCount();
                }
                break;
            case PLAYBACK:
                PlayBackActionThread playbackThreadInfo = (PlayBackActionThread)threadInfo;
                mPlayControl.startPlayBack(playbackThreadInfo.getWindowStruct(), 
                        playbackThreadInfo.getChannelInfo(), playbackThreadInfo.isNeedSearchFile(), 
                        false, playbackThreadInfo.isAlarmLink(), playbackThreadInfo.getAlarmCalendar());
                break;
            }
            
        }else{
            // With nothing queued, the window goes idle and is hidden. The screen stays on only
            // while some window is still playing.
            mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE);
            mWindowStruct.getNetChannelTextView().setText("");
            mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
            mWindowStruct.hideProgressBar();
            
            if(!AppManager.getInstance().getWindowControl().isHaveWindowPlaying()){
                AppManager.getInstance().getMainActivity().cancleKeepScreenOn();
            }
            
            // Live sound is stopped for all windows only if this window is selected; the window's
            // sound flag is cleared either way.
            if (mWindowStruct.getRealPlay().isSoundOn()) {
                if (mWindowStruct.getCustomRelativeLayout()
                        .isWindowSelected()) {
                    
                    AppManager.getInstance().getMainActivity()
                            .getWindowControl().requestStopAllLiveSound();
                }
                
                mWindowStruct.getRealPlay().setSoundOn(false);
            }
            
            AppManager.getInstance().getMainActivity().noWindowPlayGoToNotFull();
            
            // Bookmark mode skips the window count refresh.
            if(!FinalInfo.isBookmark()){
                mUpDateWindowCountListener.upDateWindowCount();
            }
        }
    }

    /**
     * These plain flags are written on the UI thread and read from background task threads.
     */
    public void setShouldFinishedAction(boolean is) {
        this.mIsShouldFinishedAction = is;
    }

    public boolean isShouldFinishedAction() {
        return mIsShouldFinishedAction;
    }
    
    public void setFinishedStart(boolean is) {
        this.mIsFinishStart = is;
    }

    public boolean isFinishedStart() {
        return mIsFinishStart;
    }

    /**
     * Device types other than 4500 and SHIPIN7 yield false from doInBackground, and onPostExecute
     * then does nothing for them.
     */
    private class RealPlayStartTask extends AsyncTask<Object, Object, Boolean>{

        @Override
        protected Boolean doInBackground(Object... arg0) {
            boolean isPlaySuccess = false;
            
            switch(mDeviceInfo.getDeviceType()){
            case BaseDeviceInfo.DEVICE_TYPE_4500:
                // The casts need the channel's class to match the device type.
                isPlaySuccess = startPlay4500((DeviceInfo4500)mDeviceInfo, (ChannelInfo4500)mChannelInfo);
                break;
            case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
                isPlaySuccess = startPlaySP7((DeviceInfoSP7)mDeviceInfo, (ChannelInfoSP7)mChannelInfo);
                break;
            }
            
            return isPlaySuccess;
        }

        @Override
        protected void onPostExecute(Boolean isPlaySuccess) {
            switch (mDeviceInfo.getDeviceType()) {
            case BaseDeviceInfo.DEVICE_TYPE_4500:
            case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
                onStartRealPlayFinish(isPlaySuccess, mDeviceInfo, mChannelInfo);
                break;
            }
        }
    }
    
    /**
     * The background step waits for the start to finish and stops the stream; the UI-thread step
     * then calls onStopRealPlayFinish, but only for the two known device types.
     */
    private class RealPlayStopTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... arg0) {
            
            switch(mDeviceInfo.getDeviceType()){
            case BaseDeviceInfo.DEVICE_TYPE_4500:
                stopPlay4500((DeviceInfo4500)mDeviceInfo, (ChannelInfo4500)mChannelInfo);
                break;
            case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
                stopPlaySP7((DeviceInfoSP7)mDeviceInfo, (ChannelInfoSP7)mChannelInfo);
                break;
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            switch (mDeviceInfo.getDeviceType()) {
            case BaseDeviceInfo.DEVICE_TYPE_4500:
            case BaseDeviceInfo.DEVICE_TYPE_SHIPIN7:
                onStopRealPlayFinish();
                break;
            }
        }
    }
}
