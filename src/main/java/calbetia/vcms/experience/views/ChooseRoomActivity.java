/*
 * Shows the rooms passed in the launching intent as a list grouped under category headers, and
 * returns the tapped room to the caller. onCreate reads the "rooms" extra, initCategories buckets
 * each room under each of its categories, setupAdapter turns each bucket into one adapter section,
 * and setupList builds the ListView around that adapter. The calls must run in that order, because
 * each step uses what the previous one built. The result carries both the room's index in the
 * original list and the tapped list position, which onCreate accepts back as "listItemIndex".
 */
package calbetia.vcms.experience.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.RoomListAdapter;
import calbetia.vcms.experience.adapters.SeparatedListAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.models.Room;

public class ChooseRoomActivity extends ExpActivity {
	private List<Room> mRooms;
	/**
	 * A LinkedHashMap, so sections appear in the order their categories are first met; a room with
	 * two categories gets a row in both sections.
	 */
	private HashMap<String, List<RoomViewModel>> mCategories = new LinkedHashMap<String, List<RoomViewModel>>();
	private ListView mListView;
	private SeparatedListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRooms = (List<Room>) getIntent().getExtras().get("rooms");
		// Defaults to 1 when the extra is absent. This is a position in the sectioned list, the
		// same value the result returns, not an index into mRooms.
		int selectedIndex = getIntent().getExtras().getInt("listItemIndex", 1);

		initCategories();
		setupAdapter();
		setupList(selectedIndex);

		// Runs last because mListView only exists once setupList has created it.
		setContentView(mListView);
	}

	private void setupAdapter() {
		mAdapter = new RoomListAdapter(this);

		for (Map.Entry<String, List<RoomViewModel>> entry : mCategories.entrySet()) {
			List<RoomViewModel> rooms = entry.getValue();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayAdapter<RoomViewModel> aa = new ArrayAdapter(this, R.layout.list_item, rooms);
			mAdapter.addSection(entry.getKey(), aa);
		}
	}

	private void setupList(int selectedIndex) {
		mListView = new ListView(this);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setSelector(getResources().getDrawable(R.drawable.listview_item));
		mListView.setCacheColorHint(Color.TRANSPARENT);

		// The same index drives both the list's scroll position and the adapter's highlighted row.
		mListView.setSelection(selectedIndex);
		mAdapter.setSelectedItem(selectedIndex);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int selectedIndex, long arg3) {
				mAdapter.setSelectedItem(selectedIndex);

				RoomViewModel rvm = (RoomViewModel) adapter.getItemAtPosition(selectedIndex);

				Intent resultData = new Intent();
				// roomIndex points into mRooms, while listItemIndex is the row position; e.g. room
				// 2 listed under two categories gives two rows that both return roomIndex 2 but
				// with different listItemIndex values.
				resultData.putExtra("roomIndex", rvm.getRoomIndex());
				resultData.putExtra("listItemIndex", selectedIndex);
				setResult(Activity.RESULT_OK, resultData);

				// Finishing delivers the RESULT_OK intent to the activity that started this one.
				finish();
			}
		});
	}

	private void initCategories() {

		for (int i = 0; i < mRooms.size(); i++) {
			Room room = mRooms.get(i);
			List<String> categories = room.getRoomCategories();

			for (String cat : categories) {
				List<RoomViewModel> rooms;

				if (mCategories.containsKey(cat)) {
					rooms = mCategories.get(cat);
				} else {
					rooms = new ArrayList<RoomViewModel>();
					mCategories.put(cat, rooms);
				}

				// i is the room's position in mRooms, stored so a tap can be mapped back to the
				// original list.
				rooms.add(new RoomViewModel(cat, room.getName(), i));
			}
		}
	}

	/**
	 * One row per room and category pair, holding the category, the display name and the room's
	 * index in mRooms.
	 */
	private class RoomViewModel {
		private String mCategoryName;
		private String mRoomName;
		private int mRoomIndex;

		public RoomViewModel(String categoryName, String roomName, int roomIndex) {
			mCategoryName = categoryName;
			mRoomName = roomName;
			mRoomIndex = roomIndex;
		}

		public String toString() {
			return mRoomName;
		}

		public String getCategoryName() {
			return mCategoryName;
		}

		public int getRoomIndex() {
			return mRoomIndex;
		}
	}
}
