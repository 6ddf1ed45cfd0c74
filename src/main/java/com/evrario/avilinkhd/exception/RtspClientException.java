/*
 * Checked exception for RTSP client failures that pairs a message with an error code, usually one
 * of the 340000-range constants below.
 */
package com.evrario.avilinkhd.exception;

public class RtspClientException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public static final int RTSPCLIENT_NO_ERROR = 340000; 
    public static final int RTSPCLIENT_NOINIT_ERROR = 340002; 
    public static final int RTSPCLIENT_INPUTPARAM_ERROR = 340006; 
    public static final int RTSPCLIENT_OVER_MAXLINK = 340005;
    public static final int RTSPCLIENT_SERVER_EXCEPTION = 340401;
    public static final int RTSPCLIENT_NO_RECORD = 340402;
    public static final int RTSPCLIENT_CODE = 340403;
    public static final int RTSPCLIENT_PRIVACY_STATUS = 340409;
    public static final int RTSPCLIENT_DEVICE_CONNECTION_LIMIT = 340410;
    /**
     * Left at RTSPCLIENT_NO_ERROR (340000) only by the no-argument constructor.
     */
    private int mErrorCode = RTSPCLIENT_NO_ERROR;

    public RtspClientException()
    {
        super();
    }

    /**
     * Sets the code to 0 rather than RTSPCLIENT_NO_ERROR, so comparing getErrorCode with that
     * constant gives false for exceptions built here.
     */
    public RtspClientException(String detailMessage)
    {
        super(detailMessage);
        mErrorCode = 0;
    }

    public RtspClientException(String detailMessage, int error)
    {
        super(detailMessage);
        mErrorCode = error;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }
}
