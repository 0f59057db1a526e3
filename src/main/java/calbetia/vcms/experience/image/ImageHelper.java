package calbetia.vcms.experience.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import calbetia.vcms.experience.app.ExpApplication;

public class ImageHelper {
    /**
     * Pixel height of the gap at the bottom of window images that is always cropped away.
     */
    private static final int BOTTOM_GAP_SIZE = 70;

    public static Bitmap getBitmapFromPath(String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }
    public static Bitmap getBitmapFromResource(int id){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Purgeable lets the system drop the pixel memory under pressure and decode again when
        // needed.
        options.inPurgeable = true;
        Log.d("ImageHelper", "getBitmapFromResource: " + id);
        return BitmapFactory.decodeResource(ExpApplication.getInstance().getResources(), id, options);
    }
    public static void setImage(Bitmap pictureBitmap, ImageView v) {

        // The old bitmap is recycled before replacing it; this assumes the drawable is a
        // BitmapDrawable and that no other view shares the bitmap.
        Drawable d = v.getDrawable();
        if (d != null) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        v.setImageBitmap(pictureBitmap);
    }


    /**
     * Special BitmapHandler for rotating a landscape image coming from the camera to portrait.
     */
    public static class CameraImageHandler implements BitmapHandler {
        @Override
        public Bitmap handle(Bitmap bitmap) {
            // Only landscape images are rotated; portrait or square ones come back unchanged as
            // the same object.
            if (bitmap.getWidth() > bitmap.getHeight()) {

                // Create a new matrix for the rotation
                Matrix matrix = new Matrix();
                // Rotate the Bitmap by 90 degrees
                matrix.postRotate(90);
                // Recreate the new Bitmap
                Bitmap oldBitmap = bitmap;
                // Rotation swaps the sides, for example 1600x1200 becomes 1200x1600. The source is
                // recycled, so callers must use the returned bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                oldBitmap.recycle();
            }
            return bitmap;
        }
    }

    /**
     * Special BitmapHandler for resizing and cropping room windows.
     */
    public static class RoomWindowCropper implements BitmapHandler {
        private double mWidth;
        private double mHeight;

        public RoomWindowCropper(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        /**
         * Crops to the target aspect ratio first, then scales to exactly the target size, so the
         * image is not distorted.
         */
        @Override
        public Bitmap handle(Bitmap bitmap) {
            double initWidth = bitmap.getWidth();
            double initHeight = bitmap.getHeight();
            Bitmap cropped;

            // A source taller than the target ratio loses height; otherwise it loses width.
            if (initHeight / initWidth > mHeight / mWidth) {
                cropped = cropTopAndBottom(bitmap, initWidth, initHeight);
            } else {
                cropped = cropLeftAndRight(bitmap, initWidth, initHeight);
            }

            Bitmap result = Bitmap.createScaledBitmap(cropped, (int) mWidth, (int) mHeight, true);
            // The input has already been recycled inside the crop methods; only the scaled result
            // stays alive, and it is the cropped bitmap itself when that already has the size.
            if (result != cropped) {
                cropped.recycle();
            }

            return result;
        }

        private Bitmap cropLeftAndRight(Bitmap bitmap, double initWidth, double initHeight) {
            // Example: a 200x100 target on an 800x600 image needs width 1200, so 200 is taken from
            // each side.
            double requiredWidth = (mWidth * initHeight) / mHeight;
            int cropLength = (int) Math.floor((initWidth - requiredWidth) / 2);
            Bitmap result = Bitmap.createBitmap(bitmap, cropLength, 0, (int) Math.ceil(requiredWidth), (int) initHeight);
            // Nothing to crop gives back the same bitmap, which stays alive.
            if (result != bitmap) {
                bitmap.recycle();
            }

            return result;
        }

        private Bitmap cropTopAndBottom(Bitmap bitmap, double initWidth, double initHeight) {
            Bitmap result = bitmap;

            // With a zero target dimension the bitmap comes back uncropped and not recycled.
            if (mWidth != 0 && mHeight != 0) {
                double requiredHeight = (mHeight * initWidth) / mWidth;
                // Floor keeps a whole number of pixels. For example, a 600x1000 image with a
                // 300x200 target needs height 400, so crop 600.
                int cropLength = (int) Math.floor(initHeight - requiredHeight);
                /** A small cropping of windows images is required because there is a
                 *  gap at the end of them
                 */
                if (cropLength < (2 * BOTTOM_GAP_SIZE)) {
                    result = Bitmap.createBitmap(bitmap, 0, 0, (int) initWidth, (int) initHeight - BOTTOM_GAP_SIZE);
                } else {
                    result = Bitmap.createBitmap(bitmap, 0, (cropLength) / 2, (int) initWidth, (int) initHeight - cropLength);
                }
                bitmap.recycle();
            }

            return result;
        }
    }

}
