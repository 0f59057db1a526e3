package calbetia.vcms.experience.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.customviews.expandableListView.ExpandableListItem;
import calbetia.vcms.experience.customviews.expandableListView.ExpandingListView;
import calbetia.vcms.experience.customviews.expandableListView.SalesOfficesAdapter;

public class SalesOfficesFragment extends Fragment {

	private List<ExpandableListItem> mData;
	private final int CELL_DEFAULT_HEIGHT = 150;
	private final int NUM_OF_CELLS = 30;
	private ExpandingListView mListView;
	private static final String ARG_SALES_COMPANIES = "salesCompanies";

	/**
	 * Used by the system when it recreates the fragment; the rows come back from its arguments.
	 */
	public SalesOfficesFragment() {
	}

	/**
	 * Each array holds the company name at index 0 and the detail fields after it. Arrays need at
	 * least nine entries, because the detail text labels indexes 6 to 8.
	 */
	SalesOfficesFragment(List<String[]> salesCompanies) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_SALES_COMPANIES, new ArrayList<String[]>(salesCompanies));
		setArguments(arguments);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String[]> salesCompanies = (List<String[]>) getArguments().getSerializable(ARG_SALES_COMPANIES);
		mData = new ArrayList<ExpandableListItem>();
		for (int i = 0; i < salesCompanies.size(); i++) {
			String[] salesCompany = salesCompanies.get(i);
			mData.add(new ExpandableListItem(salesCompany[0],
					R.drawable.arrow_down, CELL_DEFAULT_HEIGHT,
					detailSalesCompanyText(salesCompany)));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Here we inflate the layout we created :)
		return inflater.inflate(R.layout.sales_offices_list, container, false);
	}

	/**
	 * The list view is found through the activity after the layout has been inflated, so the
	 * lookup waits until onStart rather than happening in onCreateView.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SalesOfficesAdapter adapter = new SalesOfficesAdapter(getActivity(),
				R.layout.sales_office_list_view_item, mData);
		mListView = (ExpandingListView) getActivity().findViewById(
				R.id.sales_offices_list_view);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	/**
	 * Builds the expanded text from every field after the name, one per line. Entries 6 to 8 are
	 * rewritten in a copy, so the caller's array keeps its values.
	 */
	private String detailSalesCompanyText(String[] salesCompany) {
		salesCompany = salesCompany.clone();
		StringBuilder builder = new StringBuilder();
		// The leading line break puts a blank line before the phone and fax block. Entry 8 gets
		// another break after it.
		salesCompany[6] = "\nPhone: " + salesCompany[6];
		salesCompany[7] = "Fax: " + salesCompany[7];
		salesCompany[8] += "\n";
		for (int i = 1; i < salesCompany.length; i++) {
			builder.append(salesCompany[i]);
			builder.append("\n");
		}
		return builder.toString();
	}
}
