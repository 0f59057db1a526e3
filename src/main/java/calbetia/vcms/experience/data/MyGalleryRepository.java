/*
 * Base class for gallery stores that keep all of their items as one JSON array string in a single
 * SqlJsonHelper row, named by the subclass key. deleteItem has the subclass remove the item's
 * images, then rewrites the array without entries whose "id" matches. updateItemInRepo gives
 * unsaved models a new id, replaces an existing entry in place or appends a new one, then updates
 * or inserts the row. JSON errors are logged to BugSense and not rethrown.
 */
package calbetia.vcms.experience.data;

import com.bugsense.trace.BugSenseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.dto.JsonData;
import calbetia.vcms.experience.models.MyGalleryItem;

public abstract class MyGalleryRepository {
	    
	protected abstract String getKey();
	
	protected abstract void deleteImages(MyGalleryItem model);
	
	public void deleteItem(MyGalleryItem model)
    {
		try {
			// Images are deleted before the JSON is rewritten, so if parsing then fails, the
			// stored entry still names files that are already gone.
			deleteImages(model);
			
	        SqlJsonHelper sqlHelper = ExpApplication.getInstance().getSqlHelper();
	        JsonData jsonData = sqlHelper.getJson(getKey());
	        JSONArray array = new JSONArray(jsonData.getJson());
	        JSONArray newArray = new JSONArray();
	        // Every entry with the model's id is dropped, not just the first.
	        for (int i=0; i<array.length(); i++)
	        {
	           JSONObject obj = array.getJSONObject(i); 
	           if (model.getId() != obj.getInt("id"))
	           {
	               newArray.put(obj);
	           }
	        }
	
	        jsonData.setJson(newArray.toString());  
	
	        sqlHelper.updateJson(jsonData);
		}
		catch (JSONException ex) {
			BugSenseHandler.log(MyGalleryRepository.class.getSimpleName(), ex);
		}
    }	
	
	protected abstract void setName(MyGalleryItem model, int linkedItemId);
	
	protected void updateItemInRepo(MyGalleryItem model)
    {
		try {
	        SqlJsonHelper sqlHelper = ExpApplication.getInstance().getSqlHelper();
	        JsonData jsonData = sqlHelper.getJson(getKey());
	        // The new id is the last element's id plus one. For example, ids [1, 2, 5] give 6, and
	        // a missing or empty array gives 1.
	        int newModelId = 1;
	        JSONArray array;
	        if (jsonData == null || jsonData.getJson() == null)
	        {
	            array = new JSONArray();
	        }
	        else
	        {
	            array = new JSONArray(jsonData.getJson());
	            if (array.length() == 0)
	            {
	                newModelId = 1;
	            }
	            else
	            {
	                JSONObject lastExistingItem = array.getJSONObject(array.length() - 1);
	                newModelId = lastExistingItem.getInt("id") + 1;
	            }
	        }
	
	        // A negative id marks a model that has never been saved; only then is an id assigned
	        // and setName called.
	        if (model.getId() < 0)
	        {
	            //We may set the new id to the model
	            model.setId(newModelId);
	            
	            this.setName(model, model.getLinkedId());
	        }
	        // Replacing at the found index keeps the array order, which the id rule above depends
	        // on.
	        int itemIndex = findIndexById(array, model.getId());
	        if (itemIndex > -1)
	        {
	            array.put(itemIndex, model.toJson());
	        }
	        else 
	        {
	            array.put(model.toJson());
	        }
	
	        String jsonDataString = array.toString();
	        
	        // With no row, a new one is inserted; the 0 id is not written by addJson. When a row
	        // exists, it is updated by its key.
	        if (jsonData == null)
	        {
	            jsonData = new JsonData(0, getKey(), jsonDataString);
	            sqlHelper.addJson(jsonData);
	        }
	        else
	        {
	            jsonData.setJson(jsonDataString);
	            sqlHelper.updateJson(jsonData);
	        }
		}
		catch (JSONException ex) {
			BugSenseHandler.log(MyGalleryRepository.class.getSimpleName(), ex);
		}
    }	

	private int findIndexById(JSONArray array, int id) throws JSONException{
        // Negative ids never match, so the search is skipped; otherwise the index of the first
        // match is returned.
        if (id < 0)
        {
            return -1;
        }

        for (int i=0; i<array.length(); i++)
        {
           JSONObject obj = array.getJSONObject(i);
           if (id == obj.getInt("id"))
           {
               return i;
           }
        }

        return -1;
    }	
	
}
