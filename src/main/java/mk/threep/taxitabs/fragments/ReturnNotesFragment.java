/*
 * Edits the driver notes and the return-journey choice, loading both from the booking and writing
 * them back only when Save is pressed.
 */
package mk.threep.taxitabs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.interfaces.BookingInterface;
import mk.threep.taxitabs.objects.BookingInfo;

/**
 * Notes for the driver and whether a return journey is wanted ("Yes" or "No").
 */
public class ReturnNotesFragment extends Fragment implements OnClickListener {

	private EditText notes;
	private CheckBox returnJourney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_return_notes, container, false);
		BookingInfo bInfo = ((BookingInterface) getActivity()).getBookingInfo();
		notes = view.findViewById(R.id.edit_notes_text);
		notes.setText(bInfo.getAdditionalNotes());
		returnJourney = view.findViewById(R.id.check_return_journey);
		// Only an exact "Yes" checks the box; null or any other value leaves it clear.
		returnJourney.setChecked("Yes".equals(bInfo.getReturnJourney()));
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		BookingInfo bInfo = ((BookingInterface) getActivity()).getBookingInfo();
		// Empty notes are stored as an empty string, not null.
		bInfo.setAdditionalNotes(notes.getText().toString());
		// The choice is stored as text, so after Save the booking holds "Yes" or "No" even if the
		// box was never touched.
		bInfo.setReturnJourney(returnJourney.isChecked() ? "Yes" : "No");
		getFragmentManager().popBackStack();
	}
}
