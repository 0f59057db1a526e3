/*
 * Supplies the section headers for a room list; each inherited header is shown upper-cased in the
 * list_header layout.
 */
package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import calbetia.vcms.experience.R;

/**
 * List adapter for rooms
 */
public class RoomListAdapter extends SeparatedListAdapter {
    public RoomListAdapter(Context context) {
        super(context);
    }

    @Override
    protected Adapter getHeaderAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_header);
        for (Object header : mHeaders) {
            // A header that is not a String makes this cast throw ClassCastException.
            adapter.add(((String)header).toUpperCase());
        }

        return adapter;
    }
}
