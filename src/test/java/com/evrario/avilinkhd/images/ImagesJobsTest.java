/*
 * Robolectric tests for the images tab and the activities it opens. Each test writes its own
 * capture, thumbnail and recording files through LocalFileUtils, starts the app and drives its
 * views. The first test lists the files by day, then opens the first thumbnail to zoom, share and
 * delete it. The second plays a recording in LocalPlayActivity, captures a frame from it, and
 * follows the hand-back to the viewer. The third holds the ImagesManager lock so that edit, cancel
 * and recreate all happen before any thumbnail has loaded.
 */
package com.evrario.avilinkhd.images;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.LocalFileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagesJobsTest
{
	/**
	 * One day in milliseconds, 86,400,000, used to date a picture two calendar days back.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void setUp()
	{
		// The tests write capture and recording files, so storage is reported as mounted for any
		// check of its state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void capturesAndRecordingsListedByDateThenViewedZoomedSharedDeleted() throws Exception
	{
		// Noon keeps every timestamp well inside its day. Going back 60000 ms, or two whole days,
		// never crosses a date boundary other than the intended one.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long today = noon.getTimeInMillis(), before = today - 2 * DAY;
		// The files, newest first: the recent picture at noon, the recording one minute earlier,
		// and the old picture two days back. The later assertions rely on that order: the video
		// tag is hidden and then shown, the viewer title reads "1/3", and sharing picks the recent
		// picture.
		String old = picture("dvr_1", before);
		String recent = picture("nvr_2", today);
		recording(LocalFileUtils.getFormatedFileName("dvr", 3), 10, today - 60000);

		MainActivity main = AppTestUtil.startApp();
		ExpandableListView list = openImagesTab(main);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Group rows alternate. Row 0 is today's date header, row 1 is today's grid, and row 2 is
		// the older day's header.
		assertEquals(day.format(new Date(today)), ((TextView) list.getChildAt(0).findViewById(R.id.images_date_textview)).getText().toString());
		ImagesGridView todays = find(list.getChildAt(1), ImagesGridView.class);
		assertEquals(2, todays.getChildCount());
		assertEquals(View.GONE, todays.getChildAt(0).findViewById(R.id.video_tag).getVisibility());
		assertEquals(View.VISIBLE, todays.getChildAt(1).findViewById(R.id.video_tag).getVisibility());
		assertEquals(day.format(new Date(before)), ((TextView) list.getChildAt(2).findViewById(R.id.images_date_textview)).getText().toString());
		ImagesViewActivity viewer = openFirst(main, list);

		TextView title = (TextView) viewer.findViewById(R.id.image_view_title);
		assertEquals("1/3", title.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.images_viewpager);
		final ImageViewTouch picture = (ImageViewTouch) pager.getChildAt(0).findViewById(R.id.images_view_imageview);
		// The first page shows the newest item, the recent picture. Zooming is only checked once
		// its bitmap has been displayed.
		waitFor("picture shown", () -> picture.mBitmapDisplayed.getBitmap() != null, 20000);
		// The taps go to the pager, which passes them on to the page's ImageViewTouch.
		doubleTap(pager);
		assertTrue("zoomed in", picture.getScale() > 1f);

		viewer.findViewById(R.id.image_view_share_btn).performClick();
		Intent share = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.parse("file://" + recent), share.getParcelableExtra(Intent.EXTRA_STREAM));

		viewer.findViewById(R.id.image_view_delete_btn).performClick();
		// Deletion waits for confirmation. Idling the main looper then runs the work the
		// confirmation posts before the file and title are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(recent).exists());
		assertTrue(new File(old).exists());
		// Two items remain, so the title drops from "1/3" to "1/2".
		assertEquals("1/2", title.getText().toString());
	}

	@Test
	public void recordingPlaysAndItsCaptureIsNamedAfterTheRecordingsDeviceAndChannel() throws Exception
	{
		String fileName = LocalFileUtils.getFormatedFileName("cam_a", 3);
		// Frames are 40 ms apart, so 150 frames span 149 × 40 = 5960 ms, which the player shows as
		// "00:00:06".
		recording(fileName, 150, System.currentTimeMillis());
		// ShadowMediaPlayer needs media info for every data source it is given, so this provider
		// supplies an empty one for any source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

		MainActivity main = AppTestUtil.startApp();
		ImagesViewActivity viewer = openFirst(main, openImagesTab(main));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.images_viewpager);
		pager.getChildAt(0).findViewById(R.id.images_view_play_btn).performClick();
		// The play button hands over to LocalPlayActivity and finishes the viewer. The player is
		// built from the intent the viewer started.
		assertTrue(viewer.isFinishing());
		final LocalPlayActivity player = Robolectric.buildActivity(LocalPlayActivity.class,
				shadowOf(viewer).getNextStartedActivity()).setup().get();

		final TextView played = (TextView) player.findViewById(R.id.localplay_played_time_textview);
		waitFor("playing", () -> played.getVisibility() == View.VISIBLE, 20000);
		assertEquals("00:00:06", ((TextView) player.findViewById(R.id.localplay_total_time_textview)).getText().toString());
		waitFor("time runs", () -> played.getText().toString().compareTo("00:00:01") >= 0, 20000);

		player.findViewById(R.id.localplay_capture_btn).performClick();
		final TextView title = (TextView) player.findViewById(R.id.localplay_navigationbar_title);
		// The capture joins the recording as a second item, so the player's title becomes "2/2".
		waitFor("captured", () -> title.getText().toString().equals("2/2"), 20000);
		// The latest toast carries the full path of the new capture.
		String shot = ShadowToast.getTextOfLatestToast();
		assertTrue(shot, new File(shot).getName().startsWith("cam_a_3_"));
		assertTrue(new File(shot).exists());

		waitFor("played to the end", () -> player.isFinishing(), 20000);
		// When playback reaches the end, the player finishes and starts the images viewer again.
		assertEquals(ImagesViewActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editCancelAndRotationWhileTheThumbnailsStillLoad() throws Exception
	{
		picture("dvr_1", System.currentTimeMillis());
		MainActivity main = AppTestUtil.startApp();
		// The manager's lock holds the thumbnail load back until the page has been cancelled and rotated.
		synchronized (ImagesManager.getInstance())
		{
			main.findViewById(R.id.id_main_index_image).performClick();
			main.findViewById(R.id.images_manage_edit).performClick();
			main.findViewById(R.id.images_manage_cancel).performClick();
			// Cancelling edit mode shows the view under the toolbar again.
			assertEquals(View.VISIBLE, main.findViewById(R.id.images_view_under_toolbar).getVisibility());
			main.recreate();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After recreate, the current MainActivity comes from AppManager. The tab must still list
		// the thumbnails once the lock is released.
		openImagesTab(AppManager.getInstance().getMainActivity());
	}

	private static ExpandableListView openImagesTab(MainActivity main) throws Exception
	{
		main.findViewById(R.id.id_main_index_image).performClick();
		final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.images_listview);
		// The list counts as loaded once some grid under it has at least one thumbnail.
		waitFor("images listed", () -> find(list, ImagesGridView.class) != null && find(list, ImagesGridView.class).getChildCount() > 0, 20000);
		return list;
	}

	/** Taps the first thumbnail. */
	private static ImagesViewActivity openFirst(MainActivity main, ExpandableListView list) throws Exception
	{
		ImagesGridView grid = find(list, ImagesGridView.class);
		// Clicking position 0 starts an intent. Robolectric does not launch it by itself, so the
		// viewer is built from that intent.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ImagesViewActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first, pre-order search that returns the first view of the given type, the view itself
	 * included, or null if none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
		{
			return type.cast(view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static void doubleTap(View view)
	{
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart, each lasting 50 ms.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		long[] times = { t, t + 50, t + 150, t + 200 };
		for (int i = 0; i < actions.length; i++)
		{
			// The first two events share the down time t and the last two share t + 150, so each
			// tap is a separate gesture.
			view.dispatchTouchEvent(MotionEvent.obtain(i < 2 ? t : t + 150, times[i], actions[i], x, y, 0));
		}
	}

	private static String picture(String device, long modified) throws IOException
	{
		// Channel 1 of the given device. The thumbnail is saved under the same name at the
		// thumbnail path, and the listing uses it.
		String name = LocalFileUtils.getFormatedFileName(device, 1);
		String path = LocalFileUtils.getCaptureFileFullPath(name, true);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(LocalFileUtils.getThumbnailsFileFullPath(name, true)));
		// The modified time decides which date group the picture is listed under.
		new File(path).setLastModified(modified);
		return path;
	}

	/** A recording as the player reads it: a 40-byte header, then 64-byte frames starting with their time. */
	private static String recording(String name, int frames, long modified) throws IOException
	{
		String path = LocalFileUtils.getRecordFileFullPath(name, true);
		// The buffer starts zeroed, so only each frame's leading time is written. For example,
		// frame 2 at byte 168 holds modified + 80.
		ByteBuffer data = ByteBuffer.allocate(40 + 64 * frames);
		for (int i = 0; i < frames; i++)
		{
			data.putLong(40 + 64 * i, modified + 40L * i);
		}
		FileOutputStream out = new FileOutputStream(path);
		out.write(data.array());
		out.close();
		// The file time places the recording in the same date group as pictures from that day.
		new File(path).setLastModified(modified);
		return path;
	}
}
