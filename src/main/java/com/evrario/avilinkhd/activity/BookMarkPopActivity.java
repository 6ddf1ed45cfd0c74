/*
 * Shows a small popup bar centred above an anchor rectangle passed in the intent. It offers two
 * actions for the main screen's video windows: favoriting the selected window's channel, or naming
 * a new bookmark. Button enablement comes from the playback state of the WindowControl taken from
 * the main activity. Every exit goes through backToMainActivity, which returns result code 2 with
 * the action type and an optional bookmark name. Timers can close the popup on their own: 1800 ms
 * when nothing is playing, and 600 ms when it was not opened from the main activity.
 */
package com.evrario.avilinkhd.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookmarkManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.manager.WindowControl;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.util.ArrayList;
import java.util.Iterator;

public class BookMarkPopActivity extends BaseActivity {

	private LinearLayout mBookMarkInputFrame;
	private EditText mBookMarkNameEditText;
	private Button mBookMarkOkButton;
	private Button mBookMarkCancleButton;

	/**
	 * These hold the anchor rectangle in screen pixels, read from the LOCATION_POSTION extra.
	 */
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;

	private LinearLayout mFavoriteBar;
	private View mParentView;

	private int mFavoriteWidth;
	private int mFavoriteHeight;

	private Button mChannelImageView;
	private Button mBookImageView;
	public static final String LOCATION_POSTION = "postion";
	private static final String TAG = "BookMarkPopActivity";

	private WindowControl mWindowControl;
	private BookmarkManager mBookmarkManager;

	/**
	 * This is static, so one value is shared by all instances. While it is false, each popup
	 * closes itself 600 ms after creation.
	 */
	public static boolean mIsFromMainActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be a non-null array with at least four ints, in the order x, y, width,
		// height. A shorter array throws here.
		int[] anchorPosition = getIntent().getIntArrayExtra(LOCATION_POSTION);
		for (int i = 0; i < anchorPosition.length; i++) {
			x = anchorPosition[0];
			y = anchorPosition[1];
			width = anchorPosition[2];
			height = anchorPosition[3];
		}

		Drawable drawable = CustomApplication.getInstance().getResources().getDrawable(R.drawable.window_open_bg);
		Rect padding = new Rect();
		drawable.getPadding(padding);

		// The bar spacing is twice the quality-bar button spacing dimension.
		int favorite_bar_space = (int) (2.0F * CustomApplication.getInstance().getResources()
				.getDimension(R.dimen.live_qualitybarbutton_space));
		int favorite_bar_button_width = (int) CustomApplication.getInstance().getResources()
				.getDimension(R.dimen.favorite_bar_button_width);

		// Requires the main activity to be registered in AppManager, since both controllers come
		// from it.
		mWindowControl = AppManager.getInstance().getMainActivity().getWindowControl();
		mBookmarkManager = AppManager.getInstance().getMainActivity().getBookmarkManager();

		// The bar width is the background's left and right padding, plus two spacings, plus two
		// buttons. For example, padding 10+10, spacing 8 and buttons 40 give 20+16+80=116.
		mFavoriteWidth = padding.left + padding.right + favorite_bar_space * 2 + favorite_bar_button_width * 2;
		mFavoriteHeight = (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.quality_bar_height);

		setContentView(R.layout.myfavorite_activity);

		findView();
		setListener();

		boolean isPlaying = false;
		// Bookmarking is allowed if any window is playing, not only the selected one.
		for (WindowStruct windowStruct : mWindowControl.getWindowStructs()) {
			if (windowStruct.getRealPlay().isPlaying()) {
				isPlaying = true;
				break;
			}
		}

		if (isPlaying) {
			mBookImageView.setEnabled(true);

		} else {
			mBookImageView.setEnabled(false);
			// With nothing playing, the popup closes itself after 1800 ms. This can run alongside
			// the 600 ms timer below, and the earlier one wins.
			new timeAsynTask(1800).execute(null, null, null);
		}
		// Favoriting needs a selected window that is currently playing.
		if (mWindowControl.getSelectedWindow() == null || (!mWindowControl.getSelectedWindow().getRealPlay().isPlaying())) {
			mChannelImageView.setEnabled(false);
		} else {
			mChannelImageView.setEnabled(true);
		}

