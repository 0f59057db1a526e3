/*
 * Synchronizes the app-info service through the base flow alone: no files are downloaded, and once
 * new or changed JSON is saved the handler gets 100 percent with EVENT_APP_INFO_AVAILABLE.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class AppInfoSynchronizer extends BaseSynchronizer {

	/**
	 * Indicate if app info is available
	 */
	public static final String EVENT_APP_INFO_AVAILABLE = "calbetia.vcms.experience.app_info_available";
	
	public AppInfoSynchronizer(ServiceInfo si){
		super(si);
	}
	
	public AppInfoSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		notifyProgressUpdated(100, EVENT_APP_INFO_AVAILABLE);
	}

}
