package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview: opens the camera when its surface is created, shows the preview and releases the
 * camera when the surface is destroyed. Pictures are handed as JPEG to the picture taken callback.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraView";

	private Camera mCamera;
	private Camera.PictureCallback mPictureTakenCallback;
	/** Picture size asked for; 0 keeps the camera's default. */
	private int mPictureWidth;
	private int mPictureHeight;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Sets the camera's picture size to the supported size nearest to the given one.
	 */
	public void setPictureSize(int width, int height) {
		mPictureWidth = width;
		mPictureHeight = height;
		// Without an open camera the size is only stored, and surfaceCreated applies it.
		if (mCamera != null) {
			applyPictureSize();
		}
	}

	public void setPictureTakenCallback(Camera.PictureCallback callback) {
		mPictureTakenCallback = callback;
	}

	/**
	 * Takes a picture; the JPEG goes to the picture taken callback.
	 */
	public void takePicture() {
		// The camera is open only between surfaceCreated and surfaceDestroyed or releaseCamera.
		// Outside that window mCamera is null.
		mCamera.takePicture(null, null, mPictureTakenCallback);
	}

	/**
	 * Stops the preview and releases the camera, if it is open.
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Cleared so a second call, for example from surfaceDestroyed, does nothing.
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() without an id opens the first back-facing camera.
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// The failure is only logged, and the picture size and preview setup still run.
			Log.w(TAG, "setPreviewDisplay: " + e.getMessage());
		}
		if (mPictureWidth > 0 && mPictureHeight > 0) {
			applyPictureSize();
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void applyPictureSize() {
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			// Distance is the sum of the width and height gaps. Example: for 1000x700, 1024x768
			// scores 24+68=92 and 800x600 scores 300, so 1024x768 wins. On a tie the first listed
			// size stays.
			int distance = Math.abs(size.width - mPictureWidth) + Math.abs(size.height - mPictureHeight);
			if (distance < nearestDistance) {
				nearest = size;
				nearestDistance = distance;
			}
		}
		// Stays null only when no sizes are listed, and the parameters are then left unchanged.
		if (nearest != null) {
			parameters.setPictureSize(nearest.width, nearest.height);
			mCamera.setParameters(parameters);
		}
	}
}
