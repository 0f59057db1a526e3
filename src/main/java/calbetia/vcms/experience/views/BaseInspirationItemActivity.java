/*
 * Shows the models of one service, chosen by the subclass's key, as a full-screen swipeable pager
 * that opens at the position passed in the intent extras. The adapter is built on the first global
 * layout, once the pager's width and height are known, so the image loader can scale pictures to
 * the screen. The action-bar menu offers share, information and find-dealer actions, and each one
 * acts on the model shown on the pager's current page. Subclasses supply the page layout, the item
 * click listener and the service key.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;
import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.FullScreenAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.image.ScaledImageLoader;
import calbetia.vcms.experience.models.BaseModel;
import calbetia.vcms.experience.models.EmailParcelable;

public abstract class BaseInspirationItemActivity extends ExpActivity {
    protected ViewPager mPager;
    protected List<BaseModel> mModels;
    private int mPosition;
    private boolean mIsPagerInitialized;

    protected abstract int getPagerLayoutId();

    protected abstract View.OnClickListener getItemClickListener();

    protected abstract String getKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        ServiceInfo si = getExpApp().getServiceManager().getServiceByKey(getKey());
        mModels = getExpApp().getRepo().getModels(si);
        // A missing "position" extra falls back to the first page.
        mPosition = b.getInt("position", 0);

        mPager = new ViewPager(this);
        mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass. The flag keeps the adapter from being
                // rebuilt each time, which would also throw away the page the user had swiped to.
                if (!mIsPagerInitialized) {
                    ImageWorker imageWorker = new ScaledImageLoader(BaseInspirationItemActivity.this, mPager.getWidth(),
                            mPager.getHeight());
                    FullScreenAdapter adapter = new FullScreenAdapter(BaseInspirationItemActivity.this, imageWorker,
                            mModels, getPagerLayoutId(), getItemClickListener());
                    mPager.setAdapter(adapter);
                    // Page 0 is where a fresh adapter starts, so only a later starting page needs
                    // an explicit jump.
                    if (mPosition > 0) {
                        mPager.setCurrentItem(mPosition);
                    }
                    mIsPagerInitialized = true;
                }
            }
        });
        setContentView(mPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.inspiration_image_header, menu);
        setupShareProvider(menu);

        menu.findItem(R.id.menu_item_info).setTitle(getExpApp().getTranslation("Information", R.string.information));
        menu.findItem(R.id.menu_item_contact_dealer).setTitle(getExpApp().getTranslation("FindDealer", R.string.menu_find_dealer));
        return super.onCreateOptionsMenu(menu);
    }

    private String getUrl(BaseModel m) {
        // Builds the share link from the current locale and the model's key and id. For example,
        // with locale "en", key "windows" and id 12 it appends
        // "?language=en&servicetype=windows&itemid=12" to the share page URL.
        return getSharePageUrl() + "?language=" + getExpApp().getLocale() + "&servicetype=" + m.getKey() + "&itemid="
                + m.getId();
    }

    @Override
    protected void setShareIntent(Intent shareIntent) {
        // The share content always reflects the page visible at the moment this runs, not the page
        // the activity opened on.
        BaseModel m = mModels.get(mPager.getCurrentItem());
        getExpApp().getTracker().logEvent("Inspiration: Share Button", new String[]{"Inspiration Name", m.getName()});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mModels.get(mPager.getCurrentItem()).getName());
        // Locale.US keeps the formatting of the share text independent of the device locale. The
        // share URL is the single argument given to the format string.
        String text = String.format(Locale.US, getShareTextFormat(), getUrl(m));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_item_info:
                intent = new Intent(this, ModelInfoActivity.class);
                intent.putExtra("productId", mModels.get(mPager.getCurrentItem()).getId());
                intent.putExtra("serviceKey", getKey());
                startActivity(intent);
                result = true;
                break;
            case R.id.menu_item_contact_dealer:
                // Any translation value other than exactly "false" counts as corporate and opens
                // the sales offices list. Only "false" leads to the dealer finder, which is given
                // the current model's share link.
                if (!getExpApp().getTranslation("IsCorporate", R.string.is_corporate).equals("false")) {
                    intent = new Intent(this, SalesOfficesActivity.class);
                    startActivity(intent);
                } else {
                    BaseModel m = mModels.get(mPager.getCurrentItem());
                    getExpApp().getTracker().logEvent("Inspiration: Find Dealer Button", new String[]{"Inspiration Name", m.getName()});
                    EmailParcelable emailParcelable = new EmailParcelable(getUrl(m));
                    intent = new Intent(this, FindDealerActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, emailParcelable);
                    startActivity(intent);
                }
                result = true;
                break;
            default:
                // Menu ids not handled here are passed to the superclass, which decides whether
                // they are consumed.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
