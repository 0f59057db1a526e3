/*
 * Checks the dealer screen in a German locale. It covers the office list, rows that expand to
 * address and contact lines and collapse again, the switch to the corporate text and back, and a
 * rebuild of the activity. The activity is built from the intent the main menu started, so the
 * test holds a controller it can later recreate.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import calbetia.vcms.experience.views.MainMenuActivity;
import calbetia.vcms.experience.views.SalesOfficesActivity;

/** Job 10: sales offices, where the translations of the device's country say IsCorporate "true". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class SalesOfficesTest {

	@Test
	public void findDealerShowsOffices_rowExpandsAndCollapses_corporateTab() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		menu.findViewById(R.id.btn_menu_find_dealer).performClick();
		ActivityController<SalesOfficesActivity> controller = Robolectric.buildActivity(SalesOfficesActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		SalesOfficesActivity offices = controller.get();
		AppRunner.idle();

		ListView list = (ListView) offices.findViewById(R.id.sales_offices_list_view);
		// The list holds three rows, and the row at position 1 starts collapsed with its detail
		// gone.
		assertEquals(3, list.getCount());
		assertEquals("Calbetia Sverige AB", title(list, 1));
		assertEquals(View.GONE, detail(list, 1).getVisibility());

		shadowOf(list).performItemClick(1);
		AppRunner.idle();
		// The detail view is fetched again after each click rather than reusing an earlier
		// reference.
		TextView detail = detail(list, 1);
		assertEquals(View.VISIBLE, detail.getVisibility());
		String text = detail.getText().toString();
		assertTrue(text, text.contains("\nPhone: +46 8 100 200\nFax: +46 8 100 201\n"));
		assertTrue(text, text.startsWith("Drottninggatan 5\n"));

		shadowOf(list).performItemClick(1);
		AppRunner.idle();
		assertEquals(View.GONE, detail(list, 1).getVisibility());

		offices.findViewById(R.id.corporate_button).performClick();
		AppRunner.idle();
		// The corporate tab takes the list's place, so the list view is no longer found; the
		// fragment's root view is the text itself.
		assertNull(offices.findViewById(R.id.sales_offices_list_view));
		TextView corporate = (TextView) offices.getFragmentManager().findFragmentByTag("CORPORATE_FRAGMENT_TAG").getView();
		assertEquals(offices.getString(R.string.corporate_text), corporate.getText().toString());

		offices.findViewById(R.id.sales_offices_button).performClick();
		AppRunner.idle();
		list = (ListView) offices.findViewById(R.id.sales_offices_list_view);
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(1);
		AppRunner.idle();
		// The rebuilt list must give the same detail text as before the switch.
		assertEquals(text, detail(list, 1).getText().toString());

		// Turning the device makes Android build the activity and its fragment anew.
		offices = controller.recreate().get();
		AppRunner.idle();
		assertEquals(3, ((ListView) offices.findViewById(R.id.sales_offices_list_view)).getCount());
	}

	private static String title(ListView list, int row) {
		// getChildAt counts the rows on screen, so it matches the adapter position only while the
		// list is scrolled to its top.
		return ((TextView) list.getChildAt(row).findViewById(R.id.title_view)).getText().toString();
	}

	private static TextView detail(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.text_view);
	}
}
