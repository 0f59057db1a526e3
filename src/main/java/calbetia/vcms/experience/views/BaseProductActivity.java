/*
 * Base activity that shows a room's products as a pager of window images. A subclass must call
 * setContentView with a layout containing room_products_gallery, which wires up the pager's layout
 * and page listeners. On the first global layout the image worker is sized to the pager,
 * subclasses get onPageSizeInitialized, and updateData builds the adapter from mLastRoom, so
 * mLastRoom must already be set by then. Page changes update mLastSelectedPagerPosition and
 * mLastProduct, which the frame-switch and info menu actions then use; image caches are cleared on
 * pause and on low memory.
 */
package calbetia.vcms.experience.views;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.view.MenuItem;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.WindowsPagerAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.customviews.ExpViewPager;
import calbetia.vcms.experience.image.ImageCache;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.WindowImageFetcher;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;

public abstract class BaseProductActivity extends ExpActivity {

    protected static final String IMAGE_CACHE_DIR = "CALBETIAWindowsImages";

    protected ExpViewPager mPager;
    protected ImageWorker mAdapterImageWorker;
    protected Room mLastRoom;

    // Layout
    private boolean mLayoutInitialized;

    protected int mLastSelectedPagerPosition;
    protected boolean mShowWood;
    protected RoomProduct mLastProduct;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cast requires the gallery view in the layout to be an ExpViewPager.
        mPager = (ExpViewPager) findViewById(R.id.room_products_gallery);
        mPager.setBackgroundColor(getResources().getColor(R.color.transparent));
        setupEvents();
    }

    private void setupEvents() {
        mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The pager's size is only valid after layout, so the worker, the size hook and
                // the adapter are set up once, on the first pass.
                if (!mLayoutInitialized) {
                    mLayoutInitialized = true;
                    initImageWorker(mPager.getWidth(), mPager.getHeight());
                    onPageSizeInitialized(mPager.getWidth(), mPager.getHeight());
                    updateData();
                }
                // This runs on every layout pass and re-applies the remembered page without
                // animation. Position 0 is skipped because it is the default page.
                if (mLastSelectedPagerPosition > 0) {
                    mPager.setCurrentItem(mLastSelectedPagerPosition, false);
                }
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onWindowSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("onPageScrollStateChanged", "State: " + state);
                // Dragging maps to scroll-started and idle to scroll-finished; the settling state
                // triggers neither hook.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    onWindowScrollStarted();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    onWindowScrollFinished();
                }
            }

        });
    }

    /**
     * Called once, before the adapter is set, with the pager's measured width and height in
     * pixels.
     */
    protected void onPageSizeInitialized(int width, int height) {

    }

    /**
     * mLastProduct changes only when the position changes; for the first page, subclasses set it
     * when they set mLastRoom.
     */
    protected void onWindowSelected(int position) {
        Log.d("onPageSelected", "Position: " + position);

        // The position indexes mLastRoom's product list, which is the same list the adapter was
        // built from.
        if (mLastSelectedPagerPosition != position) {
            mLastSelectedPagerPosition = position;
            mLastProduct = mLastRoom.getProducts().get(position);
        }
    }

    protected void onWindowScrollStarted() {

    }

    protected void onWindowScrollFinished() {

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the frame and details cases both report the item as consumed.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_item_change_frame:
                changeFrame();
                break;
            case R.id.menu_item_window_details:
                navigateToInfo();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void initImageWorker(int width, int height) {
        // The worker is created only once and survives onPause, which only clears its caches.
        if (mAdapterImageWorker == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

            // Memory cache of a quarter of the memory class of the device.
            int cacheSize = 1024 * 256 * ((ActivityManager) getExpApp().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

            // The memory class is in megabytes and 1024 * 256 bytes is a quarter megabyte. A
            // device with memory class 64 therefore gets 64 * 262144 = 16,777,216 bytes, which is
            // 16 MB.
            cacheParams.memCacheSize = cacheSize;
            ImageCache cache = new ImageCache(this, cacheParams);
            mAdapterImageWorker = new WindowImageFetcher(this, width, height);
            mAdapterImageWorker.setImageCache(cache);
            // Fade-in is turned off, so images appear in pager pages without an animated
            // transition.
            mAdapterImageWorker.setImageFadeIn(false);
        }
    }

    protected void updateData() {
        // mShowWood selects which frame variant the adapter shows for every product.
        mPager.setAdapter(new WindowsPagerAdapter(BaseProductActivity.this, mAdapterImageWorker, mLastRoom.getProducts(),
                mShowWood));
    }

    @Override
    protected void onPause() {
        if (mAdapterImageWorker != null) {
            // Frees cached images when the activity leaves the foreground, so they are reloaded
            // after resume.
            mAdapterImageWorker.getImageCache().clearCaches(false);
        }
        super.onPause();
    }

    protected void changeFrame() {
        if (!getExpApp().getSyncState().canSwitchFrame()) {
            handleNotReady();
        } else {
            // Swap frame for all products
            mShowWood = !mShowWood;
            mPager.setAdapter(new WindowsPagerAdapter(BaseProductActivity.this, mAdapterImageWorker, mLastRoom.getProducts(),
                    mShowWood));
            // A newly set adapter starts at the first page, so the user's last page is restored
            // without animation.
            mPager.setCurrentItem(mLastSelectedPagerPosition, false);
        }
    }

    protected void navigateToInfo() {
        if (!getExpApp().getSyncState().canShowWindows()) {
            handleNotReady();
        } else {
            // navigate
            Intent intent = new Intent(BaseProductActivity.this, ModelInfoActivity.class);
            // Subclasses set mLastProduct to the first page's product, since onWindowSelected
            // only sets it when the position changes.
            intent.putExtra("productId", mLastProduct.getId());
            // The info screen is always opened for the windows service, whatever room or product
            // type is shown.
            intent.putExtra("serviceKey", "windows");
            startActivity(intent);
        }
    }

    @Override
    public void onLowMemory() {
        Log.d("onLowMemory", "Memory low");
        // The worker may not exist yet if low memory arrives before the first layout.
        if (mAdapterImageWorker != null) {
            mAdapterImageWorker.getImageCache().clearCaches(false);
        }
        super.onLowMemory();
    }

}
