/*
 * Lets the user drag and scale a window image over a gallery photo and save the result. onCreate
 * reads a MyGalleryPhoto and, optionally, a freshly taken picture from the intent extras. The
 * first global layout, once the frame has a size, draws the background and places the window at
 * the model's stored x, y and scale. Tapping the footer runs SaveImageTask, which captures the
 * frame on the UI thread and writes the placement into the model. It then passes both to the
 * repository on a background thread, returns RESULT_OK and finishes.
 */
package calbetia.vcms.experience.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.customviews.DragScaleImageView;
import calbetia.vcms.experience.customviews.InstructionDialog;
import calbetia.vcms.experience.image.BlindsImageWorker;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.WindowImageFetcher;
import calbetia.vcms.experience.models.MyGalleryPhoto;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.utils.UIHelper;

public class MyGalleryWindowEditActivity extends ExpActivity {

	private ImageView mImageWithout;
	private DragScaleImageView mWindowView;
	private MyGalleryPhoto mModel;
	private FrameLayout mFrameEdit;
	private ProgressDialog mProgress;
	private RoomProduct mWindow;
	private ImageWorker mImageWorker;
	/**
	 * Guards the one-time setup in the layout listener, which stays registered and is called on
	 * every later layout pass.
	 */
	private boolean mLayoutInitialized;
	/**
	 * Set only when the intent carries "takenPicture" bytes; non-null marks a new photo, which
	 * decides where the background comes from and whether a second screenshot is saved.
	 */
	private Bitmap mTakenPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_gallery_window_edit);

		// getExtras() is null when the caller put no extras, so the caller must always supply
		// "model".
		mModel = (MyGalleryPhoto) getIntent().getExtras().get("model");

		byte[] takenPicture = (byte[]) getIntent().getExtras().get("takenPicture");
		if (takenPicture != null) {
			mTakenPicture = BitmapFactory.decodeByteArray(takenPicture, 0,
					takenPicture.length);
			
			showInstructionDialog();
		}

		mImageWithout = (ImageView) findViewById(R.id.img_without);
		mWindowView = (DragScaleImageView) findViewById(R.id.img_window);

		// The window product is found through the photo's linked id; initImages dereferences it,
		// so a photo without a matching window cannot be shown.
		mWindow = getExpApp().getMyGalleryPhotoRepo().findWindowById(mModel.getLinkedId());
		
		mFrameEdit = (FrameLayout) findViewById(R.id.frame_edit);
		mFrameEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!mLayoutInitialized) {
					mLayoutInitialized = true;
					
					// The frame size is known only after layout, so the worker sized to the frame
					// is built here rather than in onCreate.
					mImageWorker = new BlindsImageWorker(MyGalleryWindowEditActivity.this, mFrameEdit.getWidth(), mFrameEdit.getHeight());
					initImages();
				}
			}
		});

		findViewById(R.id.ll_camera_footer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SaveImageTask().execute(null, null, null);
			}
		});
		
		TextView viewText = (TextView) findViewById(R.id.txt_save);
		viewText.setText(getExpApp().getTranslation("SaveImage", R.string.save_image));
	}
	
	private void showInstructionDialog() {
		// Show the take-picture instructions
		InstructionDialog dialog = new InstructionDialog(this, InstructionDialog.PREFERENCES_INSTRUCTION_TYPE.TAKEPICTURE);
		dialog.show();
	}
	
	private void initImages() {
		// initialise bottom image - the background
		if (mTakenPicture != null) {
			// A new picture is shown as decoded; a stored photo loads its without-window image
			// through the worker instead.
			ImageHelper.setImage(mTakenPicture, mImageWithout);
		} else {
			String imagePath = mModel.getImageWithout();
			Bitmap bitmap = mImageWorker.getImage(imagePath);
			ImageHelper.setImage(bitmap, mImageWithout);	
		}
		
		// initialise the top image - the window
		ImageWorker worker = new WindowImageFetcher(this, mFrameEdit.getWidth(),
				mFrameEdit.getHeight());
		// The model's wood flag picks which augmentation image of the window is fetched.
		Bitmap bitmap = worker.getImage(mWindow.getAugmentationImage(mModel.isShowWood()));
		
		mWindowView.initIcon(bitmap);
		mWindowView.setXPosition(mModel.getX());
		mWindowView.setYPosition(mModel.getY());
		mWindowView.setCurrentScale(mModel.getScale());
		// Forces a redraw so the restored position and scale become visible.
		mWindowView.invalidate();
	}
	
	private class SaveImageTask extends AsyncTask<Object, Object, Object> {
		private Bitmap mWithWindow;
		private Bitmap mWithoutWindow;

		@Override
		protected void onPreExecute() {
			mProgress = ProgressDialog.show(MyGalleryWindowEditActivity.this, "",
					getExpApp().getTranslation("ExperienceApp.SavingImage", R.string.saving_image));	
			
			// Copies of the screenshots, on the UI thread, of the whole frame and, for a new
			// photo, of the background alone; a stored photo passes null as the second image.
			mWithWindow = Bitmap.createBitmap(UIHelper.takeScreenshot(mFrameEdit));
			
			if (mTakenPicture != null) {
				mWithoutWindow = Bitmap.createBitmap(UIHelper.takeScreenshot(mImageWithout));
			}
			
			// The placement is copied into the model before doInBackground runs, so the repository
			// stores the edited values.
			mModel.setX(mWindowView.getXPosition());
			mModel.setY(mWindowView.getYPosition());
			mModel.setScale(mWindowView.getCurrentScale());
		}

		@Override
		protected Object doInBackground(Object... params) {
			getExpApp().getMyGalleryPhotoRepo().updatePhotoItem(mModel,
					mWithWindow, mWithoutWindow);
	
			// Only a new photo has a second screenshot, so it is recycled under the same check
			// that created it.
			mWithWindow.recycle();
			
			if (mTakenPicture != null) {
				mWithoutWindow.recycle();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog is dismissed before finishing so it does not outlive the
			// activity.
			setResult(RESULT_OK, new Intent());
			mProgress.dismiss();
			finish();
		}
	}
}
