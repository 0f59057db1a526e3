/*
 * Synchronizes the blind-categories service by having the base flow store its JSON; download
 * fetches no files and sends no event, and the weight stays 1.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONException;

import calbetia.vcms.experience.dto.ServiceInfo;

public class BlindCategoriesSynchronizer extends BaseSynchronizer {

	public BlindCategoriesSynchronizer(ServiceInfo si) {
		super(si);
	}
	
	public BlindCategoriesSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
		super(si, updateHandler);
	}

	@Override
	protected void download(String jsonBefore, String jsonAfter) throws JSONException {
		// nothing to download for blind categories
	}
}
