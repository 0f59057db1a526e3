/*
 * Lets callers plug in how one JSON object becomes a BaseModel.
 */
package calbetia.vcms.experience.models;

import org.json.JSONException;
import org.json.JSONObject;

public interface ModelResolver {

    BaseModel getModel(JSONObject json) throws JSONException;
}
