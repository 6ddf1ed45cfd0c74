/*
 * Plays live video over one of three transports: a direct HCNetSDK preview, a CAS client session,
 * or an RTSP engine whose URI carries a token fetched with HttpUtils.getSslRequest. Each
 * transport's data callback feeds disposeStreamData, which opens a PlayM4 decoder port from the
 * header packet and passes later packets to it and, while recording, to the recorder. The
 * inherited handles mPlayHandle, mSessionHandle, mRtspEngineIndex and mPlayPort hold -1 when
 * closed; starts return false when their handle is set, and stops set the cancel flag before
 * releasing handle and player. PTZ calls use the HCNetSDK handle or CAS requests built from the
 * last SP7 start's device info.
 */
package com.evrario.avilinkhd.realplay;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.CustomSurfaceView;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.exception.Shipin7ErrorCode;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.HttpUtils;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.hikvision.shipin7sdk.Shipin7NetSDK;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;
import com.hikvision.shipin7sdk.exception.VideoGoNetSDKException;

import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPlay extends BasePlay {
    
    private static String TAG = RealPlay.class.getSimpleName();

    // 毫秒
    private static final int CAS_RECONNECT_THREAD_RATE = 1000;

    /**
     * Upper bound for the timer task's tick counter; run below shows how the count wraps at this
     * value.
     */
    private static final int CAS_RECONNECT_THREAD_MAX_COUNT = 30;

    private boolean mPTZAutoOpen = false;
    

    /**
     * Timer and task are created together in startCASReconnectTimer and cancelled together in
     * stopCASReconnectTimeAction, and mCASTimerOpened stops a second timer from being created
     * while one exists.
     */
    private Timer mCASTimer;
    private CASReconnectTimerTask mCASTimerTask;
    private boolean mCASTimerOpened = false;
    /**
     * Guards the three timer fields above, so the CAS data callback thread and a stop call never
     * create and cancel timers at the same time.
     */
    private Object mCASTimerLock = new Object();
    /**
     * Held by stopPlaySP7CAS so that setting the cancel flag, stopping the recording and tearing
     * down the session run as one unit.
     */
    private Object mCASConnectLock = new Object();
    /**
     * The RTSP counterpart of mCASConnectLock, held by stopPlaySP7RTSP around the same steps.
     */
    private Object mRTSPConnectLock = new Object();

    /**
     * Runs on the timer thread once per CAS_RECONNECT_THREAD_RATE ms; every CAS data packet resets
     * its count.
     */
    private class CASReconnectTimerTask extends TimerTask {
        private int mCount=0;
        @Override
        public void run() {
            CustomLog.printLogI(TAG, TAG + " mCount: " + mCount);
            // Keeps the count between 1 and the maximum: the first tick logs 0 and leaves 1, the
            // 30th logs 29 and leaves 30, and the 31st logs 30, drops to 0 and leaves 1.
            if (mCount >= CAS_RECONNECT_THREAD_MAX_COUNT) {
                mCount = 0;
            }
            mCount++;
        }

        public void resetCount() {
            mCount = 0;
        }
    }

    /**
     * HCNetSDK live-data callback used by both branches of startPlay4500; every packet goes to the
     * shared decoding path.
     */
    private RealPlayCallBack mRealDataCallback = new RealPlayCallBack() {
        public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
            disposeStreamData(iDataType, pDataBuffer, iDataSize);
        }
    };
    
    /**
     * RTSP engine callback given to createRtspClientEngine; stream packets take the same path as
     * the other transports, and the category, sequence and user fields are not used.
     */
    private RtspClientCallback mRtspClientCallbackSP7 = new RtspClientCallback() {

        @Override
        public void onMessageCallBack(int handle, int opt, int result, int reason, int useId) {
            if (opt != 258)
                return;
            if (isPlaying()) {
            }

        }

        @Override
        public void onDataCallBack(int handle, int dataType, byte[] dataBuff, int dataSize, int dataCategory,
                int sequence, int useId) {
            disposeStreamData(dataType, dataBuff, dataSize);
        }
    };
    
    /**
     * CAS session callback registered through createSession in startPlaySP7CAS.
     */
    private final CASClientCallback mCASClientCallbackSP7 = new CASClientCallback() {

        @Override
        public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
            disposeStreamData(datatype, data, len);

            // Each packet that arrives while not cancelled starts the timer if none is running and
            // zeroes its tick count, so the count tracks timer ticks since the last packet.
            if (!isCancel()) {
                startCASReconnectTimer();// 重连线程
                mCASTimerTask.resetCount();
            }
        }

        @Override
        public void onMessageCallBack(int sessionhandle, int source, int userdata, int msg, int reason, int useId) {

            if (source != 30)
                return;
            switch (msg) {
            case 101:
            case 102:
            case 103:
                if (isPlaying()) {
                }
                break;
            default:
                break;
            }
        }
    };
    

    /**
     * Opens a direct HCNetSDK preview for a logged-in user ID and returns true only when the SDK
     * hands back a handle other than -1. Decoding starts later, when the header packet reaches
     * disposeStreamData.
     */
    public boolean startPlay4500(int userID, int channelType, int chanNo, int streamType, CustomSurfaceView surfaceView) {
        boolean result = false;
        mSurfaceView = surfaceView;
        // The cancel flag is cleared before the SDK starts, because disposeStreamData drops
        // packets while it is set.
        setCancel(false);
        setPlayActionFinish(false);
        // An open handle means a preview is already running, so the call reports the action
        // finished and returns false without touching it.
        if (mPlayHandle != -1) {
            setPlayActionFinish(true);
        } else {
            NET_DVR_CLIENTINFO ClientInfo = null;
            // Channel types other than zero use the requested channel and stream; the zero-channel
            // branch always asks NET_DVR_ZeroStartPlay for channel 1 with link mode 0.
            if (FinalInfo.CHANNEL_TYPE_ZERO != channelType) {
                ClientInfo = new NET_DVR_CLIENTINFO();
                ClientInfo.lChannel = chanNo;
                // Any streamType other than 0 gives the high-bit mode, so 1 and 2 both give
                // 0x80000000.
                ClientInfo.lLinkMode = streamType == 0 ? 0 : 0x80000000;// 子码流置为0x80000000
                ClientInfo.sMultiCastIP = null; // 多播地址，需要多播预览时配置，否则置为空
                mPlayHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(userID, ClientInfo, mRealDataCallback, true);
            } else {
                ClientInfo = new NET_DVR_CLIENTINFO();
                ClientInfo.lChannel = 1;
                ClientInfo.lLinkMode = 0;
                ClientInfo.sMultiCastIP = null; // 多播地址，需要多播预览时配置，否则置为空
                mPlayHandle = HCNetSDK.getInstance().NET_DVR_ZeroStartPlay(userID, ClientInfo, mRealDataCallback, true);
            }

            CustomLog.printLogI(TAG, "mRealHandle: " + mPlayHandle);
            if (-1 == mPlayHandle) {
                setPlayActionFinish(true);
            } else {
                // Sound is flagged on as soon as the SDK returns a valid handle; the decoder port
                // itself is opened later from the header packet.
                setSoundOn(true);
                result = true;
            }            
        }
        return result;
    }

    /**
     * Sets cancel first so packets still arriving are not decoded, then stops any recording, the
     * SDK preview and the decoder port. Each step is skipped when its handle is already -1, so
     * repeat calls only set the flag and check the recording.
     */
    public void stopPlay4500() {
        setCancel(true);
        if (mRecordManager.isRecording()) {
            stopSave();
        }

        if (mPlayHandle != -1) {
            HCNetSDK.getInstance().NET_DVR_StopRealPlay(mPlayHandle);
            mPlayHandle = -1;
        }

        if (mPlayPort != -1) {
            closePlayer();
        }
    }

    /**
     * Starts a CAS preview session. The method is synchronized so two starts cannot both pass the
     * mSessionHandle check, and it returns false with InfoManager.ERROR_PLAY_ALREADY when a
     * session is already open.
     */
    public synchronized boolean startPlaySP7CAS(int chanNo, int streamType, DeviceInfoSP7 deviceInfo, int videoType,CustomSurfaceView surfaceView) {
        boolean result = true;

        CustomLog.printLogI(TAG, TAG + " \u5c1d\u8bd5\u6253\u5f00\u9884\u89c8 CAS");
        if (mSessionHandle != -1) {
            result = false;
            SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_PLAY_ALREADY);
            return result;
        }

        // Stores the request in inherited fields so openPlayer can read the encryption settings
        // and the PTZ methods can reuse the device and channel.
        mDeviceType = 1;
        setCancel(false);
        setPlayActionFinish(false);
        mChannelNo = chanNo;
        mStreamType = streamType;
        mDeviceInfoSP7 = deviceInfo;
        mVideoType = videoType;

        mSurfaceView = surfaceView;

        ST_STREAM_INFO streamInfo = new ST_STREAM_INFO();
        streamInfo.iChannel = chanNo;
        streamInfo.iStreamType = streamType;
        streamInfo.szClientSession = Shipin7NetSDK.getSessionId();
        // Video type 4 connects to the device's public address and ports and any other type to its
        // local ones; the start call below then turns 4 into mode 1 and passes other types through
        // unchanged.
        if (4 == videoType) {
            streamInfo.szDevIP = deviceInfo.getDeviceIp();
            streamInfo.iDevCmdPort = deviceInfo.getDevicePort();
            streamInfo.iDevStreamPort = deviceInfo.getStreamPort();
        } else {
            streamInfo.szDevIP = deviceInfo.getLocalDeviceIp();
            streamInfo.iDevCmdPort = deviceInfo.getLocalDevicePort();
            streamInfo.iDevStreamPort = deviceInfo.getLocalStreamPort();
        }
        streamInfo.szDevSerial = deviceInfo.getSerialNo();
        streamInfo.szPermanetkey = deviceInfo.getServerPassword();
        streamInfo.szKey = deviceInfo.getEncryptKey();
        streamInfo.szOperationCode = deviceInfo.getOperationCode();
        streamInfo.enEncryptType = 1;
        streamInfo.szServerIP = deviceInfo.getCasIp();
        streamInfo.iServerPort = deviceInfo.getCasPort();
        int count = 0;
        // Each pass creates a fresh session. The loop ends on success, after TRY_COUNT passes,
        // when the operation code is missing, or on any failure other than the two CAS errors that
        // are retried.
        while (true) {
            if (count >= TRY_COUNT) {
                result = false;
                setPlayActionFinish(true);
                break;
            }

            // A missing operation code fails the start with ERROR_SP7_OPERATION_CODE_NULL before
            // any session is created.
            if (deviceInfo.getOperationCode() == null) {
                result = false;
                setPlayActionFinish(true);
                SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
                break;
            }
            
            count++;

            mSessionHandle = CASClient.getInstance().createSession(mCASClientCallbackSP7);
            // 开始预览
            result = CASClient.getInstance().start(mSessionHandle, streamInfo, videoType == 4 ? 1 : videoType);
            if (result) {
                CustomLog.printLogI(TAG, TAG + " CAS \u9884\u89c8\u6210\u529f");
                break;
            } else {
                // releaseCAS is called on the failed session and its error code decides the next
                // step: operation-failed or parse-failed loops back for a new session, while any
                // other code reports the action finished and returns false.
                int lastError = releaseCAS();
                if (Shipin7ErrorCode.ERROR_CAS_MSG_OPERATION_FAILED == lastError || Shipin7ErrorCode.ERROR_CAS_MSG_PARSE_FAILED == lastError) {
                    continue;
                }
                setPlayActionFinish(true);
                break;
            }
        }
        return result;
    }

    /**
     * Holds mCASConnectLock so the cancel flag, the recording stop and the session teardown happen
     * together. setCancel(true) comes first, so the data callback stops feeding the player and
     * stops restarting the timer while the session closes.
     */
    public synchronized void stopPlaySP7CAS() {
        synchronized (mCASConnectLock) {
            setCancel(true);
            if (mRecordManager.isRecording()) {
                stopSave();
            }
            stopPlaySP7CASNotCancle();
        }
    }

    /**
     * Starts an RTSP preview. Each pass fetches a token, builds the RTSP URI from it and starts a
     * new engine, and the method returns false with ERROR_PLAY_ALREADY when an engine index is
     * already held.
     */
    public synchronized boolean startPlaySP7RTSP(DeviceInfoSP7 deviceInfo, int chanNo, int streamType, CustomSurfaceView surfaceView, ServerInfo serverInfo) {
        boolean result = true;
        CustomLog.printLogI(TAG, TAG + " \u5c1d\u8bd5\u6253\u5f00\u9884\u89c8 RTSP");
        if (-1 != mRtspEngineIndex) {
            result = false;
            SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_PLAY_ALREADY);
            return result;
        }

        mDeviceType = 1;
        setCancel(false);
        setPlayActionFinish(false);
        mDeviceInfoSP7 = deviceInfo;
        mChannelNo = chanNo;
        mStreamType = streamType;
        mServerInfo = serverInfo;
        mSurfaceView = surfaceView;

        // Reused across passes; setLength(0) below clears the URI left by the previous pass.
        StringBuffer rtspUri = new StringBuffer();
        int count = 0;
        while (true) {
            if (count >= TRY_COUNT) {
                result = false;
                setPlayActionFinish(true);
                break;
            }
            
            if (deviceInfo.getOperationCode() == null) {
                result = false;
                setPlayActionFinish(true);
                SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_SP7_OPERATION_CODE_NULL);
                break;
            }

            count++;

            ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = deviceInfo.getCasIp();
            mSerVerInfo.nServerPort = deviceInfo.getCasPort();
            String sessionID = Shipin7NetSDK.getSessionId();
            String ip = serverInfo.getAuthAddr();
            // Builds the token request URL, for example
            // authAddr/vtdutoken?ssid=S&sn=SER&cno=1&key=OP_1_KEY, where the key joins the
            // operation code, a literal 1 and the encrypt key with underscores.
            StringBuilder parameter = new StringBuilder("");
            
            parameter.append(ip).append("/vtdutoken").append("?")
            .append("ssid").append("=").append(sessionID).append("&")
            .append("sn").append("=").append(deviceInfo.getSerialNo()).append("&")
            .append("cno").append("=").append(chanNo).append("&")
            .append("key").append("=")
                    .append(deviceInfo.getOperationCode()).append("_").append(1).append("_").append(deviceInfo.getEncryptKey());

            // Makes at most two requests. A null response and a thrown exception each use one
            // attempt, and a JSON body with no token key throws JSONException and so also uses
            // one.
            String token = null;
            int tryCount = 0;
            while (token == null && tryCount < 2) {
                try {

                    String json = HttpUtils.getInstace(CustomApplication.getInstance())
                            .getSslRequest(parameter.toString(), parameter.toString());
                    if (json == null) {
                        tryCount++;
                        continue;
                    }
                    
                    JSONObject jsonObj = new JSONObject(json);

                    token = jsonObj.getString("token");
                    if (token != null) {
                        token = token.trim();
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tryCount++;
            }
            // If both token attempts fail, the whole start ends with ERROR_TOKEN_NULL and the
            // outer loop does not run again.
            if (token == null) {
                result = false;
                setPlayActionFinish(true);
                SP7Manager.getInstance().setLastErrorCode(InfoManager.ERROR_TOKEN_NULL);
                break;
            }
            // rtsp://vtmIp:vtmPort/hcnp://serial:channel:stream:1:1:casIp:casPort?session:token:0
            int userId = 0;
            rtspUri.setLength(0);
            rtspUri.append("rtsp://").append(deviceInfo.getVtmIp()).append(":")
                    .append(deviceInfo.getVtmPort()).append("/hcnp://").append(deviceInfo.getSerialNo()).append(":")
                    .append(chanNo).append(":").append(streamType).append(":1:1:")
                    .append(deviceInfo.getCasIp()).append(":").append(deviceInfo.getCasPort())
                    .append("?")
                    .append(sessionID).append(":").append(token).append(":").append(userId);
            // If the engine cannot be created, the device's operation code and key are cleared and
            // the RTSP client's last error is stored plus 340000, so error 5 becomes 340005.
            mRtspEngineIndex = RtspClient.getInstance().createRtspClientEngine(mRtspClientCallbackSP7, 0);
            if (-1 == mRtspEngineIndex) {
                setPlayActionFinish(true);
                deviceInfo.cleanOperationCodeAndKey();
                SP7Manager.getInstance().setLastErrorCode(RtspClient.getInstance().getLastError() + 340000);
                result = false;
                break;
            }
            
            // A failed start is released through releaseRTSP. Only its error 340403 sends the loop
            // round again with a new token and engine; any other code ends the start as failed.
            result = RtspClient.getInstance().startRtspProc(mRtspEngineIndex, rtspUri.toString());
            if (result) {
                CustomLog.printLogI(TAG, TAG + " RTSP \u9884\u89c8\u6210\u529f");
                break;
            } else {
                int lastError = releaseRTSP();
                if (340403 != lastError) {
                    setPlayActionFinish(true);
                    result = false;
                    break;
                }
            }
        }
        return result;
        
    }

    /**
     * Same teardown order as stopPlaySP7CAS, under mRTSPConnectLock: cancel first, then the
     * recording, then the engine and the player.
     */
    public synchronized void stopPlaySP7RTSP() {
        synchronized (mRTSPConnectLock) {
            setCancel(true);
            if (mRecordManager.isRecording()) {
                stopSave();
            }
            stopPlaySP7RTSPNotCancle();
        }
    }

    /**
     * Stops the RTSP process before releasing its engine, and resets the index so a later start
     * passes its already-playing check; the cancel flag is left as it is.
     */
    private void stopPlaySP7RTSPNotCancle() {
        if (-1 != mRtspEngineIndex) {
            RtspClient.getInstance().stopRtspProc(mRtspEngineIndex);
            RtspClient.getInstance().releaseRtspClientEngineer(mRtspEngineIndex);
            mRtspEngineIndex = -1;
        }
        if (mPlayPort != -1) {
            closePlayer();
        }
    }

    /**
     * Stops and then destroys the CAS session, closes the decoder port and cancels the tick timer,
     * leaving the cancel flag unchanged. The session handle goes back to -1 so startPlaySP7CAS can
     * run again.
     */
    private void stopPlaySP7CASNotCancle() {
        if (mSessionHandle != -1) {
            CASClient.getInstance().stop(mSessionHandle);
            CASClient.getInstance().destroySession(mSessionHandle);
            mSessionHandle = -1;
        }
        if (mPlayPort != -1) {
            closePlayer();
        }
        stopCASReconnectTimer();
    }

    /**
     * mCASTimerOpened is cleared under the lock so the next data packet can start a new timer.
     */
    private void stopCASReconnectTimer() {
        synchronized (mCASTimerLock) {
            stopCASReconnectTimeAction();
            mCASTimerOpened = false;
        }
    }

    /**
     * Cancels the task and the timer and nulls both; every caller holds mCASTimerLock.
     */
    private void stopCASReconnectTimeAction() {

        if (mCASTimerTask != null) {
            mCASTimerTask.cancel();
            mCASTimerTask = null;
        }

        if (mCASTimer != null) {
            mCASTimer.cancel();
            mCASTimer = null;
        }
    }

    private void reconnectSP7RTSP() {
        synchronized (mRTSPConnectLock) {
            if (!isCancel()) {
                stopPlaySP7RTSPNotCancle();
                if (!startPlaySP7RTSP(mDeviceInfoSP7, mChannelNo, mStreamType, mSurfaceView, mServerInfo)) {
                    playfailSP7();
                }
            }
        }
    }
    
    /**
     * Shared sink for all three transports: a type-1 packet reopens the decoder from the header,
     * and any other packet is decoded and, while recording, also copied to the recorder.
     */
    private void disposeStreamData(int iDataType, byte[] pDataBuffer, int iDataSize) {
        // 1: 系统头数据
        if (1 == iDataType) {
            // A new header replaces any open port, since the decoder is opened from the header it
            // is given.
            if (mPlayPort != -1) {
                closePlayer();
            }
            boolean result = openPlayer(pDataBuffer, iDataSize);
            if (result) {
                // 备份播放库信息,供重新打开播放库时使用
                mDataHeadBuffer = new byte[pDataBuffer.length];
                System.arraycopy(pDataBuffer, 0, mDataHeadBuffer, 0, pDataBuffer.length);
                mHeadDataSize = iDataSize;
            } else {
                CustomLog.printLogI(TAG, TAG + " \u5f00\u542f\u64ad\u653e\u5e93\u5931\u8d25!");
            }
            // The action is reported finished whether or not the decoder opened, so anything
            // waiting on the start is released either way.
            setPlayActionFinish(true);
        } else {
            // Before a header arrives no port exists, so body packets are dropped and the action
            // is marked finished.
            if (mPlayPort == -1) {
                setPlayActionFinish(true);
                return;
            }
            // After cancel, packets still arriving on the SDK thread are neither decoded nor
            // recorded.
            if (!isCancel()) {
                Player.getInstance().inputData(mPlayPort, pDataBuffer, iDataSize);
                if (mRecordManager.isRecording()) {
                    mRecordManager.inputData(pDataBuffer, iDataSize);
                }
            }
        }
    }

    /**
     * Starts at most one timer, because mCASTimerOpened stays true until stopCASReconnectTimer and
     * later packets skip this block. Any leftover timer is discarded first; the new task runs at
     * once and then every CAS_RECONNECT_THREAD_RATE ms.
     */
    private void startCASReconnectTimer() {
        synchronized (mCASTimerLock) {
            if (!mCASTimerOpened) {
                mCASTimerOpened = true;
                stopCASReconnectTimeAction();
                mCASTimer = new Timer();
                mCASTimerTask = new CASReconnectTimerTask();
                mCASTimer.schedule(mCASTimerTask, 0, CAS_RECONNECT_THREAD_RATE);
            }            
        }
    }

    private void reconnectSP7CAS() {
        synchronized (mCASConnectLock) {
            if (!isCancel()) {
                stopPlaySP7CASNotCancle();
                if (!startPlaySP7CAS(mChannelNo, mStreamType, mDeviceInfoSP7, mVideoType, mSurfaceView)) {
                    playfailSP7();
                }
            }
        }
    }
    
    private void playfailSP7() {
        for (OnPlayFailCallBack listener : mPlayFailCallBackList) {
            stopSave();
            listener.onPlayFail(SP7Manager.getInstance().getLastErrorCode());
            SP7Manager.getInstance().setLastErrorCode(-1);
        }
    }

    /**
     * Returns false when no decoder port is open; otherwise it flags sound on and then asks the
     * player to play audio on that port.
     */
    public boolean openSound() {
        boolean result = true;
        if (-1 == mPlayPort) {
            result = false;
        } else {
            setSoundOn(true);
            result = Player.getInstance().playSound(mPlayPort);
        }
        return result;
    }

    /**
     * Only acts when a port is open; the player's stopSound call takes no port.
     */
    public void stopSound() {
        if (-1 != mPlayPort) {
            Player.getInstance().stopSound();
        }
    }

    /**
     * Allocates a PlayM4 port, sets the decryption key for encrypted SP7 streams, opens the stream
     * from the header and starts rendering to the surface holder. A rejected key, openStream or
     * play step frees the port and resets it to -1. When a port is already open it does nothing
     * and returns false.
     */
    protected boolean openPlayer(byte[] mediaHeader, int size) {
        boolean result = false;
        if (mPlayPort == -1) {
            mSurfaceView.setIsPlaying(false);
            mPlayPort = Player.getInstance().getPort();
            // The surface is given the port number even when it is -1.
            mSurfaceView.setPort(mPlayPort);
            if (-1 != mPlayPort) {
                // 加密码流需要用本地密码设置解密key
                if (1 == mDeviceType && null != this.mDeviceInfoSP7 && 1 == mDeviceInfoSP7.getEncryptFlag()) {
                    String localPassword = mDeviceInfoSP7.getLocalPassword();
                    // Without a local password the method returns false before the stream is
                    // opened.
                    if (localPassword == null) {
                        return result;
                    }
                    byte[] secretCode = localPassword.getBytes();
                    // The key length is given in bits, so a 6-byte password gives 48; getBytes
                    // uses the platform default charset.
                    boolean setSecretKey = Player.getInstance().setSecretKey(mPlayPort,
                            mDeviceInfoSP7.getEncryptFlag(), secretCode, secretCode.length * 8);
                    if (!setSecretKey) {
                        Player.getInstance().freePort(mPlayPort);
                        mPlayPort = -1;
                        return result;
                    }
                }
                if (!Player.getInstance().openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE)) {
                    Player.getInstance().freePort(mPlayPort);
                    mPlayPort = -1;
                } else {

                    // If rendering fails, the stream that was already opened is closed before the
                    // port is freed, the reverse of the open order.
                    if (!Player.getInstance().play(mPlayPort, mSurfaceView.getHolder())) {
                        Player.getInstance().closeStream(mPlayPort);
                        Player.getInstance().freePort(mPlayPort);
                        mPlayPort = -1;
                    } else {
                        mSurfaceView.setIsPlaying(true);
                        result = true;
                    }
                }
            }

        }
        return result;
    }

    /**
     * The surface's playing flag is cleared even when no port was open, so mSurfaceView must be
     * set before any stop path reaches here.
     */
    protected void closePlayer() {
        if (mPlayPort != -1) {
            Player.getInstance().closeStream(mPlayPort);
            Player.getInstance().freePort(mPlayPort);
            mPlayPort = -1;
        }
        mSurfaceView.setIsPlaying(false);
    }

    /**
     * Uses the HCNetSDK preview handle from startPlay4500; with no handle it returns false without
     * changing the last error code.
     */
    public boolean ptzControl(int iControlCode, int iActionFlag, int iPresetIndex) {
        boolean result = true;

        if (mPlayHandle < 0) {
            result = false;
        } else {
            result = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(mPlayHandle, iControlCode, iActionFlag, iPresetIndex);
            if (!result) {
                SP7Manager.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
        }
        return result;
    }

    /**
     * Sends a movement command over CAS with preset -1; on failure it stores 380000 plus the CAS
     * client's last error.
     */
    public boolean ptzControlSP7(String action, String command, int speed) {
        boolean result = ptzControlSP7(action, command, speed, false, -1);
        if (!result) {
            SP7Manager.getInstance().setLastErrorCode(380000 + CASClient.getInstance().getLastError());
        }
        return result;
    }

    /**
     * speed is passed as the PTZ speed, and presetIndex as the preset number.
     * isPresetCtrl chooses between a preset command and a movement command.
     */
    private boolean ptzControlSP7(String action, String command, int speed, boolean isPresetCtrl,
            int presetIndex) {
        // Builds the request from the device info and channel stored by the last startPlaySP7CAS
        // or startPlaySP7RTSP call, so one of them must have run first.
        String sessionid = Shipin7NetSDK.getSessionId();

        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
        mSerVerInfo.szServerIP = mDeviceInfoSP7.getCasIp();
        mSerVerInfo.nServerPort = mDeviceInfoSP7.getCasPort();

        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = mDeviceInfoSP7.getSerialNo();
        stDevInfo.szOperationCode = mDeviceInfoSP7.getOperationCode();
        stDevInfo.szKey = mDeviceInfoSP7.getEncryptKey();
        // The encrypt type here comes from the device info, unlike the fixed 1 used when a CAS
        // preview starts.
        stDevInfo.enEncryptType = mDeviceInfoSP7.getEncryptType();

        ST_PTZ_INFO stPtzInfo = new ST_PTZ_INFO();
        stPtzInfo.iChannel = mChannelNo;
        stPtzInfo.iSpeed = speed;
        stPtzInfo.iPresetIndex = presetIndex;
        stPtzInfo.szAction = action;
        stPtzInfo.szCommand = command;

        if (isPresetCtrl) {
            return CASClient.getInstance().ptzPresetCtrl(sessionid, mSerVerInfo, stDevInfo, stPtzInfo, true);
        } else {
            return CASClient.getInstance().ptzCtrl(sessionid, mSerVerInfo, stDevInfo, stPtzInfo, true);
        }

    }

    /**
     * Sends the preset command on the HCNetSDK preview handle; on failure it stores the SDK's last
     * error.
     */
    public boolean PTZSetPreset(int iControlCode, int iActionFlag) {
        boolean result = HCNetSDK.getInstance().NET_DVR_PTZPreset(mPlayHandle, iControlCode, iActionFlag);
        if (!result) {
            SP7Manager.getInstance().setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return result;
    }

    /**
     * Sends a preset command over CAS with speed -1 and the given preset index; on failure it
     * stores 380000 plus the CAS client's last error.
     */
    public boolean ptzSetPresetSP7(String action, String command, int presetIndex) {
        boolean result = ptzControlSP7(action, command, -1, true, presetIndex);
        if (!result) {
            SP7Manager.getInstance().setLastErrorCode(380000 + CASClient.getInstance().getLastError());
        }
        return result;
    }

    public boolean isPTZAutoOpen() {
        return mPTZAutoOpen;
    }

    public void setPTZAutoOpen(boolean PTZAutoOpen) {
        this.mPTZAutoOpen = PTZAutoOpen;
    }
    
}