		if (!mIsFromMainActivity) {
			new timeAsynTask(600).execute(null, null, null);
		}
	}

	private void findView() {
		mParentView = findViewById(R.id.favorite_activity_parent_view);
		mFavoriteBar = (LinearLayout) findViewById(R.id.favorite_bar);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFavoriteBar.getLayoutParams();

		// This centres the bar on the anchor. For example, x=100, width=200 and bar width 116 give
		// 100+100-58=142. The top margin lifts the bar by its own height, plus 5 px of overlap,
		// above the anchor's top.
		layoutParams.leftMargin = x + width / 2 - mFavoriteWidth / 2;
		layoutParams.topMargin = y - mFavoriteHeight + 5;
		mFavoriteBar.setLayoutParams(layoutParams);

		mChannelImageView = (Button) findViewById(R.id.favorite_channel_imageview);
		mBookImageView = (Button) findViewById(R.id.favorite_bookmark_imageview);

		mBookMarkInputFrame = (LinearLayout) findViewById(R.id.bookmark_input_frame);
		mBookMarkNameEditText = (EditText) findViewById(R.id.bookmark_input_edittext);
		mBookMarkOkButton = (Button) findViewById(R.id.favorite_bookmark_ok_button);
		mBookMarkCancleButton = (Button) findViewById(R.id.favorite_bookmark_cancle_button);
	}

	private void setListener() {
		// Tapping anywhere outside the bar cancels the popup with result -1.
		mParentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputWindow();
				backToMainActivity(-1, null);
			}
		});

		mChannelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes a selected window exists. The button is only enabled when one does and
				// is playing.
				BaseChannelInfo currentBaseChannelInfo = mWindowControl.getSelectedWindow().getCurrentChannelInfo();

				if (currentBaseChannelInfo != null) {
					// Only a channel not yet favorited is changed. The flag is saved to the
					// database, the channel index is rebuilt, the main list is refreshed, and the
					// favorite fragment is refreshed if it exists. Either way the result is 0.
					if (!currentBaseChannelInfo.isFavorite()) {
						currentBaseChannelInfo.setIsFavorite(true);
						AppManager.getInstance().getDbEngine().updateChannel(currentBaseChannelInfo);
						ChannelIndexControl.createChannelIndexData();
						AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
						if (AppManager.getInstance().getMainActivity().getFavoritemFavoriteFragment() != null) {
							AppManager.getInstance().getMainActivity().getFavoritemFavoriteFragment()
									.notifyChannelAdapterDataChanged();
						}
					}
					backToMainActivity(0, null);

				} else {
					backToMainActivity(0, null);
				}

			}
		});

		mBookImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the bar for the name input frame. The OK and Cancel buttons there decide
				// the outcome.
				mBookMarkInputFrame.setVisibility(View.VISIBLE);
				mFavoriteBar.setVisibility(View.INVISIBLE);
			}
		});

		mBookMarkOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowStruct windowStruct = null;
				for (WindowStruct tempwindowStruct : mWindowControl.getWindowStructs()) {
					if (tempwindowStruct.getRealPlay().isPlaying()) {
						windowStruct = tempwindowStruct;
						break;
					}
				}
				// A null, empty or all-whitespace name shows error 8080 and leaves the input open.
				if (mBookMarkNameEditText.getText() == null
						|| mBookMarkNameEditText.getText().toString().trim().equals("")) {
					String tempError = InfoManager.getInstance().getErrorStringByID(8080);
					CustomToast.makeText(BookMarkPopActivity.this, tempError, Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<BookMarkInfo> myBookMarkInfoVector = AppManager.getInstance().getBookMarkGroup().get(0)
							.getBookMarkVector();
					Iterator<BookMarkInfo> bookMarkInfoIterator = myBookMarkInfoVector.iterator();
					// The duplicate check compares the untrimmed text, case-sensitively, with the
					// names in group 0. On a match it shows error 8081 and keeps the popup open.
					while (bookMarkInfoIterator.hasNext()) {
						BookMarkInfo bookMarkInfo = bookMarkInfoIterator.next();
						if (mBookMarkNameEditText.getText().toString().equals(bookMarkInfo.getName())) {
							String tempError = InfoManager.getInstance().getErrorStringByID(8081);
							CustomToast.makeText(BookMarkPopActivity.this, tempError, Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// Group 0 is capped at 32 bookmarks. At 32 or more, the keyboard and input
					// frame are hidden and error 8082 is shown. The activity is not finished, so
					// the user still has to tap outside to leave.
					if (myBookMarkInfoVector.size() >= 32) {
						hideSoftInputWindow();
						mBookMarkInputFrame.setVisibility(View.INVISIBLE);
						String tempError = InfoManager.getInstance().getErrorStringByID(8082);
						CustomToast.makeText(BookMarkPopActivity.this, tempError, Toast.LENGTH_SHORT).show();
						return;
					}
					hideSoftInputWindow();
					// The name is returned untrimmed, with result type 1.
					backToMainActivity(1, mBookMarkNameEditText.getText().toString());
				}
			}
		});

		mBookMarkCancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputWindow();
				backToMainActivity(-1, null);
			}
		});

	}

	/**
	 * resultType is -1 when cancelled, 0 after a favorite action and 1 when a bookmark name was
	 * accepted. myViewName is non-null only for 1.
	 */
	private void backToMainActivity(int resultType, String myViewName) {
		Intent intent = new Intent();
		intent.putExtra("favorited_saved", resultType);
		intent.putExtra("my_view_name", myViewName);
		// The result code is always 2. Callers tell the outcomes apart by the favorited_saved
		// extra.
		setResult(2, intent);
		finish();
	}

	/**
	 * The keyboard is hidden only when the input method is active and some view has focus, since
	 * the window token comes from that focused view.
	 */
	private void hideSoftInputWindow() {
		InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		if (inputmanger.isActive() && this.getCurrentFocus() != null) {
			inputmanger.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
