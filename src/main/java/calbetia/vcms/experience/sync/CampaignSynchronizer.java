/*
 * Synchronizes the campaigns service through the base flow alone; after new or changed JSON is
 * saved, download fetches no files and just reports 100 percent with EVENT_CAMPAIGNS_AVAILABLE.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class CampaignSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if campaign content is available
	 */
	public static final String EVENT_CAMPAIGNS_AVAILABLE = "calbetia.vcms.experience.campaigns_available";
	
	public CampaignSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public CampaignSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		notifyProgressUpdated(100, EVENT_CAMPAIGNS_AVAILABLE);
	}
	
}
