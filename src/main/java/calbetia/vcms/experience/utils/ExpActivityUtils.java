/*
 * Static helpers that activities call from their lifecycle and menu callbacks. They apply the app
 * fonts to the content view, handle the home button, show a not-ready toast, build a plain-text
 * share intent, start and stop tracker sessions, and tear down the view tree on destroy. Helpers
 * using getExpApp assume the Application is an ExpApplication.
 */
package calbetia.vcms.experience.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.BaseModel;

public class ExpActivityUtils {

	public static ExpApplication getExpApp(Activity myActivity) {
		return (ExpApplication) myActivity.getApplication();
	}

	/**
	 * Only restyles views already in the content frame, so call it after the layout has been set.
	 */
	public static void setContentView(Activity myActivity) {
		View v = myActivity.findViewById(android.R.id.content);
		UIHelper.overrideFonts(v, UIHelper.FontType.DEFAULT);
	}

	public static boolean onOptionsItemSelected(Activity expActivity,
			MenuItem item) {
		// True only for the home item, which finishes the activity; any other id returns false so
		// the caller can handle it.
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				expActivity.finish();
				break;
			default:
				result = false;
		}
		return result;
	}

	public static void handleNotReady(Activity expActivity) {
		Toast toast = Toast.makeText(expActivity,
				((ExpApplication) expActivity.getApplication()).getTranslation(
						"Downloading", R.string.repo_not_ready),
				Toast.LENGTH_LONG);
		toast.show();
	}

	public static Intent createShareIntent(Activity expActivity, BaseModel model) {
	    String message = "See more at http://www.vendor.example";

	    return ShareCompat.IntentBuilder.from(expActivity)
	            .setText(message)
	            .setSubject("Product Experience App")
	            .setType("text/plain")
	            .getIntent();
}

	public static void onDestroy(Activity expActivity) {
		unbindDrawables(expActivity.findViewById(android.R.id.content));
		System.gc();
		Runtime.getRuntime().gc();

	}

	public static void onPause(Activity expActivity) {
		getExpApp(expActivity).getTracker().logEvent("App minimized");

		System.gc();
		Runtime.getRuntime().gc();
	}

	public static void onResume(Activity expActivity) {
		ExpApplication.getInstance().unlockActivityStart();
	}

	/**
	 * Clears each background's callback and empties view groups depth-first, so drawables stop
	 * referring to their views. Adapter views are not emptied because their removeAllViews throws
	 * UnsupportedOperationException; that exception is logged and ends the walk.
	 */
	private static void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup &&
					!(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();

			}
		} catch (UnsupportedOperationException e) {
			BugSenseHandler.log("ExpActivityUtils", e);
		}
	}

	/**
	 * The context must be an Activity, or the cast fails.
	 */
	public static void onStart(Context context) {
		getExpApp((Activity) context).getTracker().startSession(context);
	}

	public static void onStop(Context context) {
		getExpApp((Activity) context).getTracker().stopSession(context);
	}

}
