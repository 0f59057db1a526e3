package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.models.DayLightVisualization;
import calbetia.vcms.experience.models.Inspiration;
import calbetia.vcms.experience.utils.UIHelper;
import calbetia.vcms.experience.views.DaylightImageActivity;
import calbetia.vcms.experience.views.InspirationImageActivity;

/**
 * Adapter for the inspiration items.
 */
public class InspirationItemAdapter<T extends BaseModel> extends PagerAdapter {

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
    /**
     * Layout id for adapter.
     */
    private int mLayoutId;
    /**
     *private String format for text view positions
     */
    private final String FORMAT_POSITION = "%s/%s";

    /**
     * Creates new object of <c>InspirationItemAdapter'c/>.
     * @param c Context
     * @param imageWorker Image worker. <see cref="ImageWorker"/>.
     * @param items Items to be displayed.
     * @param layoutId Layout ID to be used.
     */
    public InspirationItemAdapter(Context c, ImageWorker imageWorker, List<T> items, int layoutId) {
        mContext = c;
        mImageWorker = imageWorker;
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Four items per page, rounded up: 9 items give 3 pages.
        return (int) Math.ceil(mItems.size() / 4.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * Set image.
     * @param position Position in the list.
     * @param offset Offset.
     * @param imageResourceId Resource id for image.
     * @param parentView Parent view.
     */
    private void setImage(int position, int offset, int imageResourceId, View parentView) {
        // Maps a page and slot to a list index: page 2, slot 3 gives 2 * 4 + 3 = 11.
        int itemIndex = position * 4 + offset;
        ImageView image = (ImageView)parentView.findViewById(imageResourceId);

        if (itemIndex >= mItems.size()) {
            ((ViewGroup)image.getParent()).setVisibility(View.INVISIBLE);
        } else {
            image.setTag(itemIndex);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer)v.getTag();
                    BaseModel item = mItems.get(i);

                    // Items that are neither Inspiration nor DayLightVisualization do nothing when
                    // clicked.
                    if (item instanceof Inspiration) {
                        Intent intent = new Intent(mContext, InspirationImageActivity.class);
                        // Puts the model itself in the intent, so it must be storable as an extra.
                        intent.putExtra("Inspiration", item);
                        mContext.startActivity(intent);
                    } else if (item instanceof DayLightVisualization) {
                        Intent intent = new Intent(mContext, DaylightImageActivity.class);
                        intent.putExtra("daylight", item);
                        mContext.startActivity(intent);
                    }
                }
            });

            BaseModel item = mItems.get(itemIndex);
            // This adapter resolves an absolute path before loading, unlike the other adapters.
            String imagePath = item.getAbsoluteFilePath(item.getImage());
            Bitmap bm = mImageWorker.getImage(imagePath);

            // release the previously shown bitmap
            Drawable oldDrawable = image.getDrawable();
            // Assumes the current drawable is a BitmapDrawable; recycling it before the new bitmap
            // is set frees its memory.
            if (oldDrawable != null) {
                ((BitmapDrawable) oldDrawable).getBitmap().recycle();
            }
            image.setImageBitmap(bm);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(mLayoutId, container, false);
        setImage(position, 0, R.id.img_inspiration_1, rowView);
        setImage(position, 1, R.id.img_inspiration_2, rowView);
        setImage(position, 2, R.id.img_inspiration_3, rowView);
        setImage(position, 3, R.id.img_inspiration_4, rowView);
        TextView txtPosition = (TextView)rowView.findViewById(R.id.txt_position);
        // Shows the page number over the page count, for example "2/3".
        txtPosition.setText(String.format(FORMAT_POSITION, position+1, getCount()));
        UIHelper.overrideFonts(txtPosition, UIHelper.FontType.DEFAULT);
        container.addView(rowView);
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object != null){
            container.removeView((View)object);
        }
    }
}
