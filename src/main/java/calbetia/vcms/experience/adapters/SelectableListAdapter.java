package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.utils.UIHelper;

/**
 * Adapter used for selectable items.
 */
public class SelectableListAdapter extends ArrayAdapter<String>
{
    /** Selected item */
    private int mSelectedItem;

    /**
     * Creates new <c>SelectableListAdapter</c> object.
     * @param context Current context.
     * @param itemsLayoutId Id of the items layout.
     * @param objects Items that need to be displayed.
     */
    public SelectableListAdapter(Context context, int itemsLayoutId, List<String> objects)
    {
        super(context, itemsLayoutId, objects);
    }

    /**
     * Sets selected item.
     * @param selectedItem Index of the selected item in the list.
     */
    public void setSelectedItem(int selectedItem) {
        // Defaults to 0, so the first row is highlighted until this is called.
        mSelectedItem = selectedItem;
        // Invalidates the list so every visible row is redrawn with the new highlight.
        notifyDataSetInvalidated();
    }

    /**
     * Return row view for the given row position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        boolean isItemSelected = position == mSelectedItem;
        // The background is set on every call, because a recycled row may still carry the selected
        // background.
        int backgroundDrawableId = isItemSelected ? R.drawable.horizontal_selected_1 : R.drawable.horizontal_1;
        UIHelper.setBackground(row, backgroundDrawableId);

        return row;
    }
}
