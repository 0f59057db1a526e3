/*
 * Shows the user's saved gallery as two pagers inside a ViewSwitcher, one for window photos and
 * one for blinds, and two buttons toggle between them. Adapters are not built in onCreate.
 * Instead, a global layout listener waits for the windows pager's first measured size, creates an
 * image loader at half that width and height, and only then fills both pagers from their
 * repositories. mShowBlinds records which pager is showing. onResume clears the image caches and
 * reloads only that pager, and only once its adapter exists.
 */
package calbetia.vcms.experience.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.MyGalleryAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.ScaledImageLoader;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.models.MyGalleryPhoto;

public class MyGalleryActivity extends ExpActivity {
    private static final int FILTER_RESULT = 101;
    private static final String IMAGE_CACHE_DIR = "CALBETIAInspiration";
    private int mLastSelectedIndex = 0;
    private ViewPager mWindowsPager;

    private MyGalleryAdapter mBlindsAdapter;
    private ViewPager mBlindsPager;
    private List<MyGalleryBlind> mBlinds;

    private MyGalleryAdapter mWindowsAdapter;
    private List<MyGalleryPhoto> mWindows;
    private String mCategoryName;
    private Button mBtnWindows;
    private Button mBtnBlinds;
    private TextView mNoWindows;
    private TextView mNoBlinds;

    /**
     * false means the windows pager is showing, which matches the windows button being disabled in
     * onCreate.
     */
    private boolean mShowBlinds;
    private ViewSwitcher mViewSwitcher;
    private ImageWorker mImageWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gallery);
        setupPagers();
        mBtnWindows = (Button) findViewById(R.id.btn_windows);
        mBtnBlinds = (Button) findViewById(R.id.btn_blinds);
        mBtnWindows.setOnClickListener(mSwitchViewListener);
        mBtnBlinds.setOnClickListener(mSwitchViewListener);
        mBtnWindows.setEnabled(false);

        mNoWindows = (TextView) findViewById(R.id.txt_no_windows);
        mNoBlinds = (TextView) findViewById(R.id.txt_no_blinds);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.my_gallery_switcher);
        setTranslations();
    }

    private void setupPagers() {
        mWindowsPager = (ViewPager) findViewById(R.id.windows_pager);
        mBlindsPager = (ViewPager) findViewById(R.id.blinds_pager);

        final ViewTreeObserver observer = mWindowsPager.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered and fires on every layout pass, so this null check
                // ensures the loader and adapters are built only once. For example, a 1080x1600
                // pager gives a 540x800 loader.
                if (mImageWorker == null) {
                    int width = mWindowsPager.getWidth() / 2;
                    int height = mWindowsPager.getHeight() / 2;

                    mImageWorker = new ScaledImageLoader(MyGalleryActivity.this, width, height);
                    initWindowsAdapter();
                    initBlindsAdapter();
                }
            }
        });
    }

    private void initWindowsAdapter() {
        mWindows = getExpApp().getMyGalleryPhotoRepo().getAllItems();
        // The current page is read before the new adapter replaces the old one, so a reload keeps
        // the same position where it can.
        int currentPosition = mWindowsPager.getCurrentItem();
        mWindowsAdapter = new MyGalleryAdapter<MyGalleryPhoto>(this, mImageWorker, mWindows,
                R.layout.my_gallery_window_item);
        mWindowsPager.setAdapter(mWindowsAdapter);
        if (mWindows.size() == 0) {
            mNoWindows.setVisibility(View.VISIBLE);
        } else {
            mNoWindows.setVisibility(View.GONE);
        }
        // Math.min caps the old position at the item count, and ViewPager itself clamps to the
        // last valid index. With 3 items and an old position of 5, the pager ends on item 2.
        mWindowsPager.setCurrentItem(Math.min(mWindowsAdapter.getCount(), currentPosition));
    }

    /**
     * Works the same way as initWindowsAdapter, but for the blinds repository and pager; both use
     * the window item layout.
     */
    private void initBlindsAdapter() {
        int currentPosition = mBlindsPager.getCurrentItem();
        mBlinds = getExpApp().getMyGalleryBlindRepo().getAllItems();
        mBlindsAdapter = new MyGalleryAdapter<MyGalleryBlind>(this, mImageWorker, mBlinds,
                R.layout.my_gallery_window_item);
        mBlindsPager.setAdapter(mBlindsAdapter);
        if (mBlinds.size() == 0) {
            mNoBlinds.setVisibility(View.VISIBLE);
        } else {
            mNoBlinds.setVisibility(View.GONE);
        }
        mBlindsPager.setCurrentItem(Math.min(mBlindsAdapter.getCount(), currentPosition));
    }

    private void setTranslations() {
        mBtnWindows.setText(getExpApp().getTranslation("Windows", R.string.windows));
        mBtnBlinds.setText(getExpApp().getTranslation("Blinds", R.string.menu_blinds));
        String noItems = getExpApp().getTranslation("GalleryIsCurrentlyEmpty",
                R.string.my_gallery_empty);
        mNoWindows.setText(noItems);
        mNoBlinds.setText(noItems);
    }

    private View.OnClickListener mSwitchViewListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Either button flips the state, and the button just pressed is then disabled, so each
            // click moves to the other view.
            mShowBlinds = !mShowBlinds;
            // The two backgrounds are swapped so that the selected look follows the active button.
            Drawable buffer = mBtnWindows.getBackground();
            mBtnWindows.setBackgroundDrawable(mBtnBlinds.getBackground());
            mBtnBlinds.setBackgroundDrawable(buffer);

            if (mShowBlinds) {
                mBtnBlinds.setEnabled(false);
                mBtnWindows.setEnabled(true);
                // The switcher's child order decides which pager each call shows; showNext is
                // paired with blinds and showPrevious with windows.
                mViewSwitcher.showNext();
            } else {
                mBtnBlinds.setEnabled(true);
                mBtnWindows.setEnabled(false);
                mViewSwitcher.showPrevious();
            }
        }
    };

    @Override
    protected void onResume() {
        // The image cache is cleared before reloading, so thumbnails are decoded afresh rather
        // than taken from the cache.
        if (mImageWorker != null && mImageWorker.getImageCache() != null) {
            mImageWorker.getImageCache().clearCaches(true);
        }
        // Before the first layout both adapters are null and nothing reloads here, because the
        // listener does the first load. Only the visible pager is refreshed, so the hidden one
        // keeps its earlier items until the activity resumes while it is shown.
        if (mShowBlinds && mBlindsAdapter != null) {
            initBlindsAdapter();
        } else if (mWindowsAdapter != null) {
            initWindowsAdapter();
        }
        super.onResume();
    }

}
