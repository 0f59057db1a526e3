/*
 * Pager of daylight visualization items: a click logs a tracker event with the current item's name
 * and opens DaylightVideoActivity for that item. getKey and getPagerLayoutId supply the base class
 * with its data key and pager layout.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.view.View;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.models.BaseModel;

public class DaylightImageActivity extends BaseInspirationItemActivity {
	
	@Override
	protected View.OnClickListener getItemClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseModel model = mModels.get(mPager.getCurrentItem());
				getExpApp().getTracker().logEvent("Play Moview", new String[] { "Inspiration Name", model.getName() });

				Intent intent = new Intent(DaylightImageActivity.this, DaylightVideoActivity.class);
				// Passed whole as the "daylight" extra, which DaylightVideoActivity casts to
				// DayLightVisualization.
				intent.putExtra("daylight", model);

				startActivity(intent);
			}
		};
	}

	@Override
	protected String getKey() {
		return "daylightvisualization";
	}

	@Override
	protected int getPagerLayoutId() {
		return R.layout.daylight_image;
	}

}
