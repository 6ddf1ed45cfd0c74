/*
 * Logs in to one device on a background AsyncTask, then on the main thread updates the window's
 * state. After a successful login it starts live view or playback for one channel; after a failed
 * one it shows the error. Play starts only if the current frame still equals the frame captured
 * when the job was built, so a login that finishes after the user has switched frames leaves the
 * window idle. Playing and stopping do nothing for this type.
 */
package com.evrario.avilinkhd.playmanager;

import android.os.AsyncTask;
import android.view.View;

import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.LoginDeviceUpdateStruct;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.mode.UpdateWindowCountListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.Vector;

public class LoginActionThread extends BaseActionThread {
	
	private static String TAG = "LoginActionThread";
	
	/**
	 * This field and mChannelInfo below hide the base fields of the same names. Only these are set
	 * by the constructor, and the code here reads these.
	 */
	private DeviceInfo4500 mDeviceInfo;//将要处理的设备信息
	private int mChannelIndex;
	private int mLoginFrame = 0;

 	protected ChannelInfo4500 mChannelInfo;//将要处理的通道信息
	
 	/**
	 * @param windowStruct 每个窗口对应的WindowStruct
	 * @param deviceInfo 要控制的设备信息
	 * @param channelInfo 要控制的通道信息
	 * @param playControl 中间管理类，通过它的静态方法
	 * @param channelIndex 登陆成功后，请求回放或者预览是，起始的通道索引
	 */
	public LoginActionThread(WindowStruct windowStruct,DeviceInfo4500 deviceInfo,ChannelInfo4500 channelInfo,PlayControl playControl,UpdateWindowCountListener updateWindowCountListener,int channelIndex,int loginFrame){
		super(windowStruct,PlayThreadsTypeEnum.LOGIN,playControl,updateWindowCountListener);
		this.mDeviceInfo = deviceInfo;
		this.mChannelIndex = channelIndex;
		this.mLoginFrame = loginFrame;
		this.mChannelInfo = channelInfo;
	}

	@Override
	public void deviceLogin() {
		LoginAsyncTask loginTask = new LoginAsyncTask();
		// Returns at once; the result is handled later in onPostExecute on the main thread.
		loginTask.execute(null, null, null);
	}
	
	@Override
	public void startPlaying() {}
	@Override
	public void stopPlaying() {}
	
	private class LoginAsyncTask extends AsyncTask<Object, Object , Object>
	{
		@Override
		protected Object doInBackground(Object... params) {
			Vector<ChannelInfo4500>  channelVector =  mDeviceInfo.getChannelVector();
			// One channel with a stale name is enough to make the whole login request an update;
			// login(false) is used only when every name is updated or the vector is empty.
			for (ChannelInfo4500 channelTemp : channelVector) {
				if(!channelTemp.isNameUpdated()){
					//只要存在这种情况，所有通道都更新一次
					return mDeviceInfo.login(true);
				}
			}
			
			return mDeviceInfo.login(false);
			
		}

		@Override
		protected void onPostExecute(Object loginDeviceUpdateStruct) {
			//更新
			ChannelIndexControl.updateOnLineDeviceMark();
			
			// The background result must be a LoginDeviceUpdateStruct, or this cast throws.
			LoginDeviceUpdateStruct loginDeviceUpdateStruct2  =  (LoginDeviceUpdateStruct)loginDeviceUpdateStruct;
			mWindowStruct.setLastInfoCode(loginDeviceUpdateStruct2.getLastNetErrorCode());
			// Done for both outcomes: the window's pending threads are cleared and its progress
			// bar and video surface hidden before the result is applied.
			mWindowStruct.getActionThreadVector().clear();
			mWindowStruct.hideProgressBar();
			mWindowStruct.getSurfaceView().setVisibility(View.INVISIBLE);
			if(loginDeviceUpdateStruct2.isLoginSuccess()){
				//出错信息清掉
				mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE);
				mWindowStruct.getNetChannelTextView().setText("");
				
				// The channel data in the database and the index is rebuilt before a channel is
				// looked up, so play starts from the refreshed list.
				if(loginDeviceUpdateStruct2.isNeedUpdateChannelList()){
					//当前设置的通道列表不适合，更新后续的处理
					AppManager.getInstance().getDbEngine().reCreateDeviceChannels(mDeviceInfo);
					ChannelIndexControl.createChannelIndexData();
					AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
				}
				
				//登陆设备完成，根据模式直接预览或者回放
				Vector<ChannelInfo4500>  channelVector =  mDeviceInfo.getChannelVector();
				if(channelVector.size() > 0){
					// With no channels neither play branch runs, and the window count is not
					// updated.
					if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE && MainActivity.getCurrentFrame() == mLoginFrame){
						mPlayControl.startRealPlay(mWindowStruct, getCurrentChannel());
					}else if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK && MainActivity.getCurrentFrame() == mLoginFrame){
						mPlayControl.startPlayBack(mWindowStruct, getCurrentChannel(),true,false,false,null);
					}else{
						//不操作
						mUpDateWindowCountListener.upDateWindowCount();
						CustomLog.printLogI(TAG,"LoginActionThread finish but not start paly ! ");
					}
				}
			}else{
				// On failure the time the window went idle is recorded, the window is marked
				// IDLE_ING, and the device name followed by the last error text is shown.
				mWindowStruct.setStartIdleTime(System.currentTimeMillis());
				mWindowStruct.setWindowStatus(WindowStruct.WindowStatusEnum.IDLE_ING);
				String errorStr = mWindowStruct.getLastInfoString();
				mWindowStruct.getNetChannelTextView().setText(getDevice().getName() + " " + errorStr);
				mUpDateWindowCountListener.upDateWindowCount();
				if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK){
					// In the playback frame, the window's file search is also reset after a failed
					// login.
					mWindowStruct.getTimeBarShowInfo().getFileSearch().reset();
				}
			}
		}
	}
	
	public DeviceInfo4500 getDevice() {
		return mDeviceInfo;
	}
	
 	public ChannelInfo4500 getChannel(){
		return mChannelInfo;
	}

	public int getPlayChannelIndex() {
		return mChannelIndex;
	}

	public int getLoginFrame() {
		return mLoginFrame;
	}
	
	private ChannelInfo4500 getCurrentChannel(){
		ChannelInfo4500 currentChannel = null;
		Vector<ChannelInfo4500>  channelVector =  mDeviceInfo.getChannelVector();
		for (ChannelInfo4500 channelTemp : channelVector) {
			// Matches on device ID, channel type and channel number rather than object identity
			// and takes the first match in the device's current vector. Returns null if none
			// matches, and that null is passed on to the play calls.
			if (mChannelInfo.getDeviceID() == channelTemp.getDeviceID() && 
				mChannelInfo.getChannelType() == channelTemp.getChannelType() &&
				mChannelInfo.getChannelNo() == channelTemp.getChannelNo() ) {
				currentChannel = channelTemp;
				break;
			}
		}
		return currentChannel;
	}
}
