/*
 * Shows the device's locally stored images and videos as an expandable list grouped by date, with
 * a view mode and an edit mode for selecting, sharing and deleting items. ImagesManager loads the
 * media on a worker thread through LoadThumbnailTask, then updateImageGroupList rebuilds the date
 * groups on the UI thread and the adapter is created or refreshed. The mIsEditStatus flag drives
 * which bottom toolbar is visible, whether onResume reloads, and whether the back key is consumed.
 * The adapter receives this fragment, and isEditStatus and setBtnStatusAndTitleText are
 * package-visible so other package classes can read the mode and update the title.
 */
package com.evrario.avilinkhd.images;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.ArrayList;
import java.util.List;

public class ImagesManageFrament extends Fragment{

	private MainActivity mMainActivity;
	private ExpandableListView mExpandableListView;
	private ImagesExpandableListAdapter mExpandableListAdapter;
	/**
	 * The same instance is handed to the adapter on every load; it is cleared and refilled in
	 * place rather than replaced.
	 */
	private final ArrayList<ImagesGroup> mImagesThumbnailGroupList = new ArrayList<>();
	/**
	 * True only between enterEdit and exitEdit or refreshImagesListView.
	 */
	private boolean mIsEditStatus = false;
	private LinearLayout mImagesViewToolbar;
	private LinearLayout mImagesEditToolbar;
	private ImageView mEditBtn;
	private ImageView mShareBtn;
	private ImageView mDeleteBtn;
	private ImageView mCancelBtn;
	private TextView mTitleTextView;
	private ImagesManager mImagesManager;
	/**
	 * Built lazily on the first delete request and reused afterwards.
	 */
	AlertDialog mDeleteImagesDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inflaterView = inflater.inflate(R.layout.images_manage, container, false);

