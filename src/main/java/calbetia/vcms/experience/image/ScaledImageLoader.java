/*
 * Loads an image file at the path passed as data through ImageResizer's sampled decode, at the
 * size set by either constructor.
 */
package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;

public class ScaledImageLoader extends ImageResizer {

    public ScaledImageLoader(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }
    /**
     * Single-size form: imageSize is handed to ImageResizer, which decides the width and height.
     */
    public ScaledImageLoader(Context context, int imageSize) {
        super(context, imageSize);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile((String) data, mImageWidth, mImageHeight);
    }
}
