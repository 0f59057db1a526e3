/*
 * Resolves display text by key from translations loaded through the repository, with a string
 * resource as fallback. tryUsingExternal must run first, or only resources are used.
 */
package calbetia.vcms.experience.services;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Translation;

public class TranslationManager {

	private ExpApplication mApp;

	/**
	 * This is non-null only once mUseExternal is true, and getExternalTranslation checks that flag
	 * first.
	 */
	private HashMap<String, String> mTranslations;
	private boolean mUseExternal;

	public TranslationManager(ExpApplication app) {
		mApp = app;
	}

	public void tryUsingExternal() {
		List<Translation> translations = mApp.getRepo().getModels(mApp.getServiceManager().getTranslationInfo());
		// A null or empty result leaves any earlier map and flag in place. When keys repeat, the
		// last value wins.
		if (translations != null && translations.size() > 0) {
			mTranslations = new HashMap<String, String>();
			for (Translation t : translations) {
				mTranslations.put(t.getTranslationKey(), t.getTranslationValue());
			}

			mUseExternal = true;
		}

		Log.d("TranslationManager", "Using external: " + mUseExternal);
	}

	public String getTranslation(String key, int alternateKey) {
		String result = getExternalTranslation(key);
		if (result == null) {
			result = getInternalTranslation(alternateKey);
		}
		return result;
	}

	private String getInternalTranslation(int key) {
		return mApp.getResources().getString(key);
	}

	private String getExternalTranslation(String key) {
		return (mUseExternal && mTranslations.containsKey(key)) ? mTranslations.get(key) : null;
	}

}
