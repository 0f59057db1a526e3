package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image worker that decodes image files scaled down towards the requested width and height.
 */
public abstract class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/**
	 * Uses the same size for width and height.
	 */
	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Decodes a file with the largest power-of-two sample size that keeps both sides at least the
	 * requested size.
	 *
	 * @param path the image file
	 * @return the bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// The sample never goes past the image itself (nor runs for a file that is not an image).
		int sampleSize = 1;
		// Example: a 4000x3000 image asked for at 800x600 passes 2 (2000x1500) and 4 (1000x750),
		// but not 8 (500x375), so the sample size is 4.
		while (sampleSize * 2 <= Math.min(options.outWidth, options.outHeight)
				&& options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// This second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
