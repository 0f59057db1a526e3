/*
 * Applies the app's two asset fonts to view trees and holds small view helpers. The regular and
 * bold typefaces are each loaded from assets on first request and then cached in static fields.
 * overrideFonts walks a view tree and gives each text view one of them.
 */
package calbetia.vcms.experience.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import calbetia.vcms.experience.app.ExpApplication;

public class UIHelper {
	private static Typeface mDefaultTypeface = null;

	private static Typeface mBoldTypeface = null;

	public enum FontType {
		DEFAULT,
		BOLD
	}

	public static final String MIME_TYPE = "text/html; charset=UTF-8";

	public static Typeface getDefaultTypeface() {

		if (mDefaultTypeface == null) {

			mDefaultTypeface = Typeface.createFromAsset(ExpApplication
					.getInstance().getAssets(), "fonts/CalbetiaGothic-Regular.ttf");
		}

		return mDefaultTypeface;

	}

	public static Typeface getBoldTypeface() {

		if (mBoldTypeface == null) {

			mBoldTypeface = Typeface.createFromAsset(ExpApplication
					.getInstance().getAssets(), "fonts/CalbetiaGothic-Bold.ttf");

		}

		return mBoldTypeface;

	}

	public static void overrideFonts(View v, FontType fontType) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(child, fontType);
				}
			} else if (v instanceof TextView) {
				TextView tv = ((TextView) v);

				// A view that is already bold stays bold even when DEFAULT is requested.
				if (fontType == FontType.BOLD
						|| (tv.getTypeface() != null && tv.getTypeface()
								.isBold())) {
					tv.setTypeface(getBoldTypeface());
				} else {
					tv.setTypeface(getDefaultTypeface());
				}
			} else if (v instanceof Button) {
				Button b = ((Button) v);
				b.setTypeface(getDefaultTypeface());
			}
		} catch (Exception e) {
			BugSenseHandler.log("UIHelper", e);
		}
	}

	public static void setBackground(View view, int resid) {
		// setBackgroundResource can replace the padding with the new drawable's own, so the old
		// values are saved and restored.
		int bottom = view.getPaddingBottom();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int left = view.getPaddingLeft();
		view.setBackgroundResource(resid);
		view.setPadding(left, top, right, bottom);
	}

	public static Bitmap takeScreenshot(View view) {
		// Enables the cache first, so getDrawingCache builds a bitmap instead of returning null.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

}
