/*
 * Builds a room-type filter list for inspirations: a translated "all room types" entry first, then
 * each distinct category found across the "rooms" extra. The row at the passed index is marked as
 * selected, and tapping a row returns that row's text as "categoryName" along with its position.
 */
package calbetia.vcms.experience.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.SelectableListAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.models.Inspiration;

public class ChooseInspirationActivity extends ExpActivity {

    private ListView mListView;
    private List<Inspiration> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = (List<Inspiration>) getIntent().getExtras().get("rooms");
        // Defaults to 1 when the extra is missing.
        int selectedIndex =  getIntent().getExtras().getInt("listItemIndex", 1);
        List<String> categories = getCategories();

        SelectableListAdapter adapter = new SelectableListAdapter(this, R.layout.list_item, categories);
        adapter.setSelectedItem(selectedIndex);
        mListView = new ListView(this);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the first row returns the translated "all room types" label itself as
                // the category name.
                String category = (String) parent.getItemAtPosition(position);
                Intent resultData = new Intent();
                resultData.putExtra("categoryName", category);
                resultData.putExtra("listItemIndex", position);

                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        });

        setContentView(mListView);
    }

    /**
     * Collects the distinct room categories, preceded by the "all room types" entry.
     */
    private List<String> getCategories() {
        List<String> categories = new ArrayList<String>();
        categories.add(getExpApp().getTranslation("FilterAllRoomtypes", R.string.inspiration_filter_all_room_types));
        for (Inspiration inspiration : mItems) {
            for (String category : inspiration.getCategories()) {
                // The contains check keeps categories in first-seen order with no duplicates, and
                // it also skips any category equal to the translated label.
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
        }
        return categories;
    }
}
