/*
 * ImagesManager builds one of these for each file. Every field is fixed at construction except the
 * selection mark, which is set through the lists and read by deleteSelectedImages.
 */
package com.evrario.avilinkhd.images;

/**
 * A local picture or recording with its thumbnail; the date is "yyyy-MM-dd".
 */
public class Image {

	public enum ImageType {
		PICTURE, VIDEO
	}

	private ImageType mType;
	private String mName;
	private String mImagePath;
	private String mThumbnailsPath;
	private String mDate;
	/**
	 * The file's modification time in milliseconds; ImagesManager sorts by it, newest first.
	 */
	private long mLastModified;
	/**
	 * The only mutable field. Copies of the ImagesManager lists hold these same objects, so a mark
	 * set through one list is seen through all of them.
	 */
	private boolean mIsSelected = false;

	public Image(ImageType type, String name, String imagePath, String thumbnailsPath, String date, long lastModified) {
		mType = type;
		mName = name;
		mImagePath = imagePath;
		mThumbnailsPath = thumbnailsPath;
		mDate = date;
		mLastModified = lastModified;
	}

	public ImageType getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public String getThumbnailsPath() {
		return mThumbnailsPath;
	}

	public String getDate() {
		return mDate;
	}

	public long getLastModified() {
		return mLastModified;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}
}
