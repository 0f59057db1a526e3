package calbetia.vcms.experience.image;

import android.graphics.Bitmap;

/**
 * Implementations may return a new bitmap and recycle the input, so callers should use only the
 * returned one.
 */
public interface BitmapHandler {
    /**
     * Handle a Bitmap correctly.
     *
     * @param bitmap the bitmap to be manipulated
     * @return the result bitmap
     */
    Bitmap handle(Bitmap bitmap);
}
