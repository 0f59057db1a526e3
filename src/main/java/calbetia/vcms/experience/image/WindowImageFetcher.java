package calbetia.vcms.experience.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Loads window images from file paths and crops and scales them to the target size with
 * RoomWindowCropper.
 */
public class WindowImageFetcher extends ImageResizer {
    private BitmapHandler mHandler;

    /**
     * Create a new ImageLoader.
     *
     * @param context The context to use to pull resources.
     */
    public WindowImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        // The cropper must be built after super() so that mImageWidth and mImageHeight are already
        // set.
        mHandler = new ImageHelper.RoomWindowCropper(mImageWidth, mImageHeight);
    }

    @Override
    protected Bitmap processBitmap(Object data) {

        return processBitmap((String) data);
    }

    /**
     * Decodes the image file and crops it to the window size.
     *
     * @param data The path of the image file to load.
     * @return The processed bitmap, or null if the image could not be decoded
     */
    private Bitmap processBitmap(String data) {
        Log.d("ImageHandling" ,"WindowImageFetcher.processBitmap" + data);

        Bitmap bitmap = BitmapFactory.decodeFile(data);

        // If there is an error the image is missing
        Bitmap result = null;
        if (bitmap == null) {
            Log.w("processBitmap", "image not found: " + data);
        } else {
            Log.d("ImageHandling" ,"WindowImageFetcher.handle" + data);
            result = mHandler.handle(bitmap);
            // The handler has already recycled this bitmap; calling recycle again is a no-op.
            bitmap.recycle();
            Log.d("ImageHandling" ,"WindowImageFetcher.recycled" + data);
        }

        return result;
    }

}
