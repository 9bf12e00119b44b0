/*
 * Shows a search box whose text goes to the web service on a background thread, and lists the
 * addresses the service returns. Tapping one writes it into the booking and closes this screen.
 * The "type" argument picks which booking address is set. The opening screen must supply
 * arguments, since onItemClick reads them.
 */
package mk.threep.taxitabs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.interfaces.BookingInterface;
import mk.threep.taxitabs.objects.BookingInfo;
import mk.threep.taxitabs.utils.BackgroundWorker;
import mk.threep.taxitabs.utils.GetData;

/**
 * Searches the web service for an address. Argument "type": 0 pickup, 1 via, 2 drop-off.
 */
public class AddressSearchFragment extends Fragment implements OnClickListener, OnItemClickListener {

	private EditText search;
	private ListView addresses;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_search, container, false);
		search = view.findViewById(R.id.edit_search);
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		addresses = view.findViewById(R.id.list_addresses);
		addresses.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Read on the main thread before the worker starts; the background task only sees this
		// copy.
		final String text = search.getText().toString();
		BackgroundWorker.run(getActivity(), R.string.dialog_searching, new BackgroundWorker.TaskHandler() {
			public Object backgroundTask() throws Exception {
				return new GetData().getFirstLocation(text);
			}

			@SuppressWarnings("unchecked")
			public void onComplete(Object result) {
				// Each search replaces the adapter; an empty result leaves the list empty with no
				// message.
				addresses.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, (List<String>) result));
			}

			public void onError(Exception e) {
				// For a failed request the message is the service's error body or HTTP status
				// message, or the exception's own, such as a refused connection.
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String address = (String) parent.getItemAtPosition(position);
		BookingInfo bInfo = ((BookingInterface) getActivity()).getBookingInfo();
		switch (getArguments().getInt("type")) {
			case 0:
				bInfo.setPickUpAddress(address);
				break;
			case 1:
				bInfo.setViaAddress(address);
				break;
			// Any type other than 0 or 1 sets the drop-off.
			default:
				bInfo.setDropOffAddress(address);
		}
		// Pops this screen off the back stack, returning to the form.
		getFragmentManager().popBackStack();
	}
}
