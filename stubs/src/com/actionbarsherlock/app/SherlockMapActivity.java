/*
 * Stand-in for ActionBarSherlock's maps plugin (com.actionbarsherlock.app.SherlockMapActivity),
 * which no package registry serves: a MapActivity with ABS's action bar and menus, through ABS's
 * public ActionBarSherlock API as ABS's own activities use it.
 */
package com.actionbarsherlock.app;

import android.content.res.Configuration;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.MapActivity;

/** MapActivity whose action bar and options menu are ActionBarSherlock's. */
public abstract class SherlockMapActivity extends MapActivity implements
		ActionBarSherlock.OnCreatePanelMenuListener, ActionBarSherlock.OnPreparePanelListener,
		ActionBarSherlock.OnMenuItemSelectedListener {

	private ActionBarSherlock mSherlock;

	/** The activity's ActionBarSherlock, made on first use. */
	protected final ActionBarSherlock getSherlock() {
		if (mSherlock == null) {
			mSherlock = ActionBarSherlock.wrap(this, ActionBarSherlock.FLAG_DELEGATE);
		}
		return mSherlock;
	}

	public ActionBar getSupportActionBar() {
		return getSherlock().getActionBar();
	}

	@Override
	public void setContentView(int layoutResId) {
		getSherlock().setContentView(layoutResId);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		getSherlock().dispatchPostCreate(savedInstanceState);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getSherlock().dispatchPostResume();
	}

	@Override
	protected void onPause() {
		getSherlock().dispatchPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		getSherlock().dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getSherlock().dispatchDestroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getSherlock().dispatchConfigurationChanged(newConfig);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		getSherlock().dispatchTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}

	@Override
	public void invalidateOptionsMenu() {
		getSherlock().dispatchInvalidateOptionsMenu();
	}

	@Override
	public final boolean onCreateOptionsMenu(android.view.Menu menu) {
		return getSherlock().dispatchCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return getSherlock().dispatchPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(android.view.MenuItem item) {
		return getSherlock().dispatchOptionsItemSelected(item);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return featureId == android.view.Window.FEATURE_OPTIONS_PANEL && onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, android.view.View view, Menu menu) {
		return featureId == android.view.Window.FEATURE_OPTIONS_PANEL && onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return featureId == android.view.Window.FEATURE_OPTIONS_PANEL && onOptionsItemSelected(item);
	}

	/** Fills the options menu; the default has no items and shows it. */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/** Handles a tap on an options or action bar item; the default takes none. */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
