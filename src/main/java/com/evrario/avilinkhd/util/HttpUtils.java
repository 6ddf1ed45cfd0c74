/*
 * Sends a form-encoded POST and returns the reply text. One instance is created lazily and handed
 * out by a synchronized getter, which does not keep its context argument. getSslRequest normalizes
 * the address, moves the query of params into the request body, and reports every failure, an HTTP
 * status other than 200 included, by logging it and returning null rather than throwing.
 */
package com.evrario.avilinkhd.util;

import android.content.Context;

import com.evrario.avilinkhd.cloudmessage.CloudUtil;
import com.hikvision.shipin7sdk.exception.VideoGoNetSDKException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S) requests to the cloud servers.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final int TIMEOUT = 15000;

	private static HttpUtils mInstance = null;

	public static synchronized HttpUtils getInstace(Context context) {
		if (mInstance == null) {
			mInstance = new HttpUtils();
		}
		return mInstance;
	}

	/**
	 * POSTs the query of params (the part after '?', or all of it) to url without its query and
	 * returns the response body, or null when the request fails. A url without a scheme is taken
	 * as https.
	 */
	public String getSslRequest(String url, String params) throws VideoGoNetSDKException {
		String address = url.startsWith("http://") || url.startsWith("https://") ? url : "https://" + url;
		int pos = address.indexOf('?');
		if (pos >= 0) {
			address = address.substring(0, pos);
		}
		pos = params.indexOf('?');
		// Example: params "a?b=1&c=2" gives the body "b=1&c=2"; the text is sent as given without
		// URL encoding, so callers must pass encoded values.
		String body = pos >= 0 ? params.substring(pos + 1) : params;

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			// The body must be complete and the stream closed before getResponseCode, which sends
			// the request and waits for the reply.
			os.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				CustomLog.printLogE(TAG, "getSslRequest HTTP " + code + " from " + address);
				return null;
			}
			return CloudUtil.inputStreamToString(conn.getInputStream());
		} catch (Exception e) {
			CustomLog.printLogE(TAG, "getSslRequest failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Running in finally, the disconnect follows success, an error status and an
				// exception alike.
				conn.disconnect();
			}
		}
	}
}
