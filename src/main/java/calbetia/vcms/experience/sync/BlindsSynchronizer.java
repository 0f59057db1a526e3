/*
 * Synchronizes the blinds service: after changed JSON is saved it downloads the referenced files,
 * then reports 100 percent with EVENT_BLINDS_AVAILABLE. Weight 8 gives it a large share.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class BlindsSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if blinds are available
	 */
	public static final String EVENT_BLINDS_AVAILABLE = "calbetia.vcms.experience.blinds_a";
	
	public BlindsSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public BlindsSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		// A known previous JSON means one-by-one fetching of new entries; otherwise the full list
		// goes in batches.
		if(jsonBefore != null)
		{
			this.downloadSimple(jsonBefore, jsonAfter);
			
			notifyProgressUpdated(100, EVENT_BLINDS_AVAILABLE);
		}
		else
		{
			this.downloadInThread(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_BLINDS_AVAILABLE);
		}
	}

	@Override
	public int getWeight() {
		return 8;
	}
}
