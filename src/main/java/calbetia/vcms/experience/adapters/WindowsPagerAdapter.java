package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.RoomProduct;

/**
 * Adapter showing one window (the augmentation image of a room product) per page.
 */
public class WindowsPagerAdapter extends PagerAdapter {

	private Context mContext;
	/** Image worker; null while the page size is unknown, the pages then show no image. */
	private ImageWorker mImageWorker;
	private List<RoomProduct> mItems;
	/** Whether the wooden frame images are shown instead of the poly ones. */
	private boolean mShowWood;

	/**
	 * Creates new <see cref="WindowsPagerAdapter"/> object
	 * @param c Current context.
	 * @param imageWorker Image worker.
	 * @param items Room products to display.
	 * @param showWood true to show the wooden frames.
	 */
	public WindowsPagerAdapter(Context c, ImageWorker imageWorker, List<RoomProduct> items, boolean showWood) {
		mContext = c;
		mImageWorker = imageWorker;
		mItems = items;
		mShowWood = showWood;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// The page object instantiateItem returns is the ImageView itself, so a view belongs to a
		// page only when it is that same object.
		return view.equals(o);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setTag(position);
		if (mImageWorker != null) {
			String imagePath = mItems.get(position).getAugmentationImage(mShowWood);
			// getImage runs on the calling thread and decodes the file there when it is not cached
			// yet.
			ImageHelper.setImage(mImageWorker.getImage(imagePath), image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView that instantiateItem added for this position.
		container.removeView((View) object);
	}
}
