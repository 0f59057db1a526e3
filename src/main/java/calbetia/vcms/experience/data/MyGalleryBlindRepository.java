/*
 * Stores gallery entries for blind images as JSON under the key "my_gallery_blinds", using the
 * shared logic of the base repository. updateBlindItem writes a bitmap into the blinds folder and
 * then saves the model. A file name is generated only when the model has no image path yet.
 * getAllItems returns only stored entries whose linked id matches an existing Blind.
 */
package calbetia.vcms.experience.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryItem;
import calbetia.vcms.experience.services.ServiceManager;
import calbetia.vcms.experience.utils.FileUtils;

public class MyGalleryBlindRepository extends MyGalleryRepository {
	
	@Override
	protected String getKey() { return "my_gallery_blinds"; }

	@Override
	protected void deleteImages(MyGalleryItem model) { 
		// delete files
		FileUtils.deleteFile(model.getImage());  
	}
	
	@Override
	protected void setName(MyGalleryItem model, int linkedItemId) {
		// there's no name for this item
	}
	
	public static String getBlindsFolder()
	{
		return ServiceManager.getFolderFromKey("my_gallery_blinds");
	}
	
	public boolean updateBlindItem(MyGalleryBlind model, Bitmap screen)
    {
        String folderPath = getBlindsFolder();
        FileUtils.ensureFolderExists(folderPath);

        // A null bitmap skips file writing but still saves the model. A recycled bitmap returns
        // false before anything is written or saved.
        if (screen != null)
        {
	        if (screen.isRecycled()) {
	        	return false;
	        }
	
	        String blindImage = model.getImage();
	        // An existing path is reused, so saving again overwrites the same file; only the first
	        // save creates a new name.
	        if (blindImage == null)
	        {
	            // The folder path and file name are joined directly, with no separator added here.
	            blindImage = folderPath + getFileName();
	            model.setImagePath(blindImage);
	        }
	        FileUtils.writeBitmapToFile(screen, blindImage);
	        
        }
        
        updateItemInRepo(model);

        return true;
    }	

	private String getFileName()
	{
		
        // A random UUID makes each name unique, giving its 36-character text form followed by
        // ".jpg".
        UUID uuid = UUID.randomUUID();
       String fileNameWithoutExtension = uuid.toString();
        String fileName = fileNameWithoutExtension + ".jpg";

        return fileName;
	}
	
	public List<MyGalleryBlind> getAllItems()
    {
        List<MyGalleryBlind> items = new ArrayList<MyGalleryBlind>();
        ExpApplication app = ExpApplication.getInstance();
        List<MyGalleryBlind> allItems = app.getRepo().getModels(app.getServiceManager().getMyGalleryBlindsInfo());

        List<Blind> allBlinds = app.getRepo().getModels(app.getServiceManager().getBlindsInfo());
        
        // Entries whose linked blind no longer exists are left out of the result but stay in
        // storage.
        for (MyGalleryBlind model : allItems)
        {
            Blind linkedBlind = findBlindById(allBlinds, model.getLinkedId());
            if (linkedBlind != null)
            {
                items.add(model);
            }
        }

        return items;
    }
	
	/**
	 * Reloads every blind on each call, then does a linear search that returns the first id match
	 * or null.
	 */
	public Blind findBlindById(int linkedItemId) {
        ExpApplication app = ExpApplication.getInstance();
        List<Blind> allBlinds = app.getRepo().getModels(app.getServiceManager().getBlindsInfo());
		return findBlindById(allBlinds, linkedItemId);
	}

	private Blind findBlindById(List<Blind> allBlinds,
			int linkedItemId) {
		for (Blind b: allBlinds)
		{
		    if (b.getId() == linkedItemId)
		    {
		        return b;
		    }
		}

		return null;
	}

	
}
