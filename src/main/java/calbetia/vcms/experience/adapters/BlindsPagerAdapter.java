package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.BaseModel;

/**
 * Adapter used to display blinds
 */
public class BlindsPagerAdapter<T extends BaseModel> extends PagerAdapter {

    /**
     * Context
     */
    private Context mContext;
    /**
     * Image worker.
     */
    private ImageWorker mImageWorker;
    /**
     * Items that need to be displayed
     */
    private List<T> mItems;
    int mGalleryItemBackground;
    private View mCurrentView;
    /**
     * current layout
     */
    private int mLayoutId;

    /**
     * Creates new <see cref="BlindsPagerAdapter"/> object
     * @param c Current context.
     * @param imageWorker Image worker.
     * @param items Blinds to display
     * @param layoutId Id of the layout to be used.
     */
    public BlindsPagerAdapter(Context c, ImageWorker imageWorker, List<T> items, int layoutId) {
        mContext = c;
        mImageWorker = imageWorker;
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // One page per blind; mItems is held by reference, so changes to the caller's list change
        // the count.
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page key is its own inflated view, so identity decides the match.
        return view.equals(o);
    }

    /**
     * Set image from list image information's
     * @param position Item position.
     * @param imageResourceId Id of the resource for the image.
     * @param parentView Parent View
     */
    private void setImage(int position, int imageResourceId, View parentView) {
        ImageView image = (ImageView)parentView.findViewById(imageResourceId);
        // Tags the image with its page index.
        image.setTag(position);
        BaseModel item = mItems.get(position);
        String imagePath = item.getImage();
        Bitmap bm = mImageWorker.getImage(imagePath);
        ImageHelper.setImage(bm, image);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(mLayoutId, container, false);
        // The layout passed in must contain img_blind, or setImage fails on a null view.
        setImage(position,  R.id.img_blind, rowView);
        container.addView(rowView);

        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null key is skipped instead of failing the cast and removal.
        if(object != null){
            container.removeView((View)object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        // Remembers the page shown now; clearCurrentImage acts on it.
        mCurrentView = (View) object;
    }


    /**
     * Clears image.
     */
    public void clearCurrentImage() {
        // Fails if called before any page has been set as primary, because mCurrentView is still
        // null.
        ImageView imageView = (ImageView) mCurrentView.findViewById(R.id.img_blind);
        imageView.setImageBitmap(null);
    }
}
