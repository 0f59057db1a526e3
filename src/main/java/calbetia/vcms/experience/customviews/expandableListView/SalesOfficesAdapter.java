package calbetia.vcms.experience.customviews.expandableListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calbetia.vcms.experience.R;

/**
 * Rows of sales offices: the title and arrow, plus the detail text only when the row is expanded;
 * a collapsed row has the item's collapsed height.
 */
public class SalesOfficesAdapter extends ArrayAdapter<ExpandableListItem> {

	private int mLayoutId;

	public SalesOfficesAdapter(Context context, int layoutId, List<ExpandableListItem> data) {
		super(context, layoutId, data);
		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpandableListItem item = getItem(position);
		View row = convertView;
		if (row == null) {
			// The parent supplies the layout params, but attachToRoot is false because the list
			// adds the row itself.
			row = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
			// Tells the row's current item (the tag) the height of its detail part once laid out.
			row.findViewById(R.id.text_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					((ExpandableListItem) v.getTag()).onSizeChanged(bottom - top);
				}
			});
		}

		((TextView) row.findViewById(R.id.title_view)).setText(item.getTitle());
		((ImageView) row.findViewById(R.id.image_view)).setImageResource(item.getImgResource());

		TextView textView = (TextView) row.findViewById(R.id.text_view);
		textView.setText(item.getText());
		// GONE takes no space, so a collapsed row shows the title line only.
		textView.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
		// Set on every bind, so a recycled row reports its size to its current item, not to the
		// one it was made for.
		textView.setTag(item);
		// Set on every bind because a recycled row keeps its previous height. Example: a collapsed
		// height of 120 gives a 120 pixel row, while an expanded row wraps its content.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				item.isExpanded() ? AbsListView.LayoutParams.WRAP_CONTENT : item.getCollapsedHeight()));
		return row;
	}
}
