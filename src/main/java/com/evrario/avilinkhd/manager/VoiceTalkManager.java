/*
 * Runs a two-way voice talk session with a device through the net SDK. startVoiceTalk picks a
 * local codec type from the device's audio compression, starts an AudioPlayer, opens the SDK voice
 * channel and then starts an AudioRecoder. Audio from the device arrives through the SDK callback
 * and goes to the player, while recorded local audio is sent back over the same session handle.
 * mIsTalking and mVoiceTalkHandle block a second start, and stopVoiceTalk shuts the parts down in
 * reverse order. Failures leave a code readable through getVoiceTalkLastErrorCode.
 */
package com.evrario.avilinkhd.manager;

import android.content.Context;

import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.voiceTalk.AudioPlayer;
import com.evrario.avilinkhd.voiceTalk.AudioRecoder;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.VoiceDataCallBack;

public class VoiceTalkManager {

    private static final String TAG = "VoiceTalkManager";

    private Context mContext = null;

    private HCNetSDK mNetSDK = null;
    private VoiceDataCallBack mVoiceDataCallBack = null;

    private AudioRecoder.AudioDataCallBack mAudioCallBack = null;

    /**
     * Local codec type chosen in startVoiceTalk and passed to both player and recorder; it keeps
     * its value between sessions.
     */
    private int mAudioType = 0;
    private AudioRecoder mAudioRecoder = null;
    private AudioPlayer mAudioPlayer = null;
    private boolean mIsTalking = false;


    /**
     * Holds either an InfoManager error constant or a raw SDK error number, depending on where the
     * failure happened; -1 until a failure is recorded.
     */
    private int mVoiceTalkLastErrorCode = -1;

    /**
     * Session handle from the SDK; -1 means no open voice channel, which startVoiceCom and
     * voiceComSendData test for.
     */
    private int mVoiceTalkHandle = -1;

    public VoiceTalkManager(Context context) {
        mContext = context;
        mNetSDK = AppManager.getInstance().getNetSDKInstance();
    }


    public boolean startVoiceTalk(int userId, int channel){
        boolean ret = false;
        if(mIsTalking || null == mNetSDK){
            setVoiceTalkLastErrorCode(InfoManager.ERROR_TWO_WAY_TALK_FAIL);
            return ret;
        }

        // map the device's audio encoding type to the local codec type
        NET_DVR_COMPRESSION_AUDIO AudioCompression = new NET_DVR_COMPRESSION_AUDIO();
        // If the query fails, the codec falls back to type 0 instead of aborting.
        if(!mNetSDK.NET_DVR_GetCurrentAudioCompress(userId, AudioCompression)){
            mAudioType = 0;
        }else{
            // Device values 0, 1 and 2 keep their number and 6 maps to 3; any other value ends the
            // call before anything is started, so nothing needs undoing.
            switch(AudioCompression.byAudioEncType){
                case 0:
                    mAudioType = 0;
                    break;
                case 1:
                    mAudioType = 1;
                    break;
                case 2:
                    mAudioType = 2;
                    break;
                case 6:
                    mAudioType = 3;
                    break;
                default:
                    setVoiceTalkLastErrorCode(InfoManager.ERROR_TWO_WAY_TALK_AUDIO_ERROR);
                    return ret;
            }

        }

        CustomLog.printLogI(TAG, "Audio codec type: " + mAudioType);


        if(mAudioPlayer == null){
            mAudioPlayer = new AudioPlayer();
        }
        mAudioPlayer.startPlay(mAudioType);

        // Created once and reused by later sessions.
        if(mVoiceDataCallBack == null){
            mVoiceDataCallBack = new VoiceDataCallBack(){

                @Override
                public void fVoiceDataCallBack(int iVoiceComHandle, byte[] pDataBuffer,
                        int iDataSize, int iAudioFlag) {
                    processRemoteVoiceData(pDataBuffer, iDataSize);
                }

            };
        }
        // On failure startVoiceCom has already set the error code, and only the player started
        // above needs stopping.
        if(!startVoiceCom(userId, channel, mVoiceDataCallBack)){
            mAudioPlayer.stopPlay();
            return ret;
        }


        if(mAudioCallBack == null){
            mAudioCallBack = new AudioRecoder.AudioDataCallBack(){

                @Override
                public void onAudioDataCallBack(byte[] data, int size) {
                    processLocalAudioData(data, size);
                }

            };
        }

        if(mAudioRecoder == null){
            mAudioRecoder = new AudioRecoder();
        }
        // The recorder starts last, after the handle exists, so voiceComSendData does not drop its
        // first data for lack of a handle; the callback is set on every start because the recorder
        // is reused.
        mAudioRecoder.setAudioDataCallBack(mAudioCallBack);
        mAudioRecoder.startRecord(mAudioType);

        CustomLog.printLogD(TAG, "Start voice talk");
        mIsTalking = true;
        ret = true;

        return ret;
    }


