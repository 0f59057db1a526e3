/*
 * Drives the blinds screen through the real app after a first sync: opening it from the main menu,
 * picking blinds in ChooseBlindActivity, dragging the blind up and down, switching design and
 * frame, saving to My Gallery and reopening the saved entry for editing. Small helpers read what
 * the screen shows: the bottom margin of the blind pager, the centre pixel of a design page, and
 * whether a view's background is a given drawable. Expected margins are worked out from the screen
 * density and the frame height. Native graphics mode lets decoded bitmaps be compared pixel by
 * pixel.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.BlindDesignView;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.views.BlindsActivity;
import calbetia.vcms.experience.views.ChooseBlindActivity;
import calbetia.vcms.experience.views.MainMenuActivity;

/** Job 7: blinds over a framed window, moved, switched, saved to My Gallery and edited again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlindsTest {

	/**
	 * Syncs, clicks the menu's blinds button and builds the activity that click started.
	 */
	private static BlindsActivity openBlinds() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		menu.findViewById(R.id.btn_menu_blinds).performClick();
		return AppRunner.startNextActivity(menu);
	}

	/** Picks the first list entry with the given name in ChooseBlindActivity and hands back its result. */
	private static void choose(BlindsActivity blinds, String name) {
		blinds.findViewById(R.id.btn_switch_blind_category).performClick();
		ChooseBlindActivity chooser = AppRunner.startNextActivity(blinds);
		// The chooser's list is the first child of its content frame.
		ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).clickFirstItemContainingText(name);
		// The chooser's result code and intent are handed back to the blinds screen by hand,
		// because the test builds each activity itself.
		shadowOf(blinds).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppRunner.idle();
	}

	/** Drags a finger on the frame, beside the blind, from one height to the next. */
	private static boolean drag(BlindsActivity blinds, float... ys) {
		View frame = blinds.findViewById(R.id.frame_gallery);
		boolean handled = true;
		for (int i = 0; i < ys.length; i++) {
			// x = 2 keeps the finger near the frame's left edge; the first height is sent as
			// ACTION_DOWN and the rest as ACTION_MOVE, with no ACTION_UP.
			MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(),
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 2, ys[i], 0);
			// True only if the frame handled every event; a frame that refuses the down is what
			// the hidden-frame test checks.
			handled &= frame.dispatchTouchEvent(event);
		}
		return handled;
	}

	private static int margin(BlindsActivity blinds) {
		// The blind's position is read as the bottom margin of its pager.
		return ((FrameLayout.LayoutParams) blinds.findViewById(R.id.blinds_pager).getLayoutParams()).bottomMargin;
	}

	/** Colour in the middle of the design page shown at the given position. */
	private static int shown(BlindDesignView pager, int position) {
		// Pages are looked up by a tag equal to their position.
		ImageView image = (ImageView) pager.findViewWithTag(position);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int colourOf(Blind blind, int design) {
		// Expected colour: the design image file decoded and read at its top-left pixel, so the
		// check needs a single-coloured image.
		return BitmapFactory.decodeFile(blind.getDesigns().get(design).getImage()).getPixel(0, 0);
	}

	private static boolean shows(View view, int drawableId) {
		Drawable expected = view.getResources().getDrawable(drawableId);
		// Compares bitmap contents, since the two drawables are separate objects.
		return ((BitmapDrawable) view.getBackground()).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
	}

	@Test
	public void blindShown_moved_switched_frameChanged_saved_editedAgain() throws Exception {
		BlindsActivity blinds = openBlinds();
		ExpApplication app = ExpApplication.getInstance();
		List<Blind> all = app.getRepo().getModels(app.getServiceManager().getBlindsInfo());
		BlindDesignView pager = (BlindDesignView) blinds.findViewById(R.id.blinds_pager);
		// The first blind has two design pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(colourOf(all.get(0), 0), shown(pager, 0));

		float density = blinds.getResources().getDisplayMetrics().density;
		int frameHeight = blinds.findViewById(R.id.frame_gallery).getHeight();
		// Lowest margin in pixels: 48 dp plus 0.5, so the int casts below round it; at density 1.5
		// it is 72.5, giving 72.
		float min = 48 * density + 0.5f;
		// Highest margin: frame height less the lowest margin and 40 dp; with a 600 px frame at
		// density 1.5, 600 - 72.5 - 60 = 467.5.
		float max = frameHeight - min - 40 * density;
		// The first blind opens a tenth of the way up; with the numbers above, 72.5 + 0.1 * 395 =
		// 112.0, so 112.
		assertEquals((int) (min + 0.1f * (max - min)), margin(blinds));

		// The duo blind, second in the blackout category.
		choose(blinds, "Duo blind");
		assertEquals(colourOf(all.get(2), 0), shown(pager, 0));
		// The duo blind opens at the lowest margin.
		assertEquals((int) min, margin(blinds));
		// Moving the finger up from 300 to 240 raises the margin by those 60 px.
		assertTrue(drag(blinds, 300, 240));
		assertEquals((int) min + 60, margin(blinds));
		// A drag far past the top is held at the highest margin.
		drag(blinds, 300, -5000);
		assertEquals((int) max, margin(blinds));
		// The move down to 5000 is held at the lowest margin, and the move up by 70 then counts
		// from there, giving min + 70.
		drag(blinds, 300, 5000, 4930);
		assertEquals((int) min + 70, margin(blinds));

		// Second design of the duo blind, shown without animation.
		pager.setCurrentItem(1, false);
		View frame = blinds.findViewById(R.id.img_blind_frame);
		assertTrue(shows(frame, R.drawable.blinds_frame_poly));
		shadowOf(blinds).clickMenuItem(R.id.menu_item_change_frame);
		assertTrue(shows(frame, R.drawable.blinds_frame_wood));

		shadowOf(blinds).clickMenuItem(R.id.menu_item_save);
		AppRunner.idle();
		// First entry of the saved-blinds JSON list in the database.
		JSONObject saved = new JSONArray(app.getSqlHelper().getJson("my_gallery_blinds").getJson()).getJSONObject(0);
		assertEquals(503, saved.getInt("linkedId"));
		// Category and blind are list positions: the duo blind is second in the first category,
		// while linkedId and designId are ids from the served content.
		assertEquals(0, saved.getInt("category"));
		assertEquals(1, saved.getInt("blind"));
		assertEquals(5032, saved.getInt("designId"));
		// The dragged margin is saved as it is.
		assertEquals((int) min + 70, saved.getInt("margin"));
		assertTrue(saved.getBoolean("showWood"));
		assertTrue(new File(saved.getString("imagePath")).exists());
		// Saving keeps the screen open.
		assertFalse(blinds.isFinishing());

		// What MyGalleryItemActivity's edit button starts.
		Intent edit = new Intent(app, BlindsActivity.class).putExtra("isEdit", true)
				.putExtra("myBlind", app.getMyGalleryBlindRepo().getAllItems().get(0));
		// The edit screen is built straight from the intent, without going through the gallery.
		BlindsActivity edited = Robolectric.buildActivity(BlindsActivity.class, edit).setup().get();
		AppRunner.idle();
		BlindDesignView editedPager = (BlindDesignView) edited.findViewById(R.id.blinds_pager);
		// The saved design position, margin and wood frame all come back.
		assertEquals(1, editedPager.getCurrentItem());
		assertEquals(colourOf(all.get(2), 1), shown(editedPager, 1));
		assertEquals((int) min + 70, margin(edited));
		assertTrue(shows(edited.findViewById(R.id.img_blind_frame), R.drawable.blinds_frame_wood));
	}

	@Test
	public void blindWithHiddenFrame_frameGoneAndBlindFixed() {
		BlindsActivity blinds = openBlinds();
		choose(blinds, "Roller blind");
		assertEquals(View.GONE, blinds.findViewById(R.id.img_blind_frame).getVisibility());
		assertEquals(View.GONE, blinds.findViewById(R.id.img_background).getVisibility());
		int closed = margin(blinds);
		assertFalse(drag(blinds, 300, 200));
		assertEquals(closed, margin(blinds));
	}
}
