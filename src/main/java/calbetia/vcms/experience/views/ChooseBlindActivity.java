/*
 * Lets the user pick a blind from a sectioned list. Each category becomes a header with its
 * upper-cased name and description, and each blind becomes a row that records its category and
 * blind indices. The incoming "listItemIndex" position is scrolled to and marked as selected.
 * Tapping a row returns that row's indices and position to the caller and closes the activity.
 */
package calbetia.vcms.experience.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.adapters.BlindsListAdapter;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindCategory;
import calbetia.vcms.experience.models.BlindsViewModel;

public class ChooseBlindActivity extends ExpActivity {

    private ListView mListView;
    private BlindsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<BlindsViewModel> blinds = (List<BlindsViewModel>) getIntent().getExtras().get("blinds");
        // Defaults to 1 when the extra is missing, matching the starting value used by
        // BlindsActivity.
        int selectedIndex =  getIntent().getExtras().getInt("listItemIndex", 1);

        mAdapter = new BlindsListAdapter(this);
        initCategories(blinds);
        setupListView(selectedIndex);


        setContentView(mListView);
    }

    private void setupListView(int selectedIndex) {
        mListView = new ListView(this);
        mListView.setDivider(null);
        mListView.setSelector(getResources().getDrawable(R.drawable.listview_item));
        mListView.setAdapter(mAdapter);
        // The same position is both scrolled to and marked, so the previous choice shows as
        // selected.
        mListView.setSelection(selectedIndex);
        mAdapter.setSelectedItem(selectedIndex);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectedItem(position);
                BlindsListAdapter.BlindListItem listItem = (BlindsListAdapter.BlindListItem) parent.getItemAtPosition(position);

                Intent resultData = new Intent();
                // These keys match the ones BlindsActivity.onActivityResult reads.
                resultData.putExtra("categoryIndex", listItem.getCategoryIndex());
                resultData.putExtra("blindIndex", listItem.getBlindIndex());
                resultData.putExtra("listItemIndex", position);

                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        });
    }

    /**
     * The i and j loop indices become each row's category and blind indices, so they line up with
     * the model list the caller holds. toUpperCase() here uses the default locale.
     */
    private void initCategories(List<BlindsViewModel> blinds) {
        for (int i = 0; i < blinds.size(); i++) {
            BlindsViewModel bvm = blinds.get(i);
            BlindCategory bc = bvm.getCategory();

            BlindsListAdapter.BlindCategoryViewModel category =
                    new BlindsListAdapter.BlindCategoryViewModel(bc.getName().toUpperCase(), bc.getDescription());

            // Each category gets its own child adapter, added under that category's section
            // header.
            ArrayAdapter<BlindsListAdapter.BlindListItem> childAdapter = new ArrayAdapter<BlindsListAdapter.BlindListItem>(this, R.layout.list_item);

            for (int j = 0; j < bvm.getBlinds().size(); j++) {
                BlindsListAdapter.BlindListItem listItem =
                        new BlindsListAdapter.BlindListItem(i, j, bvm.getBlinds().get(j).getName());
                childAdapter.add(listItem);
            }

            mAdapter.addSection(category, childAdapter);
        }
    }
}
