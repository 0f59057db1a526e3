/*
 * Synchronizes the daylight service: after changed JSON is saved it downloads the referenced
 * files, then reports 100 percent with EVENT_DAYLIGHT_AVAILABLE. Weight 7 sets its share of
 * overall progress.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class DayLightSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if daylight content is available
	 */
	public static final String EVENT_DAYLIGHT_AVAILABLE = "calbetia.vcms.experience.daylight_a";
	
	public DayLightSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public DayLightSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		// A known previous JSON means one-by-one fetching of new entries; otherwise the full list
		// goes in batches.
		if(jsonBefore != null)
		{		
			this.downloadSimple(jsonBefore, jsonAfter);
			
			notifyProgressUpdated(100, EVENT_DAYLIGHT_AVAILABLE);
		}
		else
		{		
			this.downloadInThread(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_DAYLIGHT_AVAILABLE);
		}
	}

	@Override
	public int getWeight() {
		return 7;
	}
}
