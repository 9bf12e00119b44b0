/*
 * Collects a taxi booking through read-only fields that each open a picker or fragment, then posts
 * it to a server and stores it locally. Every choice is written both into the shared BookingInfo
 * object and into its field. Fragments added over the form can change or replace that object, and
 * the back-stack listener copies it back into the fields once the last fragment is popped.
 * Start-up fills the form from saved preferences, then from the quote extras, then from an
 * optional "data" array for rebooking. A "vehicle" extra makes it a quote booking: submit stays
 * disabled until the PayPal library is ready, and after a successful submit the user may pay
 * through PayPal checkout, whose result comes back to onActivityResult.
 */
package mk.threep.taxitabs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.fragments.AddressSearchFragment;
import mk.threep.taxitabs.fragments.AirportsFragment;
import mk.threep.taxitabs.fragments.MyInfoFragment;
import mk.threep.taxitabs.fragments.ReturnNotesFragment;
import mk.threep.taxitabs.interfaces.BookingInterface;
import mk.threep.taxitabs.objects.BookingInfo;
import mk.threep.taxitabs.utils.BackgroundWorker;
import mk.threep.taxitabs.utils.CheckConnection;
import mk.threep.taxitabs.utils.Database;
import mk.threep.taxitabs.utils.GetData;
import mk.threep.taxitabs.utils.Variables;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookingActivity extends FragmentActivity implements OnFocusChangeListener, OnClickListener, OnTouchListener, BookingInterface {
	
	private static final String PAYPAL_APP_ID = "YOUR_PAYPAL_APP_ID";
    private static final String PAYPAL_EMAIL = "payments@taxi-company.example";
    /**
     * Request code for the PayPal checkout activity. It differs from the 0, 1 and 3 used for map
     * picking, so onActivityResult can tell the checkout result apart by request code.
     */
    private static final int PAYPAL_BUTTON_ID = 79;
	
	private EditText myInfo, time, pickup, via, dropoff, passengers, notes;
	private Button bSubmit;
	/**
	 * Holds the values that are sent on submit; the field texts only mirror it, and verify checks
	 * both.
	 */
	private BookingInfo bInfo;
	private SharedPreferences prefs;
	private TimePickerDialog bTime;
	/**
	 * Once a time is set, these two are the same Calendar object, because onTimeSet assigns one to
	 * the other.
	 */
	private Calendar selectedDate, selectedTime;
	private GetData get;
	private PayPal pp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		// Fragments are added on top of the form with addToBackStack, so a count of zero means
		// every overlay has closed. The 250 ms delay lets the pop finish before the form reappears
		// and its fields are refreshed from bInfo, which a fragment may have changed or replaced.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					findViewById(R.id.scroll_booking).postDelayed(new Runnable() {
						@Override
						public void run() {
							findViewById(R.id.scroll_booking).setVisibility(View.VISIBLE);
							// Only non-null values overwrite a field, so a field keeps its text
							// when that part of bInfo is unset.
							if (bInfo.getFirstAndLastName() != null)
								myInfo.setText(bInfo.getFirstAndLastName());
							if (bInfo.getPickUpAddress() != null)
								pickup.setText(bInfo.getPickUpAddress());
							if (bInfo.getViaAddress() != null)
								via.setText(bInfo.getViaAddress());
							if (bInfo.getDropOffAddress() != null)
								dropoff.setText(bInfo.getDropOffAddress());
							if (bInfo.getNumberOfPassengers() != null)
								passengers.setText(getString(R.string.hint_passengers) + ": " + bInfo.getNumberOfPassengers());
							if (bInfo.getAdditionalNotes() != null)
								notes.setText(bInfo.getAdditionalNotes());
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// getCurrentFocus() is null when nothing holds focus; then no
							// keyboard is open to hide.
							if (getCurrentFocus() != null)
								inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						}
					}, 250);
				// Hide scroll view
				} else findViewById(R.id.scroll_booking).setVisibility(View.GONE);
			}
		});

		myInfo = findViewById(R.id.edit_my_info);
		myInfo.setOnFocusChangeListener(this);
		// Removing the key listener stops typing into the field. The touch listener opens a picker
		// or fragment instead, and the field can still take focus to show the caret; every field
		// below is set up the same way.
		myInfo.setKeyListener(null);
		myInfo.setOnTouchListener(this);

		time = findViewById(R.id.edit_pickup_time);
		time.setOnFocusChangeListener(this);
		time.setKeyListener(null);
		time.setOnTouchListener(this);

		pickup = findViewById(R.id.edit_pickpup_address);
		pickup.setOnFocusChangeListener(this);
		pickup.setKeyListener(null);
		pickup.setOnTouchListener(this);

		via = findViewById(R.id.edit_via_address);
		via.setOnFocusChangeListener(this);
		via.setKeyListener(null);
		via.setOnTouchListener(this);

		dropoff = findViewById(R.id.edit_dropoff_address);
		dropoff.setOnFocusChangeListener(this);
		dropoff.setKeyListener(null);
		dropoff.setOnTouchListener(this);

		passengers = findViewById(R.id.edit_passengers);
		passengers.setOnFocusChangeListener(this);
		passengers.setKeyListener(null);
		passengers.setOnTouchListener(this);
		// The shown text is set by hand here, while bInfo takes the first entry of the passengers
		// array below.
		passengers.setText(getString(R.string.hint_passengers) + ": " + "1-2");

		notes = findViewById(R.id.edit_notes);
		notes.setOnFocusChangeListener(this);
		notes.setKeyListener(null);
		notes.setOnTouchListener(this);

		bSubmit = findViewById(R.id.btn_confirm);
		bSubmit.setOnClickListener(this);

		// The same preference file is handed to fragments through getSharedPreference;
		// getSavedInfo reads the saved contact and payment keys from it.
		prefs = getApplicationContext().getSharedPreferences("booking", MODE_PRIVATE);

		get = new GetData();

		bInfo = new BookingInfo();
		bInfo.setNumberOfPassengers(getResources().getStringArray(R.array.passengers)[0]);

		// Order matters: saved info and quote addresses come first, then rebook data overwrites
		// payment, addresses, passengers and notes, and the quote check runs last.
		getSavedInfo();

		String[] data = getIntent().getStringArrayExtra("data");
		if (data != null)
			rebook(data);

		getQuote();
	}

	/**
	 * The PayPal setup runs on a worker thread so it does not block the UI. The button is
	 * re-enabled only through paypalHandler on the main thread, and it stays disabled if the
	 * library reports that it is not initialized.
	 */
	private void getQuote() {
		String vehicle = getIntent().getStringExtra("vehicle");
		if (vehicle != null) {
			bInfo.setQuote(vehicle);
			bSubmit.setEnabled(false);
			new Thread() {
				public void run() {
					initPayPalLibrary();
					if (PayPal.getInstance().isLibraryInitialized())
						paypalHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Reads a stored booking by position: index 4 is payment, 6 pickup, 7 drop-off, 9 passengers
	 * and 10 notes. Via, time and contact details are not taken from it.
	 */
	private void rebook(String[] data) {
		bInfo.setPayment(data[4]);

		String[] pickupSplit = data[6].split(",");
		// If the text before the first comma parses as an int, the rest after that comma is
		// trimmed and the number is appended, so "12, Main St" becomes "Main St12".
		try {
			int airport = Integer.parseInt(pickupSplit[0]);
			String address = data[6].substring(data[6].indexOf(",") + 1).trim() + airport;
			pickup.setText(address);
			bInfo.setPickUpAddress(address);
		} catch (Exception e) {
			e.printStackTrace();
			String[] pickupAirportSplit = data[6].split(";");
			if (pickupAirportSplit.length == 4) {
				bInfo.setFlightNumber(pickupAirportSplit[1]);
				bInfo.setTerminal(pickupAirportSplit[2]);
				bInfo.setArrivingFrom(pickupAirportSplit[3]);
			}
			pickup.setText(pickupAirportSplit[0]);
			bInfo.setPickUpAddress(pickupAirportSplit[0]);
		}

		// The drop-off follows the same integer-prefix rule but has no airport-detail fallback: on
		// failure the raw string is kept.
		String[] dropoffSplit = data[7].split(",");
		try {
			int airport = Integer.parseInt(dropoffSplit[0]);
			String address = data[7].substring(data[7].indexOf(",") + 1).trim() + airport;
			dropoff.setText(address);
			bInfo.setDropOffAddress(address);
		} catch (Exception e) {
			e.printStackTrace();
			dropoff.setText(data[7]);
			bInfo.setDropOffAddress(data[7]);
		}
		bInfo.setNumberOfPassengers(data[9]);
		notes.setText(data[10]);
		bInfo.setAdditionalNotes(data[10]);
	}

	/**
	 * Missing preference keys fall back to empty strings, except payment, which defaults to the
	 * first entry of the payment array. The "from_quote" and "to_quote" extras may be absent,
	 * which leaves both bInfo and the field empty.
	 */
	private void getSavedInfo() {
		bInfo.setFirstAndLastName(prefs.getString("bName", ""));
		bInfo.setPhone(prefs.getString("bPhone", ""));
		bInfo.setEmail(prefs.getString("bEmail", ""));
		bInfo.setPayment(prefs.getString("bPayment", getResources().getStringArray(R.array.payment)[0]));
		bInfo.setAccNumber(prefs.getString("bAccNumber", ""));
		bInfo.setAccName(prefs.getString("bAccName", ""));
		myInfo.setText(prefs.getString("bName", ""));

		bInfo.setPickUpAddress(getIntent().getStringExtra("from_quote"));
		pickup.setText(getIntent().getStringExtra("from_quote"));

		bInfo.setDropOffAddress(getIntent().getStringExtra("to_quote"));
		dropoff.setText(getIntent().getStringExtra("to_quote"));
	}

	/**
	 * Address results are routed by result code, not request code: 1 is drop-off, 0 is via and
	 * anything else is pickup, matching the "requestCode" extra passed to the map screen. PayPal
	 * results are then matched by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			if (resultCode == 1) {
				bInfo.setDropOffAddress(data.getStringExtra("address"));
				dropoff.setText(data.getStringExtra("address"));
			} else if (resultCode == 0) {
				bInfo.setViaAddress(data.getStringExtra("address"));
				via.setText(data.getStringExtra("address"));
			} else {
				bInfo.setPickUpAddress(data.getStringExtra("address"));
				pickup.setText(data.getStringExtra("address"));
			}
		}
		if (requestCode == PAYPAL_BUTTON_ID) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					Toast.makeText(this, R.string.toast_paypal_success, Toast.LENGTH_SHORT).show();

					finish();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(this, R.string.toast_paypal_canceled, Toast.LENGTH_SHORT).show();
					break;
				// Both success and this failure close the booking screen, while a cancel leaves it
				// open so the user can try again.
				case 2: // PayPal failure
					String result = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when a field gains focus: it clears the error set by verify and shows the
		// caret icon on that field.
		if (hasFocus) {
			((EditText) v).setError(null);
			((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_caret_right, 0);
		}
	}

	/**
	 * The via flag picks the target: search type 1 or 2, map request code 0 or 1, and an airport
	 * fragment with a "via" flag and validation off. The title always uses the via-address hint.
	 */
	private void showDropOffDialog(final boolean via) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.hint_via_address)
				.setNegativeButton(R.string.btn_cancel, null)
				.setItems(R.array.dropoff_menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:// Search by address 
								Bundle bundle = new Bundle();
								Fragment addressFragment = new AddressSearchFragment();
								bundle.putInt("type", via ? 1 : 2);
								addressFragment.setArguments(bundle);
								getSupportFragmentManager().beginTransaction()
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
										.add(R.id.layout_booking, addressFragment).addToBackStack(null).commit();
								break;
							case 1:// Pick on the map
								Intent addressStartActivity = new Intent(getApplicationContext(), PickOnMapActivity.class);
								addressStartActivity.putExtra("requestCode", via ? 0 : 1);
								startActivityForResult(addressStartActivity, via ? 0 : 1);
								break;
							case 2:// From Airport
								Fragment airportFragment = new AirportsFragment();
								Bundle airportBundle = new Bundle();
								airportFragment.setArguments(airportBundle);
								airportBundle.putBoolean("validation", false);
								airportBundle.putBoolean("via", via);
								getSupportFragmentManager().beginTransaction()
										.add(R.id.layout_booking, airportFragment)
										.addToBackStack(null)
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
										.commit();
								break;
						}

					}
				}).setCancelable(false).show();
	}

	/**
	 * Pickup uses search type 0 and map code 3, which reaches the else branch in onActivityResult;
	 * the airport fragment gets validation on.
	 */
	private void showPickupDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.hint_pick_up_address)
				.setNegativeButton(R.string.btn_cancel, null)
				.setItems(R.array.pickup_menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:// Search by address
								Bundle bundle = new Bundle();
								Fragment addressFragment = new AddressSearchFragment();
								bundle.putInt("type", 0);
								addressFragment.setArguments(bundle);
								getSupportFragmentManager().beginTransaction()
										.add(R.id.layout_booking, addressFragment).addToBackStack(null)
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
										.commit();
								break;
							case 1:// Pick on the map
								Intent addressStartActivity = new Intent(getApplicationContext(), PickOnMapActivity.class);
								addressStartActivity.putExtra("requestCode", 3);
								startActivityForResult(addressStartActivity, 3);
								break;
							case 2:// From Airport
								Fragment airportFragment = new AirportsFragment();
								Bundle airportBundle = new Bundle();
								airportBundle.putBoolean("validation", true);
								airportFragment.setArguments(airportBundle);
								getSupportFragmentManager().beginTransaction()
										.add(R.id.layout_booking, airportFragment)
										.addToBackStack(null)
										.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
										.commit();
								break;
						}						
					}
				}).setCancelable(false).show();
	}

	private void showPassengersDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.hint_passengers)
				.setNegativeButton(R.string.btn_cancel, null)
				.setItems(R.array.passengers, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same passengers array the list shows, so the stored
						// value is the exact label that was tapped.
						String numberOfPassengers = getResources().getStringArray(R.array.passengers)[which];
						bInfo.setNumberOfPassengers(numberOfPassengers);
						passengers.setText(getString(R.string.hint_passengers) + ": " + numberOfPassengers);
					}
				}).setCancelable(false).show();
	}

	private void showDateTimeDialog() {
		// Reset on each opening, so a new time dialog is built per date session and reused if the
		// date is set again within it; the isShowing check keeps it from being shown twice.
		bTime = null;
		DatePickerDialog dPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);

				// selectedDate keeps the current time of day, so today compares just below a later
				// Calendar.getInstance(). The isToday check exempts today, so only earlier days
				// are rejected.
				selectedDate = Calendar.getInstance();
				selectedDate.set(year, month, day);

				if (selectedDate.compareTo(Calendar.getInstance()) < 0 && !isToday(selectedDate, Calendar.getInstance())) {
					Toast.makeText(BookingActivity.this, R.string.toast_invalid_date, Toast.LENGTH_LONG).show();
					time.setText("");
				} else {
					final String visitTime = sdf.format(selectedDate.getTime());
					if (bTime == null) {
						bTime = new TimePickerDialog(BookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker tp, int hour, int min) {
								SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

								// The time is set on the same Calendar as the date, so it carries
								// the chosen day.
								selectedTime = selectedDate;
								selectedTime.set(Calendar.HOUR_OF_DAY, hour);
								selectedTime.set(Calendar.MINUTE, min);

								// The time is checked only for today, in minutes of the day. With
								// the clock at 14:30, choosing 14:29 gives 869 < 870 and is
								// rejected, while 14:30 is accepted. Any time is accepted on a
								// later day.
								if (isToday(selectedTime, Calendar.getInstance()) && isBeforeCurrentTime(selectedTime, Calendar.getInstance())) {
									Toast.makeText(BookingActivity.this, R.string.toast_invalid_time, Toast.LENGTH_LONG).show();
									time.setText("");
								} else {
									// The stored text joins both patterns as "dd MMMM, yyyy @ h:mm
									// a", with English month names and AM/PM.
									time.setText(visitTime + " @ " + sdf.format(selectedTime.getTime()));
									time.clearFocus();
									bInfo.setTimeDate(visitTime + " @ " + sdf.format(selectedTime.getTime()));
								}
							}

							private boolean isBeforeCurrentTime(Calendar selected, Calendar now) {
								int selectedMinutes = selected.get(Calendar.HOUR_OF_DAY) * 60 + selected.get(Calendar.MINUTE);
								int currentMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
								return selectedMinutes < currentMinutes;
							}
						}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE) + 1, false);
						bTime.setTitle(R.string.dialog_time);
					}
					if (!bTime.isShowing()) {
						// Each showing resets the clock to the current hour and the next minute.
						bTime.updateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE) + 1);
						bTime.show();
					}
				}
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		dPicker.setTitle(R.string.dialog_date);
		dPicker.show();
	}

	// Used to compare today
	private boolean isToday(Calendar cal1, Calendar cal2) {
		// Equal era, year and day of year means the same calendar day, whatever the time of day.
		if (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				// verify runs only when the connectivity check passes, and submitData runs only
				// when verify passes.
				if (CheckConnection.checkInternetConnectivity(BookingActivity.this, true))
					if (verify())
						submitData();
				break;
		}
	}

	/**
	 * Fields are checked in a fixed order and only the first failure is marked, so the user sees
	 * one error at a time. Via and notes are optional. The same-address check compares the bInfo
	 * values, ignoring case, rather than the field texts.
	 */
	private boolean verify() {
		boolean valid = false;
		if (myInfo.getText().toString().equals(""))
			myInfo.setError(getString(R.string.hint_required));
		else if (time.getText().toString().equals(""))
			time.setError(getString(R.string.hint_required));
		else if (pickup.getText().toString().equals(""))
			pickup.setError(getString(R.string.hint_required));
		else if (dropoff.getText().toString().equals(""))
			dropoff.setError(getString(R.string.hint_required));
		else if (bInfo.getDropOffAddress().equalsIgnoreCase(bInfo.getPickUpAddress()))
			dropoff.setError(getString(R.string.toast_invalid_address));
		else if (passengers.getText().toString().equals(""))
			passengers.setError(getString(R.string.hint_required));
		else
			valid = true;
		return valid;
	}

	private void submitData() {
		// The network call runs in backgroundTask, and its outcome returns to onComplete or
		// onError. An error shows its message and closes the screen.
		BackgroundWorker.run(this, R.string.dialog_loading, new BackgroundWorker.TaskHandler() {
			public void onError(Exception e) {
				Toast.makeText(BookingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}

			public void onComplete(Object result) {
				// Quote bookings get a non-cancelable dialog with pay-with-cash and pay-with-PayPal buttons. Other
				// bookings get a plain Done button.
				if (bInfo.getQuote() != null) {
					new AlertDialog.Builder(BookingActivity.this)
							.setTitle(R.string.dialog_booking)
							.setMessage(R.string.dialog_successful_booking)
							.setCancelable(false)
							.setPositiveButton(R.string.btn_pay_with_cash, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setNegativeButton(R.string.btn_pay_with_paypal, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The checkout result returns with PAYPAL_BUTTON_ID. pp was
									// assigned by initPayPalLibrary before the submit button was
									// re-enabled for quote bookings.
									startActivityForResult(pp.checkout(simplePayment(), BookingActivity.this), PAYPAL_BUTTON_ID);
								}
							}).show();
				} else {
					new AlertDialog.Builder(BookingActivity.this)
							.setTitle(R.string.dialog_booking)
							.setMessage(R.string.dialog_successful_booking)
							.setNeutralButton(R.string.btn_done, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
				}

				// Save to DB
				Database db = new Database(BookingActivity.this);
				// The booking is stored as soon as the server call succeeds, while the dialog is
				// still open, whichever button the user then picks.
				db.insertInto(
						bInfo.getFirstAndLastName(),
						bInfo.getPhone(),
						bInfo.getEmail(),
						bInfo.getPayment(),
						bInfo.getTimeDate(),
						bInfo.getPickUpAddress(),
						bInfo.getDropOffAddress(),
						bInfo.getViaAddress(),
						bInfo.getNumberOfPassengers(),
						bInfo.getAdditionalNotes());
				db.close();
			}

			public Object backgroundTask() throws Exception {
				return get.submitData(populateBookingInfo());
			}
		});
	}

	/**
	 * Builds the form fields for GetData.submitData. The list starts with capacity 2 and grows as
	 * pairs are added. Every key is added on every call except "quote", which is added only for
	 * quote bookings.
	 */
	private List<NameValuePair> populateBookingInfo() {
		List<NameValuePair> nameValuePairs = new ArrayList<>(2);
		nameValuePairs.add(new BasicNameValuePair("name", bInfo.getFirstAndLastName()));
		nameValuePairs.add(new BasicNameValuePair("phone", bInfo.getPhone()));
		nameValuePairs.add(new BasicNameValuePair("mail", bInfo.getEmail()));
		nameValuePairs.add(new BasicNameValuePair("payment", bInfo.getPayment()));
		nameValuePairs.add(new BasicNameValuePair("time", bInfo.getTimeDate()));
		nameValuePairs.add(new BasicNameValuePair("start", bInfo.getPickUpAddress()));
		nameValuePairs.add(new BasicNameValuePair("end", bInfo.getDropOffAddress()));
		// Falls back to the first passengers entry when bInfo holds none, for example after a
		// fragment has replaced bInfo.
		nameValuePairs.add(new BasicNameValuePair("passengers", bInfo.getNumberOfPassengers() == null ? getResources().getStringArray(R.array.passengers)[0] : bInfo.getNumberOfPassengers()));
		nameValuePairs.add(new BasicNameValuePair("notes", bInfo.getAdditionalNotes()));
		nameValuePairs.add(new BasicNameValuePair("cid", String.valueOf(Variables.ID)));
		
		nameValuePairs.add(new BasicNameValuePair("flightNo", bInfo.getFlightNumber()));
		nameValuePairs.add(new BasicNameValuePair("flightArr", bInfo.getArrivingFrom()));

		// Account name and number are sent only for the account payment type. Other types send
		// empty strings, so both keys are always present.
		if (bInfo.getPayment().equals(getString(R.string.btn_account))) {
			nameValuePairs.add(new BasicNameValuePair("accName", bInfo.getAccName()));
			nameValuePairs.add(new BasicNameValuePair("accNumber", bInfo.getAccNumber()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("accName", ""));
			nameValuePairs.add(new BasicNameValuePair("accNumber", ""));
		}

		if (bInfo.getQuote() != null)
			nameValuePairs.add(new BasicNameValuePair("quote", bInfo.getQuote()));

		nameValuePairs.add(new BasicNameValuePair("via", bInfo.getViaAddress()));
		nameValuePairs.add(new BasicNameValuePair("terminal", bInfo.getTerminal()));
		// Sends "No" when no return journey has been set.
		nameValuePairs.add(new BasicNameValuePair("returnJourney", bInfo.getReturnJourney() == null ? "No" : bInfo.getReturnJourney()));

		return nameValuePairs;
	}

	@Override
	public BookingInfo getBookingInfo() {
		return bInfo;
	}

	@Override
	public void setBookingInfo(BookingInfo bInfo) {
		this.bInfo = bInfo;
	}

	@Override
	public SharedPreferences getSharedPreference() {
		return prefs;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on the up event, so it runs once per tap. Returning false lets the EditText
		// still handle the touch, so it gains focus and onFocusChange runs.
		if (MotionEvent.ACTION_UP == event.getAction())
			switch (v.getId()) {
				case R.id.edit_my_info:
					getSupportFragmentManager().beginTransaction()
							.add(R.id.layout_booking, new MyInfoFragment())
							.addToBackStack(null)
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.commit();
					break;
				case R.id.edit_pickup_time:
					showDateTimeDialog();
					break;
				case R.id.edit_pickpup_address:
					showPickupDialog();
					break;
				case R.id.edit_via_address:
					showDropOffDialog(true);
					break;
				case R.id.edit_dropoff_address:
					showDropOffDialog(false);
					break;
				case R.id.edit_passengers:
					showPassengersDialog();
					break;
				case R.id.edit_notes:
					getSupportFragmentManager().beginTransaction()
							.add(R.id.layout_booking, new ReturnNotesFragment())
							.addToBackStack(null)
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.commit();
					break;
			}
		return false;
	}
	
	// Paypal
	
	private Handler paypalHandler = new Handler() {
		public void handleMessage(Message msg) {
			bSubmit.setEnabled(true);
		}
	};
	
	/**
	 * Reuses the PayPal singleton when one exists. Otherwise it initializes the library with the
	 * app ID and sets the language, fee payer, remember-me and no shipping. It runs on the worker
	 * thread started by getQuote.
	 */
	private void initPayPalLibrary() {
		pp = PayPal.getInstance();
		if (pp == null) {
			pp = PayPal.initWithAppID(this, PAYPAL_APP_ID, 1);
            pp.setLanguage("en_US");
			pp.setFeesPayer(0);
			pp.setIsRememberMe(true);
            pp.setShippingEnabled(false);
		}
	}
	
	/**
	 * Currency and amount come from the "currency" and "price" extras. The BigDecimal constructor
	 * throws NumberFormatException when the price is not numeric, and NullPointerException when
	 * the extra is absent.
	 */
	private PayPalPayment simplePayment() {
		PayPalPayment payment = new PayPalPayment();

	    payment.setCurrencyType(getIntent().getStringExtra("currency"));
	    payment.setRecipient(PAYPAL_EMAIL);
	    payment.setSubtotal(new BigDecimal(getIntent().getStringExtra("price")));
	    payment.setPaymentType(1);
	    payment.setMerchantName(getString(R.string.app_name));
	    
	    payment.setCustomID("8873482297");
	    payment.setMemo("Payment from "+ getString(R.string.app_name) +" Android app");
	    
	    return payment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