		mExpandableListView = (ExpandableListView) inflaterView.findViewById(R.id.images_listview);
		// The footer is added here, before the adapter is set in onPostExecute, because older
		// ListView versions reject footers added after setAdapter.
		View inflateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.images_list_booter_view, container, false);
		mExpandableListView.addFooterView(inflateFooterView);

		mImagesViewToolbar = (LinearLayout)inflaterView.findViewById(R.id.images_view_under_toolbar);
		mImagesEditToolbar = (LinearLayout)inflaterView.findViewById(R.id.images_edit_under_toolbar);
		mEditBtn = (ImageView)inflaterView.findViewById(R.id.images_manage_edit);
		mEditBtn.setOnClickListener(mOnClickListener);
		mShareBtn = (ImageView)inflaterView.findViewById(R.id.images_manage_share);
		mShareBtn.setOnClickListener(mOnClickListener);
		mDeleteBtn = (ImageView)inflaterView.findViewById(R.id.images_manage_delete);
		mDeleteBtn.setOnClickListener(mOnClickListener);
		mCancelBtn = (ImageView)inflaterView.findViewById(R.id.images_manage_cancel);
		mCancelBtn.setOnClickListener(mOnClickListener);

		return inflaterView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mImagesManager = ImagesManager.getInstance();

		mMainActivity = (MainActivity) getActivity();

		mTitleTextView = (TextView) mMainActivity.findViewById(R.id.navigationbar_module_title);
		// Back handling consumes the key only by leaving edit mode; in view mode it returns false.
		mMainActivity.setFragmentOnKeyUpListner(new MainActivity.FragmentOnKeyUp() {
			@Override
			public boolean fragmentOnKeyUp() {
				boolean handled = false;
				if(mIsEditStatus){ 
					exitEdit();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 4 is the images frame index in MainActivity
		if ( MainActivity.getCurrentFrame() == FinalInfo.FRAME_IMAGES && !mIsEditStatus) {
			refreshImagesListView();
		}
	}

	/**
	 * Forces view mode before reloading, so any edit session in progress is dropped.
	 */
	public void refreshImagesListView(){
		mIsEditStatus = false;
		mImagesViewToolbar.setVisibility(View.VISIBLE);
		mImagesEditToolbar.setVisibility(View.GONE);
		// Each call starts a new task, so repeated calls run several loads that each rebuild the
		// whole group list.
		new LoadThumbnailTask().execute();
	}

	private class LoadThumbnailTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return loadThumbnailsInBackground();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a true result updates the list, and only while the fragment is still attached
			// (a rotation may have replaced it); loadThumbnailsInBackground always returns true.
			if (result && isAdded()) {

				updateImageGroupList();

				// The adapter and group click listener are set up only after the first load; later
				// loads just pass the rebuilt list again.
				if(mExpandableListAdapter == null){
					mExpandableListAdapter = new ImagesExpandableListAdapter(ImagesManageFrament.this, mImagesThumbnailGroupList);
					mExpandableListView.setAdapter(mExpandableListAdapter);
					// Returning true consumes group clicks, so groups cannot be collapsed by
					// tapping their headers.
					mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							return true;
						}
					});
				}else{
					mExpandableListAdapter.setImageGroupList(mImagesThumbnailGroupList);
				}
				// Every group is expanded after each load, since a freshly set or refreshed list
				// may show groups collapsed.
				for(int i=0; i<mExpandableListAdapter.getGroupCount(); i++){
					mExpandableListView.expandGroup(i);
				}

				setBtnStatusAndTitleText(false,0);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the shared ImageLoader singleton when this fragment is destroyed.
		ImageLoader.getInstance().release();
		super.onDestroy();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Edit and cancel act only in the matching mode; share and delete are accepted in
			// either mode and rely on button enablement.
			if(v == mEditBtn && !mIsEditStatus){
				enterEdit();
			}else if(v == mCancelBtn && mIsEditStatus){
				exitEdit();
			}else if(v == mShareBtn){
				shareImages();
			}else if(v == mDeleteBtn){
				deleteImages();
			}
		}
	};

	private void enterEdit(){
		mIsEditStatus = true;
		mImagesViewToolbar.setVisibility(View.GONE);
		mImagesEditToolbar.setVisibility(View.VISIBLE);
		setBtnStatusAndTitleText(true,0);
	}

	private void exitEdit(){
		mIsEditStatus = false;
		mImagesViewToolbar.setVisibility(View.VISIBLE);
		mImagesEditToolbar.setVisibility(View.GONE);
		setBtnStatusAndTitleText(false,0);

		// Clears every selection flag so the next edit session starts with nothing selected.
		if(mImagesThumbnailGroupList != null && mImagesThumbnailGroupList.size() > 0){
			for(int i = 0; i < mImagesThumbnailGroupList.size(); i++){
				List<Image> childList = mImagesThumbnailGroupList.get(i).getThumbnailList();
				if(childList != null && childList.size() > 0){
					for(int j = 0; j < childList.size(); j++){
						childList.get(j).setSelected(false);
					}
				}
			}
		}
		// No adapter yet while the first load is still running.
		if(mExpandableListAdapter != null){
			mExpandableListAdapter.notifyDataSetChanged();
		}
	}

	private void shareImages(){
		Uri uri = null;
		Boolean isVideo = false;
		ArrayList<Uri> list = new ArrayList<Uri>();
		if(mImagesThumbnailGroupList != null && mImagesThumbnailGroupList.size() > 0){
			for(ImagesGroup imagesGroups : mImagesThumbnailGroupList){
				if(imagesGroups != null && imagesGroups.getThumbnailList().size() > 0){
					for(Image image : imagesGroups.getThumbnailList()){
						if(image != null && image.isSelected() &&!TextUtils.isEmpty(image.getImagePath())){
							uri = Uri.parse("file://" + image.getImagePath());
							list.add(uri);
							if(image.getType() == Image.ImageType.VIDEO){
								isVideo = true;
							}
						}
					}
				}
			}
		}

		if(!list.isEmpty()){
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			if(!isVideo){
				intent.setType("image/*");
			}else{
				intent.setType("application/octet-stream");
			}

			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
			startActivity(intent);
		}
	}

	private void deleteImages(){
		if (mDeleteImagesDialog == null){
			mDeleteImagesDialog = new AlertDialog.Builder(mMainActivity)
			.setTitle(R.string.kPrompt)
			.setMessage(R.string.kConformDelete)
			.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The order is: delete in the manager, rebuild groups from its data, show a
					// zero count with both buttons disabled, then reset the adapter's count. The
					// fragment stays in edit mode afterwards.
					mImagesManager.deleteSelectedImages();
					updateImageGroupList();
					setBtnStatusAndTitleText(true,0);
					mExpandableListAdapter.resetThumbnailSelectedCount();
					mExpandableListAdapter.notifyDataSetChanged();
				}
			})
			.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			})
			.create();
		}      
		mDeleteImagesDialog.show();
	}

	/**
	 * Runs on the AsyncTask worker thread and only fills ImagesManager; the shared group list is
	 * rebuilt later in onPostExecute on the UI thread.
	 */
	private boolean loadThumbnailsInBackground() {
		mImagesManager.loadLocalImages();
		return true;
	}

	private void updateImageGroupList(){
		// Clearing first prevents duplicate groups on reload; a date whose image list is null or
		// empty produces no group.
		mImagesThumbnailGroupList.clear();
		List<String> dataList = mImagesManager.getDateList();
		if( dataList != null && !dataList.isEmpty()){
			for(String date : dataList){
				List<Image> thumbnailList = mImagesManager.getImageListForDate(date);
				if(thumbnailList != null && !thumbnailList.isEmpty()){
					ImagesGroup group = new ImagesGroup(date, thumbnailList);
					mImagesThumbnailGroupList.add(group);
				}
			}
		}
	}

	boolean isEditStatus(){
		return mIsEditStatus;
	}

	/**
	 * In edit mode with count 3 the title becomes the module name followed by "(3)", and share and
	 * delete are enabled only when count is above zero. Outside edit mode only the plain title is
	 * set and the adapter's selected count is reset.
	 */
	void setBtnStatusAndTitleText(boolean isEditStatus, int count){
		String title = getResources().getString(R.string.kImageManage);
		if(isEditStatus){
			mTitleTextView.setText(title+"("+count+")");
			setActionImageButtonEnable(mShareBtn, count > 0);
			setActionImageButtonEnable(mDeleteBtn, count > 0);
		}else{
			mTitleTextView.setText(title);
			if(mExpandableListAdapter != null){
				mExpandableListAdapter.resetThumbnailSelectedCount();
			}
		}
	}

	/**
	 * Only toggles the enabled state; the view's look depends on its own resources.
	 */
	public void setActionImageButtonEnable(View view, boolean flag) {
		view.setEnabled(flag);
	}
}
