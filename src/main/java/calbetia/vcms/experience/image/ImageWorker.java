package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the image loaders: gives a bitmap for a data object, from the cache when it is there,
 * otherwise from processBitmap, which subclasses implement.
 */
public abstract class ImageWorker {

	/**
	 * Callback around an asynchronous load of loadImage.
	 */
	public interface ImageLoadCallback {
		/** Called on the UI thread before the load starts. */
		void onBeforeImageLoading();

		/** Called on the UI thread once the bitmap is set on the view. */
		void onAfterImageLoaded();
	}

	protected Context mContext;
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	/** The newest load of each view; an older load finding another task here drops its result. */
	private final Map<ImageView, BitmapWorkerTask> mLoads = new WeakHashMap<ImageView, BitmapWorkerTask>();

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Whether loadImage fades the bitmap in.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * Gives the bitmap for the data synchronously: from the cache, else processed and cached.
	 *
	 * @param data the data to load, usually a file path
	 * @return the bitmap, or null if there is no image
	 */
	public Bitmap getImage(Object data) {
		// Null data gives null without touching the cache or processBitmap.
		if (data == null) {
			return null;
		}
		// The key is the data's string form, so data with the same string form share one cache
		// entry.
		String key = String.valueOf(data);
		Bitmap bitmap = null;
		if (mImageCache != null) {
			// Lookup order is memory, then disk, which also refills memory, then processBitmap.
			bitmap = mImageCache.getBitmapFromMemCache(key);
			if (bitmap == null) {
				bitmap = mImageCache.getBitmapFromDiskCache(key);
			}
		}
		if (bitmap == null) {
			// Only a null result skips the cache, so a missing image is tried again on every call.
			bitmap = processBitmap(data);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Loads the bitmap for the data off the UI thread and sets it on the view. A newer load for
	 * the same view replaces an older one.
	 *
	 * @param data the data to load, usually a file path
	 * @param imageView the view to show the bitmap
	 * @param callback told before the load and after the bitmap is set
	 */
	public void loadImage(Object data, ImageView imageView, ImageLoadCallback callback) {
		// Must run on the UI thread: AsyncTask.execute requires it, and onPostExecute uses mLoads
		// from that thread too.
		BitmapWorkerTask older = mLoads.get(imageView);
		if (older != null) {
			// cancel(false) does not interrupt the decode. A cancelled task gets onCancelled
			// instead of onPostExecute, so it never sets its result.
			older.cancel(false);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(imageView, callback);
		mLoads.put(imageView, task);
		// Runs before execute, so it always precedes onAfterImageLoaded. The callback must not be
		// null.
		callback.onBeforeImageLoading();
		task.execute(data);
	}

	/**
	 * Decodes the image for the data, for example resized to the worker's size.
	 *
	 * @param data the data given to getImage or loadImage
	 * @return the bitmap, or null if there is no image
	 */
	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private final ImageView mImageView;
		private final ImageLoadCallback mCallback;

		BitmapWorkerTask(ImageView imageView, ImageLoadCallback callback) {
			mImageView = imageView;
			mCallback = callback;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			// Runs on a background thread, so the caches and processBitmap are used off the UI
			// thread.
			return getImage(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A newer load has taken the view, so this result is dropped and the callback is not
			// told.
			if (mLoads.get(mImageView) != this) {
				return;
			}
			// Removed so the map does not keep the finished task.
			mLoads.remove(mImageView);
			// A null bitmap clears the view's image.
			mImageView.setImageBitmap(bitmap);
			if (mFadeInBitmap) {
				mImageView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			}
			mCallback.onAfterImageLoaded();
		}
	}
}
