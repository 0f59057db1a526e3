/*
 * Checks the main menu's campaign view after a sync: its title and subtitle, its children after
 * show, and the HTML the campaign screen loads when the view is clicked. It then rewrites the
 * stored campaigns JSON to hold only the entries that are not active and calls show again,
 * expecting the view to be hidden. The view's visibility therefore follows the stored JSON, read
 * again on each show.
 */
package calbetia.vcms.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.CampaignView;
import calbetia.vcms.experience.dto.JsonData;
import calbetia.vcms.experience.models.Campaign;
import calbetia.vcms.experience.services.ServiceManager;
import calbetia.vcms.experience.views.CampaignActivity;
import calbetia.vcms.experience.views.MainMenuActivity;

/** Job 3: the active campaign on the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

	@Test
	public void activeCampaignShowsAndOpens_noneActiveHides() throws Exception {
		MainMenuActivity menu = AppRunner.startSynced().get();
		CampaignView view = (CampaignView) menu.findViewById(R.id.campaign);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Spring offer", ((TextView) view.findViewById(R.id.txt_campaign_title)).getText().toString());
		assertEquals("A free blind with every window", ((TextView) view.findViewById(R.id.txt_campaign_subtitle)).getText().toString());
		view.show(menu);
		assertEquals(2, view.getChildCount());

		view.performClick();
		CampaignActivity campaign = AppRunner.startNextActivity(menu);
		// The web view is the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) campaign.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("<h1>Spring offer</h1><p>Buy a window and get a blind for free.</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		// Keep only the campaigns that are not active, as if the sync had stored just those.
		ExpApplication app = ExpApplication.getInstance();
		JSONArray stored = new JSONArray(app.getSqlHelper().getJson(ServiceManager.KEY_CAMPAIGNS).getJson());
		JSONArray inactive = new JSONArray();
		for (int i = 0; i < stored.length(); i++) {
			// Activeness is judged by the Campaign model itself, so the test follows whatever rule
			// that model applies.
			if (!new Campaign(stored.getJSONObject(i)).isActive())
				inactive.put(stored.getJSONObject(i));
		}
		// The served content holds exactly one inactive campaign.
		assertEquals(1, inactive.length());
		// Stored under the campaigns key with id 0; the view reads this JSON on its next show.
		app.getSqlHelper().updateJson(new JsonData(0, ServiceManager.KEY_CAMPAIGNS, inactive.toString()));
		view.show(menu);
		assertEquals(View.GONE, view.getVisibility());
	}
}
