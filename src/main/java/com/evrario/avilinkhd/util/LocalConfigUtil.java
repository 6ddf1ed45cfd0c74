/*
 * Reads and writes the app's persisted settings through SharedPreferences. Most values live in the
 * "ivms_preference" file, and the last registration mode lives in "devicemanager". A single lazily
 * created instance is shared, and init must be called with a Context before any other method,
 * because every read and write goes through mContext. Account passwords pass through a
 * StringEncrypter built in init, so the stored value is the encrypter's output. Some getters fill
 * a missing value on first use, fetching the GCM registration ID or the hardware code and caching
 * it, and every write uses commit, which blocks until the value is saved.
 */
package com.evrario.avilinkhd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.encrypt.StringEncrypter;
import com.google.android.gcm.GCMRegistrar;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

public class LocalConfigUtil {
    public static final String PREFERENCE_STRING = "ivms_preference";
    private static final String TAG = "LocalConfigUtil";
    /**
     * Created on the first getInstance call and kept for the process; it has no Context until init
     * runs.
     */
    private static LocalConfigUtil singleton;
    public static String PREFERENCE_FILE_DEVICEMANAGER = "devicemanager";
    public static String PREFERENCE_KEY_DEVICE_LASTREGMODE = "device_lastregmode";
    private static final String GCM_PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
    /**
     * 1000 * 3600 * 24 * 6 = 518400000 ms, which is six days; it fits in an int, so the int
     * multiplication does not overflow before widening to long.
     */
    public static final long GCM_REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 6;

    public static final String GCM_REGISTER_ID = "gcmRegisterID";
    private Context mContext;
    private StringEncrypter mStringEncrypter = null;
    private static final String HARDWARE_CODE = "hardware_code";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String IS_SP7_ACCOUNT_AUTO_LOGIN = "is_sp7_account_auto_login";
    public static final String SP7_ACCOUNT_USENAME = "sp7_account_username";
    public static final String SP7_ACCOUNT_PASSWORD = "sp7_account_password";
    public static final String IS_LAST_LANGUAGE_CHINESE = "is_last_language_chinese";
    public static final String PREFERENCE_CHECK_UPDATE_VERSION_CODE = "check_update_new_version_code";
    public static final String PREFERENCE_CHECK_UPDATE_VERSION = "check_update_new_version";
    public static final String PREFERENCE_CHECK_UPDATE_CONTENT = "check_update_new_content";
    public static final String PREFERENCE_ATTRIBUTE_FIRST = "first";
    public static final String PREFERENCE_ATTRIBUTE_UPDATE_VERSION = "update_version";
    public static final String PREFERENCE_CURRENT_VERSION_CODE = "current_version_code";

    public static LocalConfigUtil getInstance() {
        if (singleton == null) {
            singleton = new LocalConfigUtil();
        }
        return singleton;
    }

    public void init(Context context) {
        this.mContext = context;
        try {
            // If the encrypter can't be built, the field stays null; the password methods then
            // catch the failure, saving or returning an empty password.
            this.mStringEncrypter = new StringEncrypter("DESede", "YOUR_ENCRYPTION_KEY");
        } catch (StringEncrypter.EncryptionException e) {
            e.printStackTrace();
        }
    }

