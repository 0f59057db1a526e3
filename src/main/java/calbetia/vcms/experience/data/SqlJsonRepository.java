/*
 * Reads lists of models from SqlJsonHelper. A ServiceInfo supplies the row key and a resolver, and
 * the resolver turns each element of the stored JSON array into a model. getModelById and
 * isAvailable are built on the same row lookup.
 */
package calbetia.vcms.experience.data;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.JsonData;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.BaseModel;

public class SqlJsonRepository {

    private SqlJsonHelper mHelper;

    public SqlJsonRepository(SqlJsonHelper helper) {
        this.mHelper = helper;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseModel> List<T> getModels(ServiceInfo si) {
        List<T> models = new ArrayList<T>();
		try {
			JsonData jsonData = mHelper.getJson(si.getKey());
			if (jsonData != null)
			{
				JSONArray json = new JSONArray(jsonData.getJson());
				
				
				for (int i = 0; i < json.length(); i++) {
					JSONObject obj = (JSONObject)json.get(i);
					
					T model = (T) si.getResolver().getModel(obj);
					models.add(model);
					
				}				
			}
		} catch (JSONException ex) {
			BugSenseHandler.log(SqlJsonRepository.class.getSimpleName(), ex);
		}

        return models;
    }

	public <T extends BaseModel> T getModelById(ServiceInfo si, int id) {

        // Parses the whole list on each call and returns the first model with the id, or null.
        List<T> allModels = getModels(si);

        for (T model : allModels)
        {
            if (model.getId() == id)
            {
                return model;
            }
        }

        return null;
    }

    public boolean isAvailable(String key){
        // True only when getJson finds exactly one row for the key.
        JsonData jsonData = mHelper.getJson(key);
        return jsonData != null;
    }
}
