/*
 * Shows sales offices and corporate tabs as two fragments swapped in one container. Sales company
 * rows are read once from a CSV asset in onCreate and given to the sales offices fragment, which
 * is shown first. Each tab button highlights itself, clears the other, and runs one transaction
 * that removes the other tab's fragment and adds its own. Nothing happens when its fragment is
 * already present.
 */
package calbetia.vcms.experience.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.bytecode.opencsv.CSVReader;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.utils.ExpActivityUtils;

public class SalesOfficesActivity extends SherlockActivity {

	private Button mButtonSalesOffices;
	private Button mButtonCorporate;

	private static final String SALES_OFFICE_FRAGMENT_TAG = "SALES_OFFICE_FRAGMENT_TAG";
	private static final String CORPORATE_FRAGMENT_TAG = "CORPORATE_FRAGMENT_TAG";
	/**
	 * Rows after the header; empty when the asset cannot be read.
	 */
	private List<String[]> mSalesCompanies;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sales_offices);

		// Read before any fragment is created, since addSalesOfficesFragment hands this list to
		// the sales offices fragment.
		mSalesCompanies = readCsv(this);

		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.logo_calbetia);
		ab.setDisplayShowTitleEnabled(false);
		// The up button is handled by ExpActivityUtils in onOptionsItemSelected.
		ab.setDisplayHomeAsUpEnabled(true);

		mButtonSalesOffices = (Button) findViewById(R.id.sales_offices_button);
		mButtonSalesOffices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mButtonSalesOffices.setBackgroundResource(R.drawable.button_selected_bottom);
				mButtonCorporate.setBackgroundResource(R.color.transparent);

				addSalesOfficesFragment();
			}
		});

		mButtonCorporate = (Button) findViewById(R.id.corporate_button);
		mButtonCorporate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mButtonCorporate.setBackgroundResource(R.drawable.button_selected_bottom);
				mButtonSalesOffices.setBackgroundResource(R.color.transparent);

				addCorporateFragment();
			}
		});

		// The sales offices tab is the initial one; nothing is added if the manager already holds
		// a fragment under its tag.
		addSalesOfficesFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ExpActivityUtils.onOptionsItemSelected(this, item);
	}

	private void addSalesOfficesFragment() {

		FragmentManager fragmentManager = getFragmentManager();
		Fragment salesOfficesFragment = fragmentManager.findFragmentByTag(SALES_OFFICE_FRAGMENT_TAG);

		// The tag lookup makes a repeated tap on the active tab do nothing.
		if (salesOfficesFragment == null) {

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// Remove corporate fragment if present
			Fragment corporateFragment = fragmentManager.findFragmentByTag(CORPORATE_FRAGMENT_TAG);
			if (corporateFragment != null) {
				fragmentTransaction.remove(corporateFragment);
			}

			// Add sales offices fragment
			salesOfficesFragment = new SalesOfficesFragment(mSalesCompanies);

			// The tag stored here is what later lookups use to find and remove this fragment.
			fragmentTransaction.add(R.id.tabLayout, salesOfficesFragment, SALES_OFFICE_FRAGMENT_TAG);

			// Removal and addition are committed together, so the container never holds both tabs.
			fragmentTransaction.commit();
		}
	}

	private void addCorporateFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		Fragment corporateFragment = fragmentManager.findFragmentByTag(CORPORATE_FRAGMENT_TAG);

		if (corporateFragment == null) {

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// Remove sales offices fragment if present
			Fragment salesOfficesFragment = fragmentManager.findFragmentByTag(SALES_OFFICE_FRAGMENT_TAG);
			if (salesOfficesFragment != null) {
				fragmentTransaction.remove(salesOfficesFragment);
			}

			// Add corporate fragment
			corporateFragment = new CorporateFragment();

			fragmentTransaction.add(R.id.tabLayout, corporateFragment, CORPORATE_FRAGMENT_TAG);

			fragmentTransaction.commit();
		}
	}

	/**
	 * Opens the asset, skips the first row as a header, and collects each remaining row as a
	 * string array in file order. On an IOException the trace is printed and the rows read so far
	 * are returned.
	 */
	private final List<String[]> readCsv(Context context) {
		List<String[]> salesCompanies = new ArrayList<String[]>();
		context.getAssets();
		String[] row;

		try {
			InputStream csvStream = getAssets().open("sales_companies.csv");
			InputStreamReader csvStreamReader = new InputStreamReader(csvStream);
			CSVReader csvReader = new CSVReader(csvStreamReader);
			csvReader.readNext(); // move reader to next line to skip csv header
									// line

			while ((row = csvReader.readNext()) != null) {
				salesCompanies.add(row);
			}
			csvReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return salesCompanies;
	}
}
