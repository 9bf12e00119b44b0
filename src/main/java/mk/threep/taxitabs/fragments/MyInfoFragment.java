/*
 * Edits the customer's name, contact, payment and account details. The view is filled from the
 * booking when it is created. Save copies the fields back into the booking, writes the same values
 * to preferences and closes. Nothing is changed unless Save is pressed.
 */
package mk.threep.taxitabs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.interfaces.BookingInterface;
import mk.threep.taxitabs.objects.BookingInfo;

/**
 * The customer's details. Save keeps them in the form's preferences under the keys
 * BookingActivity.getSavedInfo() reads, and puts them on the booking.
 */
public class MyInfoFragment extends Fragment implements OnClickListener {

	private EditText name, phone, email, accName, accNumber;
	private Spinner payment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_info, container, false);
		BookingInfo bInfo = ((BookingInterface) getActivity()).getBookingInfo();
		name = view.findViewById(R.id.edit_name);
		name.setText(bInfo.getFirstAndLastName());
		phone = view.findViewById(R.id.edit_phone);
		phone.setText(bInfo.getPhone());
		email = view.findViewById(R.id.edit_email);
		email.setText(bInfo.getEmail());
		payment = view.findViewById(R.id.spinner_payment);
		// The spinner position is the index of the booking's payment in R.array.payment; a null or
		// unknown payment gives indexOf -1, which Math.max turns into 0, the first entry.
		payment.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.payment)).indexOf(bInfo.getPayment())));
		accName = view.findViewById(R.id.edit_acc_name);
		accName.setText(bInfo.getAccName());
		accNumber = view.findViewById(R.id.edit_acc_number);
		accNumber.setText(bInfo.getAccNumber());
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		BookingInterface booking = (BookingInterface) getActivity();
		BookingInfo bInfo = booking.getBookingInfo();
		bInfo.setFirstAndLastName(name.getText().toString());
		bInfo.setPhone(phone.getText().toString());
		bInfo.setEmail(email.getText().toString());
		// Stores the selected entry's text rather than its position, so the lookup in onCreateView
		// can find it again.
		bInfo.setPayment(payment.getSelectedItem().toString());
		bInfo.setAccName(accName.getText().toString());
		bInfo.setAccNumber(accNumber.getText().toString());
		// Values are read back from the booking, so preferences and booking hold the same strings;
		// apply() writes in the background and reports no failure.
		booking.getSharedPreference().edit()
				.putString("bName", bInfo.getFirstAndLastName())
				.putString("bPhone", bInfo.getPhone())
				.putString("bEmail", bInfo.getEmail())
				.putString("bPayment", bInfo.getPayment())
				.putString("bAccName", bInfo.getAccName())
				.putString("bAccNumber", bInfo.getAccNumber())
				.apply();
		getFragmentManager().popBackStack();
	}
}
