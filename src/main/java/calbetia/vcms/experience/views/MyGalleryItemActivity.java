/*
 * Shows saved gallery items one per page at full screen, either blinds or window photos as the
 * "isBlind" extra chooses, and offers edit, delete, share, details and find-dealer actions on the
 * current item. mPosition holds the current page index, and every action reads mModels at that
 * index, so the list and the index must stay in step. The image loader and pager adapter are
 * created on the first layout pass, once the pager has a size. onResume and the delete task reload
 * the items and replace the adapter.
 */
package calbetia.vcms.experience.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.FullScreenAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.customviews.ExpViewPager;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.ScaledImageLoader;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.EmailParcelable;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryItem;
import calbetia.vcms.experience.models.MyGalleryPhoto;

public class MyGalleryItemActivity extends ExpActivity {

	/**
	 * Request code used for both the window edit screen and the blind edit screen.
	 */
	public static int ACTIVITY_SAVE_RESULT = 103;

	private ExpViewPager mPager;
	/**
	 * Index into mModels of the page being shown. It starts from the "position" extra and follows
	 * page changes.
	 */
	private int mPosition = 0;
	private List<? extends MyGalleryItem> mModels;
	private ImageWorker mImageWorker;
	private ProgressBar mProgress;
	/**
	 * When set, the pager opens on the last item instead of mPosition, and deleting a blind closes
	 * the screen instead of reloading.
	 */
	private boolean mShowLast;
	private boolean mIsBlind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gallery_items);

		mPosition = getIntent().getIntExtra("position", 0);
		mShowLast = getIntent().getBooleanExtra("showLast", false);
		mIsBlind = getIntent().getBooleanExtra("isBlind", false);

		// Items are loaded before the pager has an adapter, so mModels is ready for the layout
		// listener and for button clicks.
		mModels = getAllItems();
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mPager = (ExpViewPager) findViewById(R.id.gallery_pager);
		final ViewTreeObserver observer = mPager.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once. The loader is sized to the full pager and the adapter needs that
				// loader, so both wait for the first layout.
				if (mImageWorker == null) {
					mImageWorker = new ScaledImageLoader(
							MyGalleryItemActivity.this, mPager.getWidth(),
							mPager.getHeight());
					FullScreenAdapter adapter = new FullScreenAdapter(
							MyGalleryItemActivity.this, mImageWorker, mModels,
							R.layout.my_gallery_item, null);
					mPager.setAdapter(adapter);
					if (mShowLast) {
						// With 4 items, showLast opens page 3.
						mPosition = mModels.size() - 1;
					}
					// Passing false jumps to the page without a scroll animation.
					mPager.setCurrentItem(mPosition, false);
					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Only the selected page is tracked; the other callbacks are left
							// empty.
							mPosition = position;
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
				}
			}
		});

		findViewById(R.id.btn_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A MyGalleryPhoto opens the window editor with the item as "model". Any
						// other item opens BlindsActivity in edit mode with the item as "myBlind".
						MyGalleryItem model = mModels.get(mPosition);
						if (model instanceof MyGalleryPhoto) {
							Intent editRoom = new Intent(
									MyGalleryItemActivity.this,
									MyGalleryWindowEditActivity.class);
							editRoom.putExtra("model", model);
							startActivityForResult(editRoom,
									ACTIVITY_SAVE_RESULT);
						} else {
							Intent editBlind = new Intent(
									MyGalleryItemActivity.this,
									BlindsActivity.class);
							editBlind.putExtra("isEdit", true);
							editBlind.putExtra("myBlind", model);
							startActivityForResult(editBlind,
									ACTIVITY_SAVE_RESULT);
						}
					}
				});

		findViewById(R.id.btn_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String confirmDeleteMessage = getExpApp()
								.getTranslation("ConfirmDeleteImage",
										R.string.my_gallery_confirm_delete);
						String confirmDeleteOk = getExpApp().getTranslation(
								"Delete", R.string.confirm_delete_ok);
						String confirmDeleteCancel = getExpApp()
								.getTranslation("Cancel", R.string.cancel);
						new AlertDialog.Builder(MyGalleryItemActivity.this)
								.setMessage(confirmDeleteMessage)
								.setPositiveButton(confirmDeleteOk,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only the confirm button deletes, and the deletion
												// runs in DeleteImageTask off the main thread; its
												// parameters are not read. Cancel just dismisses the
												// dialog.
												new DeleteImageTask().execute(
														null, null, null);
											}
										}).setNegativeButton(confirmDeleteCancel, null)
								.show();
					}
				});

		((TextView) findViewById(R.id.btn_edit_title)).setText(getExpApp()
				.getTranslation("EditImage", R.string.my_gallery_edit));
		((TextView) findViewById(R.id.btn_delete_title)).setText(getExpApp()
				.getTranslation("DeleteImage", R.string.my_gallery_delete));

	}

	@SuppressWarnings("unchecked")
	private List<? extends MyGalleryItem> getAllItems() {
		// The flag read in onCreate picks the repository. onResume and the delete task call this
		// again to reload the list.
		return mIsBlind ? getExpApp().getMyGalleryBlindRepo().getAllItems()
				: getExpApp().getMyGalleryPhotoRepo().getAllItems();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.my_gallery_window, menu);
		setupShareProvider(menu);
		String title = getExpApp().getTranslation("WindowDetails",
				R.string.window_details);
		// Titles are set each time the menu is built, and invalidateOptionsMenu in onResume asks
		// for it to be built again.
		if (mIsBlind) {
			title = getExpApp().getTranslation("BlindDetails",
					R.string.blind_details);
		}
		MenuItem item = menu.findItem(R.id.menu_item_window_details);
		item.setTitle(title);

		MenuItem dealerItem = menu.findItem(R.id.menu_item_contact_dealer);
		dealerItem.setTitle(getExpApp().getTranslation("FindDealer",
				R.string.menu_find_dealer));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setShareIntent(Intent intent) {
		// Shares the item at mPosition as an image file. EXTRA_STREAM holds a file Uri for its
		// image path, and the base implementation is then called with the filled intent.
		MyGalleryItem model = mModels.get(mPosition);

		getExpApp()
				.getTracker()
				.logEvent("Your Window: Share Button", new String[] { "Window Name",
						model.getName() });
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getName());
		intent.putExtra(Intent.EXTRA_TEXT, getExpApp().getTranslation(
				"DealerShareText", R.string.share_description));
		Uri imageUri = Uri.fromFile(new File(model.getImage()));
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		super.setShareIntent(intent);
	}

    @Override
    protected Intent createShareIntent(BaseModel model) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
        return intent;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_item_window_details:
			navigateToInfo();
			break;
		case R.id.menu_item_contact_dealer:
			navigateToDealer();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	protected void navigateToInfo() {
		// Details wait on the sync state; until windows can be shown, handleNotReady runs instead.
		if (!getExpApp().getSyncState().canShowWindows()) {
			handleNotReady();
		} else {
			MyGalleryItem model = mModels.get(mPosition);
			if (model instanceof MyGalleryPhoto) {
				Intent info = new Intent(this, ModelInfoActivity.class);
				info.putExtra("serviceKey", "windows");
				// The photo's linked id is passed as the windows product id, which
				// ModelInfoActivity looks up under the service key "windows".
				info.putExtra("productId", mModels.get(mPosition).getLinkedId());
				startActivity(info);
			} else {
				Intent info = new Intent(this, BlindsInfoActivity.class);
				MyGalleryBlind current = (MyGalleryBlind) mModels.get(mPosition);
				// For blinds, the linked id finds the Blind, and the item's design id selects the
				// design within it; both are passed to BlindsInfoActivity.
				Blind blind = getExpApp().getMyGalleryBlindRepo()
						.findBlindById(current.getLinkedId());
				info.putExtra("Blind", blind);
				info.putExtra("Design", blind.findDesignById(current.getDesignId()));
				startActivity(info);
			}
		}
	}

	private void navigateToDealer() {
		String corporate = getExpApp().getTranslation("IsCorporate",
				R.string.is_corporate);
		// Any translation other than exactly "false" counts as corporate and opens the sales
		// offices screen. Only "false" leads to the dealer search with the image path.
		if (!corporate.equals("false")) {
			Intent salesOfficesIntent = new Intent(this,
					SalesOfficesActivity.class);
			startActivity(salesOfficesIntent);
		} else {
			BaseModel model = mModels.get(mPosition);
			getExpApp()
					.getTracker()
					.logEvent("Your Window: Find Dealer Button", new String[] {
							"Window Name", model.getName() });

			// The item's image path travels to FindDealerActivity wrapped in an EmailParcelable
			// under EXTRA_TEXT.
			EmailParcelable emailData = new EmailParcelable(null,
					model.getImage());
			Intent findDealer = new Intent(this, FindDealerActivity.class);
			findDealer.putExtra(Intent.EXTRA_TEXT, emailData);
			startActivity(findDealer);
		}
	}

	@Override
	protected void onResume() {
		// Items are reloaded on resume in case an edit screen changed them, and handed to a new
		// adapter; the adapter exists only after first layout.
		if (mPager != null && mPager.getAdapter() != null) {
			mModels = getAllItems();
			mPager.setAdapter(new FullScreenAdapter(this, mImageWorker, mModels,
					R.layout.my_gallery_item, null));
			// The saved index is reapplied after the adapter swap.
			mPager.setCurrentItem(mPosition, false);
		}
		// Asks for the menu, and with it the share provider, to be built again.
		invalidateOptionsMenu();
		super.onResume();
	}

	private class DeleteImageTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			mProgress.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			// The repository is chosen by the item's own type, not by mIsBlind.
			MyGalleryItem currentModel = mModels.get(mPosition);
			if (currentModel instanceof MyGalleryPhoto) {
				getExpApp().getMyGalleryPhotoRepo().deleteItem(currentModel);
			} else {
				getExpApp().getMyGalleryBlindRepo().deleteItem(currentModel);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A blind opened with showLast closes the screen right after deletion without
			// reloading.
			if (mIsBlind && mShowLast) {
				finish();
			} else {
				mModels = getAllItems();
				FullScreenAdapter adapter = new FullScreenAdapter(
						MyGalleryItemActivity.this, mImageWorker, mModels,
						R.layout.my_gallery_item, null);
				mPager.setAdapter(adapter);
				// Moves to the previous item, or stays at the first; deleting the last one left
				// gives -1 and closes the screen.
				if (mPosition > 0 || mModels.isEmpty())
					mPosition--;
				mPager.getAdapter().notifyDataSetChanged();
				// For example, deleting page 2 of 5 shows page 1, while deleting page 0 of 5 keeps
				// index 0, which now holds the former page 1.
				if (mPosition >= 0) {
					mPager.setCurrentItem(mPosition, false);
				} else {
					finish();
				}
				// Runs on the reload path even when finish was just called.
				mProgress.setVisibility(View.INVISIBLE);
			}
		}

	}

}
