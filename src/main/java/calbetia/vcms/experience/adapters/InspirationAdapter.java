/*
 * Pages a list of models four to a page. getCount rounds the item count up to whole pages, and
 * instantiateItem inflates one page, fills its four image slots through setImage and writes a
 * page-of-count label. Each filled slot loads its picture through the ImageWorker. When tapped, a
 * slot starts InspirationImageActivity for an Inspiration or DaylightImageActivity for any other
 * model, passing the item's list index and, if one has been set, the category name. Slots past the
 * end of the list hide their parent view.
 */
package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.content.Intent;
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
import calbetia.vcms.experience.models.Inspiration;
import calbetia.vcms.experience.utils.UIHelper;
import calbetia.vcms.experience.views.DaylightImageActivity;
import calbetia.vcms.experience.views.InspirationImageActivity;

/**
 * Adapter for viewing inspirations
 */
public class InspirationAdapter<T extends BaseModel> extends PagerAdapter {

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
     * Current layout
     */
    private int mLayoutId;
    /**
     * Category title
     */
    private String mCategoryName;

    /**
     *private String format for text view positions
     */
    private final String FORMAT_POSITION = "%s/%s";

    /**
     * Creates new object of <c>InspirationAdapter'c/>.
     * @param c Context
     * @param imageWorker Image worker. <see cref="ImageWorker"/>.
     * @param items Items to be displayed.
     * @param layoutId Layout ID to be used.
     */
    public InspirationAdapter(Context c, ImageWorker imageWorker, List<T> items, int layoutId) {
        mContext = c;
        mImageWorker = imageWorker;
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Dividing by 4.0 avoids integer truncation, so partial pages round up: 10 items give
        // ceil(2.5) = 3 pages, and an empty list gives 0.
        return (int) Math.ceil(mItems.size() / 4.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * The name is read when a slot is clicked, not when a page is built, so setting it at any
     * point before a tap is enough.
     */
    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    /**
     * Set image.
     * @param position Position in the list.
     * @param offset Offset.
     * @param imageResourceId Resource id for image.
     * @param parentView Parent view.
     */
    private void setImage(final int position, int offset, int imageResourceId, View parentView) {
        // Maps a page and a slot to a list index, for example page 2, slot 3 gives 2 * 4 + 3 = 11.
        int itemIndex = position * 4 + offset;
        ImageView image = (ImageView)parentView.findViewById(imageResourceId);

        // On the last page, slots past the end hide the image's parent container; INVISIBLE keeps
        // its space so the grid does not shift. With 10 items, page 2 keeps slots 0 and 1 (indices
        // 8 and 9) and hides slots 2 and 3.
        if (itemIndex >= mItems.size()) {
            ((ViewGroup)image.getParent()).setVisibility(View.INVISIBLE);
        } else {
            // The tag carries the list index to the click listener, which reads it back from the
            // clicked view.
            image.setTag(itemIndex);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer)v.getTag();
                    BaseModel item = mItems.get(i);

                    // Any model that is not an Inspiration opens DaylightImageActivity.
                    Intent intent = new Intent(mContext, (item instanceof Inspiration ? InspirationImageActivity.class : DaylightImageActivity.class));

                    // The extra is the index in the whole list, not the page number.
                    intent.putExtra("position", i);

                    if (mCategoryName != null) {
                        intent.putExtra("categoryName", mCategoryName);
                    }

                    mContext.startActivity(intent);
                }
            });

            BaseModel item = mItems.get(itemIndex);
            String imagePath = item.getImage();

            Bitmap bm = mImageWorker.getImage(imagePath);
            ImageHelper.setImage(bm, image);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(mLayoutId, container, false);
        // Slots are filled in offset order 0 to 3, which gives the four image ids of the page
        // layout consecutive list items.
        setImage(position, 0, R.id.img_inspiration_1, rowView);
        setImage(position, 1, R.id.img_inspiration_2, rowView);
        setImage(position, 2, R.id.img_inspiration_3, rowView);
        setImage(position, 3, R.id.img_inspiration_4, rowView);
        TextView txtPosition = (TextView)rowView.findViewById(R.id.txt_position);
        // position is zero-based, so the first of 3 pages shows 1/3.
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
