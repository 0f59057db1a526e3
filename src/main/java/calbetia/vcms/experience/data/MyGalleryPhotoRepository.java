/*
 * Stores "my_gallery" entries, each with two images: one with the window and one without.
 * updatePhotoItem writes each non-null bitmap into the photo folder. New files are named from the
 * current time, null paths become empty strings, and then the model is saved. The base class calls
 * setName only for new entries, and the name is copied from the linked Window. getAllItems keeps
 * only entries whose linked id matches a product in some room.
 */
package calbetia.vcms.experience.data;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.MyGalleryItem;
import calbetia.vcms.experience.models.MyGalleryPhoto;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.models.Window;
import calbetia.vcms.experience.services.ServiceManager;
import calbetia.vcms.experience.utils.FileUtils;

public class MyGalleryPhotoRepository extends MyGalleryRepository {

	protected String getKey() { return "my_gallery"; }
	
	/**
	 * The model must be a MyGalleryPhoto; the cast throws for any other MyGalleryItem.
	 */
	protected void deleteImages(MyGalleryItem model) { 
		// delete files
		MyGalleryPhoto gm = (MyGalleryPhoto)model;
		FileUtils.deleteFile(gm.getImageWith());  
		FileUtils.deleteFile(gm.getImageWithout());
		
	}
	
	@Override
	protected void setName(MyGalleryItem model, int linkedItemId) {
		// Called by updateItemInRepo only when the model first gets an id; it looks up the Window
		// with the linked id among the window models.
		Window w = (Window)ExpApplication.getInstance().getRepo().getModelById(ExpApplication.getInstance().getServiceManager().getWindowInfo(), linkedItemId);
		model.setName(w.getName());
	}
	
	public static String getPhotoFolder()
	{
		return ServiceManager.getFolderFromKey("my_gallery");
	}
	
	/**
	 * Returns false if either bitmap is recycled. If only the second one is recycled, the
	 * with-window file has already been written while the stored entry stays unchanged.
	 */
	public boolean updatePhotoItem(MyGalleryPhoto model, Bitmap withWindow, Bitmap withoutWindow)
    {
        String fWindowImage = null, fNoWindowImage = null;

        String folderPath = getPhotoFolder();
        FileUtils.ensureFolderExists(folderPath);

        if (withWindow != null)
        {
	        if (withWindow.isRecycled()) {
	        	return false;
	        }
	
	        fWindowImage = model.getImageWith();
	        if (fWindowImage == null)
	        {
	            // Only the first save creates a path; later saves overwrite the file that the
	            // model already points to.
	            fWindowImage = folderPath + "/" + getFileName(true);
	            model.setImageWith(fWindowImage);
	        }
	        FileUtils.writeBitmapToFile(withWindow, fWindowImage);
	        
        }
        
        if (withoutWindow != null)
        {
	        if (withoutWindow.isRecycled()) {
	        	return false;
	        }
	
	        fNoWindowImage = model.getImageWithout();
	        if (fNoWindowImage == null)
	        {
	            fNoWindowImage = folderPath + "/" + getFileName(false);
	            model.setImageWithout(fNoWindowImage);
	        }
	        FileUtils.writeBitmapToFile(withoutWindow, fNoWindowImage);
	        
        }
        
        // store empty paths instead of null
		if (model.getImageWith() == null)
		{
			model.setImageWith("");
		}
		if (model.getImageWithout() == null)
		{
			model.setImageWithout("");
		}
        updateItemInRepo(model);

        return true;
    }	
	
	/**
	 * Saves the model's JSON without writing or deleting any image file.
	 */
	public void updatePhotoItem(MyGalleryPhoto model)
    {
        updateItemInRepo(model);
    }

	private String getFileName(boolean isWindow)
	{
        // The name has second resolution, as yyyy-MM-dd_HHmmss. The "_with.jpg" versus ".jpg"
        // suffix keeps the two images of one save apart, but two saves of the same kind in the
        // same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String fileNameWithoutExtension = sdf.format(new Date());
        String fileName = fileNameWithoutExtension + (isWindow ? "_with.jpg" : ".jpg");

        return fileName;
	}

	public List<MyGalleryPhoto> getAllItems()
    {
        List<MyGalleryPhoto> items = new ArrayList<MyGalleryPhoto>();
        ExpApplication app = ExpApplication.getInstance();
        List<MyGalleryPhoto> allItems = app.getRepo().getModels(app.getServiceManager().getMyGalleryPhotoInfo());

        List<Room> allRooms = app.getRepo().getModels(app.getServiceManager().getRoomInfo());
        
        // Unlinked entries are filtered out of the result only; they remain stored.
        for (MyGalleryPhoto model : allItems)
        {
        	RoomProduct linkedProduct = findProductById(allRooms, model.getLinkedId());
            if (linkedProduct != null)
            {
                items.add(model);
            }
        }

        return items;
    }
	
	public RoomProduct findWindowById(int linkedItemId) {
        ExpApplication app = ExpApplication.getInstance();
        List<Room> allRooms = app.getRepo().getModels(app.getServiceManager().getRoomInfo());
		return findProductById(allRooms, linkedItemId);
	}

	/**
	 * Searches the products of every room in order and returns the first product whose id matches,
	 * or null.
	 */
	private RoomProduct findProductById(List<Room> allRooms,
			int linkedItemId) {
		for (Room r: allRooms)
		{
			for (RoomProduct w : r.getProducts())
			{
				if (w.getId() == linkedItemId)
				{
					return w;
				}
			}
		}

		return null;
	}	
}
