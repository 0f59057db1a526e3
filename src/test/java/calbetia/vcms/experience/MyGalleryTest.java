/*
 * Fills My Gallery's repositories directly with a saved photo and saved blinds, then opens the
 * gallery from the main menu. It checks the listed names, the full-screen blind page, its details,
 * edit and delete actions, and what remains in storage. The second test keeps an
 * ActivityController for the full-screen item, so a pause and resume can show a blind saved while
 * the item was open. Both tests start from the synced main menu before writing to the
 * repositories.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryPhoto;
import calbetia.vcms.experience.views.BlindsActivity;
import calbetia.vcms.experience.views.BlindsInfoActivity;
import calbetia.vcms.experience.views.MainMenuActivity;
import calbetia.vcms.experience.views.MyGalleryActivity;
import calbetia.vcms.experience.views.MyGalleryItemActivity;

/** Job 11: My Gallery lists saved photos and blinds; a blind opens full screen, with details, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyGalleryTest {

	private static Bitmap picture() {
		// A solid 320 by 240 bitmap serves as every saved picture, since its content is never
		// checked, only the files written from it.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF996633);
		return bitmap;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryListsPhotoAndBlind_blindDetailsEditDelete() throws Exception {
		MainMenuActivity menu = AppRunner.startSynced().get();
		ExpApplication app = ExpApplication.getInstance();
		app.getMyGalleryPhotoRepo().updatePhotoItem(new MyGalleryPhoto(-1, null, 0, 0, 101, null, null, false, 1f), picture(), picture());
		MyGalleryBlind blind = new MyGalleryBlind("Blackout blind", 501, 5011, 0, 0, 0, 0, false);
		app.getMyGalleryBlindRepo().updateBlindItem(blind, picture());
		// A blind that has left the content is not listed.
		app.getMyGalleryBlindRepo().updateBlindItem(new MyGalleryBlind("Old blind", 999, 9991, 0, 0, 0, 0, false), picture());

		menu.findViewById(R.id.btn_menu_gallery).performClick();
		MyGalleryActivity gallery = AppRunner.startNextActivity(menu);
		View windows = ((ViewGroup) gallery.findViewById(R.id.windows_pager)).getChildAt(0);
		// The first windows page lists the saved photo under a window name taken from the synced
		// content.
		assertEquals("Centre-pivot window", text(windows, R.id.txt_name_1));

		gallery.findViewById(R.id.btn_blinds).performClick();
		ViewPager blindsPager = (ViewPager) gallery.findViewById(R.id.blinds_pager);
		// The blinds button switches the gallery to the blinds pager, which must now be on screen.
		assertTrue(blindsPager.isShown());
		View blinds = blindsPager.getChildAt(0);
		assertEquals("Blackout blind", text(blinds, R.id.txt_name_1));
		// Slot 2 stays empty, so the blind with linked id 999 is left out of the list even though
		// it is stored.
		assertEquals(View.INVISIBLE, ((View) blinds.findViewById(R.id.img_gallery_image_2).getParent()).getVisibility());

		blinds.findViewById(R.id.img_gallery_image_1).performClick();
		MyGalleryItemActivity item = AppRunner.startNextActivity(gallery);
		assertEquals("Blackout blind", text(item.getWindow().getDecorView(), R.id.txt_name));

		shadowOf(item).clickMenuItem(R.id.menu_item_window_details);
		BlindsInfoActivity info = AppRunner.startNextActivity(item);
		assertEquals("Blackout blind", text(info.getWindow().getDecorView(), R.id.txt_window_name));

		item.findViewById(R.id.btn_edit).performClick();
		// The edit button's intent is read rather than started, so its target class and extras can
		// be checked.
		Intent edit = shadowOf(item).getNextStartedActivity();
		assertEquals(BlindsActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isEdit", false));
		// The blind handed to the editor keeps the linked id 501 it was saved with.
		assertEquals(501, ((MyGalleryBlind) edit.getSerializableExtra("myBlind")).getLinkedId());

		item.findViewById(R.id.btn_delete).performClick();
		// Delete asks for confirmation first, and pressing the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// Storage is read back as the raw JSON array. Only the unlisted blind with linked id 999
		// remains, the deleted blind's image file is gone and the item screen is closing.
		JSONArray stored = new JSONArray(app.getSqlHelper().getJson("my_gallery_blinds").getJson());
		assertEquals(1, stored.length());
		assertEquals(999, stored.getJSONObject(0).getInt("linkedId"));
		assertFalse(new File(blind.getImage()).exists());
		assertTrue(item.isFinishing());
	}

	@Test
	public void editedBlindShowsOnReturnToItem_blindSavedWithoutImageIsKept() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		ExpApplication app = ExpApplication.getInstance();
		MyGalleryBlind blind = new MyGalleryBlind("Blackout blind", 501, 5011, 0, 0, 0, 0, false);
		app.getMyGalleryBlindRepo().updateBlindItem(blind, picture());

		menu.findViewById(R.id.btn_menu_gallery).performClick();
		MyGalleryActivity gallery = AppRunner.startNextActivity(menu);
		gallery.findViewById(R.id.btn_blinds).performClick();
		((ViewGroup) gallery.findViewById(R.id.blinds_pager)).getChildAt(0).findViewById(R.id.img_gallery_image_1).performClick();
		// The item is built from the intent the gallery started, so the test holds a controller
		// for the pause and resume below.
		ActivityController<MyGalleryItemActivity> item = Robolectric.buildActivity(MyGalleryItemActivity.class,
				shadowOf(gallery).getNextStartedActivity()).setup();
		AppRunner.idle();
		assertEquals("Blackout blind", text(item.get().getWindow().getDecorView(), R.id.txt_name));

		// What the blinds editor saves when another blind is picked for the item.
		MyGalleryBlind edited = new MyGalleryBlind("Roller blind", 502, 5021, 0, 1, 0, 0, false);
		// Reusing the stored id and image path makes this save target the blind the item screen is
		// showing.
		edited.setId(blind.getId());
		edited.setImagePath(blind.getImage());
		app.getMyGalleryBlindRepo().updateBlindItem(edited, picture());
		// A pause and resume lets the item screen reload its blind, after which the new name must
		// appear.
		item.pause().resume();
		AppRunner.idle();
		assertEquals("Roller blind", text(item.get().getWindow().getDecorView(), R.id.txt_name));

		// A blind saved with a null image is still stored, bringing the count to two: the edited
		// blind and this one.
		app.getMyGalleryBlindRepo().updateBlindItem(new MyGalleryBlind("Duo blind", 503, 5031, 0, 2, 0, 0, false), null);
		assertEquals(2, app.getMyGalleryBlindRepo().getAllItems().size());
	}
}
