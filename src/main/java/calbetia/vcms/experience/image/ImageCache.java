package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of processed bitmaps: in memory (LruCache) and on disk, in a folder of the app's cache
 * directory named by the unique name of the parameters.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5;

	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		mDiskCacheDir = new File(context.getCacheDir(), cacheParams.uniqueName);
		// An existing folder is kept, along with its files.
		mDiskCacheDir.mkdirs();
		if (cacheParams.memoryCacheEnabled) {
			mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes are in bytes to match memCacheSize. Example: a 100x100 ARGB_8888
					// bitmap has 400 bytes per row, so 40,000 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
	}

	/**
	 * Creates a cache with the default parameters.
	 */
	public ImageCache(Context context, String uniqueName) {
		this(context, new ImageCacheParams(uniqueName));
	}

	/**
	 * Adds the bitmap to the memory and disk caches.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (mMemoryCache != null) {
			// Put in memory first, so a failed disk write still leaves the bitmap cached in
			// memory.
			mMemoryCache.put(key, bitmap);
		}
		File file = getDiskCacheFile(key);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG keeps the transparency of window images.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed in finally, so the stream closes even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "addBitmapToCache: " + e.getMessage());
			// Deletes the partial file so that getBitmapFromDiskCache does not decode it later.
			file.delete();
		}
	}

	/**
	 * @return the bitmap kept in memory, or null (a bitmap recycled by its user is not given back)
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		if (mMemoryCache != null) {
			Bitmap bitmap = mMemoryCache.get(key);
			// A recycled bitmap counts as missing, so the caller falls back to the disk cache.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * @return the bitmap stored on disk, also put in memory, or null
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		Bitmap bitmap = null;
		if (file.exists()) {
			// An undecodable file gives null, and the memory cache is then left untouched.
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null && mMemoryCache != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Empties the memory cache, and the disk cache too when asked.
	 *
	 * @param includeDisk true to delete the files of the disk cache as well
	 */
	public void clearCaches(boolean includeDisk) {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
		if (includeDisk) {
			// listFiles returns null when the folder is missing or unreadable.
			File[] files = mDiskCacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	private File getDiskCacheFile(String key) {
		String name;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Hex of the MD5 digest read as an unsigned number. Leading zeros are dropped, so
			// names have up to 32 characters.
			name = new BigInteger(1, digest.digest(key.getBytes())).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// The fallback name can be negative, for example "-1234".
			name = String.valueOf(key.hashCode());
		}
		return new File(mDiskCacheDir, name);
	}

	/**
	 * Parameters of an ImageCache.
	 */
	public static class ImageCacheParams {
		/**
		 * Folder name under the cache directory. Caches with the same name share their files.
		 */
		public String uniqueName;
		/** Size of the memory cache in bytes. */
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		/**
		 * false keeps only the disk cache.
		 */
		public boolean memoryCacheEnabled = true;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
