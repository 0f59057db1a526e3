package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.location.Address;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.tasks.GetAddressSuggestionsTask;
import calbetia.vcms.experience.utils.MapHelper;

/**
 * Search field offering the addresses the geocoder finds for the typed text; picking one hands
 * the address to the Callback.
 */
public class AddressAutoCompleteView extends AutoCompleteTextView implements GetAddressSuggestionsTask.Callback {

	/** Told of the address the user picked. */
	public interface Callback {
		void selectSuggestion(Address address);
	}

	private Callback mCallback;
	private List<Address> mAddresses = new ArrayList<Address>();

	public AddressAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Typed text is only passed to performFiltering once an adapter is set.
		setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_dropdown_item_1line));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setCallback must have been called before a suggestion can be picked. The
				// position indexes mAddresses, which update fills in the same order as the
				// dropdown texts.
				mCallback.selectSuggestion(mAddresses.get(position));
			}
		});
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Geocodes the typed text in the background instead of filtering the adapter, so every address
	 * found is offered.
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// Every filtering pass starts its own geocoding task, and its result comes back through
		// update.
		new GetAddressSuggestionsTask(getContext(), this).execute(text.toString());
	}

	/** Offers the found addresses while the field still has the focus. */
	@Override
	public void update(List<Address> options) {
		// Kept in step with texts below, so entry i of the adapter is address i.
		mAddresses = options;
		List<CharSequence> texts = new ArrayList<CharSequence>();
		for (Address address : options) {
			texts.add(MapHelper.addressToString(address));
		}
		// A new adapter each time: an ArrayAdapter that has filtered keeps added items apart.
		setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_dropdown_item_1line, texts));
		// An empty result or a field that lost the focus only swaps the adapter and opens no
		// dropdown.
		if (hasFocus() && !options.isEmpty()) {
			showDropDown();
		}
	}
}
