/*
 * Turns an integer error code from push registration into a new plain Exception whose message is
 * the matching string; the class is not itself an exception type. Codes -1 and 100 to 103 each
 * have their own string.
 */
package com.evrario.avilinkhd.cloudmessage;

/**
 * 
* @description 注册消息推送时的错误类
 */
public class CloudMessageException {
	public static final int EXCEPTION_VALUE_NET_WORK_ERROR = -1;
	public static final int EXCEPTION_VALUE_GET_PUSH_SERVER_INFO_FAIL = 100;
	public static final int EXCEPTION_VALUE_REGISTER_PUSH_RESPONSE_ERROR = 101;
	public static final int EXCEPTION_VALUE_PARAMETER_ERROR = 102;
	public static final int EXCEPTION_VALUE_INTERNAL_ERROR = 103;
	
	public static final String EXCEPTION_STRING_NET_WORK_ERROR = "new work error";
	public static final String EXCEPTION_STRING_GET_PUSH_SERVER_INFO_FAIL = "get push server info fail";
	public static final String EXCEPTION_STRING_REGISTER_PUSH_RESPONSE_ERROR = "register response error";
	public static final String EXCEPTION_STRING_PARAMETER_ERROR = "100";
	public static final String EXCEPTION_STRING_INTERNAL_ERROR = "101";
	
	/**
	 * Each call builds a fresh Exception and never returns null; the caller decides whether to
	 * throw it.
	 */
	public static Exception getException(int val){
		Exception exception = null;
		switch(val){
		case EXCEPTION_VALUE_NET_WORK_ERROR:
			exception = new Exception(EXCEPTION_STRING_NET_WORK_ERROR);
			break;
		case EXCEPTION_VALUE_GET_PUSH_SERVER_INFO_FAIL:
			exception = new Exception(EXCEPTION_STRING_GET_PUSH_SERVER_INFO_FAIL);
			break;
		case EXCEPTION_VALUE_REGISTER_PUSH_RESPONSE_ERROR:
			exception = new Exception(EXCEPTION_STRING_REGISTER_PUSH_RESPONSE_ERROR);
			break;
		case EXCEPTION_VALUE_PARAMETER_ERROR:
			exception = new Exception(EXCEPTION_STRING_PARAMETER_ERROR);
			break;
		case EXCEPTION_VALUE_INTERNAL_ERROR:
			exception = new Exception(EXCEPTION_STRING_INTERNAL_ERROR);
			break;
		// Any other code gets the prefix text followed by the number, so getException(7) gives a
		// message that ends in 7.
		default:
			exception = new Exception("error valus: "+val);
			break;
		}
		return exception;
	}
}
