/*
 * Grabs the current frame of a Player port as JPEG and writes it to disk as the full image, an
 * 88x72 thumbnail, or both. Each public method makes one getPictureOnJPEG call and passes the
 * shared JpegData to one of two writers. createPicture writes the JPEG bytes unchanged, while
 * createThumbnailsPicture decodes, shrinks and re-encodes them. Both writers get their file from
 * createNewFile, report success as a boolean, and delete the file when writing throws.
 */
package com.evrario.avilinkhd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.MediaPlayer.PlayM4.Player;

public class CaptureUtil {
	private static final int THUMBNAIL_PICTURE_WIDTH = 88;
	private static final int THUMBNAIL_PICTURE_HEIGHT = 72;
	private static final int PICTURE_QUALITY = 100;
		
	public static boolean capturePicture(int playPort, String filePath) {
		boolean result = false;
		JpegData jpegData = getPictureOnJPEG(playPort);
		if (jpegData == null) {
			return false;
		}
		result = createPicture(jpegData, filePath);
		return result;
	}
	
	public static boolean captureThumbnailsPicture(int playPort, String filePath) {
		boolean result = false;
		JpegData jpegData = getPictureOnJPEG(playPort);
		if (jpegData == null) {
			return false;
		}	
		result = createThumbnailsPicture(jpegData, filePath);
		return result;
	}
	
	public static boolean capturePictureAndThumbnails(int playPort, String filePath, String thumbnailsFilePath) {
		boolean result = false;		
		JpegData jpegData = getPictureOnJPEG(playPort);
		if (jpegData == null) {
			return false;
		}
		// The thumbnail is written only after the full picture succeeds, and its own result is
		// ignored: true means the full picture exists, whether or not the thumbnail does.
		boolean createPicResult = createPicture(jpegData, filePath);
		if (createPicResult) {
			createThumbnailsPicture(jpegData, thumbnailsFilePath);
			result = true;
		}
		return result;
	}
	
	
	private static JpegData getPictureOnJPEG(int playPort) {
		JpegData jpegData = null;
		Player.MPInteger stWidth = new Player.MPInteger();
		Player.MPInteger stHeight = new Player.MPInteger();
		Player.getInstance().getPictureSize(playPort, stWidth, stHeight);

		// A reported 704x288 or 704x240 frame has its height doubled to 576 or 480, so the buffer
		// size and thumbnail scaling below use the full frame height.
		if ((704 == stWidth.value) && (288 == stHeight.value)) {
			stHeight.value = 576;
		} else if ((704 == stWidth.value) && (240 == stHeight.value)) {
			stHeight.value = 480;
		}

		// Width times height times 3/2 bytes, so 704x576 gives 608256; this is the room offered to
		// getJPEG, and the real encoded length comes back in stSize.
		int nSize = stWidth.value * stHeight.value * 3 / 2;
		byte[] picBuf = new byte[nSize];
		Player.MPInteger stSize = new Player.MPInteger();
	    if (false == Player.getInstance().getJPEG(playPort, picBuf, nSize, stSize)) {
			return jpegData;
		} else {
			jpegData = new JpegData();
			jpegData.jpegBuffer = picBuf;
			jpegData.jpegSize = stSize.value;
			jpegData.picWidth = stWidth.value;
			jpegData.picHeight = stHeight.value;
		}		
	    return jpegData;
	}
	
	private static boolean createThumbnailsPicture(JpegData jpegData, String filePath) {
		boolean result = false;
		File thumbnailsFile = createNewFile(filePath);
		if (thumbnailsFile != null) {
			Bitmap thumbnailBM = getThumbailBitmap(jpegData.jpegBuffer, jpegData.jpegSize, jpegData.picWidth, jpegData.picHeight);
			try {
				FileOutputStream fOut = new FileOutputStream(thumbnailsFile);
				thumbnailBM.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fOut);
				fOut.flush();
				fOut.close();
				result = true;
			}  catch (Exception e) {
				e.printStackTrace();
				if (thumbnailsFile != null) {
					thumbnailsFile.delete();
				}
			}
		}
		return result;
	}
	
	private static boolean createPicture(JpegData jpegData, String filePath) {
		boolean result = false;
		File picFile = createNewFile(filePath);
		if (picFile != null) {
			try {
				FileOutputStream fOut = new FileOutputStream(picFile);
				// Only the first jpegSize bytes are written, because the buffer is larger than the
				// encoded image.
				fOut.write(jpegData.jpegBuffer, 0, jpegData.jpegSize);
				fOut.flush();
				fOut.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				picFile.delete();
			}	
		}
		return result;
	}
	
	/**
	 * Reuses an existing file, which FileOutputStream then truncates, and returns null only when
	 * creating a missing file throws.
	 */
	private static File createNewFile(String filePath) {
		File targetFile = new File(filePath);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				targetFile = null;
			}
		} 
		return targetFile;
	}
	
	private static Bitmap getThumbailBitmap(byte[] bitmapByteArray, int bitmapDataLength, int picWidth, int picHeight) {
		Bitmap thumbailBitmap = null;		
		BitmapFactory.Options tempOptions = new BitmapFactory.Options(); 
		// The area ratio is taken in integer math before the square root: for 704x576, 405504 /
		// 6336 = 64, sqrt gives 8, minus 0.5 gives 7.5, and the cast yields a sample size of 7.
		int bitMapSampleSize =(int) Math.abs(Math.sqrt(picWidth * picHeight / (THUMBNAIL_PICTURE_WIDTH * THUMBNAIL_PICTURE_HEIGHT)) - 0.5);
		tempOptions.inSampleSize = bitMapSampleSize;
		Bitmap compressBitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions); 
		
		// The subsampled bitmap is then scaled with filtering to exactly 88x72, whatever its
		// aspect ratio.
		thumbailBitmap = Bitmap.createScaledBitmap(compressBitmap, THUMBNAIL_PICTURE_WIDTH, THUMBNAIL_PICTURE_HEIGHT, true);
		
		if (thumbailBitmap == null) {
			return null;
		}
		return thumbailBitmap;
	}

}
