/*
 * Holds a table of content services. Each entry pairs a key, an endpoint URL built from a host and
 * the app locale, and a resolver that turns one JSON object into a model. The constructor and
 * setHostUrl rebuild the whole table, and callers then find an entry by key or through the
 * fixed-index getters. getFolderFromKey maps a service key to its storage directory.
 */
package calbetia.vcms.experience.services;

import android.os.Environment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.AppInfo;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindCategory;
import calbetia.vcms.experience.models.Campaign;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.models.Inspiration;
import calbetia.vcms.experience.models.ModelResolver;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryPhoto;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.Translation;
import calbetia.vcms.experience.models.Window;

public class ServiceManager {

	private static final String FORMAT_CAMPAIGNS = "%s/_vti_bin/RWV.Services/AppContent.svc/GetCampaign?language=%s&domainType=ExperienceApp";
	private static final String FORMAT_BLINDCATEGORIES = "%s/_vti_bin/RWV.Services/Blinds.svc/GetBlindsCategories?language=%s&domainType=ExperienceApp";
	private static final String FORMAT_BLINDS = "%s/_vti_bin/RWV.Services/Blinds.svc/GetBlinds?language=%s&domainType=ExperienceApp&SourceProfile=Android";
	private static final String FORMAT_SERVICE_DAYLIGHTVISUALIZATION = "%s/_vti_bin/RWV.Services/Inspirations.svc/GetDayLightVisualization?language=%s&domainType=ExperienceApp";
	private static final String FORMAT_SERVICE_INSPIRATION = "%s/_vti_bin/RWV.Services/Inspirations.svc/GetInspirationGallery?language=%s&domainType=ExperienceApp&SourceProfile=Android";
	private static final String FORMAT_SERVICE_WINDOWS = "%s/_vti_bin/RWV.Services/Windows.svc/GetWindows?language=%s&domainType=ExperienceApp&SourceProfile=Android";
	private static final String FORMAT_SERVICE_ROOMS = "%s/_vti_bin/RWV.Services/Rooms.svc/GetRooms?language=%s&domainType=ExperienceApp&SourceProfile=Android";
	private static final String FORMAT_SERVICE_TRANSLATIONS = "%s/_vti_bin/RWV.Services/MobileApp.svc/GetTranslations?language=%s&domainType=ExperienceApp";
	/**
	 * This format is public and is not in the service table. It takes a third argument, the client
	 * version.
	 */
	public static final String FORMAT_SERVICE_VERSION = "%s/_vti_bin/RWV.Services/MobileApp.svc/IsUpdateRequired?language=%s&domainType=AndroidApp&clientVersion=%s";
	private static final String FORMAT_APP_INFO = "%s/_vti_bin/RWV.Services/AppContent.svc/GetContent?language=%s&domainType=ExperienceApp";

	public static final String KEY_CAMPAIGNS = "campaigns";
	public static final String KEY_BLIND_CATEGORIES = "blind_categories";
	public static final String KEY_BLINDS = "blinds";
	public static final String KEY_DAYLIGHTVISUALIZATION = "daylightvisualization";
	public static final String KEY_INSPIRATION = "inspiration";
	public static final String KEY_WINDOWS = "windows";
	public static final String KEY_ROOMS = "rooms";
	public static final String KEY_VERSION = "version";
	public static final String KEY_APP_INFO = "app_info";
	public static final String KEY_MY_GALLERY = "my_gallery";
	public static final String KEY_MY_GALLERY_BLINDS = "my_gallery_blinds";
	public static final String KEY_TRANSLATIONS = "translations";
	/**
	 * This matches the campaigns entry, which is the final element of the table.
	 */
	public static final String KEY_LAST_SERVICE = KEY_CAMPAIGNS;

	private String mHostUrl = "http://cms.example";

	/**
	 * setHostUrl fixes this order and the index getters below depend on it: 0 translations, 1 app
	 * info, 2 rooms, 3 windows, 4 inspiration, 5 daylight visualization, 6 blind categories, 7
	 * blinds, 8 gallery photos, 9 gallery blinds, 10 campaigns. Inserting or moving an entry
	 * shifts every later index.
	 */
	private ServiceInfo[] mServices;

	public ServiceManager() {
		// Builds the table from the default host.
		setHostUrl(mHostUrl);
	}

