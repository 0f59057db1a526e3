/*
 * Base for screens. It sets the action bar logo and up navigation, and passes lifecycle, menu and
 * content-view events to ExpActivityUtils. It builds the share action from translated strings. It
 * lets startActivityForResult through only while the application's start lock is clear, and then
 * sets that lock.
 */
package calbetia.vcms.experience.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.utils.ExpActivityUtils;

/**
 * 
 * Base activity for all activities to derive from.
 * 
 */
public abstract class ExpActivity extends SherlockFragmentActivity {

	/**
	 * Gets reference to the application instance.
	 * 
	 * @return The application.
	 */
	protected ExpApplication getExpApp() {
		// Throws ClassCastException unless ExpApplication is the running application class.
		return (ExpApplication) getApplication();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super inflates the layout, so the helper sees the new view tree.
		ExpActivityUtils.setContentView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar ab = getSupportActionBar();
		// The title is hidden so only the logo shows. The up arrow's clicks arrive in
		// onOptionsItemSelected.
		ab.setIcon(R.drawable.logo_calbetia);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ExpActivityUtils.onOptionsItemSelected(this, item);
	}

	/**
	 * Handles when Experience is deemed not ready.
	 */
	public void handleNotReady() {
		ExpActivityUtils.handleNotReady(this);
	}

	protected Intent createShareIntent(BaseModel model) {
		return ExpActivityUtils.createShareIntent(this, model);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExpActivityUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {
		Log.d("onDestroy", "Activity " + getClass().getName());
		// Runs before super.onDestroy, while the activity is still intact.
		ExpActivityUtils.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ExpActivityUtils.onPause(this);
	}

	protected String getSharePageUrl() {
		return getExpApp().getTranslation("SharePageUrl", R.string.share_page_url);
	}

	protected String getShareTextFormat() {
		return getExpApp().getTranslation("ShareTextFormat", R.string.share_text_format);
	}

	protected void setupShareProvider(Menu menu) {
		// The inflated menu must contain this item; otherwise findItem returns null and setTitle
		// fails.
		MenuItem share = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		share.setTitle(getExpApp().getTranslation("Share", R.string.share_text));
		ShareActionProvider sap = (ShareActionProvider) share.getActionProvider();
		sap.setShareHistoryFileName("share_history.xml");
		// Starts with an intent built from a null model.
		sap.setShareIntent(createShareIntent(null));
	}

	/**
	 * Empty hook; subclasses override it to see share intents that pass through startActivity.
	 */
	protected void setShareIntent(Intent shareIntent) {
	}

	@Override
	public void startActivity(Intent intent) {
		// Only ACTION_SEND intents reach the hook, and the activity starts either way.
		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND))
			setShareIntent(intent);
		super.startActivity(intent);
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
	public void startActivityForResult(Intent intent, int requestCode) {
		// The lock is set here and not cleared. While it stays set, later calls are dropped
		// silently, so a double tap launches one screen. Only unlockActivityStart reopens it.
		if (!getExpApp().isStartActivityLocked()) {
			getExpApp().lockActivityStart();
			super.startActivityForResult(intent, requestCode);
		}
	}
}
