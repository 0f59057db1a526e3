/*
 * Decodes an image file at the path passed as data, sampled to the width and height given to the
 * constructor.
 */
package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;

public class BlindsImageWorker extends ImageResizer {
    public BlindsImageWorker(Context context, int width, int height) {
        super(context, width, height);
    }


    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile((String) data, mImageWidth, mImageHeight);
    }
}