	public void setHostUrl(String hostUrl) {
		mHostUrl = hostUrl;
		// The locale is read only here, so a later locale change reaches the URLs only after
		// another setHostUrl call.
		String locale = ExpApplication.getInstance().getLocale();

		// Each call replaces the whole array. The format arguments are host then locale; for
		// example, host H and locale en give
		// H/_vti_bin/RWV.Services/Rooms.svc/GetRooms?language=en&domainType=ExperienceApp&SourceProfile=Android.
		// Each resolver builds one model object from one JSON object.
		mServices = new ServiceInfo[] {
				new ServiceInfo(KEY_TRANSLATIONS, String.format(Locale.US, FORMAT_SERVICE_TRANSLATIONS, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Translation(json);
					}
				}), new ServiceInfo(KEY_APP_INFO, String.format(Locale.US, FORMAT_APP_INFO, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new AppInfo(json);
					}
				}), new ServiceInfo(KEY_ROOMS, String.format(Locale.US, FORMAT_SERVICE_ROOMS, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Room(json);
					}
				}), new ServiceInfo(KEY_WINDOWS, String.format(Locale.US, FORMAT_SERVICE_WINDOWS, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Window(json);
					}
				}), new ServiceInfo(KEY_INSPIRATION, String.format(Locale.US, FORMAT_SERVICE_INSPIRATION, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Inspiration(json);
					}
				}), new ServiceInfo(KEY_DAYLIGHTVISUALIZATION, String.format(Locale.US, FORMAT_SERVICE_DAYLIGHTVISUALIZATION, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new DayLightVisualization(json);
					}
				}), new ServiceInfo(KEY_BLIND_CATEGORIES, String.format(Locale.US, FORMAT_BLINDCATEGORIES, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new BlindCategory(json);
					}
				}), new ServiceInfo(KEY_BLINDS, String.format(Locale.US, FORMAT_BLINDS, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Blind(json);
					}
				}), new ServiceInfo(KEY_MY_GALLERY, "", new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new MyGalleryPhoto(json);
					}
				}), new ServiceInfo(KEY_MY_GALLERY_BLINDS, "", new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new MyGalleryBlind(json);
					}
				}), new ServiceInfo(KEY_CAMPAIGNS, String.format(Locale.US, FORMAT_CAMPAIGNS, mHostUrl, locale), new ModelResolver() {
					public BaseModel getModel(JSONObject json) throws JSONException {
						return new Campaign(json);
					}
				})
		};
	}

	public String getHostUrl() {
		return mHostUrl;
	}

	/**
	 * A linear scan returns the first entry whose key equals the argument, or null when none does.
	 */
	public ServiceInfo getServiceByKey(String key) {
		for(ServiceInfo si : mServices) {
			if (si.getKey().equals(key))
				return si;
		}
		return null;
	}

	/**
	 * Returns the internal array itself, so changes to its elements alter the table.
	 */
	public ServiceInfo[] getServices() {
		return mServices;
	}

	/**
	 * Index 0 is the translations entry, and TranslationManager reads it through this method.
	 */
	public ServiceInfo getTranslationInfo() {
		return mServices[0];
	}

	public ServiceInfo getAppInfo() {
		return mServices[1];
	}

	public ServiceInfo getRoomInfo() {
		return mServices[2];
	}

	public ServiceInfo getWindowInfo() {
		return mServices[3];
	}

	public ServiceInfo getInspirationInfo() {
		return mServices[4];
	}

	public ServiceInfo getDayLightVisualizationInfo() {
		return mServices[5];
	}

	public ServiceInfo getBlindCategoriesInfo() {
		return mServices[6];
	}

	public ServiceInfo getBlindsInfo() {
		return mServices[7];
	}

	public ServiceInfo getMyGalleryPhotoInfo() {
		return mServices[8];
	}

	public ServiceInfo getMyGalleryBlindsInfo() {
		return mServices[9];
	}

	/**
	 * Index 10, the last slot, holds campaigns, as set by the order in setHostUrl.
	 */
	public ServiceInfo getCampaignsInfo() {
		return mServices[10];
	}

	/**
	 * Appends the key to a fixed directory under external storage, so key rooms gives <external
	 * root>/Android/data/calbetia.vcms.experience/.files/rooms/ with a trailing slash.
	 */
	public static String getFolderFromKey(String key) {
		return Environment.getExternalStorageDirectory() + "/Android/data/calbetia.vcms.experience/.files/"	+ key + "/";
	}

}
