/*
 * Runs a camera screen with a live preview and a pager of the selected room's window products over
 * it, and tapping the footer takes a picture. The room, product, pager position and frame choice
 * arrive as intent extras in onCreate. They are read before setupData and the menu use them. When
 * the JPEG arrives, the callback puts the bytes and a new gallery model into an intent for the
 * edit screen, releases the camera and finishes this activity.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.WindowsPagerAdapter;
import calbetia.vcms.experience.customviews.CameraView;
import calbetia.vcms.experience.customviews.ExpViewPager;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.MyGalleryPhoto;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;

public class TakePictureActivity extends BaseProductActivity {

	private CameraView mPreview;
	private ExpViewPager mPager;
	private ImageWorker mAdapterImageWorker;

	Camera.PictureCallback mJpgCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// The model carries only the selected product's id, the frame choice and 1.0f, and its
			// other fields are left empty or -1.
			MyGalleryPhoto model = new MyGalleryPhoto(-1, null, 0, 0, mLastProduct.getId(), null, null,
					mShowWood, 1.0f);
			Intent intent = new Intent(TakePictureActivity.this, MyGalleryWindowEditActivity.class);
			intent.putExtra("takenPicture", data);
			intent.putExtra("model", model);
			startActivityForResult(intent, MyGalleryItemActivity.ACTIVITY_SAVE_RESULT);
			// The camera is released after the edit screen is started and before this activity
			// finishes.
			mPreview.releaseCamera();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_picture);

		// setupData reads mLastRoom's products, so the selectedRoom extra must be present.
		mLastRoom = (Room) getIntent().getExtras().get("selectedRoom");
		mLastProduct = (RoomProduct) getIntent().getExtras().get("selectedProduct");
		mLastSelectedPagerPosition = getIntent().getIntExtra("selectedPosition", 0);
		mShowWood = getIntent().getBooleanExtra("showWood", false);

		mPreview = (CameraView) findViewById(R.id.camera_take_picture);
		mPager = (ExpViewPager) findViewById(R.id.room_products_gallery);
		// setupEvents runs first, so the picture callback is registered before any tap can reach
		// takePicture.
		setupEvents();
		setupData();
	}

	@Override
	protected void onPageSizeInitialized(int width, int height) {
		// The width and height passed in are not used. The picture size comes from the preview
		// view's own current dimensions.
		mPreview.setPictureSize(mPreview.getWidth(), mPreview.getHeight());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.camera_header, menu);
		MenuItem item = menu.findItem(R.id.menu_item_change_frame);
		item.setTitle(getExpApp().getTranslation("ChangeFrame", R.string.change_frame));
		item = menu.findItem(R.id.menu_item_window_details);
		item.setTitle(getExpApp().getTranslation("WindowDetails", R.string.window_details));

		// The change-frame item is shown only when the product has both a wooden and a plastic
		// frame.
		boolean isBothFramesAvailable = mLastProduct.hasWoodenFrame() && mLastProduct.hasPlasticFrame();
		MenuItem miChange = menu.findItem(R.id.menu_item_change_frame);
		miChange.setVisible(isBothFramesAvailable);
		
		return super.onCreateOptionsMenu(menu);
	}

	private void setupData() {
		mPager.setAdapter(new WindowsPagerAdapter(this, mAdapterImageWorker, mLastRoom.getProducts(),
				mShowWood));
	}

	private void setupEvents() {
		findViewById(R.id.ll_camera_footer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPreview.takePicture();
				
				Log.d("takePicture", "takePicture");
			}
		});

		mPreview.setPictureTakenCallback(mJpgCallback);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
