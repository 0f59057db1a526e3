/*
 * Walks the inspiration flow from end to end. It covers the paged picture grid, narrowing it to
 * one room category through a chooser whose result is fed back by hand, a full-screen picture with
 * its info screen, and the daylight picture with its video. Page contents are judged by which
 * picture slots are visible. Full-screen names are read from the page tagged with the pager's
 * current position. The full-screen image activity opened early is reused for the share check at
 * the end.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.views.ChooseInspirationActivity;
import calbetia.vcms.experience.views.DaylightImageActivity;
import calbetia.vcms.experience.views.DaylightVideoActivity;
import calbetia.vcms.experience.views.InspirationActivity;
import calbetia.vcms.experience.views.InspirationImageActivity;
import calbetia.vcms.experience.views.MainMenuActivity;
import calbetia.vcms.experience.views.ModelInfoActivity;

/** Job 8: inspiration pictures by room category, full screen with info and share, and the daylight video. */
@RunWith(RobolectricTestRunner.class)
public class InspirationTest {

	/** Visibility of the slot holding the given picture. */
	private static int slot(View page, int id) {
		// Each image sits in its own container, so the container's visibility tells whether the
		// slot holds a picture.
		return ((View) page.findViewById(id).getParent()).getVisibility();
	}

	/** The name on the full-screen page shown now. */
	private static String name(ViewPager pager) {
		// Pages are tagged with their position, so the tag equal to getCurrentItem() finds the
		// page on show; its name label is found through the image's parent.
		View image = pager.findViewWithTag(pager.getCurrentItem());
		return ((TextView) ((View) image.getParent()).findViewById(R.id.txt_name)).getText().toString();
	}

	private static ViewPager content(android.app.Activity activity) {
		// These full-screen activities have a ViewPager as the only child of the content frame.
		return (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void inspirationPages_categoryFilter_fullScreenInfoShare_daylightVideo() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		menu.findViewById(R.id.btn_menu_inspiration).performClick();
		InspirationActivity inspiration = AppRunner.startNextActivity(menu);
		View page = ((ViewGroup) inspiration.findViewById(R.id.inspiration_pager)).getChildAt(0);
		// Slot 3 shown and slot 4 hidden, together with "1/1", mean a single page holding three
		// pictures.
		assertEquals(View.VISIBLE, slot(page, R.id.img_inspiration_3));
		assertEquals(View.INVISIBLE, slot(page, R.id.img_inspiration_4));
		assertEquals("1/1", ((TextView) page.findViewById(R.id.txt_position)).getText().toString());
		ViewPager daylightPager = (ViewPager) inspiration.findViewById(R.id.daylight_pager);
		assertEquals(View.VISIBLE, daylightPager.getVisibility());
		View daylightPage = daylightPager.getChildAt(0);
		// Only the first daylight slot is filled, so the second slot's container is hidden.
		assertEquals(View.INVISIBLE, slot(daylightPage, R.id.img_inspiration_2));

		inspiration.findViewById(R.id.btn_inspiration_category).performClick();
		ChooseInspirationActivity chooser = AppRunner.startNextActivity(inspiration);
		ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).clickFirstItemContainingText("Bedroom");
		// Robolectric does not hand a finished activity's result back by itself, so the chooser's
		// result code and intent are passed to the calling activity here.
		shadowOf(inspiration).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppRunner.idle();
		// The page is fetched again after the filter rather than reusing the earlier reference.
		page = ((ViewGroup) inspiration.findViewById(R.id.inspiration_pager)).getChildAt(0);
		// After picking Bedroom, only slot 1 holds a picture.
		assertEquals(View.VISIBLE, slot(page, R.id.img_inspiration_1));
		assertEquals(View.INVISIBLE, slot(page, R.id.img_inspiration_2));

		page.findViewById(R.id.img_inspiration_1).performClick();
		InspirationImageActivity image = AppRunner.startNextActivity(inspiration);
		assertEquals("Calm bedroom", name(content(image)));
		shadowOf(image).clickMenuItem(R.id.menu_item_info);
		ModelInfoActivity info = AppRunner.startNextActivity(image);
		assertEquals("Calm bedroom", ((TextView) info.findViewById(R.id.txt_window_name)).getText().toString());

		daylightPage.findViewById(R.id.img_inspiration_1).performClick();
		DaylightImageActivity daylight = AppRunner.startNextActivity(inspiration);
		ViewPager daylightFull = content(daylight);
		assertEquals("Daylight through the day", name(daylightFull));
		// Tag 0 marks the first full-screen daylight page; clicking it opens the video screen.
		daylightFull.findViewWithTag(0).performClick();
		DaylightVideoActivity video = AppRunner.startNextActivity(daylight);
		ExpApplication app = ExpApplication.getInstance();
		// The first daylight model in the repository gives the path the video view must be set to,
		// and that file must exist on disk.
		DayLightVisualization model = (DayLightVisualization) app.getRepo()
				.getModels(app.getServiceManager().getDayLightVisualizationInfo()).get(0);
		String path = shadowOf((VideoView) video.findViewById(R.id.daylight_video)).getVideoPath();
		assertEquals(model.getVideoSourcePath(), path);
		assertTrue(new File(path).exists());

		// What the share provider does with the picked app, last: the start lock stays until a screen resumes.
		image.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		Intent share = shadowOf(image).getNextStartedActivity();
		assertEquals("Calm bedroom", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&servicetype=inspiration&itemid=203"));
	}
}
