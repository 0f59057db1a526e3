/*
 * Shows inspiration pictures in one pager and, when the sync state allows it, daylight
 * visualizations in a second pager, both drawn through the same ScaledImageLoader. The models are
 * read from the app's repository in onCreate, but neither adapter is built until the inspiration
 * pager's first global layout, because the loader is sized from that pager. The category button
 * sends the full list and the last chosen index to ChooseInspirationActivity. Its answer sets the
 * button text, stores the index and rebuilds the inspiration adapter with the filtered list, which
 * also carries the category name.
 */
package calbetia.vcms.experience.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.InspirationAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.ScaledImageLoader;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.models.Inspiration;

/**
 * Pages of four inspiration pictures, filtered by room category, and pages of the daylight
 * visualizations.
 */
public class InspirationActivity extends ExpActivity {
	/**
	 * Request code that ties the chooser's answer to onActivityResult; results with any other code
	 * are ignored there.
	 */
	private static final int FILTER_RESULT = 101;

	private ViewPager mInspirationPager;
	private ViewPager mDaylightPager;
	private Button mBtnCategory;
	/**
	 * Kept unfiltered, so each new category filters from the full set and not from the previous
	 * selection.
	 */
	private List<Inspiration> mInspirations;
	/**
	 * Stays null until the first layout, so neither adapter may be built before then.
	 */
	private ImageWorker mImageWorker;
	/** List position of the chosen category; 0 is all room types */
	private int mLastSelectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspiration);

		mInspirations = getExpApp().getRepo().getModels(getExpApp().getServiceManager().getInspirationInfo());
		mInspirationPager = (ViewPager) findViewById(R.id.inspiration_pager);
		mDaylightPager = (ViewPager) findViewById(R.id.daylight_pager);
		mBtnCategory = (Button) findViewById(R.id.btn_inspiration_category);
		// Starts on the all-room-types label, which matches mLastSelectedIndex 0.
		mBtnCategory.setText(getExpApp().getTranslation("FilterAllRoomtypes", R.string.inspiration_filter_all_room_types));

		mBtnCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chooseCategory = new Intent(InspirationActivity.this, ChooseInspirationActivity.class);
				// The cast to Serializable fails at click time if the repository's list type is
				// not Serializable.
				chooseCategory.putExtra("rooms", (Serializable) mInspirations);
				// Lets the chooser mark the current choice.
				chooseCategory.putExtra("listItemIndex", mLastSelectedIndex);
				startActivityForResult(chooseCategory, FILTER_RESULT);
			}
		});

		// The pager has no size until its first layout, and thumbnails are scaled to it.
		mInspirationPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires again on later layouts; the null check makes the loader and
				// both adapters get built once only.
				if (mImageWorker == null) {
					// Four thumbnails per page, two by two.
					mImageWorker = new ScaledImageLoader(InspirationActivity.this,
							mInspirationPager.getWidth() / 2, mInspirationPager.getHeight() / 2);
					// Null shows every inspiration, which matches the button's starting label.
					initInspirationAdapter(null);
					initDaylightAdapter();
				}
			}
		});
	}

	/**
	 * Shows the inspirations of the given category, or all of them for null.
	 */
	private void initInspirationAdapter(String categoryName) {
		// With no category the adapter gets mInspirations itself, not a copy.
		List<Inspiration> items = mInspirations;
		if (categoryName != null) {
			items = new ArrayList<Inspiration>();
			for (Inspiration inspiration : mInspirations) {
				// Kept when its categories contain the name; if none match, the pager is empty.
				if (inspiration.getCategories().contains(categoryName)) {
					items.add(inspiration);
				}
			}
		}
		InspirationAdapter<Inspiration> adapter = new InspirationAdapter<Inspiration>(this, mImageWorker, items,
				R.layout.inspiration_item);
		// Null when unfiltered.
		adapter.setCategoryName(categoryName);
		mInspirationPager.setAdapter(adapter);
	}

	private void initDaylightAdapter() {
		// Without daylight content the daylight pager is never given an adapter and keeps the
		// visibility its layout gives it.
		if (getExpApp().getSyncState().canShowDayLight()) {
			List<DayLightVisualization> daylights = getExpApp().getRepo().getModels(
					getExpApp().getServiceManager().getDayLightVisualizationInfo());
			// Shares the inspiration loader, so daylight pages are also scaled to half the
			// inspiration pager's width and height.
			mDaylightPager.setAdapter(new InspirationAdapter<DayLightVisualization>(this, mImageWorker, daylights,
					R.layout.inspiration_item));
			mDaylightPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILTER_RESULT && resultCode == Activity.RESULT_OK) {
			// Saved so the next opening of the chooser marks this entry.
			mLastSelectedIndex = data.getExtras().getInt("listItemIndex");
			String categoryName = data.getExtras().getString("categoryName");
			mBtnCategory.setText(categoryName);
			// Position 0 is the "all room types" entry, which filters nothing.
			initInspirationAdapter(mLastSelectedIndex == 0 ? null : categoryName);
		}
	}
}
