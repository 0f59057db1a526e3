/*
 * Bundles a service key, its URL and the ModelResolver for that service's data. All three are set
 * once in the constructor and never changed.
 */
package calbetia.vcms.experience.dto;

import calbetia.vcms.experience.models.ModelResolver;

public class ServiceInfo {
    private String mKey;
    private String mUrl;
    private ModelResolver mResolver;

    public ServiceInfo(String key, String url, ModelResolver resolver) {
        this.mKey = key;
        this.mUrl = url;
        this.mResolver = resolver;
    }

    public String getKey() {
        return mKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public ModelResolver getResolver() {
        return mResolver;
    }
}
