/*
 * Static helpers answer network questions for the app: whether the active connection is up,
 * whether Wi-Fi is connected, what kind of connection is active, which local IP address to report,
 * whether a device answers on the local network, and what address a host name resolves to. The
 * connectivity checks read the ConnectivityManager held by the CustomApplication instance, so that
 * instance must exist before they are called. The LAN check queries the device through the
 * CASClient singleton at the device's stored local IP and port. No state is kept between calls.
 */
package com.evrario.avilinkhd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_BASIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.commons.lang3.StringUtils;

public class NetStatusUtil {
	private static final String TAG = "NetStatusUtil";
	
	/**
	 * Return codes of getConnectionType; NO_NETWORK is also returned for an active mobile
	 * connection whose extra info is null.
	 */
	public static final int NO_NETWORK = -1;
	public static final int CMNET = 1;
	public static final int CMWAP = 2;
	public static final int WIFI = 3;

	/**
	 * 功能描述：判断网络是否连通
	 */
	public static boolean isNetConnectivity() {
		ConnectivityManager manager = CustomApplication.getInstance().getConnectivityManager();
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			CustomLog.printLogI(TAG, "网络连接状态： " + info.isConnected());
			if (info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 功能描述：判断当前WIFI是否链接,如果WIFI已连接返回true，否则返回false
	 */
	public static boolean isWifiConnect() {
		boolean isWifi = false;
		
		ConnectivityManager conn = CustomApplication.getInstance().getConnectivityManager();
		NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null) {
			State wifi = wifiNetworkInfo.getState();
			if (State.CONNECTED == wifi){
				isWifi = true;
			}
				
		}
		
		return isWifi;
	}

	public static String getLocalIpAddress() {
		// major Android version, e.g. "4" for "4.4.2" or "11" for "11"
		String androidVersion = StringUtils.substringBefore(Build.VERSION.RELEASE, ".");
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// On major version 4 and above, only non-loopback IPv4 addresses qualify;
					// below 4, the first non-loopback address of any family wins. A non-numeric
					// release string makes valueOf throw, which the catch below turns into the
					// "null" result.
					if (Integer.valueOf(androidVersion) >= 4) {
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
							return inetAddress.getHostAddress();
					} else {
						if (!inetAddress.isLoopbackAddress())
							return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the four-letter string "null", not a null reference, so callers cannot test the
		// result against null.
		return "null";
	}
	
	/**
	 * 获得当前网络的类型
	 */
	public static int getConnectionType() {
		int netType = NO_NETWORK;

		ConnectivityManager connectivity = (ConnectivityManager) CustomApplication.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo curNetwork = connectivity.getActiveNetworkInfo();
			if (curNetwork != null) {
				int nType = curNetwork.getType();
				if (nType == ConnectivityManager.TYPE_MOBILE) {
					String extraInfo = curNetwork.getExtraInfo();
					if (extraInfo != null) {
						// The extra info is compared case-insensitively, so "CMNET" gives CMNET
						// and any other non-null value gives CMWAP.
						if (curNetwork.getExtraInfo().toLowerCase().equals("cmnet")) {
							netType = NetStatusUtil.CMNET;
						} else {
							netType = NetStatusUtil.CMWAP;
						}
					}
				} else if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = NetStatusUtil.WIFI;
				}
			}
		}
		return netType;
	}

	/**
	 * 功能描述：判断设备是否在同一局域网
	 * 
	 * @param deviceInfoSP7
	 *            需判断的设备
	 * @return true 同一局域网
	 */
	public static boolean isLan(DeviceInfoSP7 deviceInfoSP7) {
		ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
		ST_DEV_INFO devInfo = new ST_DEV_INFO();
		devInfo.enEncryptType = 1;
		devInfo.szDevSerial = deviceInfoSP7.getSerialNo();
		devInfo.szOperationCode = deviceInfoSP7.getOperationCode();
		devInfo.szKey = deviceInfoSP7.getEncryptKey();
		ST_DEV_BASIC_INFO devBasicInfo = new ST_DEV_BASIC_INFO();

		serverInfo.szServerIP = deviceInfoSP7.getLocalDeviceIp();
		serverInfo.nServerPort = deviceInfoSP7.getLocalDevicePort();

		// On success, queryBasicInfo fills devBasicInfo with what the device at the local address
		// reports; on failure, the method returns false without reading it.
		boolean isSuccess = CASClient.getInstance().queryBasicInfo(serverInfo, devInfo, devBasicInfo);

		if (!isSuccess)
			return false;

		// The device counts as on the LAN only if the device answering at the stored IP and port
		// reports the same serial, so a different device at that address yields false.
		return (devBasicInfo.szDevSerial.equals(deviceInfoSP7.getSerialNo()));
	}

	public static String getInetAddress(String host) {
		String IPAddress = null;
		if (host == null)
			return null;
		String hostName = host.replace("http://", "");
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(hostName);
			if (inetAddress != null) {
				IPAddress = inetAddress.getHostAddress();
			}
		} catch (UnknownHostException e) {
			// A failed lookup leaves IPAddress null, which is logged and returned.
			e.printStackTrace();
		}

		CustomLog.printLogI("getInetAddress", "ip=" + IPAddress);
		return IPAddress;
	}
}