    /*
     * first run app
     */
    public void saveFirstRunAppState(boolean first) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Literal key equal to PREFERENCE_ATTRIBUTE_FIRST; getFirstRunAppState reads it with a
        // default of true, so a fresh install counts as a first run.
        editor.putBoolean("first", first);
        editor.commit();
    }

    public boolean getFirstRunAppState() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getBoolean("first", true);
    }

	public void saveThisRegMode(int mRegMode) {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_DEVICEMANAGER,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREFERENCE_KEY_DEVICE_LASTREGMODE, mRegMode);
		editor.commit();
	}

	public int getLastRegMode() {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_DEVICEMANAGER,Context.MODE_PRIVATE);
		// When the key is missing, both branches give REG_MODE_IP_DOMAIN (1).
		if (preferences.contains(PREFERENCE_KEY_DEVICE_LASTREGMODE)) {
			return preferences.getInt(PREFERENCE_KEY_DEVICE_LASTREGMODE,
					FinalInfo.REG_MODE_IP_DOMAIN);
		} else {
			return FinalInfo.REG_MODE_IP_DOMAIN;
		}
	}

    public void saveAutoLoginState(boolean autoLogin) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_SP7_ACCOUNT_AUTO_LOGIN, autoLogin);
        editor.commit();
    }

    public void saveAccountInfo(String username, String password) {
        // Goes through CustomLog, which prints nothing while its DEBUG switch is off.
        CustomLog.printLogI(TAG, "LocalConfigUtil     username: " + username);
        String pwd = "";
        // An empty or null password is stored as an empty string; an encryption failure also
        // leaves pwd empty, so the saved password is then lost.
        if (!TextUtils.isEmpty(password)) {
            try {
                pwd = this.mStringEncrypter.encrypt(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SP7_ACCOUNT_USENAME, username);
        editor.putString(SP7_ACCOUNT_PASSWORD, pwd);
        editor.commit();
    }

    public void saveCurLanguageState(Boolean isChinese) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_LAST_LANGUAGE_CHINESE, isChinese);
        editor.commit();
    }

    public boolean getLastLanguageState() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        // Defaults to true before saveCurLanguageState has ever run.
        return preference.getBoolean(IS_LAST_LANGUAGE_CHINESE, true);
    }

    public boolean getAutoLoginState() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getBoolean(IS_SP7_ACCOUNT_AUTO_LOGIN, false);
    }

    public String getLoginUsername() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getString(SP7_ACCOUNT_USENAME, "");
    }

    public String getLoginPassword() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        String password = preference.getString(SP7_ACCOUNT_PASSWORD, "");
        String pwd = "";
        // The reverse of saveAccountInfo: stored ciphertext is decrypted, and an empty value or
        // any decryption failure yields an empty string.
        if (!TextUtils.isEmpty(password)) {
            try {
                pwd = this.mStringEncrypter.decrypt(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pwd;
    }

    public String getRegistrationIdFromGoogle() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        String regId = preference.getString(REGISTRATION_ID, "");
        try {
            // The first call with no cached ID asks GCMRegistrar and stores its answer; if that
            // answer is itself empty, the next call asks again. Any exception makes the method
            // return an empty string without caching.
            if (regId == null || "".equals(regId)) {
                regId = GCMRegistrar.getRegistrationId(mContext);
                SharedPreferences.Editor editor = preference.edit();
                editor.putString(REGISTRATION_ID, regId);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        CustomLog.printLogI(TAG, " GCM regId: " + regId);
        return regId;
    }

    public String getHardwareCode() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        // Uses the literal that equals HARDWARE_CODE; a missing code is fetched once from the SDK
        // with the application context and then cached.
        String hardwareCode = preference.getString("hardware_code", "");
        if (hardwareCode == null || "".equals(hardwareCode)) {
            hardwareCode = Shipin7NetSDK.getHarewareCode(CustomApplication.getInstance());
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("hardware_code", hardwareCode);
            editor.commit();
        }
        return hardwareCode;
    }

    /**
     * Stores the result of an update check, which getUpdateVersionCode, getUpdateVersion and
     * getUpdateRecentChanges read back with defaults of 1 and empty strings.
     */
    public void saveVersionInfo(int versionCode, String version, String recentChanges) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(PREFERENCE_CHECK_UPDATE_VERSION_CODE, versionCode);
        editor.putString(PREFERENCE_CHECK_UPDATE_VERSION, version);
        editor.putString(PREFERENCE_CHECK_UPDATE_CONTENT, recentChanges);
        editor.commit();
    }

    public int getLastVersionCode() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        // Reads the key written by saveCurVersionCode, not by saveVersionInfo, and returns 0
        // before the first save.
        return preference.getInt(PREFERENCE_CURRENT_VERSION_CODE, 0);
    }

    public void saveCurVersionCode(int curVersionCode) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(PREFERENCE_CURRENT_VERSION_CODE, curVersionCode);
        editor.commit();
    }

    public int getUpdateVersionCode() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getInt(PREFERENCE_CHECK_UPDATE_VERSION_CODE, 1);
    }

    public String getUpdateVersion() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getString(PREFERENCE_CHECK_UPDATE_VERSION, "");
    }

    public String getUpdateRecentChanges() {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return preference.getString(PREFERENCE_CHECK_UPDATE_CONTENT, "");
    }

    public void saveGCMRegisterTime(long time) {
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Stored under the expiration-time key, so getGCMExpirationTime returns whatever value the
        // caller passes here, or -1 if none was ever saved.
        editor.putLong(GCM_PROPERTY_ON_SERVER_EXPIRATION_TIME, time);
        editor.commit();
    }

	public long getGCMExpirationTime() {
		SharedPreferences preference = mContext.getSharedPreferences(
				PREFERENCE_STRING, Context.MODE_PRIVATE);
		return preference.getLong(GCM_PROPERTY_ON_SERVER_EXPIRATION_TIME,
				-1);
	}

	public void saveGCMRegisterID(String registrationID) {
		// Empty or null IDs are ignored, so a previously saved ID survives.
		if (!TextUtils.isEmpty(registrationID)) {
			SharedPreferences preference = mContext.getSharedPreferences(
					PREFERENCE_STRING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(GCM_REGISTER_ID, registrationID);
			editor.commit();
		}
	}

	public String getGCMRegisterID() {
		SharedPreferences preference = mContext.getSharedPreferences(
				PREFERENCE_STRING, Context.MODE_PRIVATE);
		return preference.getString(GCM_REGISTER_ID, "");
	}

	public boolean isFirst() {
		SharedPreferences preference = mContext.getSharedPreferences(
				PREFERENCE_STRING, Context.MODE_PRIVATE);
		// True until saveCurLanguageState has stored a language flag once; it checks only whether
		// that key exists and ignores the separate "first" key.
		return !preference.contains(IS_LAST_LANGUAGE_CHINESE);
	}
}
