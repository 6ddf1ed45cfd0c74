/*
 * Checked exception that pairs a message with a numeric CAS client error code, which callers read
 * through getErrorCode to choose how to react; the constants below are the codes it is built with,
 * in the 380000 to 383000 ranges.
 */
package com.evrario.avilinkhd.exception;

public class CASClientSDKException extends Exception
{
    private static final long serialVersionUID = 1L;

    public static final int CASCLIENT_NO_ERROR = 380000;  //无错误
    public static final int CASCLIENT_NOINIT = 380001;  //CASClientExSDK实例未初始化
    public static final int CASCLIENT_CAS_NO_DATA = 380002;  //CAS无数据

    public static final int CASCLIENT_CAS_PU_OPEN_PRIVACY = 380127;//CAS

    public static final int CASCLIENT_CAS_TALK_CHANNEL_BUSY=380077;//CAS

    public static final int CASCLIENT_MSG_PU_NO_RESOURCE = 380045; //CAS

    //音频
    public static final int CASCLIENT_AUDIO_ERROR = 382000;

    //回放
    public static final int CASCLIENT_PLAYBACK_ERROR = 383000;

    /** 用于回放的媒体流传输错误。*/
    public static final int CASCLIENT_CAS_STREAM_RECV_ERROR = 381102;

    /** 实时数据链路无数据发送错误。*/
    public static final int CASCLIENT_CAS_STREAM_SEND_ERROR = 381103;

    //实时流
    public static final int CASCLIENT_STREAM_ERROR = 381000;
    
    /**
     * Starts as CASCLIENT_NO_ERROR, so an exception built without a code reports 380000 rather
     * than 0.
     */
    private int mErrorCode = CASCLIENT_NO_ERROR;

    public CASClientSDKException()
    {
        super();
    }

    public CASClientSDKException(String detailMessage)
    {
        super(detailMessage);
    }

    /**
     * Only constructor that sets the code; any int is stored as given, without checking it against
     * the constants above.
     */
    public CASClientSDKException(String detailMessage, int error)
    {
        super(detailMessage);
        mErrorCode = error;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }
    
}
