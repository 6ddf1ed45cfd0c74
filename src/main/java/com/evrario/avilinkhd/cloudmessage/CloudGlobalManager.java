/*
 * Holds the app-wide list of received cloud messages and tells up to two listeners when the shown
 * data has changed. New messages go into a source list that is kept sorted newest first and capped
 * in size, and a display list is refilled as a copy of it; the query methods read only the display
 * list. Every list access holds mSourceLock, and the listeners are called while the lock is still
 * held. addMessage throttles refreshes, so a burst of arrivals leads to one delayed update on the
 * application handler.
 */
package com.evrario.avilinkhd.cloudmessage;

import com.evrario.avilinkhd.app.CustomApplication;

import java.util.ArrayList;
import java.util.Collections;

public class CloudGlobalManager {
	private static CloudGlobalManager singleton;
	//消息间隔时长未超过1000ms时最后一次更新消息到界面的延迟
	private static final int MESSAGE_TIME_SPACE = 1000;
	private static long HOUR_24 = 24 * 60 * 60 * 1000;
	//消息最多保存条数
	private static int MAX_MESSAGE_COUNT = 1000;
	//用于展示到界面的数据
	private ArrayList<CloudMessageStruct> mDisplayData;
	//最接近的原始数据，当有新消息来时在此数据上更新<b>displayData</b>
	private ArrayList<CloudMessageStruct> mSourceData;
	/**
	 * Guards both lists; each public method that touches them synchronizes on it.
	 */
	private Object mSourceLock;
	private CloudMessageComparator mComparator;
	/**
	 * True while a delayed refresh has been posted but has not run yet, so a burst posts only one.
	 */
	private boolean mIsRunning;
	/**
	 * Time of the previous addMessage call; it starts at 0, so the first message always refreshes
	 * at once.
	 */
	private long mLastTime;
	private CloudMessageReceiver.OnReceiveMessageListener mListener;
	private CloudMessageReceiver.OnReceiveMessageListener mMenuListener;
	
	public synchronized static CloudGlobalManager getInstance() {
		if (singleton == null) {
			singleton = new CloudGlobalManager();
		}
		return singleton;
	}
	
	public CloudGlobalManager(){
		mSourceData = new ArrayList<CloudMessageStruct>();
		mSourceLock = new Object();
		mDisplayData = new ArrayList<CloudMessageStruct>();
		mComparator = new CloudMessageComparator();
		mIsRunning = false;
		mLastTime = 0;
	}
	
	public void setReceiverMessageListener(CloudMessageReceiver.OnReceiveMessageListener listener){
		mListener = listener;
	}
	
	public void setMenuReceiverMessageListener(CloudMessageReceiver.OnReceiveMessageListener listener){
		mMenuListener = listener;
	}
	
	public void addMessage(CloudMessageStruct message){
		synchronized (mSourceLock) {
			if(message != null) {
				// Collections.sort is stable, so a new message inserted at index 0 stays ahead of
				// older entries that have the same time.
				mSourceData.add(0, message);
				Collections.sort(mSourceData, mComparator);
			}
			
			if(mSourceData.size() > MAX_MESSAGE_COUNT) {
				// For example, 1002 entries give removeCount 2, so indexes 1001 and 1000, the two
				// oldest, are collected and removed.
				int removeCount = mSourceData.size() - MAX_MESSAGE_COUNT;
				ArrayList<CloudMessageStruct> removeArray = new ArrayList<CloudMessageStruct>();
				//列表按时间从新到旧排序，移除末尾最旧的消息
				for(int i = 0 ; i < removeCount ; i ++) {
					removeArray.add(mSourceData.get(mSourceData.size() - 1 - i));
				}
				if(removeArray.size() > 0) {
					mSourceData.removeAll(removeArray);
				}
			}
		}
		
		long curTime = System.currentTimeMillis();
		// Example: messages at t=0, 300 and 600 ms; the first refreshes at once, the second posts
		// a refresh for t=1300, the third finds it pending, and that single refresh shows all
		// three.
		if(curTime - mLastTime < MESSAGE_TIME_SPACE){
			if(!mIsRunning){
				mIsRunning = true;
				CustomApplication.getInstance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateMessage();
						mIsRunning = false;
					}
				}, MESSAGE_TIME_SPACE);
			}
		}else{
			updateMessage();
		}
		mLastTime = curTime;
	}
	
	public void updateMessage(){
		synchronized (mSourceLock) {
			mDisplayData.clear();
			mDisplayData.addAll(mSourceData);
			
			if(mListener != null) {
				mListener.onUpdate();
			}
			
			if(mMenuListener != null) {
				mMenuListener.onUpdate();
			}
		}
	}
	
	
	/**
	 * Removes the message from both lists by equals and then notifies, with no throttling.
	 */
	public void deleteMessage(CloudMessageStruct message) {
		synchronized (mSourceLock) {
			mSourceData.remove(message);
			mDisplayData.remove(message);
			
			if(mListener != null) {
				mListener.onUpdate();
			}
			
			if(mMenuListener != null) {
				mMenuListener.onUpdate();
			}
		}
	}
	
	public void cleanMessage() {
		synchronized (mSourceLock) {
			mSourceData.clear();
			mDisplayData.clear();
			if(mListener != null) {
				mListener.onUpdate();
			}
			
			if(mMenuListener != null) {
				mMenuListener.onUpdate();
			}
		}
	}
	
	/**
	 * Changes no data and only notifies the listeners, so they redraw the current read states.
	 */
	public void readMessage() {
		synchronized (mSourceLock) {
			if(mListener != null) {
				mListener.onUpdate();
			}
			
			if(mMenuListener != null) {
				mMenuListener.onUpdate();
			}
		}
	}
	
	/**
	 * Returns null for an empty list or an out-of-range position instead of throwing.
	 */
	public CloudMessageStruct queryMessage(int position) {
		synchronized (mSourceLock) {
			CloudMessageStruct result = null;
			if(mDisplayData != null && mDisplayData.size() > 0 && position >= 0 && position < mDisplayData.size()){
				result = mDisplayData.get(position);
			}
			return result;
		}
	}
	
	/**
	 * Returns the list itself, which updateMessage later clears and refills.
	 */
	public ArrayList<CloudMessageStruct> getDisplayData(){
		synchronized (mSourceLock) {
			return mDisplayData;
		}
	}
	
	public int displayMessageCount() {
		synchronized (mSourceLock) {
			return mDisplayData.size();
		}
	}
	
	public int getUnreadMessageCount() {
		synchronized (mSourceLock) {
			int unreadCount = 0;
			for(CloudMessageStruct data : mDisplayData) {
				if(!data.isRead()) {
					unreadCount ++;
				}
			}
			return unreadCount;
		}
	}
}
