/*
 * Synchronizes the inspiration service: after changed JSON is saved it downloads the referenced
 * files, then reports 100 percent with EVENT_INSPIRATION_AVAILABLE. Weight 8 gives it a large
 * share of overall progress.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class InspirationSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if inspiration content is available
	 */
	public static final String EVENT_INSPIRATION_AVAILABLE = "calbetia.vcms.experience.inspiration_a";
	
	public InspirationSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public InspirationSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		
		// A known previous JSON means one-by-one fetching of new entries; otherwise the full list
		// goes in batches.
		if(jsonBefore != null) {
			this.downloadSimple(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_INSPIRATION_AVAILABLE);
		}
		else {
			this.downloadInThread(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_INSPIRATION_AVAILABLE);
		}
	}
	
	@Override
	public int getWeight() {
		return 8;
	}
}
