/*
 * Pairs an integer id and a service key with a raw JSON string, and checks whether that string
 * parses. The instance check delegates to the static one, which tries to build a JSONArray from
 * the text.
 */
package calbetia.vcms.experience.dto;

import com.bugsense.trace.BugSenseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonData {
    private int mId;
    private String mServiceKey;
    private String mJson;

    public JsonData() {
    }

    public JsonData(int id, String serviceKey, String json) {
        this.mId = id;
        this.mServiceKey = serviceKey;
        this.mJson = json;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setServiceKey(String key) {
        mServiceKey = key;
    }

    public String getServiceKey() {
        return mServiceKey;
    }

    public void setJson(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }

    public boolean isValidJson() {
        return isValidJson(mJson);
    }

    /**
     * Only a top-level JSON array passes, so an object string such as {"a":1} returns false. On
     * each parse failure the text is logged to BugSense under the "json" key before false is
     * returned.
     */
    public static boolean isValidJson(String json) {
        boolean result;
        try {
            new JSONArray(json);
            result = true;
        } catch (JSONException ex) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("json", json);
            BugSenseHandler.log("JsonData", params, ex);
            result = false;
        }
        return result;
    }
}
