/*
 * Lists airports and, on a tap, writes the chosen one into the booking as the pickup, via or
 * drop-off address, then closes. For a pickup the flight fields are shown and checked first. They
 * are stored along with the airport only when all three hold text.
 */
package mk.threep.taxitabs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.interfaces.BookingInterface;
import mk.threep.taxitabs.objects.BookingInfo;

/**
 * Airports from R.array.airports. With "validation" (pickup) the flight number, terminal and
 * arriving-from are required; otherwise the airport is the via ("via") or drop-off address.
 */
public class AirportsFragment extends Fragment implements OnItemClickListener {

	private EditText flightNumber, terminal, arrivingFrom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_airports, container, false);
		// The flight fields are looked up even when hidden, so onItemClick can read them in either
		// mode.
		view.findViewById(R.id.layout_flight).setVisibility(getArguments().getBoolean("validation") ? View.VISIBLE : View.GONE);
		flightNumber = view.findViewById(R.id.edit_flight_number);
		terminal = view.findViewById(R.id.edit_terminal);
		arrivingFrom = view.findViewById(R.id.edit_arriving_from);
		((ListView) view.findViewById(R.id.list_airports)).setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String airport = (String) parent.getItemAtPosition(position);
		BookingInfo bInfo = ((BookingInterface) getActivity()).getBookingInfo();
		if (getArguments().getBoolean("validation")) {
			// Checked in order; only the first empty field gets the error, and the method returns
			// without touching the booking or closing. A lone space counts as filled.
			for (EditText field : new EditText[] { flightNumber, terminal, arrivingFrom })
				if (field.getText().toString().equals("")) {
					field.setError(getString(R.string.hint_required));
					return;
				}
			bInfo.setFlightNumber(flightNumber.getText().toString());
			bInfo.setTerminal(terminal.getText().toString());
			bInfo.setArrivingFrom(arrivingFrom.getText().toString());
			bInfo.setPickUpAddress(airport);
		} else if (getArguments().getBoolean("via"))
			bInfo.setViaAddress(airport);
		else
			bInfo.setDropOffAddress(airport);
		// Reached in every mode once any check has passed.
		getFragmentManager().popBackStack();
	}
}
