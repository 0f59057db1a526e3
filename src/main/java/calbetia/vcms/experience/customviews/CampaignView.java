package calbetia.vcms.experience.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Campaign;
import calbetia.vcms.experience.views.CampaignActivity;

/** Shows the title and subtitle of the active campaign; tapping it opens the campaign. */
public class CampaignView extends LinearLayout {

	private TextView mTitle;
	private TextView mSubTitle;

	public CampaignView(Context context) {
		// Delegates so a view made in code gets the same setup as an inflated one.
		this(context, null);
	}

	public CampaignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot true makes the layout's views children of this view, which the findViewById
		// calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.campaign, this, true);
		mTitle = (TextView) findViewById(R.id.txt_campaign_title);
		mSubTitle = (TextView) findViewById(R.id.txt_campaign_subtitle);
		// Hidden until show() finds an active campaign.
		setVisibility(View.GONE);
	}

	/**
	 * Shows the first active campaign the sync stored, or hides the view when none is active.
	 *
	 * @param activity The activity that starts CampaignActivity on a tap.
	 */
	public void show(final Activity activity) {
		ExpApplication app = (ExpApplication) activity.getApplication();
		List<Campaign> campaigns = app.getRepo().getModels(app.getServiceManager().getCampaignsInfo());
		// Only the first active campaign in list order is shown.
		for (final Campaign campaign : campaigns) {
			if (campaign.isActive()) {
				mTitle.setText(campaign.getName());
				mSubTitle.setText(campaign.getSubTitle());
				// The listener is replaced on each call, so a tap opens the campaign shown last.
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, CampaignActivity.class);
						intent.putExtra("campaign", campaign);
						activity.startActivity(intent);
					}
				});
				setVisibility(View.VISIBLE);
				return;
			}
		}
		// Also hides a view that an earlier call had shown.
		setVisibility(View.GONE);
	}
}
