package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryItem;
import calbetia.vcms.experience.utils.UIHelper;
import calbetia.vcms.experience.views.MyGalleryItemActivity;

/**
 * Adapter for the MyGallery module.
 */
public class MyGalleryAdapter<T extends MyGalleryItem> extends PagerAdapter {

    /** Context */
    private Context mContext;
    /** Image worker. */
    private ImageWorker mImageWorker;
    /** Items that need to be displayed */
    private List<T> mItems;
    /** current layout id */
    private int mLayoutId;
    /** private string format for text view positions */
    private final String FORMAT_POSITION = "%s/%s";

    /**
     * Creates new object of <c>MyGalleryAdapter<c/>.
     * @param c Context
     * @param imageWorker image worker. <see cref="ImageWorker"/>.
     * @param items Items to be displayed.
     * @param layoutId layout ID to be used.
     */
    public MyGalleryAdapter(Context c, ImageWorker imageWorker, List<T> items, int layoutId) {
        mContext = c;
        mImageWorker = imageWorker;
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Four items per page, rounded up: 5 items give 2 pages.
        return (int) Math.ceil(mItems.size() / 4.0);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild all pages on notifyDataSetChanged, so gallery
        // changes show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * Set image.
     * @param position index in the list.
     * @param offset offset.
     * @param imageResourceId resource id for image.
     * @param textResourceId resource id for text.
     * @param rootView root view.
     */
    private void setImage(int position, int offset, int imageResourceId, int textResourceId, View rootView) {
        // Page 1, slot 2 maps to index 1 * 4 + 2 = 6.
        int itemIndex = position * 4 + offset;
        ImageView image = (ImageView)rootView.findViewById(imageResourceId);
        TextView txtName = (TextView)rootView.findViewById(textResourceId);

        // Empty slots on the last page hide the image's parent; the name view is left untouched.
        if (itemIndex >= mItems.size()) {
            ((ViewGroup)image.getParent()).setVisibility(View.INVISIBLE);
        }
        else {
            image.setTag(itemIndex);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer)v.getTag();
                    MyGalleryItem item = mItems.get(i);
                    Intent intent = new Intent(mContext, MyGalleryItemActivity.class);
                    // The extra holds the absolute list index, not the slot within the page.
                    intent.putExtra("position", (Integer)v.getTag());
                    intent.putExtra("isBlind", (item instanceof MyGalleryBlind) ? true : false);
                    mContext.startActivity(intent);
                }
            });

            MyGalleryItem item = mItems.get(itemIndex);

            txtName.setText(item.getName());

            // load image and crop the height

            // initialize bitmap objects with original image
            Bitmap src = mImageWorker.getImage(item.getImage());
            Bitmap cropBaseDown = null;

            // src must not be null; a failed load throws here.
            int width = src.getWidth();
            int height = src.getHeight();

            // scale from dp to px
            float croppedHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());


            // Gives height - 16dp in px: for height 400 and 48 px for 32dp, (800 - 48) / 2 = 376.
            int newHeight = (int) (height * 2 - croppedHeightPx) / 2;
            // Centers the crop so half the removed height comes from each edge: (400 - 376) / 2 =
            // 12 from the top.
            int cropH = (height - newHeight) / 2;

            // get bitmap image with resized height
            cropBaseDown = Bitmap.createBitmap(src, 0, cropH, width, newHeight);

            // set image
            ImageHelper.setImage(cropBaseDown, image);

            // recycle source bitmap
            src.recycle();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(mLayoutId, container, false);
        setImage(position, 0, R.id.img_gallery_image_1, R.id.txt_name_1, rowView);
        setImage(position, 1, R.id.img_gallery_image_2, R.id.txt_name_2, rowView);
        setImage(position, 2, R.id.img_gallery_image_3, R.id.txt_name_3, rowView);
        setImage(position, 3, R.id.img_gallery_image_4, R.id.txt_name_4, rowView);
        TextView txtPosition = (TextView)rowView.findViewById(R.id.txt_position);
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
