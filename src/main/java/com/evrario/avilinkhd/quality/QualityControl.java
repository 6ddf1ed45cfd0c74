/*
 * Drives the live-view quality picker: a bar of four preset buttons placed above a video window,
 * and a custom pop-up frame with an expandable list of stream type, resolution, frame rate and
 * bitrate. A preset click hides the bar and passes a level from 0 to 3 to every registered
 * OnQualityButtonClickListener. The custom path starts at initCustomListData, which copies the
 * channel's current parameters into a CurStreamInfo and builds the list; each child click updates
 * that copy and rebuilds all four groups from it. Confirming the dialog hides the frame and hands
 * window, channel and copy to the single OnCustomSetButtonClickListener.
 */
package com.evrario.avilinkhd.quality;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.ChannelInfo4500.ChannelStreamInfo;
import com.evrario.avilinkhd.manager.ScreenStatusControl;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.quality.QualityGroupInfo.QualityGroupTypeEnum;
import com.evrario.avilinkhd.util.FinalInfo;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view is looked up from the activity in the constructor, so the activity's layout must
 * already be set when this is built.
 */
public class QualityControl {

	private View mParentView;
	private ImageView mQualityFrame;
	private LinearLayout mQualityBar;
	private Button mClearButton;
	private Button mBalanceButton;
	private Button mFluentButton;
	private Button mCustomButton;
	/**
	 * Pixel width of the bar, computed once in findViews and used only to center the bar over a
	 * window in showQualityBar.
	 */
	private int mQualityBarWidth;
	private int mQualityBarHeight;
	
	/**
	 * Listeners are only ever added, never removed; a listener registered twice is called twice
	 * per click.
	 */
	private final ArrayList<OnQualityButtonClickListener> mListenerList = new ArrayList<OnQualityButtonClickListener>();
	private MainActivity mMainActivity;
	
	/**
	 * findViews must run before setListener, because setListener attaches handlers to the views
	 * that findViews assigns.
	 */
	public QualityControl(MainActivity activity) {
		mMainActivity = activity;
		findViews(activity);
		setListener();
	}

	private void findViews(Activity a) {
		mParentView = a.findViewById(R.id.quality_activity_parent_view);
		mQualityFrame = (ImageView) a.findViewById(R.id.liveview_quality_imageview);
		mQualityBar = (LinearLayout) a.findViewById(R.id.quality_bar);
		mClearButton = (Button) a.findViewById(R.id.live_clear_button);
		mBalanceButton = (Button) a.findViewById(R.id.live_balance_button);
		mFluentButton = (Button) a.findViewById(R.id.live_fluent_button);
		mCustomButton = (Button) a.findViewById(R.id.live_custom_button);

		// The bar width is the background drawable's left and right padding plus, for each of the
		// four buttons, its width and a doubled spacing dimension. Example: padding 10 and 10,
		// spacing 4 (doubled to 8), button width 60 gives 20 + 32 + 240 = 292.
		Rect rect = new Rect();
		Resources res = CustomApplication.getInstance().getResources();
		Drawable drawable = res.getDrawable(R.drawable.window_open_bg);
		drawable.getPadding(rect);
		int space = (int)(2 * CustomApplication.getInstance().getResources().getDimension(R.dimen.live_qualitybarbutton_space));
		int w = (int)CustomApplication.getInstance().getResources().getDimension(R.dimen.quality_bar_button_width);
		mQualityBarWidth = rect.left +rect.right + 4 * space + 4 * w;
		mQualityBarHeight = (int)CustomApplication.getInstance().getResources().getDimension(R.dimen.quality_bar_height);
		
		mListenerList.clear();
		
		//custom
		mQualityPopFrame = (LinearLayout) a.findViewById(R.id.quality_pop_frame);

		// These placeholder bars inside the pop frame get their visibility from the screen status
		// each time showCustomPopFrame runs.
		mQualityPopNavigatonBar = (LinearLayout) mQualityPopFrame.findViewById(R.id.quality_pop_empty_navigationbar);
		mQualityPopTablebar = (LinearLayout) mQualityPopFrame.findViewById(R.id.quality_pop_empty_tabindexbar);
		mQualityPopChannelBar = (LinearLayout) mQualityPopFrame.findViewById(R.id.quality_pop_empty_channelbar);
		mQualityPopPTZBar = (LinearLayout) mQualityPopFrame.findViewById(R.id.quality_pop_empty_ptzbar);
		mQualityPopUnderBar = (RelativeLayout) mQualityPopFrame.findViewById(R.id.quality_pop_empty_underbar);
		mQualityCustomLeftButton = (Button) mQualityPopFrame.findViewById(R.id.quality_custom_pop_leftbutton);
		mQualityCustomRightButton = (Button) mQualityPopFrame.findViewById(R.id.quality_custom_pop_rightbutton);
	
		// The adapter keeps this exact list, so createListData clears and refills it in place;
		// assigning a new list here later would leave the adapter showing stale data.
		mListData = new ArrayList<QualityGroupInfo>();
		
		mAdapter = new QualityExpandableListAdapter(a, mListData);
		mCustomListView = (ExpandableListView) a.findViewById(R.id.quality_custom_expandablelistview);
		mCustomListView.setAdapter(mAdapter);
	}

