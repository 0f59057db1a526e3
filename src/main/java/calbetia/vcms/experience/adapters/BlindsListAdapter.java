/*
 * Supplies the headers for a sectioned list of blinds. Each header is a BlindCategoryViewModel
 * holding a title and a subtitle, and getHeaderAdapter turns the inherited mHeaders list into a
 * SimpleAdapter that binds both strings into the list_multi_header layout. BlindListItem carries a
 * category index, a blind index within that category and a title; its toString returns the title,
 * so any display that relies on toString shows it.
 */
package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.widget.Adapter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbetia.vcms.experience.R;

/**
 * Adapter for a list of blinds
 */
public class BlindsListAdapter extends SeparatedListAdapter {
    /**
     * Class that represents category
     */
    public static class BlindCategoryViewModel {

        /**
         * Map keys used twice in getHeaderAdapter, once when filling each row map and once as the
         * from columns; both uses must share these constants or the SimpleAdapter finds nothing to
         * bind.
         */
        private static final String HEADER = "header";
        private static final String SUBHEADER = "subheader";
        private String mHeader;
        private String mSubheader;

        public BlindCategoryViewModel(String header, String subheader) {
            mHeader = header;
            mSubheader = subheader;
        }

        public String getHeader() {
            return mHeader;
        }

        public String getSubheader() {
            return mSubheader;
        }
    }

    /**
     * Class that represents blinds
     */
    public static class BlindListItem {
        private int mCategoryIndex;
        private int mBlindIndex;
        private String mTitle;

        /**
         * The itemIndex argument is stored as the blind index.
         */
        public BlindListItem(int categoryIndex, int itemIndex, String title) {
            mCategoryIndex = categoryIndex;
            mBlindIndex = itemIndex;
            mTitle = title;
        }

        public int getCategoryIndex() {
            return mCategoryIndex;
        }

        public int getBlindIndex() {
            return mBlindIndex;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public String toString() {
            return mTitle;
        }
    }

    public BlindsListAdapter(Context context) {
        super(context);
    }

    /**
     * Prepares header view
     */
    @Override
    protected Adapter getHeaderAdapter() {
        // The list is sized to the number of headers because it gets exactly one map per header.
        List<Map<String, Object>> adapterData = new ArrayList<Map<String, Object>>(mHeaders.size());

        // Prepare data
        for (int i = 0; i < mHeaders.size(); ++i) {
            // Every entry in mHeaders must be a BlindCategoryViewModel; any other type makes this
            // cast throw ClassCastException.
            BlindCategoryViewModel categoryViewModel = (BlindCategoryViewModel)mHeaders.get(i);
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(BlindCategoryViewModel.HEADER, categoryViewModel.getHeader());
            item.put(BlindCategoryViewModel.SUBHEADER, categoryViewModel.getSubheader());
            adapterData.add(item);
        }

        // The order of from matches the order of the view id array: HEADER goes to
        // list_header_title and SUBHEADER to list_subheader_title.
        String[] from = {BlindCategoryViewModel.HEADER,  BlindCategoryViewModel.SUBHEADER};

        // Return simple adapter to display data
        return new SimpleAdapter(mContext, adapterData, R.layout.list_multi_header, from, new int[]{ R.id.list_header_title, R.id.list_subheader_title });
    }
}
