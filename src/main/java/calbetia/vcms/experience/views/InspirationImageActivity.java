package calbetia.vcms.experience.views;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.models.Inspiration;

/**
 * Full-screen pager of inspirations; with "categoryName" only those of that category, so that
 * "position" counts within them.
 */
public class InspirationImageActivity extends BaseInspirationItemActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String categoryName = getIntent().getStringExtra("categoryName");
		if (categoryName != null) {
			List<BaseModel> models = new ArrayList<BaseModel>();
			// mModels is filled by super.onCreate, so this must run after it. Every model must be
			// an Inspiration, or the cast fails.
			for (BaseModel model : mModels) {
				// Same exact-match filter and order as InspirationActivity, so a position counted
				// there points to the same item here.
				if (((Inspiration) model).getCategories().contains(categoryName)) {
					models.add(model);
				}
			}
			// The pager's adapter is built at the first layout, from this list.
			mModels = models;
		}
	}

	@Override
	protected View.OnClickListener getItemClickListener() {
		return null;
	}

	@Override
	protected String getKey() {
		return "inspiration";
	}

	@Override
	protected int getPagerLayoutId() {
		return R.layout.inspiration_image;
	}
}
