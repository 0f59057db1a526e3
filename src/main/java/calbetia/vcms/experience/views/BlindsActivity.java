/*
 * Shows a blind design over a window frame. It pairs the repository's blind categories with their
 * blinds, and once the frame has been laid out it sizes a pager of designs for the selected blind
 * and anchors it to the frame's bottom. The selection state (category, blind and list row) is
 * shared by pager setup, sharing, the details screen and saving. A chooser activity returns new
 * indices, and the adapter is then rebuilt through an AsyncTask. In edit mode a saved gallery
 * blind from the intent restores the selection, bottom margin and frame type, and saving captures
 * the frame as a bitmap for the gallery repository.
 */
package calbetia.vcms.experience.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.BlindsPagerAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.customviews.BlindDesignView;
import calbetia.vcms.experience.customviews.InstructionDialog;
import calbetia.vcms.experience.image.BlindsImageWorker;
import calbetia.vcms.experience.image.ImageCache;
import calbetia.vcms.experience.image.ImageWorker;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindCategory;
import calbetia.vcms.experience.models.BlindDesign;
import calbetia.vcms.experience.models.BlindsViewModel;
import calbetia.vcms.experience.models.MyGalleryBlind;
import calbetia.vcms.experience.utils.UIHelper;

public class BlindsActivity extends ExpActivity {

    private static final String IMAGE_CACHE_DIR = "CALBETIABlindsImages";

    /**
     * Margins are in dp. initPager multiplies each by the display density and adds 0.5, so at
     * density 1.5 a value of 40 gives 60.5, which becomes 60 when cast to int.
     */
    private static final float MARGIN_LEFT = 40.0f;
    private static final float MARGIN_RIGHT = 39.0f;
    /**
     * MIN_MARGIN is the lowest bottom margin the blind may take. MAX_MARGIN is kept free above it,
     * so the upper limit is the frame height minus both.
     */
    private static final float MAX_MARGIN = 40.0f;
    private static final float MIN_MARGIN = 48.0f;

    /**
     * Request code for ChooseBlindActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int SWITCH_RESULT = 101;
    /**
     * Row position in the chooser list, sent as "listItemIndex" and returned by it. It starts at
     * 1, the same default the chooser uses when the extra is missing.
     */
    private int mLastSelectedIndex = 1;

    private List<BlindsViewModel> mBlindModels;
    private FrameLayout mFrame;
    private BlindDesignView mBlindView;

    /**
     * Indices into mBlindModels and into that category's blinds. Most lookups use them without
     * bounds checks, so they must stay valid together.
     */
    private int mSelectedCategory = 0;
    private int mSelectedBlind = 0;

    private ImageWorker mImageWorker;
    private Button mChangeBlindCategory;

