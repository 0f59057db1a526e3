/*
 * Shows a room photo with the selected window product over a pager of windows handled by the base
 * activity. Rooms are loaded from the repository at creation; if there are none, a dialog ends the
 * activity. While the pager scrolls, the room image is hidden and the pager shown. When scrolling
 * ends, or the window, frame or room changes, the room-with-product image is loaded
 * asynchronously. Once loaded it is shown and the pager fades out. mShouldShowImage and
 * mRoomImageLoading coordinate the load callbacks with scroll state. The action bar offers
 * sharing, frame change and a dealer link, and two buttons open the camera and room chooser.
 */
package calbetia.vcms.experience.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.InstructionDialog;
import calbetia.vcms.experience.image.ImageCache;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.WindowImageFetcher;
import calbetia.vcms.experience.models.EmailParcelable;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.Window;

public class RoomProductsActivity extends BaseProductActivity implements
		ImageWorker.ImageLoadCallback {

	/**
	 * Duration of the pager fade-out in milliseconds.
	 */
	private static final int FADE_OUT_TIME = 400;
	private List<Room> mRooms;
	private ImageView mImageRoom;
	private ImageView mImageBackground;
	private ProgressBar mProgress;
	private ImageWorker mImageWorker;
	/**
	 * True once scrolling has stopped; a load that finishes while it is false leaves the image
	 * hidden until showRoom.
	 */
	private boolean mShouldShowImage;
	/**
	 * True between onBeforeImageLoading and onAfterImageLoaded; while set, onShowRoomImage shows
	 * the progress bar instead of the room.
	 */
	private boolean mRoomImageLoading;
	/**
	 * List position sent to and returned from ChooseRoomActivity.
	 */
	private int mCategoryIndex = 1;
	private ViewGroup mFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.room_products);

		mRooms = getExpApp().getRepo().getModels(
				getExpApp().getServiceManager().getRoomInfo());

		// With no rooms, views and listeners are never set up; the alert's only button finishes
		// the activity.
		if (checkEmptyData()) {
			// current displaying room and product
			mLastRoom = mRooms.get(0);
			// Assumes the first room has at least one product.
			mLastProduct = mLastRoom.getProducts().get(0);

			mImageRoom = (ImageView) findViewById(R.id.img_room);
			mImageBackground = (ImageView) findViewById(R.id.img_room_background);
			mProgress = (ProgressBar) findViewById(R.id.room_img_progress);
			mFrame = (ViewGroup) findViewById(R.id.frame_gallery);

			setUpEvents();
			setTranslations();
			
			showInstructionDialog();
		}
	}

	private boolean checkEmptyData() {
		boolean isValid;
		if (mRooms.size() > 0) {
			isValid = true;
		} else {
			isValid = false;
			ExpApplication app = ExpApplication.getInstance();
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			// Not cancelable, so only the OK button can close it, and that also finishes the
			// activity.
			dlg.setCancelable(false);
			dlg.setTitle(app.getTranslation("Apology", R.string.apology));
			dlg.setMessage(app.getTranslation("RoomsDataEmpty",
					R.string.rooms_data_empty));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE,
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			dlg.show();
		}

		return isValid;
	}
	
	private void showInstructionDialog() {
		// Show the window instructions
		InstructionDialog dialog = new InstructionDialog(this, InstructionDialog.PREFERENCES_INSTRUCTION_TYPE.WINDOW);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.room_window_header, menu);

		setupShareProvider(menu);
		menu.findItem(R.id.menu_item_change_frame).setTitle(
				getExpApp().getTranslation("ChangeFrame", R.string.change_frame));
		menu.findItem(R.id.menu_item_window_details).setTitle(
				getExpApp().getTranslation("WindowDetails", R.string.window_details));
		menu.findItem(R.id.menu_item_contact_dealer).setTitle(
				getExpApp().getTranslation("FindDealer", R.string.menu_find_dealer));

		// Change-frame is offered only when the product has both wooden and plastic frames; with no
		// room data there is no product.
		boolean isBothFramesAvailable = mLastProduct != null && mLastProduct.hasWoodenFrame()
				&& mLastProduct.hasPlasticFrame();
		menu.findItem(R.id.menu_item_change_frame).setVisible(isBothFramesAvailable);
		return super.onCreateOptionsMenu(menu);
	}
	
	private String getUrl(Window window) {
		// For example, with locale "en", key "K" and id 7 the share page URL gets
		// "?language=en&servicetype=K&itemId=7" appended.
		return getSharePageUrl() + "?language=" + getExpApp().getLocale() + "&servicetype="
				+ window.getKey() + "&itemId=" + window.getId();
	}

	@Override
	protected void setShareIntent(Intent intent) {
		ExpApplication appInstance = getExpApp();
		// The window is looked up by the current product's id; when none is found the intent gets
		// no subject or text.
		Window window = (Window) appInstance.getRepo().getModelById(
				appInstance.getServiceManager().getWindowInfo(), mLastProduct.getId());
		
		if (window != null) {
			getExpApp().getTracker().logEvent("Windows: Share Button", new String[] { "Window Name", window.getName() });
			
			String emailSubject = window.getName();
			intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			
			// Locale.US keeps the formatting independent of the device locale; the URL is the
			// format's only argument.
			String emailMessage = String.format(Locale.US, getShareTextFormat(),
					getUrl(window));
			intent.putExtra(Intent.EXTRA_TEXT, emailMessage);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.menu_item_contact_dealer:
			navigateToDealer();
			handled = true;
			break;
		default:
			// Every other item, including change frame and window details, is left to the base
			// class.
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	public ImageWorker getImageWorker() {
		return null;
	}

	private void setTranslations() {
		((Button) findViewById(R.id.btn_switch_room)).setText(getExpApp()
				.getTranslation("SwitchRoom", R.string.switch_room));
		((TextView) findViewById(R.id.btn_camera_title)).setText(getExpApp()
				.getTranslation("Camera", R.string.camera));
	}

	private void setUpEvents() {
		View btnCamera = findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the sync state does not allow windows yet, handleNotReady is called instead
				// of opening the camera.
				if (getExpApp().getSyncState().canShowWindows()) {
					Intent intent = new Intent(RoomProductsActivity.this,
							TakePictureActivity.class);
					// The current pager position, frame choice, room and product are passed so the
					// camera screen starts from the same selection.
					intent.putExtra("selectedPosition", mLastSelectedPagerPosition);
					intent.putExtra("showWood", mShowWood);
					intent.putExtra("selectedRoom", mLastRoom);
					intent.putExtra("selectedProduct", mLastProduct);
					startActivity(intent);
				} else {
					handleNotReady();
				}
			}

		});

		Button btnChooseCategory = (Button) findViewById(R.id.btn_switch_room);
		btnChooseCategory.setOnClickListener(mChooseCategoryListener);
	}

	@Override
	protected void onPageSizeInitialized(int pageWidth, int pageHeight) {

		// The worker is created only on the first page-size report, with a cache that has no
		// memory cache and no fade-in.
		if (mImageWorker == null) {
			mImageWorker = new WindowImageFetcher(this, pageWidth, pageHeight);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					"CALBETIAWindowsImages");
			cacheParams.memoryCacheEnabled = false;

			ImageCache cache = new ImageCache(this, cacheParams);
			mImageWorker.setImageCache(cache);
			mImageWorker.setImageFadeIn(false);

			// The pager starts hidden so the room image is what is seen first.
			mPager.hide();
		}

	}

	@Override
	protected void onWindowSelected(int selectedPosition) {
		super.onWindowSelected(selectedPosition);
		// The Change frame item depends on the selected window.
		invalidateOptionsMenu();
		onPreLoadRoomImage();
	}

	@Override
	protected void onWindowScrollStarted() {
		super.onWindowScrollStarted();
		// Stops a fade-out that may still be running before the pager is shown again.
		mPager.clearAnimation();
		showBackground();
	}

	@Override
	protected void onWindowScrollFinished() {
		super.onWindowScrollFinished();
		showRoom();
	}

	private void showBackground() {
		// Both showBackground and showRoom do nothing until the worker exists, that is, before the
		// page size is known.
		if (mImageWorker != null) {
			mShouldShowImage = false;
			mImageRoom.setVisibility(View.INVISIBLE);
			mPager.show();
		}
	}

	private void showRoom() {
		if (mImageWorker != null) {
			mShouldShowImage = true;
			onShowRoomImage();
		}
	}

	private View.OnClickListener mChooseCategoryListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!getExpApp().getSyncState().canSwitchRoom()) {
				handleNotReady();
			} else {
				Intent intent = new Intent(RoomProductsActivity.this,
						ChooseRoomActivity.class);
				intent.putExtra("rooms", (Serializable) mRooms);
				intent.putExtra("listItemIndex", mCategoryIndex);

				// Request code 101 is the one onActivityResult checks.
				startActivityForResult(intent, 101);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// roomIndex indexes mRooms directly, so the chooser must return a position in the same
			// list it was given.
			mCategoryIndex = data.getExtras().getInt("listItemIndex");
			int roomIndex = data.getExtras().getInt("roomIndex");

			Room room = mRooms.get(roomIndex);

			// Identity comparison: choosing the current room again changes nothing. A new room
			// resets to its first product and jumps to the first pager page without animation.
			if (room != mLastRoom) {
				mLastRoom = room;
				mLastProduct = mLastRoom.getProducts().get(0);
				mPager.setCurrentItem(0, false);

				invalidateOptionsMenu();
				updateData();
			}
		}
	}

	private void navigateToDealer() {
		ExpApplication appInstance = getExpApp();
		Window window = (Window) appInstance.getRepo().getModelById(
				appInstance.getServiceManager().getWindowInfo(), mLastProduct.getId());
		
		if (window != null) {
			String salesOfficesFlag = getExpApp().getTranslation("IsCorporate", R.string.is_corporate);
			
			// Any translation other than exactly "false" opens the sales offices screen; only
			// "false" leads to the dealer screen with the share URL.
			if (!salesOfficesFlag.equals("false")) {	
				Intent intent = new Intent(RoomProductsActivity.this, SalesOfficesActivity.class);
				startActivity(intent);
			} else {		
				getExpApp().getTracker().logEvent("Windows: Find Dealer Button", new String[] { "Window Name", window.getName() });
			
				EmailParcelable data = new EmailParcelable(getUrl(window));		
				
				Intent findDealer = new Intent(this, FindDealerActivity.class);
				findDealer.putExtra(Intent.EXTRA_TEXT, data);
	
				startActivity(findDealer);		
			}
		}
	}

	@Override
	protected void changeFrame() {
		super.changeFrame();

		onPreLoadRoomImage();
		showRoom();
	}

	@Override
	protected void updateData() {
		// No room is set when there was no data, so nothing can be shown.
		if (mLastRoom == null) {
			return;
		}

		super.updateData();

		String path = mLastRoom.getBackgroundDarkImage();
		// Needs the worker built in onPageSizeInitialized.
		Bitmap bitmap = mImageWorker.getImage(path);
		ImageHelper.setImage(bitmap, mImageBackground);
		onPreLoadRoomImage();
		showRoom();
	}

	@Override
	protected void onPause() {
		// The worker is still null when the page size was never reported.
		if (mImageWorker != null)
			mImageWorker.getImageCache().clearCaches(false);

		super.onPause();
	}

	@Override
	public void onBeforeImageLoading() {
		mRoomImageLoading = true;
	}

	@Override
	public void onAfterImageLoaded() {
		mRoomImageLoading = false;

		// A load that ends while scrolling does not show the image; showRoom does it later.
		if (mShouldShowImage)
			onShowRoomImage();
	}

	private void fadeOut() {
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setDuration(FADE_OUT_TIME);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The pager is hidden only after the fade completes, so it stays visible during
				// the animation.
				mPager.hide();
			}
		});

		mPager.startAnimation(fadeOut);
	}

	private void onShowRoomImage() {
		// While loading, only the progress bar shows; onAfterImageLoaded calls this again when the
		// load ends, provided scrolling has stopped.
		if (mRoomImageLoading) {
			mProgress.setVisibility(View.VISIBLE);
			mProgress.invalidate();
		} else {
			mProgress.setVisibility(View.INVISIBLE);
			mImageRoom.setVisibility(View.VISIBLE);
			fadeOut();
		}
	}

	private void onPreLoadRoomImage() {
		// mShowWood picks the wood or plastic variant; this activity receives the load callbacks.
		String path = mLastProduct.getRoomWithProductImage(mShowWood);
		mImageWorker.loadImage(path, mImageRoom, this);
	}
}
