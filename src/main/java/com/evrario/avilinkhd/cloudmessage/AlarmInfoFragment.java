/*
 * Shows the alarm messages held by CloudGlobalManager in a list and lets the user mark them read,
 * delete one or clear all through confirmation dialogs. It can also jump from a message to live
 * view or playback of the matching channel. onCreateView inflates the layout, then findViews
 * builds the adapter and both confirmation dialogs before setListener wires the clicks; that order
 * matters because the listeners use those fields. The manager calls the registered receiver
 * listener, which only refreshes the adapter. Linkage runs from the row icon through a choice
 * dialog, then a lookup of device by serial and channel by number, then a page switch.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.WindowControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmInfoFragment extends BaseFragment{	

	/**
	 * These wrap the message type in the row text, e.g. device "Gate", channel 2, type "Alarm"
	 * gives "Gate A2 [Alarm]" for type-1 messages.
	 */
	private static final String LEFT_BRACKET = " [";
	private static final String RIGHT_BRACKET = "]";

	private RelativeLayout mViewParent;
	
	private TextView mTitle;
	private ImageView mClearCloudMessage;
	private ListView mListView;
	
	private InfoListAdapter mAdapter;
	
	private Dialog mCreateCleanMessageDialog;
	private Dialog mCreateDeleteMessageDialog;
	
	/**
	 * Set by the most recent long click; the delete dialog's confirm button deletes whatever this
	 * holds when it is pressed, so it must be assigned before that dialog is shown.
	 */
	private CloudMessageStruct mDeleteMessage;
	
	/**
	 * Kept in a field and handed to the manager in setListener; its only job is to redraw the list
	 * when the manager reports an update.
	 */
	private CloudMessageReceiver.OnReceiveMessageListener mListener;
	
	public static AlarmInfoFragment newInstance() {
		AlarmInfoFragment fragment = new AlarmInfoFragment();
		return fragment;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view itself; the
		// cast requires the layout's root to be a RelativeLayout.
		mViewParent = (RelativeLayout) inflater.inflate(R.layout.alarm_push_set_activity, container, false);
		findViews();
		setListener();
		return mViewParent;
	}

	/**
	 * find views
	 */
	private void findViews() {
		mTitle = (TextView) mViewParent.findViewById(R.id.cloudmessage_title);
		mTitle.setText(R.string.kAlarmInformation);
				
		mClearCloudMessage = (ImageView) mViewParent.findViewById(R.id.clear_cloudmessage_btn);
		mClearCloudMessage.setVisibility(View.VISIBLE);
		
		mListView = (ListView) mViewParent.findViewById(R.id.cloudmessage_set_listview);
		// The adapter holds the list returned by getDisplayData and reads it on every getCount and
		// getView, so it shows whatever that list contains at the last notifyDataSetChanged.
		mAdapter = new InfoListAdapter(
				getMainActivity(), // activity
				CloudGlobalManager.getInstance().getDisplayData() // data
				);
		mListView.setAdapter(mAdapter);
		
		// Both dialogs are built once here and reused on every tap; disabling outside touches
		// means only the buttons or the back key close them.
		mCreateCleanMessageDialog = createCleanMessageDialog();
		mCreateCleanMessageDialog.setCanceledOnTouchOutside(false);
		
		mCreateDeleteMessageDialog = createDeleteMessageDialog();
		mCreateDeleteMessageDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * set the click listeners
	 */
	private void setListener(){
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,	int position, long id) {
				// The list position is passed straight to the manager, which relies on
				// queryMessage indexing in the same order the adapter displays.
				mDeleteMessage = CloudGlobalManager.getInstance().queryMessage(position);
				mDeleteMessage.setIsRead(true); // set whether the message is read.
				// Redraws so the row turns grey before the delete prompt appears.
				mAdapter.notifyDataSetChanged();
				mCreateDeleteMessageDialog.show();
				return false;
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CloudMessageStruct message = CloudGlobalManager.getInstance().queryMessage(position);
				message.setIsRead(true); // set whether the message is read.
				CloudGlobalManager.getInstance().readMessage(); // modify the number of messages that are unread
				
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// onUpdate only notifies the adapter, so any new data must already be in the list the
		// adapter holds when the manager calls it.
		mListener = new CloudMessageReceiver.OnReceiveMessageListener() {

			@Override
			public void onUpdate() {
				mAdapter.notifyDataSetChanged();
			}
		};		
		CloudGlobalManager.getInstance().setReceiverMessageListener(mListener);
	
		mClearCloudMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On an empty list the tap does nothing; the clear prompt is shown only when at
				// least one message is displayed.
				if(CloudGlobalManager.getInstance().displayMessageCount() > 0){
					mCreateCleanMessageDialog.show();	
				}
			}
		});
	}
	
	/**
	 * message list adapter 
	 *
	 */
	private class InfoListAdapter extends BaseAdapter {
		
		/**
		 * The constructor keeps the reference it is given rather than its own list, so changes
		 * made to that list show up after a refresh.
		 */
		private ArrayList<CloudMessageStruct> mDataList;
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		
		public InfoListAdapter(Context context, ArrayList<CloudMessageStruct> list){
			mContext = context;
			mDataList = list;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public CloudMessageStruct getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so a message's id shifts when an earlier message is
			// deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rltView = convertView;
			// Rows are recycled; bindView resets every text, colour, visibility and selection
			// state, so a reused row keeps nothing from its previous message.
			if(rltView == null){
				rltView = mLayoutInflater.inflate(R.layout.alarm_msg_info_item, parent, false);
			}
			// bind view
			CloudMessageStruct message = mDataList.get(position);
			rltView = bindView(rltView, message);
			return rltView;
		}
		
		/**
		 * bind data for an item view
		 * @param rootView
		 * @param struct
		 * @return can't be null
		 */
		private View bindView(View rootView, CloudMessageStruct struct) {
			TextView timeText = (TextView) rootView.findViewById(R.id.alarm_msg_item_time_textview);
			TextView messageText = (TextView) rootView.findViewById(R.id.alarm_msg_item_info_textview);
			LinearLayout linkageLayout = (LinearLayout) rootView.findViewById(R.id.alarm_msg_item_linkage_linearlayout);
			ImageView linkageImage = (ImageView) rootView.findViewById(R.id.alarm_msg_item_linkage_imageview);
			
			Calendar c = struct.getCalendar();
			// Pattern gives a 24-hour timestamp such as year-month-day hour:minute:second; a new
			// formatter per row uses the default locale.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Going through milliseconds makes the formatter render the time in the default time
			// zone rather than the calendar's own.
			Date date = new Date(c.getTimeInMillis());
			timeText.setText(df.format(date));

			StringBuilder strBuilder = new StringBuilder();
			// messages with type index 1: device name and channel number, no linkage
			if(1 == struct.getMessageTypeIndex()){
				strBuilder.append(struct.getDeviceName());
				// Type-1 rows show the channel number after " A" instead of the channel name used
				// by other types.
				strBuilder.append(" A");
				strBuilder.append(struct.getChannelNumber());
				strBuilder.append(LEFT_BRACKET);
				strBuilder.append(struct.getMessageType());
				strBuilder.append(RIGHT_BRACKET);
				
				// INVISIBLE rather than GONE keeps the icon's space in the row, and an invisible
				// view receives no clicks, so a listener left from a recycled row does not fire.
				linkageLayout.setVisibility(View.INVISIBLE); // hide the linkage action image
			// other types of messages
			}else{
				strBuilder.append(struct.getDeviceName());
				strBuilder.append(" ");
				strBuilder.append(struct.getChannelName());
				strBuilder.append(LEFT_BRACKET);
				strBuilder.append(struct.getMessageType());
				strBuilder.append(RIGHT_BRACKET);
				
				linkageLayout.setVisibility(View.VISIBLE); // show the linkage action image
				// A new listener per bind captures this row's message and icon, so a recycled row
				// never opens the dialog for its previous message.
				linkageLayout.setOnClickListener(new LinkageOnClickListener(struct, linkageImage));
			}
			messageText.setText(strBuilder.toString());
			
			// whether to read messages
			boolean isRead = struct.isRead();
			if( isRead ){
				// Opaque ARGB colours: grey marks a read message, red below marks an unread one.
				timeText.setTextColor(0xFFC0C0C0);
				messageText.setTextColor(0xFFC0C0C0);
			}else{
				timeText.setTextColor(0xFFFF0000);
				messageText.setTextColor(0xFFFF0000);	
			}
			
			// whether a linkage action is in progress
			boolean isLinkage = struct.isLinkaging();
			// The selected state comes from the message's flag, so the highlighted icon survives
			// scrolling and recycling while a linkage dialog is open.
			if( isLinkage ){
				linkageImage.setSelected(true);
			}else{
				linkageImage.setSelected(false);
			}
			
			return rootView;
		}
		
		/**
		 * linkage action click listener 
		 *
		 */
		private class LinkageOnClickListener implements View.OnClickListener{
			
			private CloudMessageStruct cloudMessage;
			private ImageView linkageImage;
			
			public LinkageOnClickListener(CloudMessageStruct struct,  ImageView image){
				cloudMessage = struct;
				linkageImage = image;
			}
			
			@Override
			public void onClick(View v) {
				// Setting the flag on the message as well as the image keeps the icon highlighted
				// if the row is rebound while the dialog is showing.
				linkageImage.setSelected(true);
				cloudMessage.setIsLinkage(true);
				Dialog dialog = createLinkageDialog(cloudMessage, linkageImage);
				dialog.show();
			}
		}
		
		/**
		 * create a dialog for choosing the linkage action
		 * @param message
		 * @return can't be null
		 */
		private Dialog createLinkageDialog(final CloudMessageStruct message, final ImageView image){
			// No parent is given because the AlertDialog supplies the container for the custom
			// view.
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.cloudmessage_linkage_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.kAlarmLinkage);
			builder.setView(contentView);
			builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel the linkage action
					image.setSelected(false);
					// Clearing the message flag and redrawing makes the icon return to normal on
					// every row bound to this message.
					message.setIsLinkage(false);
					mAdapter.notifyDataSetChanged();
				}
			});
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			
			Button liveview = (Button) contentView.findViewById(R.id.cloudmessage_linkage_liveview);
			Button playback = (Button) contentView.findViewById(R.id.cloudmessage_linkage_playback);
			// Both buttons share the same dialog, message and icon and differ only in the linkage
			// type they carry.
			liveview.setOnClickListener(new LinkButtonClickListener(dialog, message, LINKAGE_TYPE.LIVEVIEW, image));
			playback.setOnClickListener(new LinkButtonClickListener(dialog, message, LINKAGE_TYPE.PLAYBACK, image));
			
			return dialog;
		}
		
		/**
		 * click listener for the buttons of the linkage dialog
		 *
		 */
		private class LinkButtonClickListener implements View.OnClickListener{
			
			private Dialog mDialog;
			private CloudMessageStruct mMessage;
			private LINKAGE_TYPE mType;
			private ImageView mImageView;
			
			public LinkButtonClickListener(Dialog dialog, CloudMessageStruct message, LINKAGE_TYPE type, ImageView image){
				mDialog = dialog;
				mMessage = message;
				mType = type;
				mImageView = image;
			}
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the highlight reset before navigation, so the list
				// is back to normal when the user returns.
				mDialog.dismiss();
				mMessage.setIsLinkage(false);
				mImageView.setSelected(false);
				mAdapter.notifyDataSetChanged();
				linkageAction(mMessage, mType);
			}
		}
		
		/**
		 * linkage action, according to the cloud message, live view or playback
		 * @param message
		 */
		private void linkageAction(CloudMessageStruct message, LINKAGE_TYPE type){
			// find the corresponding channel according to the cloud message
			ChannelInfo4500 channel = getChannelInfoByMessage(message);
			// When no device with the message's serial or no channel with its number exists,
			// nothing happens and no page switch occurs.
			if(channel != null){
				BookMarkItemInfo selectedInfo = new BookMarkItemInfo();
				selectedInfo.setChannelNo(channel.getChannelNo());
				selectedInfo.setDeviceID(channel.getDeviceID());
				selectedInfo.setChannelType(channel.getChannelType());
				
				switch (type) {
				case LIVEVIEW:
					// store the selected channel for the live view
					WindowControl.revertLiveBookmarkInfo.getBookMarkItemVector().clear();
					WindowControl.revertLiveBookmarkInfo.getBookMarkItemVector().add(selectedInfo);
					// switch to the live view page
					getMainActivity().setIndexBG(R.id.id_main_index_live, false);
					break;
				case PLAYBACK:
					// Playback may need a device login, which runs off the UI thread before
					// switching pages.
					new PlayBackAsyncTask(message, channel).execute();
					break;
				default:
					break;
				}
			}
		}
		
		private class PlayBackAsyncTask extends AsyncTask<Object, Object, Boolean>{
			
			private CloudMessageStruct mMessage;
			private ChannelInfo4500 mChannel;

			
			public PlayBackAsyncTask(CloudMessageStruct message, ChannelInfo4500 channel){
				mMessage = message;
				mChannel = channel;
			}
			@Override
			protected Boolean doInBackground(Object... params) {
				Boolean isLogin = true;
				// A negative user id is treated as not logged in; an already logged-in device
				// skips the login and the result stays true.
				if(mChannel.getDevice().getUserID()< 0)	{
					isLogin = mChannel.getDevice().login(false).isLoginSuccess();
				}
				return isLogin;
			}

			@Override
			protected void onPostExecute(Boolean isLogin) {
				// Runs on the UI thread after the login step; it switches to the playback page and
				// then asks the window control to play the channel in the selected window.
				getMainActivity().setIndexBG(R.id.id_main_index_playback, false);
				
				// The device-side calendar is used here, while the row text shows getCalendar.
				Calendar c = mMessage.getDeviceCalendar();
				getMainActivity().getWindowControl().chooseChannelToPlay(
						getMainActivity().getWindowControl().getSelectedWindow(), 
						mChannel, 
						true,
						c
						);
			}
			
		}
		
		/**
		 * get the channel information according to the cloud message
		 * @param struct
		 * @return
		 */
		private ChannelInfo4500 getChannelInfoByMessage(CloudMessageStruct struct){
			DeviceInfo4500 device = null;
			ChannelInfo4500 channel = null;
			
			// The first device whose non-null serial equals the message's serial wins; the null
			// check keeps devices without a serial from failing the comparison.
			for (DeviceInfo4500 deviceInfo : AppManager.getInstance().getDeviceList()) {
				// filter the same device
				if(deviceInfo.getSerialNo() != null && deviceInfo.getSerialNo().equals(struct.getDeviceSerail())){
					device = deviceInfo;
					break;
				}
			}
			// filter the channel with the same number
			if(device != null){
				for (ChannelInfo4500 channelInfo : device.getChannelVector()) {
					// The first channel of that device with a matching number is returned; null
					// comes back if the device or channel is not found.
					if(channelInfo.getChannelNo() == struct.getChannelNumber()){
						channel = channelInfo;
						break;
					}
				}
			}
			return channel;
		}
	}

	/**
	 * create a delete message dialog
	 * @return
	 */
	private Dialog createDeleteMessageDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.kPrompt);
		// The question mark is appended to the localized confirmation text.
		builder.setMessage(getResources().getString(R.string.kConformDelete) + "?");
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CloudGlobalManager.getInstance().deleteMessage(mDeleteMessage);
			}
		});
		// The empty handler only supplies a Cancel button; AlertDialog dismisses itself when any
		// of its buttons is pressed.
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * create a clear message dialog
	 * @return message dialog
	 */
	private Dialog createCleanMessageDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.kPrompt);
		builder.setMessage(R.string.kClearAlarmInformation);
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes every message through the manager.
				CloudGlobalManager.getInstance().cleanMessage();
			}
		});
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * linkage action types
	 */
	private enum LINKAGE_TYPE{
		LIVEVIEW, PLAYBACK
	}
}