    private boolean mShowWood;
    private boolean mIsInEditMode;
    private MyGalleryBlind mLoadedBlind;
    private ProgressDialog mProgress;
    /**
     * Sentinel meaning "not computed yet". initPager fills in a default once, and edit mode
     * overwrites it with the saved margin.
     */
    private float mDefaultMargin = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blinds);

        mIsInEditMode = getIntent().getBooleanExtra("isEdit", false);

        List<BlindCategory> categories = getExpApp().getRepo().getModels(getExpApp().getServiceManager().getBlindCategoriesInfo());
        List<Blind> blinds = getExpApp().getRepo().getModels(getExpApp().getServiceManager().getBlindsInfo());
        mBlindModels = BlindsViewModel.getViewModels(categories, blinds);

        // With no data, the dialog finishes the activity and the views and listeners are never set
        // up, so initPager is never reached.
        if (checkEmptyData()) {
            mFrame = (FrameLayout) findViewById(R.id.frame_gallery);
            mBlindView = (BlindDesignView) findViewById(R.id.blinds_pager);
            mChangeBlindCategory = (Button) findViewById(R.id.btn_switch_blind_category);

            setUpEvents();
            setTranslations();
            showInstructionDialog();
        }
    }

    /**
     * Returns whether any category model exists. If none exists, it shows a dialog that cannot be
     * cancelled and whose only button closes the activity.
     */
    private boolean checkEmptyData() {
        boolean hasData = mBlindModels.size() > 0;

        if (!hasData) {
            final ExpApplication app = ExpApplication.getInstance();
            final AlertDialog alertDialog = new AlertDialog.Builder(BlindsActivity.this).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(app.getTranslation("Apology", R.string.apology));
            alertDialog.setMessage(app.getTranslation("BlindsDataEmpty", R.string.blinds_data_empty));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BlindsActivity.this.finish();
                }
            });
            alertDialog.show();
        }
        return hasData;
    }

    private void showInstructionDialog() {
        InstructionDialog dialog = new InstructionDialog(this, InstructionDialog.PREFERENCES_INSTRUCTION_TYPE.BLINDS);
        dialog.show();
    }

    private void setTranslations() {
        mChangeBlindCategory.setText(getExpApp().getTranslation(
                "SwitchBlindCategory", R.string.switch_blind_category));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_change_frame:
                changeFrame();
                break;
            case R.id.menu_item_window_details:
                navigateToInfo();
                break;
            case R.id.menu_item_save:
            	new SaveImageTask().execute(null, null, null);
            	break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void setShareIntent(Intent intent) {
        // The pager's current item index selects the design within the current blind's design
        // list.
        Blind blind = mBlindModels.get(mSelectedCategory).getBlinds().get(mSelectedBlind);
        BlindDesign design = blind.getDesigns().get(mBlindView.getCurrentItem());
        intent.putExtra(Intent.EXTRA_SUBJECT, blind.getName());
        String shareUrl = getSharePageUrl() + "?language=" + getExpApp().getLocale() +
                "&servicetype=" + blind.getKey() + "&itemid=" + blind.getId() +
                "&childid=" + design.getId();
        // getShareTextFormat() supplies the pattern, and the built URL fills its single format
        // argument.
        String text = String.format(Locale.US, getShareTextFormat(), shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.room_blind_header, menu);
        setupShareProvider(menu);

        menu.findItem(R.id.menu_item_save).setTitle(getExpApp().getTranslation("Save", R.string.save));
        menu.findItem(R.id.menu_item_change_frame).setTitle(getExpApp().getTranslation("ChangeFrame", R.string.change_frame));
        menu.findItem(R.id.menu_item_window_details).setTitle(getExpApp().getTranslation("BlindDetails", R.string.blind_details));

        return super.onCreateOptionsMenu(menu);
    }

    private void setUpEvents() {
        // The frame's size is known only after layout. This listener fires on every layout pass,
        // and the null check on mImageWorker limits initPager to the first pass.
        mFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mImageWorker == null) {
                    initPager();
                }
            }
        });

        mFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The blind view's return value decides whether the touch on the frame is
                // consumed.
                return mBlindView.moveBlind(event);
            }
        });

        findViewById(R.id.btn_switch_blind_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseBlind = new Intent(BlindsActivity.this, ChooseBlindActivity.class);
                // The whole model list is sent so the chooser can build its rows, and the current
                // row index lets it mark the previous choice.
                chooseBlind.putExtra("blinds", (Serializable) mBlindModels);
                chooseBlind.putExtra("listItemIndex", mLastSelectedIndex);
                startActivityForResult(chooseBlind, SWITCH_RESULT);
            }
        });
    }

    /**
     * Works in pixels. At density 2 with a 1000 px frame, minMargin is 96.5, maxMargin is 1000 -
     * 96.5 - 80 = 823.5, the default margin is 96.5 + 0.1 × 727 = 169.2, and the pager height is
     * ceil(823.5) = 824.
     */
    private void initPager() {
        float scale = getResources().getDisplayMetrics().density;
        float minMargin = (MIN_MARGIN * scale + 0.5f);
        float maxMargin = (mFrame.getHeight() - minMargin - (MAX_MARGIN * scale));

        float marginLeft = (MARGIN_LEFT * scale + 0.5f);
        float marginRight = (MARGIN_RIGHT * scale + 0.5f);

        if (mDefaultMargin == Integer.MIN_VALUE) {
            mDefaultMargin = minMargin + (0.1f * (maxMargin - minMargin));
        }

        // Runs after the default margin is set, so a saved margin replaces it. It returns the
        // saved design's position, or -1.
        int position = tryInitEditMode();

        int width = (int) Math.ceil((mFrame.getWidth() - marginLeft - marginRight));
        int height = (int) Math.ceil(maxMargin);

        ImageCache cache = new ImageCache(this, IMAGE_CACHE_DIR);

        // The worker decodes images to the pager's own width and height.
        mImageWorker = new BlindsImageWorker(this, width, height);
        mImageWorker.setImageCache(cache);
        mImageWorker.setImageFadeIn(false);

        BlindsPagerAdapter adapter = initAdapter();
        mBlindView.setAdapter(adapter);

        // Position 0 is already the pager's first item, and -1 means no saved design matched, so
        // only positive positions are applied.
        if (position > 0) {
            mBlindView.setCurrentItem(position, false);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The bottom margin sets the blind's vertical position, and SaveImageTask later stores it
        // as the margin.
        lp.setMargins((int) marginLeft, 0, (int) marginRight, (int) mDefaultMargin);
        mBlindView.setVerticalSwipeLimit(minMargin, maxMargin);
        mBlindView.setLayoutParams(lp);
        mBlindView.requestLayout();

        if (mIsInEditMode) {

        }
        mIsInEditMode = false;
    }

    /**
     * Reads the "myBlind" extra and restores the category, blind, list row and margin. It returns
     * the index of the design whose id matches the saved one, or -1 when nothing matches or edit
     * mode is off.
     */
    private int tryInitEditMode() {
        if (mIsInEditMode) {
            getIntent();
            mLoadedBlind = (MyGalleryBlind)getIntent().getExtras().get("myBlind");

            mSelectedCategory = mLoadedBlind.getCategory();
            mSelectedBlind = mLoadedBlind.getBlind();
            mLastSelectedIndex = mLoadedBlind.getCategoryIndex();
            int designId = mLoadedBlind.getDesignId();
            mDefaultMargin = mLoadedBlind.getMargin();

            // mShowWood starts false and this is its first toggle, so a single call switches to
            // the wood frame.
            if (mLoadedBlind.getShowWood()) {
                changeFrame();
            }

            Blind originalBlind = getCurrentBlind();
            for (int i = 0; i < originalBlind.getDesigns().size(); i++) {
                if (originalBlind.getDesigns().get(i).getId() == designId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns null when the selected category has no blinds. initPager sets the result directly,
     * while ChangeBlindCategoryTask ignores a null result.
     */
    private BlindsPagerAdapter initAdapter() {
        BlindsPagerAdapter adapter = null;
        if (mBlindModels.size() != 0) {
            Blind selectedBlind = getSelectedBlind();
            if (selectedBlind != null) {
                List<BlindDesign> designs = selectedBlind.getDesigns();
                adapter = new BlindsPagerAdapter<BlindDesign>(this, mImageWorker, designs, R.layout.blinds_item);
            }
        }

        return adapter;
    }

    private Blind getSelectedBlind() {
        BlindsViewModel blindsViewModel = mBlindModels.get(mSelectedCategory);
        List<Blind> blinds = blindsViewModel.getBlinds();
        // An empty category yields null. A non-empty list must contain mSelectedBlind.
        return blinds.size() == 0 ? null : blinds.get(mSelectedBlind);
    }

    /**
     * Going through the task clears the old image first and attaches the new adapter on the UI
     * thread.
     */
    private void initAdapterAsync() {
        ChangeBlindCategoryTask task = new ChangeBlindCategoryTask();
        task.execute(new Void[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SWITCH_RESULT && resultCode == Activity.RESULT_OK) {
            // These extras are written by ChooseBlindActivity's item click.
            mSelectedCategory = data.getExtras().getInt("categoryIndex");
            mSelectedBlind = data.getExtras().getInt("blindIndex");
            mLastSelectedIndex = data.getExtras().getInt("listItemIndex");
            initAdapterAsync();

            // Runs right after the task is started, not after it finishes, and depends only on the
            // new indices.
            handleFrameHiddenSettingOnCurrentBlind();
        }
    }

    /**
     * A blind flagged to hide its frame hides both the frame and background images and disables
     * dragging. Any switch closes the blind. Nothing changes unless the blind and both views
     * exist.
     */
    private void handleFrameHiddenSettingOnCurrentBlind() {
        Blind blind = getSelectedBlind();
        View frameImageView = findViewById(R.id.img_blind_frame);
        View backgroundImageView = findViewById(R.id.img_background);
        if (blind != null && frameImageView != null && backgroundImageView != null) {
            int visibility = View.VISIBLE;
            if (blind.getHideFrame()) {
                visibility = View.GONE;
            }
            frameImageView.setVisibility(visibility);
            backgroundImageView.setVisibility(visibility);
            mBlindView.closeBlind();
            mBlindView.setMoveDisabled(blind.getHideFrame());
        }
    }

    /**
     * Toggles between the wood and poly frame drawables. The current state is saved as showWood
     * and restored by edit mode.
     */
    private void changeFrame() {
        mShowWood = !mShowWood;
        findViewById(R.id.img_blind_frame).setBackgroundResource(mShowWood ? R.drawable.blinds_frame_wood : R.drawable.blinds_frame_poly);
    }

    private void navigateToInfo() {
        // Details open only when the sync state allows showing windows.
        boolean isRepoReady = getExpApp().getSyncState().canShowWindows();

        if (!isRepoReady) {
            handleNotReady();
        }
        else {
            Intent info = new Intent(this, BlindsInfoActivity.class);
            Blind blind = mBlindModels.get(mSelectedCategory).getBlinds().get(mSelectedBlind);
            BlindDesign design = blind.getDesigns().get(mBlindView.getCurrentItem());
            info.putExtra("Blind", blind);
            info.putExtra("Design", design);
            startActivity(info);
        }
    }

    /**
     * Builds the record and captures the screen on the UI thread in onPreExecute. It writes to the
     * repository in the background, and closes the activity only after a successful write while
     * editing an existing gallery entry.
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Object> {
    	private MyGalleryBlind mNewBlind;
    	private Bitmap mScreen;

    	@Override
    	protected void onPreExecute() {
    		mProgress = ProgressDialog.show(BlindsActivity.this, "",
    		getExpApp().getTranslation("SavingImage", R.string.saving_image));
    		// Reads view state on the UI thread; the stored bottom margin is the blind's current
    		// height, which edit mode restores.
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mBlindView.getLayoutParams();
            Blind originalBlind = getCurrentBlind();
            BlindDesign design = originalBlind.getDesigns().get(mBlindView.getCurrentItem());

            mNewBlind = new MyGalleryBlind(originalBlind.getName(), originalBlind.getId(), design.getId(),
            		mSelectedCategory, mSelectedBlind, mLastSelectedIndex, lp.bottomMargin, mShowWood);
            // When editing, the saved record carries the loaded entry's id and image path.
            if (mLoadedBlind != null) {
            	mNewBlind.setId(mLoadedBlind.getId());
            	mNewBlind.setImagePath(mLoadedBlind.getImage());
            }

            // A copy of the drawing cache, which is turned off again right after the capture.
            mScreen = Bitmap.createBitmap(UIHelper.takeScreenshot(mFrame));
            mFrame.setDrawingCacheEnabled(false);
    	}

    	@Override
    	protected Object doInBackground(Object... objects) {
            boolean result = getExpApp().getMyGalleryBlindRepo().updateBlindItem(mNewBlind, mScreen);
            // The bitmap is recycled right after the write, so it must not be used afterwards.
            mScreen.recycle();

    		return result;
    	}

    	@Override
    	protected void onPostExecute(Object o) {
            mProgress.dismiss();
            // The result is the boolean returned by updateBlindItem, boxed by doInBackground.
            if ((Boolean)o && mLoadedBlind != null) {
            	finish();
            }
    	}
    }

    /**
     * Same lookup as getSelectedBlind, but with no check for an empty category.
     */
    private Blind getCurrentBlind() {
        return mBlindModels.get(mSelectedCategory).getBlinds().get(mSelectedBlind);
    }

    private class ChangeBlindCategoryTask extends AsyncTask<Void, Void, BlindsPagerAdapter> {

        @Override
        protected void onPreExecute() {
            // Clears the image held by the old adapter before the new adapter is built.
            BlindsPagerAdapter adapter = (BlindsPagerAdapter) mBlindView.getAdapter();
            if (adapter != null) {
                adapter.clearCurrentImage();
            }
        }

        @Override
        protected BlindsPagerAdapter doInBackground(Void... params) {
            return initAdapter();
        }

        @Override
        protected void onPostExecute(BlindsPagerAdapter adapter) {
            // A null adapter, from a category with no blinds, leaves the previous adapter
            // attached.
            if (adapter != null) {
                mBlindView.setAdapter(adapter);
            }
        }
    }

}