    public void stopVoiceTalk(){
        if(mIsTalking){
            // The recorder stops first so nothing is sent after the channel closes; the channel
            // closes next, then the player stops.
            mAudioRecoder.stopRecord();
            stopVoiceCom();
            mAudioPlayer.stopPlay();
            mIsTalking = false;
        }
    }


    public boolean isTalking(){
        return mIsTalking;
    }

    protected void processRemoteVoiceData(byte[] pDataBuffer, int iDataSize) {
        CustomLog.printLogD(TAG, "remote voice data, length: " + iDataSize);
        if(mAudioPlayer != null){
            mAudioPlayer.inputData(pDataBuffer, iDataSize);
        }
    }

    protected void processLocalAudioData(byte[] pDataBuffer, int iDataSize){
        CustomLog.printLogD(TAG, "local audio data, length: " + iDataSize);
        voiceComSendData(pDataBuffer, iDataSize);
    }

    private boolean startVoiceCom(int userID, int voiceChan, VoiceDataCallBack CallBack ){
        boolean ret = false;
        // A handle of 0 or more means a channel is already open, so a second start is refused.
        if(null == mNetSDK || mVoiceTalkHandle >= 0){
            setVoiceTalkLastErrorCode(InfoManager.ERROR_TWO_WAY_TALK_FAIL);
            return ret;
        }

        mVoiceTalkHandle = mNetSDK.NET_DVR_StartVoiceCom_MR_V30(userID, voiceChan,
                CallBack);

        if (-1 == mVoiceTalkHandle) {
            // SDK error 29 is reported as InfoManager.ERROR_TWO_WAY_TALK_OCCUPY; other SDK errors
            // are stored unchanged.
            if(mNetSDK.NET_DVR_GetLastError() == 29){
                setVoiceTalkLastErrorCode(InfoManager.ERROR_TWO_WAY_TALK_OCCUPY);
            }else{
                setVoiceTalkLastErrorCode(mNetSDK.NET_DVR_GetLastError());
            }
        }else{
            ret = true;
        }
        return ret;
    }


    private boolean stopVoiceCom(){
        // Resetting to -1 lets startVoiceCom open a new channel; the method returns true whether
        // or not a channel was open.
        if (mVoiceTalkHandle >= 0) {
            mNetSDK.NET_DVR_StopVoiceCom(mVoiceTalkHandle);
            mVoiceTalkHandle = -1;
        }
        return true;
    }


    private boolean voiceComSendData(byte[] pSendBuf, int lBufSize){
        boolean ret = false;
        // Data arriving with no open channel is logged and dropped.
        if(null == mNetSDK || -1 == mVoiceTalkHandle){
            CustomLog.printLogD(TAG, "startVoiceCom order error");
            return ret;
        }

        ret = mNetSDK.NET_DVR_VoiceComSendData(mVoiceTalkHandle, pSendBuf, lBufSize);
        if(!ret){
            int SDKError = mNetSDK.NET_DVR_GetLastError();
            CustomLog.printLogD(TAG, "NET_DVR_VoiceComSendData failed! SDK error: "  + SDKError);
        }
        return ret;
    }

    public void setVoiceTalkLastErrorCode(int errorCode){
        mVoiceTalkLastErrorCode = errorCode;
    }


    public int getVoiceTalkLastErrorCode(){
        return mVoiceTalkLastErrorCode;
    }



}
