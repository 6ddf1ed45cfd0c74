/*
 * Keeps an in-memory index of local media. loadLocalImages scans the capture and record folders
 * and passes each accepted file to addImage, which keeps both the day list and each day's list
 * sorted. Readers get copies of the lists, so they can iterate while the index changes, but the
 * copies hold the shared Image objects, whose selection marks deleteSelectedImages reads. Deleting
 * removes the files and drops a day once its last image is gone. Every public method synchronizes
 * on the one instance.
 */
package com.evrario.avilinkhd.images;

import com.evrario.avilinkhd.util.LocalFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The local pictures (capture folder) and recordings (record folder), grouped by the day they
 * were written. Days and the images of a day are newest first, and equal times fall back to the
 * name, so every reader sees the same order; the viewer finds an image only by its index.
 */
public class ImagesManager {
	private static ImagesManager mInstance = null;

	private final List<String> mDateList = new ArrayList<String>();
	private final Map<String, List<Image>> mImageMap = new HashMap<String, List<Image>>();

	private static final Comparator<Image> NEWEST_FIRST = new Comparator<Image>() {
		@Override
		public int compare(Image lhs, Image rhs) {
			if (lhs.getLastModified() != rhs.getLastModified()) {
				// The times are compared, not subtracted, so a large difference between two longs
				// cannot overflow an int result.
				return lhs.getLastModified() > rhs.getLastModified() ? -1 : 1;
			}
			// Names are compared in reverse, so "b" comes before "a" at the same time.
			return rhs.getName().compareTo(lhs.getName());
		}
	};

	private ImagesManager() {
	}

	public static synchronized ImagesManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImagesManager();
		}
		return mInstance;
	}

	/**
	 * Reads both folders again; the thumbnail of "name.ext" is the thumbnails file of "name".
	 */
	public synchronized void loadLocalImages() {
		mDateList.clear();
		mImageMap.clear();
		// Both folders feed the same date map, so one day can mix pictures and recordings.
		loadFolder(new File(LocalFileUtils.getCaptureFileFullPath("", false)), Image.ImageType.PICTURE);
		loadFolder(new File(LocalFileUtils.getRecordFileFullPath("", false)), Image.ImageType.VIDEO);
	}

	/** emptyFile is the folder's path for an empty name, so its name is the extension. */
	private void loadFolder(File emptyFile, Image.ImageType type) {
		String extension = emptyFile.getName();
		// listFiles returns null when the folder is missing or cannot be read; nothing is added
		// then.
		File[] files = emptyFile.getParentFile().listFiles();
		if (files == null) {
			return;
		}
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. It formats in
		// the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File f : files) {
			String name = f.getName();
			// Skips folders, other extensions, and a file named only the extension, which would
			// leave an empty base name.
			if (!f.isFile() || !name.endsWith(extension) || name.length() == extension.length()) {
				continue;
			}
			// Strips the extension. If it were ".jpg", "a1.jpg" would give "a1", and the thumbnail
			// path is built from that.
			String baseName = name.substring(0, name.length() - extension.length());
			String thumbnail = LocalFileUtils.getThumbnailsFileFullPath(baseName, false);
			addImage(new Image(type, name, f.getPath(), thumbnail, format.format(new Date(f.lastModified())), f.lastModified()));
		}
	}

	public synchronized List<String> getDateList() {
		return new ArrayList<String>(mDateList);
	}

	/**
	 * A copy of the day's list holding the same Image objects, so selection marks stay on them.
	 */
	public synchronized List<Image> getImageListForDate(String date) {
		List<Image> list = mImageMap.get(date);
		// An unknown day gives a new empty list, never null.
		return list == null ? new ArrayList<Image>() : new ArrayList<Image>(list);
	}

	public synchronized void addImage(Image image) {
		List<Image> list = mImageMap.get(image.getDate());
		if (list == null) {
			list = new ArrayList<Image>();
			mImageMap.put(image.getDate(), list);
			mDateList.add(image.getDate());
			// "yyyy-MM-dd" sorts as text; newest day first
			Collections.sort(mDateList, Collections.reverseOrder());
		}
		list.add(image);
		// Sorted after every add, so the list is in order whenever a reader copies it.
		Collections.sort(list, NEWEST_FIRST);
	}

	/** Deletes the file and its thumbnail, and forgets the image. */
	public synchronized void deleteImage(Image image) {
		// The results of the deletes are not checked; the entry below is removed either way.
		new File(image.getImagePath()).delete();
		if (image.getThumbnailsPath() != null) {
			new File(image.getThumbnailsPath()).delete();
		}
		List<Image> list = mImageMap.get(image.getDate());
		if (list != null) {
			// Image does not override equals, so this removes this exact object.
			list.remove(image);
			if (list.isEmpty()) {
				mImageMap.remove(image.getDate());
				mDateList.remove(image.getDate());
			}
		}
	}

	public synchronized void deleteSelectedImages() {
		// Iterates over copies, because deleteImage removes entries and whole days from the live
		// collections. Each date in mDateList has a list in mImageMap, so get never returns null
		// here.
		for (String date : new ArrayList<String>(mDateList)) {
			for (Image image : new ArrayList<Image>(mImageMap.get(date))) {
				if (image.isSelected()) {
					deleteImage(image);
				}
			}
		}
	}
}
