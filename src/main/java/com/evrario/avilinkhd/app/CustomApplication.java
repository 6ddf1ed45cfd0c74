/*
 * Application object that loads native libraries, records EGL pbuffer limits, initializes the
 * streaming and cloud SDKs, and exposes itself through a static singleton for screen metrics, a
 * main-thread Handler and shared services. onCreate does the setup in a fixed order: local config
 * first, because the version code and language state are read from it, then the EGL query, then
 * the SDK initialization. getInstance returns null until onCreate has run. Static flags such as
 * the language and P2P switches live on the class, so every caller shares them.
 */
package com.evrario.avilinkhd.app;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class CustomApplication extends Application
{
	private static final String TAG = "CustomApplication";
	
	/**
	 * Holds 1024 only until onCreate; valuedEGLMaxScale then overwrites it with the value EGL
	 * reports.
	 */
	private int mEGLMaxWidth = 1024;
	
	private int mEGLMaxHeight = 1024;

	private int mScreenWidth;
	
	private int mScreenHeight;
	
	private int mNavigationBarHeight;

	private ConnectivityManager mConnectivityManager;
	
	private Handler mHandler;

	static {
		// Runs when the class loads, before onCreate, so the native libraries exist before any SDK
		// call; a missing library throws UnsatisfiedLinkError at that point.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("SystemTransform");
		System.loadLibrary("streamconvert");
	}

	public static final int MAX_ZOOM_IN_SCALE = 3;
	
	private static CustomApplication sigleInstance = null;
	
	public static boolean mIsCurrentChinese = false;

	/**
	 * The ARGB default applies only before onCreate, which replaces it with the resource color.
	 */
	public static int CHANNEL_SELECTED_TEXTCOLOR = 0xFFEE6666;
	
	public static boolean mIsAlarmOpen = true;
	
	public static boolean mIsP2POpen = true;
	
	/**
	 * Falls back to 1 until onCreate reads the stored value from LocalConfigUtil.
	 */
	public int mLastVersionCode = 1;//DEFAULT
	
	public static CustomApplication getInstance()
	{
		return sigleInstance;
	}
	
	public void onCreate()
	{		
		super.onCreate();
		
		// Must come before the version code read and before initLanguageEnv, since both query
		// LocalConfigUtil.
		LocalConfigUtil.getInstance().init(this);
		mLastVersionCode = LocalConfigUtil.getInstance().getLastVersionCode();
		valuedEGLMaxScale();
		// Created on the thread that runs onCreate, the main thread, so posts to it run on the UI
		// thread.
		mHandler = new Handler();
		sigleInstance = this;
		CASClient.setLogPrint(true, true);
		RtspClient.setLogPrint(true);
		
		// When P2P is off, neither client library is initialized and the language and server setup
		// is skipped as well.
		if(mIsP2POpen)
		{
			CASClient.initLib(this);
			initLanguageEnv();
			RtspClient.initLib(this);
		}
		
		CHANNEL_SELECTED_TEXTCOLOR = getResources().getColor(R.color.channel_selected_textcolor);
	}

	private void initLanguageEnv()
	{
		// On first launch the server choice comes from the device locale and is saved; later
		// launches reuse the saved choice, so a later locale change does not switch servers.
		if(LocalConfigUtil.getInstance().isFirst())
		{
			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Uses endsWith rather than equals, so a language code such as "zh" selects the first
			// server and every other code selects the second.
			if(language.endsWith("zh"))
	    	{
				Shipin7NetSDK.init(this, "https://i.ys7.com", CheckUpdates.getAppName(this));
				mIsCurrentChinese = true;
				LocalConfigUtil.getInstance().saveCurLanguageState(true);
	    	}
			else
			{
				mIsCurrentChinese = false;
				Shipin7NetSDK.init(this, "https://i.ezviz7.com", CheckUpdates.getAppName(this));
				LocalConfigUtil.getInstance().saveCurLanguageState(false);
			}
		}
		else
		{
			if(LocalConfigUtil.getInstance().getLastLanguageState())
			{
				mIsCurrentChinese = true;
				Shipin7NetSDK.init(this, "https://i.ys7.com", CheckUpdates.getAppName(this));
			}
			else
			{
				mIsCurrentChinese = false;
				Shipin7NetSDK.init(this, "https://i.ezviz7.com", CheckUpdates.getAppName(this));
			}
		}
		mIsCurrentChinese = false;
	}

	public void setScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public void setScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}
	
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}
	
	public void setNavigationBarHeight(int mNavigationBarHeight) {
		this.mNavigationBarHeight = mNavigationBarHeight;
	}

	public int getNavigationBarHeight() {
		return mNavigationBarHeight;
	}

	public ConnectivityManager getConnectivityManager()
	{
		if (mConnectivityManager == null)
		{
			// Looked up lazily and cached, so later calls return the same manager.
			mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}

	/**
	 * 得到OPENGLEX支持的最大帧图宽
	 */
	public int getMaxEGLWidth()
	{
		return mEGLMaxWidth;
	}
	
	/**
	 * 得到OPENGLEX支持的最大帧图高
	 */
	public int getMaxEGLHeight()
	{
		return mEGLMaxHeight;
	}
	
	/**
	 * Attribute list for eglChooseConfig, ended by EGL_NONE; 12352 is passed as a raw constant for
	 * the renderable type key.
	 */
	private static final int[] s_configAttribs = 
		{
	        EGL10.EGL_SURFACE_TYPE, 4,
	        12352, 4, // EGL_RENDERABLE_TYPE
	        EGL10.EGL_NONE
	    };
	
	private void valuedEGLMaxScale() 
	{
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] num_config = new int[1];
        // The first call passes a null array only to count matching configs; the second call fills
        // an array of that size.
        egl.eglChooseConfig(display, s_configAttribs, null, 0, num_config);

        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglChooseConfig(display, s_configAttribs, configs, num_config[0],
                num_config);
        EGLConfig config = configs[0];

        int[] value = new int[1];
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH,
        		value);
        mEGLMaxWidth = value[0];
        CustomLog.printLogI(TAG, "EGL_MAX_PBUFFER_WIDTH:" + value[0]);

        // Reuses the value array, so the height read overwrites the width already stored in
        // mEGLMaxWidth's source slot.
        egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_HEIGHT,
        		value);
        mEGLMaxHeight = value[0];
        CustomLog.printLogI(TAG, "EGL_MAX_PBUFFER_HEIGHT:" + value[0]);
	}
	
	
	public int getLastVersionCode()
	{
		return mLastVersionCode;
	}
	
	
	public String getAppName()
	{
		String appName;
		try
		{
			// If the name resource is missing, the package name is returned instead.
			appName = CheckUpdates.getAppName(getApplicationContext());
		}
		catch(Resources.NotFoundException e)
		{
			appName = getPackageName();
		}
		
		return appName;
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	/**
	 * Returns true only for ORIENTATION_LANDSCAPE; portrait, undefined or any other value gives
	 * false.
	 */
	public boolean isLandScape()
	{
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		boolean isLandscape = false;
		switch (ori) {
			case Configuration.ORIENTATION_LANDSCAPE:
				isLandscape = true;
				break;
				case Configuration.ORIENTATION_PORTRAIT:
				isLandscape = false;
				break;
			default:
				break;
		}

		return isLandscape;
	}
	
}
