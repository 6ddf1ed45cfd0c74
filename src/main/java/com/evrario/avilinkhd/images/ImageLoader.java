/*
 * Loads bitmaps from file paths on a two-thread pool and hands each result to the caller's
 * callback on the main looper. Before any work starts, the view is mapped to the path it last
 * asked for. When the decoded bitmap arrives, the callback runs only if that mapping is unchanged,
 * so a reused view never shows an older request. Thumbnails go through an LRU cache sized in bytes
 * and can be answered at once; full pictures are never cached. release tears the singleton down.
 */
package com.evrario.avilinkhd.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes pictures off the UI thread and hands them to the callback on the UI thread. Thumbnails
 * are kept in a memory cache; a full picture is decoded down to at most MAX_PICTURE_SIZE pixels
 * a side. A view that asked for another path meanwhile (a recycled cell) gets no stale result.
 */
public class ImageLoader {
	private static final int MAX_PICTURE_SIZE = 2048;
	/**
	 * A limit in bytes, because sizeOf returns each bitmap's byte count, so the cache holds 4 MB
	 * of pixels rather than a fixed number of entries.
	 */
	private static final int CACHE_SIZE = 4 * 1024 * 1024;

	private static ImageLoader mInstance = null;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a discarded view drop out on its own. Every access synchronizes on the map
	 * itself, because callers and the main thread both use it.
	 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface ImgCallback {
		void refresh(Bitmap bitmap, ImageView imageView);
	}

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * @param isThumbnail true for a small picture that is kept in the cache
	 */
	public void loadImages(final String path, final ImageView imageView, final boolean isThumbnail, final ImgCallback callback) {
		synchronized (mRequests) {
			mRequests.put(imageView, path);
		}
		// A cache hit calls back at once, on the caller's thread, before this method returns.
		Bitmap cached = isThumbnail ? mCache.get(path) : null;
		if (cached != null) {
			callback.refresh(cached, imageView);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				// A failed decode gives null. It is not cached, so the next request tries again,
				// but the callback still receives the null.
				if (bitmap != null && isThumbnail) {
					mCache.put(path, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mRequests) {
							// The view has asked for another path since this request, so this
							// bitmap is dropped.
							if (!path.equals(mRequests.get(imageView))) {
								return;
							}
							mRequests.remove(imageView);
						}
						callback.refresh(bitmap, imageView);
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit. A 5000 x 3000 picture takes 1, then 2
		// (2500 x 1500), then 4, and decodes at 1250 x 750.
		while (options.outWidth / sampleSize > MAX_PICTURE_SIZE || options.outHeight / sampleSize > MAX_PICTURE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Stops the loading threads and empties the cache; the next getInstance makes a new loader. */
	public void release() {
		synchronized (ImageLoader.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		mExecutor.shutdownNow();
		mCache.evictAll();
		synchronized (mRequests) {
			// After the clear, a result already posted finds no entry for its view, so it is
			// dropped instead of delivered.
			mRequests.clear();
		}
	}
}
