package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.BaseModel;

/**
 * Adapter used to display one list item.
 */
public class FullScreenAdapter extends PagerAdapter {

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
    private List<? extends BaseModel> mItems;
    /**
     * Current layout id
     */
    private int mLayoutId;
    /**
     * On Click listener to be handled in main calling activity.
     */
    private View.OnClickListener mClickListener;

    /**
     *private String format for text view positions
     */
    private final String FORMAT_POSITION = "%s/%s";

    /**
     * Creates new object of <c>FullScreenAdapter<c/>.
     * @param c Context
     * @param imageWorker Image worker. <see cref="ImageWorker"/>.
     * @param items Items to be displayed.
     * @param layoutId Layout ID to be used.
     * @param clickListener Click listener.
     */
    public FullScreenAdapter(Context c, ImageWorker imageWorker, List<? extends BaseModel> items, int layoutId, View.OnClickListener clickListener) {
        mContext = c;
        mImageWorker = imageWorker;
        mItems = items;
        mLayoutId = layoutId;
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        // One page per item.
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * Set image.
     * @param position Position in the list.
     * @param imageResourceId Resource id for picture.
     * @param textId Resource id for text.
     * @param parentView Parent view.
     */
    private void setImage(int position, int imageResourceId, int textId, View parentView) {
        ImageView image = (ImageView)parentView.findViewById(imageResourceId);
        TextView txtTitle = (TextView)parentView.findViewById(textId);
        image.setTag(position);
        BaseModel item = mItems.get(position);

        // The layout may omit txt_name; the title is then skipped, but image_main must exist.
        if (txtTitle != null)
            txtTitle.setText(item.getName());

        String imagePath = item.getImage();

        // A null listener leaves the image without a click handler.
        if (mClickListener != null) {
            image.setOnClickListener(mClickListener);
        }

        Bitmap bm = mImageWorker.getImage(imagePath);
        ImageHelper.setImage(bm, image);

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // edits to the list show up right away.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(mLayoutId, container, false);
        setImage(position, R.id.image_main, R.id.txt_name, rowView);
        container.addView(rowView);
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null key is skipped instead of failing the cast.
        if(object != null){
            container.removeView((View)object);
        }
    }

}
