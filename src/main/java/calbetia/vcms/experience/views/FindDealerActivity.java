/*
 * Map screen that searches for dealers or installers around the user's location or a chosen
 * address and pins them. onCreate sets up the action bar, the dealer/installer toggle and the map;
 * when a network is available, initMap centers on the current location and starts a
 * RefreshMapTask. The task's callback stores the results in the FindDealer model, and populate
 * redraws every overlay from that model. showDealerInfo swaps to a single-pin detail view with
 * info and contact panels; back, or any action bar item, returns through hideDealerInfo. The class
 * extends SherlockMapActivity, so the lifecycle, content-view and menu hooks forward to
 * ExpActivityUtils.
 */
package calbetia.vcms.experience.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.readystatesoftware.maps.OnSingleTapListener;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.AddressAutoCompleteView;
import calbetia.vcms.experience.customviews.DealerCommonInfoView;
import calbetia.vcms.experience.customviews.DealerContactButtonsView;
import calbetia.vcms.experience.customviews.DealerMapNoBalloonOverlay;
import calbetia.vcms.experience.customviews.DealerMapOverlay;
import calbetia.vcms.experience.customviews.DealerOverlayItem;
import calbetia.vcms.experience.models.Dealer;
import calbetia.vcms.experience.models.EmailParcelable;
import calbetia.vcms.experience.models.FindDealer;
import calbetia.vcms.experience.tasks.RefreshMapTask;
import calbetia.vcms.experience.utils.ExpActivityUtils;
import calbetia.vcms.experience.utils.MapHelper;

public class FindDealerActivity extends SherlockMapActivity {

	/**
	 * Zoom 13 is used when the screen opens; zoom 16 is used when a single dealer is shown in
	 * detail.
	 */
	private static final int DEFAULT_ZOOM = 13;
	private static final int DEALER_INFO_ZOOM = 16;

