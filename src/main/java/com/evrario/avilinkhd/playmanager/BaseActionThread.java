/*
 * Abstract base for per-window jobs that log in to a device or play live or recorded video. Each
 * job holds its window, its type, the PlayControl it calls into and a window-count listener.
 * Subclasses supply deviceLogin, startPlaying and stopPlaying.
 */
package com.evrario.avilinkhd.playmanager;

import android.view.Surface;

import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;

/**
 * 登录，直播，回放，抽象类
 */
public abstract class BaseActionThread {
	
	public enum PlayThreadsTypeEnum {
		LOGIN,
		LIVE,
		PLAYBACK
	};
	
	private static final int CHECK_VALID_TIME = 10;

	protected BaseDeviceInfo mDeviceInfo;//将要处理的设备信息
	protected BaseChannelInfo mChannelInfo;//将要处理的通道信息
	protected WindowStruct mWindowStruct;//本次线程对应的控制窗口组件结构体
	protected PlayThreadsTypeEnum mPlayThreadType;//本次线程类型：登录，直播，回放
	protected PlayControl mPlayControl;//，中间管理类
	protected UpdateWindowCountListener mUpDateWindowCountListener;
	
	/**
	 * @param windowStruct 每个窗口对应的WindowStruct
	 * @param playThreadType 线程类型
	 * @param playControl 中间管理类，通过它的静态方法
	 */
	public BaseActionThread(WindowStruct windowStruct,PlayThreadsTypeEnum playThreadType,PlayControl playControl,UpdateWindowCountListener updateWindowCountListener){
		this.mWindowStruct = windowStruct;
		this.mPlayThreadType = playThreadType;
		this.mPlayControl = playControl;
		this.mUpDateWindowCountListener = updateWindowCountListener;
	}

	//登录时处理
	public abstract void deviceLogin();
	
	//线程开始，实时预览或者回放，子类有不同的处理
	public abstract void startPlaying();

	//线程结束
	public abstract void stopPlaying();

	//获取线程的类型：登录，预览，回放
	public  PlayThreadsTypeEnum getThreadType() {
		return mPlayThreadType;
	}

	//获取本次线程对应的窗体结构
	public  WindowStruct getWindowStruct() {
		return mWindowStruct;
	}
	
	public static boolean isSurfaceValid(Surface surface){
		int checkTime = 0;
		// Polls every 500 ms, up to 10 counted waits (about five seconds), and blocks the calling
		// thread meanwhile. An interrupted sleep is swallowed and does not count as a wait. The
		// final check decides the result, so false means the surface never became valid.
		while (!surface.isValid()) {
			if(checkTime < CHECK_VALID_TIME){
				try {
					Thread.sleep(500);
					checkTime++;
				} catch (InterruptedException e) {}
			}else{
				break;
			}
		}
		return surface.isValid();
	} 
	
 	public BaseChannelInfo getChannelInfo(){
		return mChannelInfo;
	}
}
