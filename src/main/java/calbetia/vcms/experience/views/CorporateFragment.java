/*
 * Fragment whose view is the static corporate layout, inflated without attaching to the container
 * so the framework can add it itself.
 */
package calbetia.vcms.experience.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calbetia.vcms.experience.R;

public class CorporateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.corporate, container, false);
	}
	
}
