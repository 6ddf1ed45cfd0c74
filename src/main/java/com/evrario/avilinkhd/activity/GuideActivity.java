/*
 * Shows a swipeable guide built from full-screen layout pages. The page count depends on two
 * CustomApplication flags: 5 pages when both alarm and P2P are open, otherwise 4. That count is
 * written into the static PAGE_COUNT, which the adapter returns. Each page is a GuideFragment that
 * picks its layout by page index, by those same flags, and by whether the default locale is
 * exactly zh_CN. The finish button starts MainActivity unless the guide was opened from help. Back
 * clears AppManager's process flag, and a 600 ms timer closes the guide when
 * mIsProcessRunningNormal is false.
 */
package com.evrario.avilinkhd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.PageIndicatorsView;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.Locale;

public class GuideActivity extends FragmentActivity {
	private static final String TAG = "GuideActivity";

	private static final String INDEX_KEY = "INDEX";
	public static boolean mIsProcessRunningNormal = false;
	public static int PAGE_COUNT = 5;
	private PageAdapter mPageAdapter;
	private ViewPager mViewPager;
	private int mSelectedPageIndex;
	private boolean mIsFromHelp = false;

	private Button mGoToLoadingButton;

	private PageIndicatorsView mPageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// PAGE_COUNT is static, so every create overwrites it. It has to be set before the adapter
		// is attached, because the pager reads getCount then.
		if(CustomApplication.mIsAlarmOpen&&CustomApplication.mIsP2POpen){
			PAGE_COUNT = 5;
		}else{
			PAGE_COUNT = 4;
		}
		setContentView(R.layout.guide_activity);
		Intent intentData = getIntent();
		// The help extra defaults to false, which means a normal launch that goes on to
		// MainActivity.
		if (intentData != null)
			mIsFromHelp = intentData.getBooleanExtra("help", false);
		mPageAdapter = new PageAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPageAdapter);
		mGoToLoadingButton = (Button) findViewById(R.id.goto_loading);
		mPageIndicator = (PageIndicatorsView) findViewById(R.id.page_indicator);

		setListener();

		// While this static flag stays false, the guide closes itself 600 ms after opening.
		if (!mIsProcessRunningNormal) {
			new timeAsynTask(600).execute(null, null, null);
		}

	}

	/**
	 * Because super is not called, no view or fragment state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void setListener() {
		mGoToLoadingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsFromHelp) {
					Intent intentData = new Intent();
					// Marks MainActivity as launched from the guide or loading path.
					intentData.putExtra("from_guide_or_loading", true);
					intentData.setClass(GuideActivity.this, MainActivity.class);
					startActivity(intentData);

				}
				// The guide finishes in both cases. Opened from help, it simply returns to the
				// screen below.
				GuideActivity.this.finish();
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				mSelectedPageIndex = index;
				// The indicator follows the pager's selected page.
				mPageIndicator.setSelectIndex(index);
			}

		});
	}

	private class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only when its fragment manager has no fragment for
			// that position yet.
			return GuideFragment.getInstance(position);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

	}

	private static class GuideFragment extends Fragment {
		private int mPageIndex;
		@SuppressWarnings("unused")
		public static GuideFragment getInstance(int index) {
			GuideFragment fragment = new GuideFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(INDEX_KEY, index);
			fragment.setArguments(bundle);
			return fragment;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments, the fragment shows the first page.
			mPageIndex = (getArguments() != null) ? getArguments().getInt(INDEX_KEY) : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view;
			// Locale.toString returns language_country. Only zh_CN picks the Chinese layouts;
			// zh_TW or a bare zh use the English ones.
			String language = Locale.getDefault().toString();
			if (CustomApplication.mIsAlarmOpen&&CustomApplication.mIsP2POpen) {
				if ("zh_CN".equals(language)) {
					// Indexes 0 to 4 map to layouts 1 to 5. Any other index falls back to layout
					// 1.
					switch (mPageIndex) {
					case 0:
						view = inflater.inflate(R.layout.guide_layout_1, container, false);
						break;
					case 1:
						view = inflater.inflate(R.layout.guide_layout_2, container, false);
						break;
					case 2:
						view = inflater.inflate(R.layout.guide_layout_3, container, false);
						break;
					case 3:
						view = inflater.inflate(R.layout.guide_layout_4, container, false);
						break;
					case 4:
						view = inflater.inflate(R.layout.guide_layout_5, container, false);
						break;
					default:
						view = inflater.inflate(R.layout.guide_layout_1, container, false);
						break;
					}
				} else {
					switch (mPageIndex) {
					case 0:
						view = inflater.inflate(R.layout.guide_layout_en_1, container, false);
						break;
					case 1:
						view = inflater.inflate(R.layout.guide_layout_en_2, container, false);
						break;
					case 2:
						view = inflater.inflate(R.layout.guide_layout_en_3, container, false);
						break;
					case 3:
						view = inflater.inflate(R.layout.guide_layout_en_4, container, false);
						break;
					case 4:
						view = inflater.inflate(R.layout.guide_layout_en_5, container, false);
						break;
					default:
						view = inflater.inflate(R.layout.guide_layout_en_1, container, false);
						break;
					}
				}
			}else{
				// The four-page set matches PAGE_COUNT 4. An index of 4 or more would fall back to
				// layout 1.
				if ("zh_CN".equals(language)) {
					switch (mPageIndex) {
						case 0:
							view = inflater.inflate(R.layout.guide_layout_1_old, container, false);
							break;
						case 1:
							view = inflater.inflate(R.layout.guide_layout_2_old, container, false);
							break;
						case 2:
							view = inflater.inflate(R.layout.guide_layout_3_old, container, false);
							break;
						case 3:
							view = inflater.inflate(R.layout.guide_layout_4_old, container, false);
							break;
						default:
							view = inflater.inflate(R.layout.guide_layout_1_old, container, false);
							break;
					}
				}else {
					switch (mPageIndex) {
						case 0:
							view = inflater.inflate(R.layout.guide_layout_en_1_old, container, false);
							break;
						case 1:
							view = inflater.inflate(R.layout.guide_layout_en_2_old, container, false);
							break;
						case 2:
							view = inflater.inflate(R.layout.guide_layout_en_3_old, container, false);
							break;
						case 3:
							view = inflater.inflate(R.layout.guide_layout_en_4_old, container, false);
							break;
						default:
							view = inflater.inflate(R.layout.guide_layout_en_1_old, container, false);
							break;
					}
				}
			}
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

	}

	@Override
	public void onBackPressed() {
		// Clearing the flag makes the next BaseActivity create reload its data through initData.
		AppManager.getInstance().setProcessRunning(false);
		super.onBackPressed();

	}
	
	/**
	 * Works like BaseActivity's timer, but finishes this guide. This activity extends
	 * FragmentActivity rather than BaseActivity, so it needs its own copy.
	 */
	private class timeAsynTask extends AsyncTask<Object, Object, Object> {
		private int mShowTime = 1000;

		public timeAsynTask(int showTime) {
			mShowTime = showTime;
		}

		@Override
		protected Object doInBackground(Object... args) {
			try {
				Thread.sleep(mShowTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object args) {
			GuideActivity.this.finish();
		}
	}
}
