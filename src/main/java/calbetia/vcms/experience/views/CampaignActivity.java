/*
 * Shows the HTML description of the campaign passed in the "campaign" extra, in a full-width web
 * view built in code, and closes at once when the extra is null.
 */
package calbetia.vcms.experience.views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.models.Campaign;

public class CampaignActivity extends ExpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Campaign campaign = (Campaign) getIntent().getExtras().get("campaign");
        if (campaign == null) {
            this.finish();
            // The return is needed because finish() does not stop onCreate from continuing.
            return;
        }

        WebView wv = new WebView(this);
        wv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.loadDataWithBaseURL(null, campaign.getDescription(), "text/html", "UTF-8", null);
        setContentView(wv);
    }
}
