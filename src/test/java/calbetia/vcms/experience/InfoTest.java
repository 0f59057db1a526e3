/*
 * Drives the info screens through the UI under Robolectric. It goes from the synced main menu to
 * the about page, then to the statistics page, whose clear action must empty the application's
 * statistics and close the screen. It then covers the EasyDev screen and the environment dialog.
 * Each screen is reached by a click, and the test takes the activity that click started from
 * AppRunner, so the steps depend on running in the order shown.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.environment.EnvironmentDialogFragment;
import calbetia.vcms.experience.views.EasyDevActivity;
import calbetia.vcms.experience.views.InfoActivity;
import calbetia.vcms.experience.views.MainMenuActivity;
import calbetia.vcms.experience.views.StatisticsActivity;

/** Jobs 4, 12 and 13: app info, statistics, environment choice and the EasyDev screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void infoButtonShowsAppInfo_statisticsListAndClear() {
		MainMenuActivity menu = AppRunner.startSynced().get();
		menu.findViewById(R.id.img_info).performClick();
		InfoActivity info = AppRunner.startNextActivity(menu);
		WebView web = (WebView) info.findViewById(R.id.web_window_app_info);
		assertEquals("<h1>About the app</h1><p>See our windows in your rooms, try blinds and find a dealer near you.</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		ArrayList<View> statistics = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the word, ignoring case, and the
		// first match is the one clicked.
		info.getWindow().getDecorView().findViewsWithText(statistics, "Statistics", View.FIND_VIEWS_WITH_TEXT);
		statistics.get(0).performClick();
		StatisticsActivity stats = AppRunner.startNextActivity(info);
		String html = shadowOf((WebView) stats.findViewById(R.id.web_window_statistics)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>Receve JSON</h3>"));
		assertTrue(html, html.contains("<h3>Synchronize content</h3>"));
		assertTrue(html, html.contains("<p>campaigns received: <strong>"));

		shadowOf(stats).clickMenuItem(R.id.menu_item_clear_statistics_action_bar);
		assertTrue(ExpApplication.getInstance().getStatistics().isEmpty());
		assertTrue(stats.isFinishing());
	}

	@Test
	public void easyDevShowsText_environmentDialogHandsQaUrl() {
		EasyDevActivity easyDev = Robolectric.buildActivity(EasyDevActivity.class).setup().get();
		TextView text = (TextView) ((ViewGroup) easyDev.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("EasyDev", text.getText().toString());

		// A one-slot array lets the lambda store the chosen URL, since a captured local variable
		// must be effectively final.
		final String[] picked = new String[1];
		EnvironmentDialogFragment dialog = new EnvironmentDialogFragment();
		dialog.setListener(url -> picked[0] = url);
		dialog.show(easyDev.getSupportFragmentManager(), "environment");
		// Running pending work commits the fragment transaction from show(), so getDialog()
		// returns the built dialog on the next line.
		AppRunner.idle();
		// Index 1 is the second list entry, and the assertion ties it to the QA environment URL
		// string.
		shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(1);
		assertEquals(easyDev.getString(R.string.qa_environment_url), picked[0]);
	}
}
