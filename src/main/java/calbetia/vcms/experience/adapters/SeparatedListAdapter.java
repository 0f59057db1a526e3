package calbetia.vcms.experience.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.utils.UIHelper;

/**
 * 
 * A class that can separate list items into different groups.
 * 
 */
public abstract class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Type 0 is reserved for headers; section item types start at 1, so getViewTypeCount must
	 * count this one slot.
	 */
	public static final int TYPE_SECTION_HEADER = 0;

	/**
	 * Insertion order of this map is the on-screen order of sections; adding the same section key
	 * twice replaces its adapter but keeps the first position.
	 */
	public final Map<Object, Adapter> mSections = new LinkedHashMap<Object, Adapter>();

	/**
	 * Kept in parallel with mSections; a duplicate key is added here again, so the two can differ
	 * in length.
	 */
	public final List<Object> mHeaders = new ArrayList<Object>();

	protected Adapter mHeaderAdapter;

	protected Context mContext;

	private int mSelectedItem;

	public SeparatedListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Sets the selected item.
	 * 
	 * @param item Sets the selected item index (inclusive headers/sections).
	 */
	public void setSelectedItem(int item) {
		// Index counts headers too, so it matches the flat position passed to getView.
		mSelectedItem = item;
		notifyDataSetInvalidated();
	}

	/**
	 * Adds a section.
	 * 
	 * @param section The name of the section.
	 * @param adapter Adapter to use.
	 */
	public void addSection(Object section, Adapter adapter) {
		mHeaders.add(section);
		mSections.put(section, adapter);
	}

	@Override
	public Object getItem(int position) {
		// Each section takes adapter.getCount() + 1 positions: the header at 0, then its items.
		// With sections of 2 and 3 items, position 3 is the second header and position 5 is item 1
		// of the second section.
		for (Object section : this.mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		// Reached only when position is past the last section.
		return null;
	}

	@Override
	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		// An empty section still counts one position for its header.
		for (Adapter adapter : mSections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		// Each section gets its own range of type ids, so sections sharing a view type still
		// receive distinct ids.
		for (Adapter adapter : mSections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at 1 because 0 is the header type; after each section the base moves up by that
		// section's type count. Two sections with 1 type each map to types 1 and 2.
		int type = 1;
		for (Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// A type of -1 makes isEnabled treat the position as an item, not a header.
		return -1; // position is outside all sections
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are never clickable; everything else is.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created lazily on first draw so subclasses can build it after construction.
		if (mHeaderAdapter == null)
			mHeaderAdapter = getHeaderAdapter();
		// check that position is in the bounds of the list:
		int sectionnum = 0;
		// Compared against the flat position before it is reduced per section below.
		boolean isSelected = position == mSelectedItem;
		for (Object section : this.mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0) {
				// The header adapter is indexed by section number, not by position, so it must
				// hold one entry per section in insertion order.
				View view = mHeaderAdapter.getView(sectionnum, convertView, parent);
				UIHelper.overrideFonts(view, UIHelper.FontType.DEFAULT);
				return view;
			}
			if (position < size) {
				View v = adapter.getView(position - 1, convertView, parent);
				UIHelper.overrideFonts(v, UIHelper.FontType.DEFAULT);

				// Background is set on every bind because convertView may come back from a
				// selected row.
				UIHelper.setBackground(v, isSelected ? R.drawable.horizontal_selected_1 : R.drawable.horizontal_1);
				return v;
			}

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		// Null is returned for positions past the end; callers asking for such a position get no
		// view.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract Adapter getHeaderAdapter();
}
