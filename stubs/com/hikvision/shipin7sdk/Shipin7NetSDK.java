/*
 * Stand-in for the cloud account service (sign-in, verification codes, the account's cloud
 * devices). Accounts and device ownership live in memory, seeded from the settings file named by
 * the system property "stubs.cloudDevices" (default stubs/cloud-devices.properties). A new application
 * calling init starts the service afresh. Codes it sends are readable through getLastIssuedCode.
 */
package com.hikvision.shipin7sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

import com.hik.CASClient.CloudStream;
import com.hikvision.shipin7sdk.bean.req.LoginInfo;
import com.hikvision.shipin7sdk.bean.req.SearchInfo;
import com.hikvision.shipin7sdk.bean.resp.AddData;
import com.hikvision.shipin7sdk.bean.resp.CameraItem;
import com.hikvision.shipin7sdk.bean.resp.DeviceItem;
import com.hikvision.shipin7sdk.bean.resp.RetrievePwdRespInfo;
import com.hikvision.shipin7sdk.bean.resp.SearchDevice;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;
import com.hikvision.shipin7sdk.bean.resp.UserDto;
import com.hikvision.shipin7sdk.exception.VideoGoNetSDKException;
import com.hikvision.shipin7sdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class Shipin7NetSDK {
	/** Failed password logins after which the image code is asked for. */
	private static final int LOGIN_TRIES = 3;

	private static volatile Shipin7NetSDK sInstance;
	private static String sLastIssuedCode;

	private final Context mApp;
	private final Properties mSettings = CloudStream.settings("stubs.cloudDevices", "stubs/cloud-devices.properties");
	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	/** serial -> name of the account holding the device */
	private final Map<String, String> mOwners = new HashMap<String, String>();
	/** "img:" + identity or "sms:" + account -> code sent */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Random mRandom = new Random();
	private Account mUser;
	private volatile String mSessionId;

	private static class Account {
		String name;
		String password;
		String phone;
		String email;
		int type;
		int failures;
		final Set<String> terminals = new HashSet<String>();
	}

	private Shipin7NetSDK(Context app) {
		mApp = app;
		for (String key : mSettings.stringPropertyNames()) {
			if (key.startsWith("account.") && key.endsWith(".password")) {
				Account a = new Account();
				a.name = key.substring(8, key.length() - 9);
				a.password = mSettings.getProperty(key);
				a.phone = mSettings.getProperty("account." + a.name + ".phone", "");
				a.email = mSettings.getProperty("account." + a.name + ".email", "");
				a.type = Integer.parseInt(mSettings.getProperty("account." + a.name + ".type", "0"));
				for (String t : list("account." + a.name + ".terminals")) {
					a.terminals.add(t);
				}
				for (String sn : list("account." + a.name + ".devices")) {
					mOwners.put(sn, a.name);
				}
				mAccounts.put(a.name, a);
			}
		}
	}

	/**
	 * serverUrl and appName are ignored here, while the library connects to the given server; a
	 * different application context also discards every account, code and session held so far.
	 */
	public static synchronized void init(Context context, String serverUrl, String appName) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new Shipin7NetSDK(app);
		}
	}

	public static synchronized Shipin7NetSDK getInstace() {
		if (sInstance == null) {
			sInstance = new Shipin7NetSDK(null);
		}
		return sInstance;
	}

	public static String getSessionId() {
		Shipin7NetSDK sdk = sInstance;
		return sdk == null ? null : sdk.mSessionId;
	}

	public static String getHarewareCode(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return MD5Util.getMD5String(androidId + context.getPackageName());
	}

	/** Returns the last image or SMS code issued. */
	public static synchronized String getLastIssuedCode() {
		return sLastIssuedCode;
	}

	/**
	 * The password is checked against accounts held in memory rather than by the cloud server;
	 * after three wrong passwords the image code is required, and a correct login always makes a
	 * new random session id.
	 */
	public synchronized void login(LoginInfo info) throws VideoGoNetSDKException {
		Account a = find(info.getAccount());
		if (a.failures >= LOGIN_TRIES) {
			checkCode("img:" + info.getAccount(), info.getImageCode(), 101015);
		}
		if (!a.password.equals(info.getPassword())) {
			a.failures++;
			throw new VideoGoNetSDKException(101014);
		}
		a.failures = 0;
		// A terminal the account does not know yet is let in only with the SMS code.
		String terminal = getHarewareCode(info.getContext());
		if (!a.terminals.isEmpty() && !a.terminals.contains(terminal)) {
			checkCode("sms:" + info.getAccount(), info.getSmsCode(), 106002);
			a.terminals.add(terminal);
		}
		mUser = a;
		mSessionId = UUID.randomUUID().toString().replace("-", "");
	}

	public synchronized void logout() throws VideoGoNetSDKException {
		session();
		mUser = null;
		mSessionId = null;
	}

	public synchronized UserDto getUserInfo() throws VideoGoNetSDKException {
		session();
		return new UserDto(mUser.name, mUser.phone, mUser.email, mUser.type);
	}

	/**
	 * The addresses come from the settings file and default to local ports, rather than from the
	 * server's answer.
	 */
	public synchronized ServerInfo getServerInfo() throws VideoGoNetSDKException {
		session();
		String[] stun1 = address("server.stun1", "127.0.0.1:6002");
		String[] stun2 = address("server.stun2", "127.0.0.1:6003");
		return new ServerInfo(mSettings.getProperty("server.auth", "http://127.0.0.1"),
				stun1[0], Integer.parseInt(stun1[1]), stun2[0], Integer.parseInt(stun2[1]));
	}

	/**
	 * The list is built from the settings file and the in-memory ownership map, rather than
	 * fetched from the server.
	 */
	public synchronized List<DeviceItem> getDeviceList() throws VideoGoNetSDKException {
		List<DeviceItem> list = new ArrayList<DeviceItem>();
		for (String sn : ownDevices()) {
			list.add(deviceItem(sn));
		}
		return list;
	}

	public synchronized List<CameraItem> getCameraList() throws VideoGoNetSDKException {
		List<CameraItem> list = new ArrayList<CameraItem>();
		for (String sn : ownDevices()) {
			int channels = num(sn, "channels", 1);
			String name = dev(sn, "name", sn);
			for (int i = 1; i <= channels; i++) {
				list.add(new CameraItem(sn, MD5Util.getMD5String(sn + ":" + i),
						channels == 1 ? name : name + "-" + i, i, dev(sn, "capability", "1-1-1"),
						num(sn, "videoLevel", 1), num(sn, "permission", 3)));
			}
		}
		return list;
	}

	public synchronized SearchDevice searchBySerial(SearchInfo info) throws VideoGoNetSDKException {
		session();
		String sn = info.getDeviceSerial();
		exists(sn);
		held(sn);
		return new SearchDevice(dev(sn, "model", sn), dev(sn, "version", "V5.0.0"), num(sn, "channels", 1));
	}

	public synchronized AddData addCamera(String serial, String verifyCode) throws VideoGoNetSDKException {
		session();
		exists(serial);
		held(serial);
		if (!Boolean.parseBoolean(dev(serial, "online", "true"))) {
			throw new VideoGoNetSDKException(102003);
		}
		if (!dev(serial, "verifyCode", "").equalsIgnoreCase(verifyCode)) {
			throw new VideoGoNetSDKException(105002);
		}
		mOwners.put(serial, mUser.name);
		return new AddData(deviceItem(serial));
	}

	public synchronized void deleteDevice(String serial, String hardwareCode) throws VideoGoNetSDKException {
		session();
		if (!mUser.name.equals(mOwners.get(serial))) {
			throw new VideoGoNetSDKException(102001);
		}
		mOwners.remove(serial);
	}

	public synchronized void modifyPassword(String oldPassword, String newPassword) throws VideoGoNetSDKException {
		session();
		if (!mUser.password.equals(oldPassword)) {
			throw new VideoGoNetSDKException(101014);
		}
		mUser.password = newPassword;
	}

	/**
	 * The code is drawn locally into a 120 by 40 bitmap rather than fetched from the server;
	 * without a context from init, the drawable gets null resources.
	 */
	public synchronized Drawable getImageCode(String identity) {
		String code = issue("img:" + identity, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
		Bitmap bmp = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		canvas.drawText(code, 12, 30, paint);
		return new BitmapDrawable(mApp == null ? null : mApp.getResources(), bmp);
	}

	public synchronized void getSMSCodeForBind(String userName, String password) throws VideoGoNetSDKException {
		if (!find(userName).password.equals(password)) {
			throw new VideoGoNetSDKException(101014);
		}
		issue("sms:" + userName, "0123456789", 6);
	}

	/** Code for registration, sent to a phone number or an email address not in use. */
	public synchronized boolean getVerifyCodeExt(String identity, String account, String imageCode) throws VideoGoNetSDKException {
		if (imageCode != null) {
			checkCode("img:" + identity, imageCode, 101011);
		}
		for (Account a : mAccounts.values()) {
			if (account.equals(a.phone)) {
				throw new VideoGoNetSDKException(101006);
			}
			if (account.equals(a.email)) {
				throw new VideoGoNetSDKException(101026);
			}
		}
		issue("sms:" + account, "0123456789", 6);
		return true;
	}

	public synchronized boolean verifySmsCode(String account, String smsCode) throws VideoGoNetSDKException {
		String code = mCodes.get("sms:" + account);
		if (code == null || !code.equals(smsCode)) {
			throw new VideoGoNetSDKException(101011);
		}
		return true;
	}

	public synchronized boolean verifyUserName(String userName) throws VideoGoNetSDKException {
		if (lookup(userName) != null) {
			throw new VideoGoNetSDKException(101002);
		}
		return true;
	}

	public synchronized void registUser(SDKRegistInfo info) throws VideoGoNetSDKException {
		String account = TextUtils.isEmpty(info.phone) ? info.email : info.phone;
		checkCode("sms:" + account, info.smsCode, 101011);
		if (lookup(info.userName) != null) {
			throw new VideoGoNetSDKException(101002);
		}
		Account a = new Account();
		a.name = info.userName;
		a.password = info.password;
		a.phone = info.phone;
		a.email = info.email;
		a.terminals.add(info.hardwareCode);
		mAccounts.put(a.name, a);
	}

	public synchronized RetrievePwdRespInfo getSmsForResetPwd(String userName, String identity, String imageCode) throws VideoGoNetSDKException {
		if (imageCode != null) {
			checkCode("img:" + identity, imageCode, 101011);
		}
		Account a = find(userName);
		issue("sms:" + userName, "0123456789", 6);
		return new RetrievePwdRespInfo(TextUtils.isEmpty(a.phone) ? a.email : a.phone);
	}

	public synchronized void resetPassword(String userName, String smsCode, String newPassword) throws VideoGoNetSDKException {
		Account a = find(userName);
		checkCode("sms:" + userName, smsCode, 101011);
		a.password = newPassword;
		a.failures = 0;
	}

	private Account lookup(String name) {
		for (Account a : mAccounts.values()) {
			if (a.name.equals(name) || name.equals(a.phone) || name.equals(a.email)) {
				return a;
			}
		}
		return null;
	}

	private Account find(String name) throws VideoGoNetSDKException {
		Account a = lookup(name);
		if (a == null) {
			throw new VideoGoNetSDKException(101013);
		}
		return a;
	}

	private void session() throws VideoGoNetSDKException {
		if (mSessionId == null) {
			throw new VideoGoNetSDKException(99997);
		}
	}

	/** A code is good for one check; none given means the step was skipped. */
	private void checkCode(String key, String given, int missingError) throws VideoGoNetSDKException {
		if (TextUtils.isEmpty(given)) {
			throw new VideoGoNetSDKException(missingError);
		}
		if (!given.equalsIgnoreCase(mCodes.remove(key))) {
			throw new VideoGoNetSDKException(101011);
		}
	}

	/**
	 * Unlike the library's service, no SMS, email or image is delivered; the code is stored for
	 * one check under its key and exposed through getLastIssuedCode.
	 */
	private String issue(String key, String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(mRandom.nextInt(chars.length())));
		}
		String code = sb.toString();
		mCodes.put(key, code);
		synchronized (Shipin7NetSDK.class) {
			sLastIssuedCode = code;
		}
		return code;
	}

	private Set<String> ownDevices() throws VideoGoNetSDKException {
		session();
		Set<String> set = new TreeSet<String>();
		for (Map.Entry<String, String> e : mOwners.entrySet()) {
			if (mUser.name.equals(e.getValue())) {
				set.add(e.getKey());
			}
		}
		return set;
	}

	private void exists(String serial) throws VideoGoNetSDKException {
		if (serial == null || dev(serial, "name", null) == null) {
			throw new VideoGoNetSDKException(102000);
		}
	}

	/** A device already added: 102002 when by this account, 105001 when by another. */
	private void held(String serial) throws VideoGoNetSDKException {
		String owner = mOwners.get(serial);
		if (owner != null) {
			throw new VideoGoNetSDKException(mUser.name.equals(owner) ? 102002 : 105001);
		}
	}

	private DeviceItem deviceItem(String sn) {
		String[] cas = address("server.cas", "127.0.0.1:6500");
		String[] vtm = address("server.vtm", "127.0.0.1:8554");
		String code = dev(sn, "verifyCode", "");
		return new DeviceItem(sn, dev(sn, "name", sn), Boolean.parseBoolean(dev(sn, "online", "true")),
				num(sn, "encrypt", 0), MD5Util.getMD5String(MD5Util.getMD5String(code)),
				dev(sn, "ip", "127.0.0.1"), num(sn, "port", 8000), num(sn, "streamPort", 554),
				num(sn, "upnp", 0), cas[0], Integer.parseInt(cas[1]), vtm[0], Integer.parseInt(vtm[1]),
				dev(sn, "belongTo", null), num(sn, "belongNo", 0));
	}

	private String dev(String serial, String key, String def) {
		return mSettings.getProperty("device." + serial + "." + key, def);
	}

	private int num(String serial, String key, int def) {
		return Integer.parseInt(dev(serial, key, String.valueOf(def)));
	}

	private String[] address(String key, String def) {
		return mSettings.getProperty(key, def).split(":");
	}

	private String[] list(String key) {
		String v = mSettings.getProperty(key, "").trim();
		return v.isEmpty() ? new String[0] : v.split("\\s*,\\s*");
	}
}