	private Button mBtnDealers;
	private Button mBtnInstallers;
	private TapControlledMapView mMap;
	private FindDealer mFindDealerModel;
	private AddressAutoCompleteView mTxtSearch;
	private ProgressDialog mProgress;
	/**
	 * Held so onDestroy can cancel the search that is still running.
	 */
	private RefreshMapTask mRefreshMapTask;
	private MenuItem mSearchMenuItem;
	/**
	 * True between showDealerInfo and hideDealerInfo; while true, back, up and menu items close
	 * the detail view, and no search item is built.
	 */
	private boolean mIsDealerInfoVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_dealer);

		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.logo_calbetia);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);

		mBtnDealers = (Button) findViewById(R.id.btn_dealers);
		mBtnInstallers = (Button) findViewById(R.id.btn_installers);
		mBtnDealers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeOverlayType(FindDealer.OVERLAY_TYPE.DEALERS);
			}
		});
		mBtnInstallers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeOverlayType(FindDealer.OVERLAY_TYPE.INSTALLERS);
			}
		});

		mMap = (TapControlledMapView) findViewById(R.id.map_dealer);
		MapController mapController = mMap.getController();
		mapController.setZoom(DEFAULT_ZOOM);

		mFindDealerModel = new FindDealer(this);

		// When offline, initMap does not run here. It runs later from the Retry button of the
		// dialog that handleNoConnection shows.
		if (handleNoConnection()) {
			initMap();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ExpActivityUtils.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ExpActivityUtils.onStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ExpActivityUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExpActivityUtils.onResume(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ExpActivityUtils.setContentView(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The app-wide lock is taken before the activity starts, so a second call made while the
		// lock is held is dropped without starting anything.
		if (!getExpApp().isStartActivityLocked()) {
			getExpApp().lockActivityStart();
			super.startActivityForResult(intent, requestCode);
		}
	}

	private ExpApplication getExpApp() {
		return (ExpApplication) this.getApplication();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;

		// While the detail view is shown, any menu item, including home/up, only closes it.
		if (mIsDealerInfoVisible) {
			hideDealerInfo();
			retVal = true;
		} else {
			retVal = ExpActivityUtils.onOptionsItemSelected(this, item);
		}

		return (retVal);
	}

	@Override
	public void onDestroy() {
		// A search still running is cancelled, so its callback never reaches this activity, and
		// its dialog is closed with the window. App cleanup runs before the framework's own
		// teardown.
		if (mRefreshMapTask != null) {
			mRefreshMapTask.cancel(false);
		}
		if (mProgress != null) {
			mProgress.dismiss();
		}
		ExpActivityUtils.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Returns true when a network is connected or connecting. Otherwise it shows a dialog the user
	 * cannot dismiss without choosing: Retry runs this same check again and calls initMap once
	 * online, and Cancel finishes the activity.
	 */
	public boolean handleNoConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network exists at all, so that case is checked
		// first.
		boolean isOnline = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		if (!isOnline) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(getExpApp().getTranslation("ConnectionIssue", R.string.no_internet_title));
			dialog.setMessage(getExpApp().getTranslation("NoInternetMap", R.string.no_internet_description));
			dialog.setPositiveButton(getExpApp().getTranslation("Retry", R.string.no_internet_retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (handleNoConnection()) {
						initMap();
					}
				}
			});
			dialog.setNegativeButton(getExpApp().getTranslation("Cancel", R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.create().show();
		}

		return isOnline;
	}

	private void initMap() {

		// The same point is stored as the search origin and used as the map center.
		GeoPoint myLocation = MapHelper.getLocation(this);

		mFindDealerModel.setMyLocation(myLocation);

		// Center the map
		mMap.getController().setCenter(myLocation);

		refreshMapAsync();

		mMap.setOnSingleTapListener(new OnSingleTapListener() {
			@Override
			public boolean onSingleTap(MotionEvent e) {
				// A single tap anywhere on the map closes all open balloons; returning true
				// consumes the tap.
				mFindDealerModel.hideAllBalloons(mMap);
				return true;
			}
		});

		setTranslations();
	}

	private void setTranslations() {
		Button dealersBtn = (Button) findViewById(R.id.btn_dealers);
		dealersBtn.setText(getExpApp().getTranslation("DealersButton", R.string.find_dealers));

		Button installersBtn = (Button) findViewById(R.id.btn_installers);
		installersBtn.setText(getExpApp().getTranslation("InstallersButton", R.string.find_installers));
	}

	/**
	 * Both buttons are reset to transparent before the chosen one is highlighted, so only one ever
	 * looks selected. The redraw uses the items already held by the model and does not start a new
	 * search.
	 */
	private void changeOverlayType(FindDealer.OVERLAY_TYPE overlayType) {
		mFindDealerModel.hideAllBalloons(mMap);
		mFindDealerModel.setOverlayType(overlayType);
		mBtnInstallers.setBackgroundResource(android.R.color.transparent);
		mBtnDealers.setBackgroundResource(android.R.color.transparent);
		if (overlayType == FindDealer.OVERLAY_TYPE.DEALERS) {
			mBtnDealers.setBackgroundResource(R.drawable.button_selected_bottom);
		}
		if (overlayType == FindDealer.OVERLAY_TYPE.INSTALLERS) {
			mBtnInstallers.setBackgroundResource(R.drawable.button_selected_bottom);
		}
		this.populate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// invalidateOptionsMenu in showDealerInfo and hideDealerInfo rebuilds the menu, so the
		// search box is left out while a dealer is shown. True is returned in both cases.
		if (!mIsDealerInfoVisible) {
			String searchText = getExpApp().getTranslation("Search", R.string.search);
			mSearchMenuItem = menu.add(searchText);
			mSearchMenuItem.setIcon(R.drawable.search).setActionView(R.layout.map_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			mTxtSearch = (AddressAutoCompleteView) mSearchMenuItem.getActionView();
			mTxtSearch.setHint(getExpApp().getTranslation("Search", R.string.search));
			mTxtSearch.setCallback(new AddressAutoCompleteCallback());

			mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					// Posted so that focus and the forced keyboard are requested after the
					// expansion has been handled.
					mTxtSearch.post(new Runnable() {
						public void run() {
							mTxtSearch.requestFocus();

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mTxtSearch, InputMethodManager.SHOW_FORCED);
						}
					});
					return true;
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					mTxtSearch.post(new Runnable() {
						public void run() {
							mTxtSearch.clearFocus();
							// Clearing the text means the next expansion starts with an empty
							// search box.
							mTxtSearch.setText("");
						}
					});

					// Hide the soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mTxtSearch.getWindowToken(), 0);
					return true;
				}
			});
		}

		return true;
	}

	/**
	 * Shows a blocking progress dialog, then searches from the model's current location. The
	 * results arrive in RefreshMapCallback.update.
	 */
	private void refreshMapAsync() {

		// Dismissed in RefreshMapCallback.update, or in onDestroy if the activity goes first.
		mProgress = ProgressDialog.show(this, "", getExpApp().getTranslation("Searching", R.string.searching));
		GeoPoint myLocation = mFindDealerModel.getMyLocation();

		mRefreshMapTask = new RefreshMapTask(this, myLocation, new RefreshMapCallback());

		mRefreshMapTask.execute();
	}

	private void hideDealerInfo() {
		mIsDealerInfoVisible = false;
		FrameLayout layout = (FrameLayout) findViewById(R.id.dealerCommonInfo);
		layout.removeAllViews();

		FrameLayout contactButtonsLayout = (FrameLayout) findViewById(R.id.dealerContactButtons);
		contactButtonsLayout.removeAllViews();

		invalidateOptionsMenu();
		populate();
		// Restores the zoom and center saved in showDealerInfo, after populate rebuilds the
		// overlays.
		mFindDealerModel.restoreMapState(mMap);
	}

	@Override
	public void onBackPressed() {
		if (mIsDealerInfoVisible) {
			hideDealerInfo();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The map state is saved before the zoom and center change, so hideDealerInfo can restore it.
	 * All overlays are then replaced by one overlay holding only this item.
	 */
	public void showDealerInfo(DealerOverlayItem item) {
		mIsDealerInfoVisible = true;
		invalidateOptionsMenu();
		mFindDealerModel.saveMapState(mMap);
		mFindDealerModel.hideAllBalloons(mMap);
		mMap.getOverlays().clear();

		DealerMapOverlay overlay = mFindDealerModel.initOverlay(mMap, true);

		List<DealerOverlayItem> pins = new ArrayList<DealerOverlayItem>();
		pins.add(item);

		overlay.setPins(pins);

		mMap.getController().setZoom(DEALER_INFO_ZOOM);
		mMap.getController().setCenter(item.getPoint());
		mMap.invalidate();

		// The launching intent's EXTRA_TEXT parcelable is passed unchanged to the contact buttons;
		// getParcelableExtra gives null if the extra was not set.
		EmailParcelable emailData = (EmailParcelable) getIntent().getParcelableExtra(Intent.EXTRA_TEXT);

		FrameLayout layout = (FrameLayout) findViewById(R.id.dealerCommonInfo);
		DealerCommonInfoView commonInfoView = new DealerCommonInfoView(this, item);
		layout.addView(commonInfoView);

		FrameLayout contactButtonsLayout = (FrameLayout) findViewById(R.id.dealerContactButtons);
		DealerContactButtonsView contactButtons = new DealerContactButtonsView(this, item, emailData);
		contactButtonsLayout.addView(contactButtons);
	}

	/**
	 * All overlays are rebuilt on each call. The dealer overlay is added only when the model holds
	 * items, but the user-location pin is always added; e.g. with zero results, the map shows only
	 * the location pin.
	 */
	public void populate() {
		mMap.getOverlays().clear();
		List<Dealer> items = mFindDealerModel.getItems();

		if (items.size() > 0) {
			DealerMapOverlay overlay = mFindDealerModel.initOverlay(mMap);

			List<DealerOverlayItem> pins = new ArrayList<DealerOverlayItem>();

			for (Dealer item : items) {
				double dLat = item.getLatitude();
				double dLong = item.getLongitude();
				// Degrees are converted to the integer microdegree coordinates that GeoPoint
				// takes.
				GeoPoint location = new GeoPoint(MapHelper.doubleToE6(dLat), MapHelper.doubleToE6(dLong));
				pins.add(new DealerOverlayItem(location, item));
			}

			overlay.setPins(pins);
		}

		GeoPoint myLocation = mFindDealerModel.getMyLocation();

		DealerMapNoBalloonOverlay myLocationOverlay = mFindDealerModel.initMyLocationOverlay(mMap);
		List<DealerOverlayItem> pins = new ArrayList<DealerOverlayItem>();
		// The single-argument item marks the user's own location, and it goes on an overlay
		// without balloons.
		pins.add(new DealerOverlayItem(myLocation));
		myLocationOverlay.setPins(pins);

		mMap.invalidate();
		mMap.requestFocus();
	}

	/**
	 * Picking a suggestion moves the search origin to that address and starts a new search; the
	 * map is recentered when the results arrive.
	 */
	private class AddressAutoCompleteCallback implements AddressAutoCompleteView.Callback {
		@Override
		public void selectSuggestion(Address address) {
			GeoPoint currentLocation = new GeoPoint(MapHelper.doubleToE6(address.getLatitude()), MapHelper.doubleToE6(address.getLongitude()));
			mFindDealerModel.setMyLocation(currentLocation);

			refreshMapAsync();
		}
	}

	private class RefreshMapCallback implements RefreshMapTask.Callback {
		@Override
		public void update(GeoPoint currentLocation, List<Dealer> items) {
			// The location returned with the results replaces the model's location and becomes the
			// map center.
			mFindDealerModel.setMyLocation(currentLocation);
			mMap.getController().setCenter(currentLocation);

			mFindDealerModel.setItems(items);
			// mSearchMenuItem is set only in onCreateOptionsMenu, which may not have run yet.
			if (mSearchMenuItem != null)
				mSearchMenuItem.collapseActionView();
			populate();
			// Dismissed after populate, so the dialog stays up until the new pins are drawn.
			mProgress.dismiss();
		}
	}
}
