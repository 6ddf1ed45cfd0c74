/*
 * Builds the paths of local pictures, recordings and thumbnails: a timestamped base name from
 * getFormatedFileName is joined to the folder of its kind under external storage and given that
 * kind's extension. Each path getter can create its folder first when asked; otherwise it only
 * computes the path and touches no file.
 */
package com.evrario.avilinkhd.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local captures and recordings live under <external storage>/AviLinkHD/: pictures in
 * Pictures/, recordings in Videos/ and the thumbnails of both in Thumbnails/.
 */
public class LocalFileUtils {
	private static final String APP_FOLDER = "AviLinkHD";
	private static final String CAPTURE_FOLDER = "Pictures";
	private static final String RECORD_FOLDER = "Videos";
	private static final String THUMBNAILS_FOLDER = "Thumbnails";

	private static final String PICTURE_EXTENSION = ".jpg";
	private static final String RECORD_EXTENSION = ".mp4";

	/**
	 * "device_channel_stamp", e.g. "cam_a_3_20240131235959123"; the stamp has no underscore, so
	 * LocalPlayActivity finds the channel and device from the last two underscores.
	 */
	public static String getFormatedFileName(String deviceName, int channelNo) {
		// Locale.US keeps the digits ASCII whatever the phone's language; the milliseconds make
		// names made in the same second differ, though two made in the same millisecond still
		// match.
		String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		// A device name that itself contains underscores still parses from the end, because
		// neither the channel number nor the stamp holds one.
		return deviceName + "_" + channelNo + "_" + stamp;
	}

	public static String getCaptureFileFullPath(String fileName, boolean isCreateFolder) {
		return getFolderPath(CAPTURE_FOLDER, isCreateFolder) + File.separator + fileName + PICTURE_EXTENSION;
	}

	public static String getThumbnailsFileFullPath(String fileName, boolean isCreateFolder) {
		// Thumbnails use the .jpg extension whatever the kind of their source, so the same base
		// name yields one thumbnail path for a picture and for a recording alike.
		return getFolderPath(THUMBNAILS_FOLDER, isCreateFolder) + File.separator + fileName + PICTURE_EXTENSION;
	}

	public static String getRecordFileFullPath(String fileName, boolean isCreateFolder) {
		return getFolderPath(RECORD_FOLDER, isCreateFolder) + File.separator + fileName + RECORD_EXTENSION;
	}

	private static String getFolderPath(String folderName, boolean isCreateFolder) {
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + File.separator + folderName);
		// mkdirs creates the app folder and the kind folder together when neither exists yet.
		if (isCreateFolder && !folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}
}