	private void setListener() {
		// A tap anywhere on the parent view outside the buttons closes the bar.
		mParentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideQualityBar();
			}
		});
		
		// One handler serves all four preset buttons; it hides the bar first, then maps the
		// clicked id to a level and notifies every listener.
		OnClickListener l = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideQualityBar();
				// An unmatched id falls through with level 1, the balance level.
				int level = 1;
				switch (v.getId()) {
				case R.id.live_clear_button:
					level = 0;
					break;
					
				case R.id.live_balance_button:
					level = 1;
					break;
					
				case R.id.live_fluent_button:
					level = 2;
					break;
					
				case R.id.live_custom_button:
					level = 3;
					break;

				default:
					break;
				}
				
				for (OnQualityButtonClickListener listener : mListenerList) {
					listener.onButtonClick(level);
				}
			}
		};
		
		mClearButton.setOnClickListener(l);
		mBalanceButton.setOnClickListener(l);
		mFluentButton.setOnClickListener(l);
		mCustomButton.setOnClickListener(l);
		
		// Returning true marks the child click as handled.
		mCustomListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				customListChildClickAction(groupPosition, childPosition);
				return true;
			}
		});
		
		//custom
		mQualityPopFrame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideCustomPopFrame();
			}
		});
		
		// The left button only opens a confirmation dialog; the settings are passed on only
		// through the dialog's positive button.
		mQualityCustomLeftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createConfirmDialog().show();
			}
		});
		
		mQualityCustomRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideCustomPopFrame();
			}
		});
	}
	
	/**
	 * 显示画质栏
	 * @param startLeft 窗口左侧位置
	 * @param mStartY 窗口顶部位置
	 * @param width 窗口宽度
	 * @param height 窗口高度
	 * @param window 当前窗口
	 */
	public void showQualityBar(int startLeft, int mStartY, int width, int height, WindowStruct window) {
		// The layout params are cast to RelativeLayout's, so the bar must sit in a RelativeLayout.
		// Example: startLeft 100, width 400 and bar width 292 give leftMargin 100 + 200 - 146 =
		// 154; topMargin puts the bar's bottom 5 pixels below the window's top edge.
		RelativeLayout.LayoutParams pramas = (LayoutParams) mQualityBar.getLayoutParams();
		pramas.leftMargin = startLeft + width / 2 - mQualityBarWidth / 2;
		pramas.topMargin = mStartY - mQualityBarHeight + 5;
		mQualityBar.setLayoutParams(pramas);
		mParentView.setVisibility(View.VISIBLE);
		
		// Button states are refreshed on every show, since the window or its channel may have
		// changed since the last one.
		setQualityButtonStatus(window);
		
		// The frame's selected state follows the bar's visibility; hideQualityBar clears it.
		mQualityFrame.setSelected(true);
	}
	
	public void hideQualityBar() {
		mParentView.setVisibility(View.GONE);
		mQualityFrame.setSelected(false);
	}
	
	public void setQualityButtonClickListener(OnQualityButtonClickListener l) {
		mListenerList.add(l);
	}
	
	public interface OnQualityButtonClickListener {
		public void onButtonClick(int qualityLevel);
	}
	
	/**
	 * Enables and selects the preset buttons for the given window; a window counts as live only
	 * when it is non-null, its real-play is playing and its current channel is also playing.
	 */
	public void setQualityButtonStatus(WindowStruct window) {
		boolean bIsWindowRealplay = false;
		if (null != window && window.getRealPlay().isPlaying()) {
			// The current channel is cast to ChannelInfo4500, so windows passed here must hold
			// that type.
			ChannelInfo4500 channel = (ChannelInfo4500) window.getCurrentChannelInfo();
			if (channel.isChannelPlaying()) {
				bIsWindowRealplay = true;
			}
		}
		
		if (bIsWindowRealplay) {
			ChannelInfo4500 channel = (ChannelInfo4500) window.getCurrentChannelInfo();

			// A zero-type channel allows only the clear preset.
			if (FinalInfo.CHANNEL_TYPE_ZERO == channel.getChannelType()) {
				mClearButton.setEnabled(true);
				mBalanceButton.setEnabled(false);
				mFluentButton.setEnabled(false);
				mCustomButton.setEnabled(false);
			}
			else {
				// Everything is enabled first and then switched off one by one where the channel's
				// abilities lack support, so each button's state is set on every call.
				mClearButton.setEnabled(true);
				mBalanceButton.setEnabled(true);
				mFluentButton.setEnabled(true);
				mCustomButton.setEnabled(true);
			

				if (!channel.getAbilityAndStreamInfo().isAbilitySupportBalance()) {
					//不支持平衡画质
					mBalanceButton.setEnabled(false);
				}
				
				if (!channel.getAbilityAndStreamInfo().isAbilitySupportFluent()) {
					////不支持流畅画质
					mFluentButton.setEnabled(false);
				}
				
				if (!channel.getAbilityAndStreamInfo().isAbilitySupportCustom()) {
					//不支持自定义画质
					mCustomButton.setEnabled(false);
				}

			}
		
			// Selection is cleared before marking the current level, so a level outside 0–3 leaves
			// no button selected.
			mClearButton.setSelected(false);
			mBalanceButton.setSelected(false);
			mFluentButton.setSelected(false);
			mCustomButton.setSelected(false);
			
			int level = channel.getAbilityAndStreamInfo().getCurQualityLevel();
			switch (level) {
			case 0:
				mClearButton.setSelected(true);
				break;
				
			case 1:
				mBalanceButton.setSelected(true);
				break;
				
			case 2:
				mFluentButton.setSelected(true);
				break;
				
			case 3:
				mCustomButton.setSelected(true);
				break;

			default:
				break;
			}
		}
		else {
			// With no live stream every button is disabled, and a background task hides the bar
			// after about 1.8 seconds.
			mClearButton.setEnabled(false);
			mBalanceButton.setEnabled(false);
			mFluentButton.setEnabled(false);
			mCustomButton.setEnabled(false);	
			new timeAsynTask().execute(null, null, null);
			
		}
	}
	
	/**
	 * isShown is true only while the frame and all its ancestors are visible and attached to a
	 * window.
	 */
	public boolean isCustomPopFrameOpen() {
		return mQualityPopFrame.isShown();
	}
	
	private LinearLayout mQualityPopFrame;
	private LinearLayout mQualityPopNavigatonBar; 
	private LinearLayout mQualityPopTablebar;      
	private LinearLayout mQualityPopChannelBar;    
	private LinearLayout mQualityPopPTZBar;
	private RelativeLayout mQualityPopUnderBar;    
	private Button mQualityCustomLeftButton;
	private Button mQualityCustomRightButton;
	
	public void showCustomPopFrame() {
		
		// With no top screen status the frame is not shown at all.
		ScreenStatusControl.OneScreenStatus topStatus = mMainActivity.getScreenStatusControl().getLiveViewTopScreenStatus();

		if (null != topStatus) {
			
			// INVISIBLE keeps a placeholder's layout space and GONE removes it, so the
			// placeholders take space only for the bars the top screen currently shows.
			if (topStatus.isShowTabBar()) {
				mQualityPopNavigatonBar.setVisibility(View.INVISIBLE);
				mQualityPopTablebar.setVisibility(View.INVISIBLE);
				mQualityPopUnderBar.setVisibility(View.INVISIBLE);
			}
			else {
				mQualityPopNavigatonBar.setVisibility(View.GONE);
				mQualityPopTablebar.setVisibility(View.GONE);
				mQualityPopUnderBar.setVisibility(View.GONE);
			}
		
			// The channel and PTZ placeholders keep space only when the tab bar is also shown.
			if (topStatus.isShowTabBar()
					&& topStatus.isShowChannelBar()) {
				mQualityPopChannelBar.setVisibility(View.INVISIBLE);
			}
			else {
				mQualityPopChannelBar.setVisibility(View.GONE);
			}
			
			if (topStatus.isShowTabBar()
					&& topStatus.isShowPTZ()) {
				mQualityPopPTZBar.setVisibility(View.INVISIBLE);
			}
			else {
				mQualityPopPTZBar.setVisibility(View.GONE);
			}
			
			mQualityPopFrame.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideCustomPopFrame() {
		mQualityPopFrame.setVisibility(View.GONE);
	}
	
	private ExpandableListView mCustomListView;
	private List<QualityGroupInfo> mListData;	
	private QualityExpandableListAdapter mAdapter;
	
	/**
	 * Rebuilds the shared list as four groups in a fixed order: stream, resolution, frame rate,
	 * bitrate. Frame rates and bitrates come from the resolution whose index equals
	 * resolutionIndex. Custom bitrate names are read from mCurrentStreamInfo, so that field must
	 * be set before the first call.
	 */
	private void createListData(ChannelInfo4500 channel, int streamType, int resolutionIndex, int framerateIndex, int bitrateIndex) {
	
		mListData.clear();
		
		QualityChildInfo child = null;
		QualityChildInfo selectChild = null;

		ArrayList<QualityChildInfo> streamTypeListData = new ArrayList<QualityChildInfo>();
		// The main stream row is always present and starts selected; the sub stream row is added
		// only when the channel supports it, and takes the selection only for stream type 1.
		String selectStreamTypeName = CustomApplication.getInstance().getString(R.string.kMainStream);
		child = new QualityChildInfo(QualityGroupTypeEnum.STREAM, 0, CustomApplication.getInstance().getString(R.string.kMainStream));
		streamTypeListData.add(child);
		selectChild = child;
		if (channel.getAbilityAndStreamInfo().isAbilitySupportSubStream()) {

			child = new QualityChildInfo(QualityGroupTypeEnum.STREAM, 1, CustomApplication.getInstance().getString(R.string.kSubStream));
			streamTypeListData.add(child);
			
			if (1 == streamType) {
				selectChild = child;
				selectStreamTypeName = CustomApplication.getInstance().getString(R.string.kSubStream);
			}
		}
		selectChild.setSelected(true);
		QualityGroupInfo group = new QualityGroupInfo(CustomApplication.getInstance().getString(R.string.kStreamType), selectStreamTypeName, QualityGroupTypeEnum.STREAM, streamTypeListData);
		mListData.add(group);
		
		// Stays empty when no listed resolution has the given index, which leaves the group title
		// without a value.
		String selectResolution = "";
		ArrayList<QualityChildInfo> resolutionListData = new ArrayList<QualityChildInfo>();
		Resolution currentResolution = null;
		if (1 == streamType) {
			for (Resolution r : channel.getAbilityAndStreamInfo().getAbilitySubResolutions()) {
				child = new QualityChildInfo(QualityGroupTypeEnum.RESOLUTION, r.getIndex(), r.getName());
				if (r.getIndex() == resolutionIndex) {
					child.setSelected(true);
					selectResolution = r.getName();
					currentResolution = r;
				}
				else {
					child.setSelected(false);
				}
				
				resolutionListData.add(child);
			}
		}
		else {
			for (Resolution r : channel.getAbilityAndStreamInfo().getAbilityMainResolutions()) {
				child = new QualityChildInfo(QualityGroupTypeEnum.RESOLUTION, r.getIndex(), r.getName());
				
				if (r.getIndex() == resolutionIndex) {
					child.setSelected(true);
					selectResolution = r.getName();
					currentResolution = r;
				}
				else {
					child.setSelected(false);
				}
				
				resolutionListData.add(child);
			}
		}
		group = new QualityGroupInfo(CustomApplication.getInstance().getString(R.string.kResolution), selectResolution, QualityGroupTypeEnum.RESOLUTION,resolutionListData);
		mListData.add(group);
		
		String selectFramerate = "";
		ArrayList<QualityChildInfo> frameRateListData = new ArrayList<QualityChildInfo>();
		// Both stream types read the frame rates of the resolution chosen above, so the list
		// changes whenever the resolution changes.
		if (1 == streamType) {
			FrameRate[] f1Array = currentResolution.getFrameRates();
			for (FrameRate f : f1Array) {
				
				child = new QualityChildInfo(QualityGroupTypeEnum.FRAMERATE, f.getIndex(), f.getName());
				if (child.getValueIndex() == framerateIndex) {
					child.setSelected(true);
					selectFramerate = child.getValueName();
				}
				else {
					child.setSelected(false);
				}
				
				frameRateListData.add(child);
			}
		}
		else {
			FrameRate[] f2Array = currentResolution.getFrameRates();
			for (FrameRate f : f2Array) {
				
				child = new QualityChildInfo(QualityGroupTypeEnum.FRAMERATE, f.getIndex(), f.getName());
				if (child.getValueIndex() == framerateIndex) {
					child.setSelected(true);
					selectFramerate = child.getValueName();
				}
				else {
					child.setSelected(false);
				}
				
				frameRateListData.add(child);
			}
		}
		group = new QualityGroupInfo(CustomApplication.getInstance().getString(R.string.kFrameRate), selectFramerate, QualityGroupTypeEnum.FRAMERATE,frameRateListData);
		mListData.add(group);
		
		String selectBitrate = "";
		ArrayList<QualityChildInfo> bitrateListData = new ArrayList<QualityChildInfo>();
		if (1 == streamType) {
			Bitrate[] bitrateArray = currentResolution.getBitrates();
			for (Bitrate b : bitrateArray) {
				child = new QualityChildInfo(QualityGroupTypeEnum.BITRATE, b.getIndex(), b.getName());

				if (b.getIndex() == bitrateIndex) {
					child.setSelected(true);
					selectBitrate = child.getValueName();
				}
				else {
					//未知的描述直接显示在标题
					child.setSelected(false);
				}
				
				bitrateListData.add(child);
			}
			// When no listed bitrate has the given index, the title shows the custom name kept in
			// mCurrentStreamInfo, for example a localized custom label followed by 2048 for the
			// sub stream.
			if ("".equals(selectBitrate)) {
				selectBitrate = mCurrentStreamInfo.getCustomSubBitrateName();
			}
		}
		else {
			Bitrate[] bitrateArray = currentResolution.getBitrates();
			for (Bitrate b : bitrateArray) {
				child = new QualityChildInfo(QualityGroupTypeEnum.BITRATE, b.getIndex(), b.getName());

				if (b.getIndex() == bitrateIndex) {
					child.setSelected(true);
					selectBitrate = child.getValueName();
				}
				else {
					//未知的描述直接显示在标题
					child.setSelected(false);
				}
				
				bitrateListData.add(child);
			}
			// The main stream's custom name is the raw value with a K suffix, for example 1536K.
			if ("".equals(selectBitrate)) {
				selectBitrate = mCurrentStreamInfo.getCustomMainBitrateName();
			}
		}
		group = new QualityGroupInfo(CustomApplication.getInstance().getString(R.string.kBitrate), selectBitrate, QualityGroupTypeEnum.BITRATE,bitrateListData);
		mListData.add(group);
		
		// After notifying the adapter, every group is collapsed, so each rebuild closes whatever
		// group the user had opened.
		mAdapter.notifyDataSetChanged();
		
		for (int i = 0; i < mListData.size(); i++) {
			mCustomListView.collapseGroup(i);
		}
	}

	private OnCustomSetButtonClickListener mSetListener;
	private CurStreamInfo mCurrentStreamInfo;
	private WindowStruct mWindowStruct;
	private ChannelInfo4500 mChannelInfo;

	/**
	 * Entry point for the custom frame: stores the window and channel for the confirm dialog,
	 * copies the channel's current settings, builds the list and shows the frame. The copy must be
	 * made before createListData, which reads custom bitrate names from it.
	 */
	public void initCustomListData(WindowStruct window, ChannelInfo4500 channelInfo) {

		mWindowStruct = window;
		mChannelInfo = channelInfo;
		ChannelStreamInfo channelStreamInfo = channelInfo.getAbilityAndStreamInfo();
		int streamType = channelInfo.getStreamType();
		int resolutionindex = channelStreamInfo.getCurStreamPara().GetResolution(streamType);
		int framerateindex = channelStreamInfo.getCurStreamPara().GetFrameRate(streamType);
		int bitrateindex = channelStreamInfo.getCurStreamPara().GetBitrate(streamType);
		// A fresh copy is made on each open, so edits from an earlier session that were never
		// confirmed are dropped.
		mCurrentStreamInfo = new CurStreamInfo(mChannelInfo);
		
		createListData(channelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
		showCustomPopFrame();
	}
	
	/**
	 * Each branch gathers a full stream, resolution, frame rate and bitrate tuple, changing only
	 * the value that was clicked, then updates the copy and rebuilds the list from the same tuple.
	 */
	private void customListChildClickAction(int groupPosition, int childPosition) {

		QualityGroupInfo group = mListData.get(groupPosition);
		switch (group.getGroupType()) {
		case STREAM: {
			// Picking a stream type reloads that stream's resolution, frame rate and bitrate from
			// the device's current parameters, replacing any edits made to that stream.
			QualityChildInfo child = mListData.get(groupPosition).getChild().get(childPosition);
			int streamType = child.getValueIndex();
			ChannelStreamInfo channelStreamInfo = mChannelInfo.getAbilityAndStreamInfo();
			int resolutionindex = channelStreamInfo.getCurStreamPara().GetResolution(streamType);
			int framerateindex = channelStreamInfo.getCurStreamPara().GetFrameRate(streamType);
			int bitrateindex = channelStreamInfo.getCurStreamPara().GetBitrate(streamType);
			mCurrentStreamInfo.updateInfo(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			createListData(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			break;
		}
			
		case RESOLUTION: {
			QualityChildInfo child = mListData.get(groupPosition).getChild().get(childPosition);
			int streamType = mCurrentStreamInfo.getStreamType();
			int resolutionindex = child.getValueIndex();
			// The previous frame rate and bitrate indexes are carried over even though the new
			// resolution may list different ones; updateInfo then keeps any earlier frame rate match.
			int framerateindex = 0;
			int bitrateindex = 0;
			
			// When the copy holds no preset bitrate, its stored custom value is passed in the
			// bitrate index slot.
			if (1 == streamType) {
				framerateindex = mCurrentStreamInfo.getSubFrameRate().getIndex();

				if (null != mCurrentStreamInfo.getSubBitrate()) {
					bitrateindex = mCurrentStreamInfo.getSubBitrate().getIndex();
				}
				else {
					bitrateindex = mCurrentStreamInfo.getCustomSubBitrateValue();
				}

			}
			else {
				framerateindex = mCurrentStreamInfo.getMainFrameRate().getIndex();
				
				if (null != mCurrentStreamInfo.getMainBitrate()) {
					bitrateindex = mCurrentStreamInfo.getMainBitrate().getIndex();
				}
				else {
					bitrateindex = mCurrentStreamInfo.getCustomMainBitrateValue();
				}
			}
			mCurrentStreamInfo.updateInfo(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			createListData(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			break;
		}
			
		case FRAMERATE: {
			QualityChildInfo child = mListData.get(groupPosition).getChild().get(childPosition);
			int streamType = mCurrentStreamInfo.getStreamType();
			int resolutionindex = 0;
			// This branch tests for 0, so any stream type other than 0 takes the sub stream's
			// resolution and bitrate.
			if (0 == streamType) {
				resolutionindex = mCurrentStreamInfo.getMainResolution().getIndex();
			}
			else {
				resolutionindex = mCurrentStreamInfo.getSubResolution().getIndex();
			}
			int framerateindex = child.getValueIndex();
			int bitrateindex = 0;
			
			if (0 == streamType) {
				if (null != mCurrentStreamInfo.getMainBitrate()) {
					bitrateindex = mCurrentStreamInfo.getMainBitrate().getIndex();
				}
				else  {
					bitrateindex = mCurrentStreamInfo.getCustomMainBitrateValue();
				}
			}
			else {
				if (null != mCurrentStreamInfo.getSubBitrate()) {
					bitrateindex = mCurrentStreamInfo.getSubBitrate().getIndex();
				}
				else {
					bitrateindex = mCurrentStreamInfo.getCustomSubBitrateValue();
				}
			}
			mCurrentStreamInfo.updateInfo(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			createListData(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			break;
		}
			
		// A bitrate click keeps the copy's current resolution and frame rate for the active
		// stream.
		case BITRATE: {
			QualityChildInfo child = mListData.get(groupPosition).getChild().get(childPosition);
			int streamType = mCurrentStreamInfo.getStreamType();
			int resolutionindex = 0;
			int framerateindex = 0;
			int bitrateindex = child.getValueIndex();
			if (1 == streamType) {
				resolutionindex = mCurrentStreamInfo.getSubResolution().getIndex();
				framerateindex = mCurrentStreamInfo.getSubFrameRate().getIndex();
			}
			else {
				resolutionindex = mCurrentStreamInfo.getMainResolution().getIndex();
				framerateindex = mCurrentStreamInfo.getMainFrameRate().getIndex();
			}
			mCurrentStreamInfo.updateInfo(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			createListData(mChannelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setCustomSetButtonListener(OnCustomSetButtonClickListener l) {
		mSetListener = l;
	}
	
	public interface OnCustomSetButtonClickListener {
		public void onCustomSetButtonClick(WindowStruct window, ChannelInfo4500 channelInfo, CurStreamInfo streamInfo);
	}
	
	/**
	 * Holds the pending custom settings with separate main and sub fields, so each stream keeps
	 * its own choice while mStreamType marks the active one. A null preset bitrate means the
	 * custom value and name fields apply instead.
	 */
	public class CurStreamInfo {
		private int mStreamType = 0;
		private String mStreamStr = "";
		private Resolution mSubResolution;
		private Resolution mMainResolution;
		private FrameRate mSubFrameRate;
		private FrameRate mMainFrameRate;
		private Bitrate mSubBitrate;
		private Bitrate mMainBitrate;
		private int mCustomSubBitrateValue;
		private String mCustomSubBitrateName;
		private int mCustomMainBitrateValue;
		private String mCustomMainBitrateName;

		public CurStreamInfo(ChannelInfo4500 channelInfo) {
			initInfo(channelInfo);
		}
		
		/**
		 * The main stream is always loaded first. The sub stream is loaded, and made active, only
		 * when the channel supports it and currently plays it; otherwise the sub fields stay null.
		 */
		public void initInfo(ChannelInfo4500 channelInfo) {
			ChannelStreamInfo channelStreamInfo = channelInfo.getAbilityAndStreamInfo();
			int streamType = 0;
			int resolutionindex = channelStreamInfo.getCurStreamPara().GetResolution(streamType);
			int framerateindex = channelStreamInfo.getCurStreamPara().GetFrameRate(streamType);
			int bitrateindex = channelStreamInfo.getCurStreamPara().GetBitrate(streamType);
			updateInfo(channelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
			if (channelInfo.getAbilityAndStreamInfo().isAbilitySupportSubStream()) {
				if (1 == channelInfo.getStreamType()) {
					streamType = 1;
					resolutionindex = channelStreamInfo.getCurStreamPara().GetResolution(streamType);
					framerateindex = channelStreamInfo.getCurStreamPara().GetFrameRate(streamType);
					bitrateindex = channelStreamInfo.getCurStreamPara().GetBitrate(streamType);
					updateInfo(channelInfo, streamType, resolutionindex, framerateindex, bitrateindex);
				}
			}
		}
		
		/**
		 * Resolves each index by a linear search of the channel's ability lists, and the last
		 * match wins. If no resolution or frame rate matches, the field keeps its earlier object,
		 * which is null on the first call for that stream.
		 */
		public void updateInfo(ChannelInfo4500 channelInfo, int streamType, int resolutionIndex, int framerateIndex, int bitrateIndex) {
			ChannelStreamInfo channelStreamInfo = channelInfo.getAbilityAndStreamInfo();
			mStreamType = streamType;

			//码流
			if (0 == streamType) {
				mStreamStr = CustomApplication.getInstance().getString(R.string.kMainStream);
			}
			else if (1 == streamType) {
				mStreamStr = CustomApplication.getInstance().getString(R.string.kSubStream);
			}
			//分辨率
			if (0 == streamType) {
				for (Resolution r : channelStreamInfo.getAbilityMainResolutions()) {
					if (r.getIndex() == resolutionIndex) {
						mMainResolution = r;	
					}
				}
			}
			else {
				for (Resolution r : channelStreamInfo.getAbilitySubResolutions()) {
					if (r.getIndex() == resolutionIndex) {
						mSubResolution = r;	
					}
				}
			}
			
			//帧率
			if (0 == streamType) {
				for (FrameRate f : mMainResolution.getFrameRates()) {
					if (f.getIndex() == framerateIndex) {
						mMainFrameRate = f;
					}
				}
			}
			else {
				for (FrameRate f : mSubResolution.getFrameRates()) {
					if (f.getIndex() == framerateIndex) {
						mSubFrameRate = f;
					}
				}
			}
		
			//码率
			if (0 == streamType) {
				// The preset is reset before the search, so a bitrate from an earlier resolution
				// cannot survive; on a miss the custom value is read from the device's current
				// parameters, not from bitrateIndex.
				mMainBitrate = null;
				for (Bitrate b : mMainResolution.getBitrates()) {
					if (b.getIndex() == bitrateIndex) {
						mMainBitrate = b;
					}
				}
				
				if (null == mMainBitrate) {
					mCustomMainBitrateValue = channelStreamInfo.getCurStreamPara().GetBitrateValue(streamType);
					mCustomMainBitrateName = mCustomMainBitrateValue + "K";
				}
			}
			else {
				mSubBitrate = null;
				for (Bitrate b : mSubResolution.getBitrates()) {
					if (b.getIndex() == bitrateIndex) {
						mSubBitrate = b;
					}
				}
				
				if (null == mSubBitrate) {
					// The sub stream's custom name is a localized custom label, a space and the
					// number with no unit, unlike the main stream's K suffix.
					mCustomSubBitrateValue = channelStreamInfo.getCurStreamPara().GetBitrateValue(streamType);
					mCustomSubBitrateName = CustomApplication.getInstance().getResources().getString(R.string.kQualityCustom) + " " + mCustomSubBitrateValue;
				}
			}
		}

		public int getStreamType() {
			return mStreamType;
		}

		public String getStreamStr() {
			return mStreamStr;
		}

		public Resolution getSubResolution() {
			return mSubResolution;
		}

		public Resolution getMainResolution() {
			return mMainResolution;
		}

		public FrameRate getSubFrameRate() {
			return mSubFrameRate;
		}

		public FrameRate getMainFrameRate() {
			return mMainFrameRate;
		}

		public Bitrate getSubBitrate() {
			return mSubBitrate;
		}

		public Bitrate getMainBitrate() {
			return mMainBitrate;
		}

		public int getCustomSubBitrateValue() {
			return mCustomSubBitrateValue;
		}

		public String getCustomSubBitrateName() {
			return mCustomSubBitrateName;
		}

		public int getCustomMainBitrateValue() {
			return mCustomMainBitrateValue;
		}

		public String getCustomMainBitrateName() {
			return mCustomMainBitrateName;
		}
	}
	
    /**
     * Builds a new dialog on each click. The cancel handler is empty because AlertDialog buttons
     * dismiss the dialog by themselves. Confirm hides the frame and then passes the stored window,
     * channel and pending settings on, so initCustomListData and setCustomSetButtonListener must
     * both have run before this.
     */
    private Dialog createConfirmDialog() {
        Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(R.string.kCustomizeQuality);
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	hideCustomPopFrame();
            	mSetListener.onCustomSetButtonClick(mWindowStruct, mChannelInfo, mCurrentStreamInfo);
            }
        });
        
        return builder.create();
    }
    
    /**
     * Sleeps on a background thread, then hides the bar on the UI thread once the sleep ends.
     */
    private class timeAsynTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// An interruption is only logged; onPostExecute still runs and hides the bar
				// early.
				Thread.sleep(1800);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			hideQualityBar();
		}
    }
}
