/*
 * Covers three settings-related screens. The help page loads the bundled English HTML asset; the
 * about page shows the version and runs an update check against MarketSession; GuideActivity turns
 * its pages and closes. openSettingsPage starts the app, opens Settings and clicks a menu row by
 * index (4 for help, 5 for about). Before the update check, GservicesProvider is registered under
 * the gservices authority so the app's lookup succeeds. MarketSession.addApp then supplies a newer
 * version, so the second check offers an update.
 */
package com.evrario.avilinkhd.fragment;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.GuideActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.gc.android.market.api.MarketSession;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutUpdateTest
{
	/** The phone's Google services settings, which hold the android_id the store asks for. */
	public static class GservicesProvider extends ContentProvider
	{
		@Override
		public boolean onCreate()
		{
			// Returning true marks the provider as ready, so queries reach it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			// Answers every query with one key/value row whose key echoes the first selection
			// argument; it therefore needs args with at least one entry, and it ignores projection
			// and selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { "key", "value" });
			cursor.addRow(new Object[] { args[0], "81985529216486895" });
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			// The provider is read-only: insert, delete and update change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	@Test
	public void helpPageShowsTheBundledEnglishHelp() throws Exception
	{
		MainActivity main = openSettingsPage(4);
		WebView help = (WebView) main.findViewById(R.id.help_webview);
		// The shadow records the last URL the WebView was told to load.
		assertEquals("file:///android_asset/help/help_en.html", shadowOf(help).getLastLoadedUrl());
		InputStream page = main.getAssets().open("help/help_en.html");
		// Reading one byte proves that the asset exists and is not empty.
		assertTrue(page.read() >= 0);
		page.close();
	}

	@Test
	public void aboutShowsVersionAndUpdateCheckSaysLatestThenOffersANewerVersion() throws Exception
	{
		// Registered before the app starts, so the update check can find it.
		Robolectric.setupContentProvider(GservicesProvider.class, "com.google.android.gsf.gservices");
		MainActivity main = openSettingsPage(5);
		assertEquals("Version 4.0 (Build 20160727)", ((TextView) main.findViewById(R.id.about_version_textview)).getText().toString());
		View check = main.findViewById(R.id.about_update_button);
		assertTrue(check.isEnabled());

		check.performClick();
		final String latest = main.getString(R.string.kAlreadyLatest);
		// With no app added to MarketSession, the check reports the latest version, and its
		// progress dialog has been shown and then dismissed.
		waitFor("latest", () -> latest.equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The check below expects the title to carry "5.0" and the message to end with the last
		// argument's text.
		MarketSession.addApp(main.getPackageName(), 5, "5.0", "Faster live view");
		check.performClick();
		// Waits until the latest alert is no longer the progress dialog, which means the result
		// dialog has replaced it.
		waitFor("update dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.kFindNewVersion) + "(5.0)", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Faster live view"));
		// The positive button opens the store page for this package as a VIEW intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.evrario.avilinkhd", market.getDataString());
	}

	@Test
	public void guidePagesTurnAndCloseBackToTheApp() throws Exception
	{
		GuideActivity.mIsProcessRunningNormal = true;
		// With the help extra, closing the guide only finishes it and starts nothing.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
				new Intent().putExtra("help", true)).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(guide.getString(R.string.kGuide1Description1), pageText(pager));
		for (int i = 1; i < 5; i++)
		{
			// Jumping without smooth scrolling and idling after each step lets the pager lay out
			// the new current page.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(guide.getString(R.string.kGuide4Description2), pageText(pager));
		guide.findViewById(R.id.goto_loading).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Without the extra, the guide behaves as on first run and goes on to MainActivity.
		GuideActivity firstRun = Robolectric.buildActivity(GuideActivity.class).setup().get();
		firstRun.findViewById(R.id.goto_loading).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(firstRun).getNextStartedActivity().getComponent().getClassName());
		assertTrue(firstRun.isFinishing());
	}

	private static MainActivity openSettingsPage(int row) throws Exception
	{
		MainActivity main = AppTestUtil.startApp();
		main.findViewById(R.id.id_main_index_set).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.id_settings_listview);
		// The row view is built through the adapter, so the click does not depend on the menu
		// having laid out children; position and ID are both row.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The text of the page the pager shows. */
	private static String pageText(ViewPager pager)
	{
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			View page = pager.getChildAt(i);
			// The current page is the child whose left edge equals the pager's scroll offset: with
			// width w, page 4 sits at 4w and scrollX is 4w, so the difference is 0.
			if (page.getLeft() - pager.getScrollX() == 0)
			{
				while (page instanceof ViewGroup)
				{
					// Descends through first children to a leaf, which the cast below requires to
					// be a TextView.
					page = ((ViewGroup) page).getChildAt(0);
				}
				return ((TextView) page).getText().toString();
			}
		}
		// null when no child lines up with the scroll offset.
		return null;
	}
}
