package calbetia.vcms.experience.customviews.expandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * List of ExpandableListItem rows where a tap on a row expands it to show its detail text and
 * another tap collapses it again.
 */
public class ExpandingListView extends ListView {

	public ExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows must be ExpandableListItem and the adapter an ArrayAdapter, or the casts
				// fail.
				ExpandableListItem item = (ExpandableListItem) getItemAtPosition(position);
				// Only the item's state changes. notifyDataSetChanged makes getView rebuild the
				// rows from it.
				item.setExpanded(!item.isExpanded());
				((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
			}
		});
	}
}
