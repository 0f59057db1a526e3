/*
 * Synchronizes the translations service, first in Synchronizer's order, through the base flow
 * alone; after new or changed JSON is saved, download fetches nothing and reports 100 percent with
 * EVENT_TRANSLATION_AVAILABLE.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class TranslationSynchronizer extends BaseSynchronizer {

	/**
	 * Info about translations is available
	 */
	public static final String EVENT_TRANSLATION_AVAILABLE = "calbetia.vcms.experience.translation_available";
	
	public TranslationSynchronizer(ServiceInfo si){
		super(si);
	}
	
	public TranslationSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		notifyProgressUpdated(100, EVENT_TRANSLATION_AVAILABLE);
	}

}
