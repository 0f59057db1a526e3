/*
 * Synchronizes the windows service: after changed JSON is saved it downloads the referenced files,
 * then reports 100 percent with EVENT_WINDOWS_AVAILABLE. It keeps the default weight 1.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class WindowsSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if windows are available
	 */
	public static final String EVENT_WINDOWS_AVAILABLE = "calbetia.vcms.experience.windows_a";
	
	public WindowsSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public WindowsSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException  {
		
		// A known previous JSON means one-by-one fetching of new entries; otherwise the full list
		// goes in batches.
		if(jsonBefore != null) {
			this.downloadSimple(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_WINDOWS_AVAILABLE);
		}
		else {
			this.downloadInThread(jsonBefore, jsonAfter);
			notifyProgressUpdated(100, EVENT_WINDOWS_AVAILABLE);			
		}
	}

}
