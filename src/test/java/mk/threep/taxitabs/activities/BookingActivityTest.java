/*
 * Each test opens BookingActivity under Robolectric with a chosen intent and optional saved name,
 * then drives it through taps, list dialogs and the screens they open. It checks the form, toasts,
 * dialogs, the bookings table or the last form the ReservationService received. Each test gets a
 * new service whose local HTTP server receives the app's requests. BackgroundWorker runs on real
 * threads, so waitFor sleeps and idles the main looper until a condition holds. Every acting
 * helper ends by idling the looper, so posted work and new dialogs are in place before the next
 * step.
 */
package mk.threep.taxitabs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.paypal.android.MEP.PayPalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mk.threep.taxi.allstarcars.R;
import mk.threep.taxitabs.utils.Database;
import reservation.ReservationService;

/** Drives the booking form as a user would, against the reservation service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

	private ReservationService service;
	private BookingActivity activity;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port; the bound one is read back below.
		service = new ReservationService(0);
		// With these properties HttpURLConnection sends plain HTTP requests through localhost at
		// the service's port, so the app's calls reach the test server whatever host their URLs
		// name.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
	}

	@After
	public void stopService() {
		service.server.stop(0);
	}

	/**
	 * The name goes into the "booking" preferences before the activity is built, and commit()
	 * writes it at once. A null name writes nothing, so a name saved earlier in the same test
	 * remains.
	 */
	private BookingActivity open(Intent intent, String savedName) {
		if (savedName != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("booking", 0).edit().putString("bName", savedName).commit();
		// Replaces the activity field, so every helper below acts on the latest form.
		return activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String string(int id) {
		return activity.getString(id);
	}

	private EditText field(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return field(id).getText().toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the field, then the entry of its list dialog (none where item < 0). */
	private void tap(int id, int item) {
		// (1, 1) lies just inside the field; as the tests use it, item 0 of an address dialog
		// opens the search, 1 the map and 2 the airports list.
		tap(activity.findViewById(id), 1, 1);
		if (item >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void chooseFromList(int listId, int item) {
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(item);
		idle();
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, idling the looper each round so BackgroundWorker's posted
		// result can run; the assert below fails the test on timeout.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void pickTime(Calendar when) {
		// No list item: the field opens a date dialog directly.
		tap(R.id.edit_pickup_time, -1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		// When no time dialog has opened, as after a refused date, the latest dialog is still the
		// date picker and this step is skipped.
		if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
			time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	private Calendar tomorrowAt(int hour, int minute) {
		Calendar when = Calendar.getInstance();
		// The day is added before the clock is set, so any hour gives a moment after now.
		when.add(Calendar.DAY_OF_MONTH, 1);
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, minute);
		return when;
	}

	private void searchAddress(int fieldId, String text) throws InterruptedException {
		tap(fieldId, 0);
		field(R.id.edit_search).setText(text);
		click(R.id.btn_search);
		// Ends when BackgroundWorker's onComplete has set the adapter; choosing item 0 stores it
		// in the booking and closes the search screen.
		waitFor(() -> ((ListView) activity.findViewById(R.id.list_addresses)).getAdapter() != null);
		chooseFromList(R.id.list_addresses, 0);
	}

	/** Taps the map at the given fraction of its size and uses the place. */
	private void pickOnMap(int fieldId, float x, float y) {
		tap(fieldId, 1);
		// Robolectric only records the started activity, so the test builds PickOnMapActivity from
		// that intent and hands its result back by hand.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		PickOnMapActivity map = Robolectric.buildActivity(PickOnMapActivity.class, request.intent).setup().get();
		View surface = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// Converts the fractions to pixels; the tests show (0.5, 0.25) giving "45.00000, 0.00000"
		// and (0, 0) giving "90.00000, -180.00000".
		tap(surface, x * surface.getWidth(), y * surface.getHeight());
		map.findViewById(R.id.btn_use_place).performClick();
		shadowOf(activity).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		idle();
	}

	/** Returns the form the service received last. */
	private Map<String, String> confirm() throws InterruptedException {
		click(R.id.btn_confirm);
		// Ends once the form is finishing or the progress dialog is no longer the latest; null
		// means the service received nothing.
		waitFor(() -> activity.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return service.reservations.isEmpty() ? null : service.reservations.get(service.reservations.size() - 1);
	}

	private String values(Map<String, String> posted, String... keys) {
		StringBuilder joined = new StringBuilder();
		// A missing key appends "null"; keys name and payment could give "Bo Chan|Cash".
		for (String key : keys)
			joined.append(joined.length() > 0 ? "|" : "").append(posted.get(key));
		return joined.toString();
	}

	/** With a saved name, a form Confirm accepts. */
	private void fillForm() throws InterruptedException {
		// Time tomorrow at 9:30, pickup found by searching "baker", drop-off the first airport;
		// with a saved name these pass Confirm's checks.
		pickTime(tomorrowAt(9, 30));
		searchAddress(R.id.edit_pickpup_address, "baker");
		tap(R.id.edit_dropoff_address, 2);
		chooseFromList(R.id.list_airports, 0);
	}

	private void fillTimeAndMapAddresses() {
		pickTime(tomorrowAt(10, 0));
		pickOnMap(R.id.edit_pickpup_address, 0, 0);
		pickOnMap(R.id.edit_dropoff_address, 0.5f, 0.5f);
	}

	@Test
	public void opensReadOnlyFormWithSavedName() {
		// A null key listener on each field below means typing cannot change it.
		open(new Intent(), "Ann Lee");
		for (int id : new int[] { R.id.edit_my_info, R.id.edit_pickup_time, R.id.edit_pickpup_address, R.id.edit_via_address, R.id.edit_dropoff_address, R.id.edit_passengers, R.id.edit_notes })
			assertNull(field(id).getKeyListener());
		assertEquals("Ann Lee", text(R.id.edit_my_info));
		assertEquals("Passengers: 1-2", text(R.id.edit_passengers));
	}

	@Test
	public void pickupTimeRefusesThePastAndShowsTheChoice() {
		open(new Intent(), null);
		Calendar yesterday = tomorrowAt(12, 0);
		yesterday.add(Calendar.DAY_OF_MONTH, -2);
		pickTime(yesterday);
		assertEquals(string(R.string.toast_invalid_date), toast());
		Calendar minuteAgo = Calendar.getInstance();
		minuteAgo.add(Calendar.MINUTE, -1);
		pickTime(minuteAgo);
		assertEquals(string(R.string.toast_invalid_time), toast());
		assertEquals("", text(R.id.edit_pickup_time));
		Calendar when = tomorrowAt(15, 5);
		pickTime(when);
		assertEquals(new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH).format(when.getTime()) + " @ 3:05 PM", text(R.id.edit_pickup_time));
	}

	@Test
	public void passengersDialogSetsTheLabelAndTheBooking() {
		open(new Intent(), null);
		tap(R.id.edit_passengers, 2);
		assertEquals("Passengers: 5-6", text(R.id.edit_passengers));
		assertEquals("5-6", activity.getBookingInfo().getNumberOfPassengers());
	}

	@Test
	public void confirmPostsTheBookingAndSavesIt() throws Exception {
		open(new Intent(), "Ann Lee");
		fillForm();
		// The service's keys differ from the form's: start is pickup and end is drop-off;
		// returnJourney is "No" though the notes screen was never opened.
		assertEquals("Ann Lee|221B Baker Street, London NW1 6XE|Heathrow Airport|1-2|No", values(confirm(), "name", "start", "end", "passengers", "returnJourney"));
		assertEquals(string(R.string.dialog_successful_booking), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Cursor rows = new Database(activity).getReadableDatabase().rawQuery("SELECT * FROM bookings", null);
		assertTrue(rows.moveToFirst());
		assertEquals(1, rows.getCount());
		// Column 7 is dropoff: _id, name, phone, email, payment, time and pickup come first.
		assertEquals("Heathrow Airport", rows.getString(7));
	}

	@Test
	public void confirmStopsWithoutConnectionOrWithAnInvalidForm() throws Exception {
		open(new Intent(), null);
		// No saved name, so My info is empty and gets the required error.
		click(R.id.btn_confirm);
		assertEquals(string(R.string.hint_required), field(R.id.edit_my_info).getError());

		// Pickup and drop-off differ only in letter case, and the drop-off gets the
		// invalid-address error.
		open(new Intent().putExtra("from_quote", "Victoria Station").putExtra("to_quote", "victoria station"), "Ann Lee");
		pickTime(tomorrowAt(9, 30));
		click(R.id.btn_confirm);
		assertEquals(string(R.string.toast_invalid_address), field(R.id.edit_dropoff_address).getError());

		// Still shows Ann Lee, written by the previous open in this test.
		open(new Intent(), null);
		fillForm();
		// A null active network makes CheckConnection report no connection, so nothing is posted.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.btn_confirm);
		assertEquals(string(R.string.toast_no_connection), toast());
		assertTrue(service.reservations.isEmpty());
	}

	@Test
	public void serviceErrorShowsItsMessageAndCloses() throws Exception {
		open(new Intent(), "Ann Lee");
		fillForm();
		// The connection is then refused; the toast carries that error and the form closes.
		service.server.stop(0);
		assertNull(confirm());
		assertTrue(toast().contains("refused"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rebookFillsTheFormFromPastBookings() throws Exception {
		// The record follows the bookings table's column order, _id first, and its empty time is
		// why pickTime is needed. Pickup "12,Heathrow" is posted as start "Heathrow12".
		open(new Intent().putExtra("data", new String[] { "1", "Bo", "07700", "b@x.example", "Card", "", "12,Heathrow", "8 Park Avenue", "", "3-4", "Quiet" }), "Ann Lee");
		pickTime(tomorrowAt(9, 30));
		assertEquals("Card|Heathrow12|8 Park Avenue|3-4|Quiet", values(confirm(), "payment", "start", "end", "passengers", "notes"));
		// A pickup of "Gatwick Airport;BA12;North;Madrid" splits into start, flight number,
		// terminal and arriving-from.
		open(new Intent().putExtra("data", new String[] { "2", "Bo", "07700", "b@x.example", "Cash", "", "Gatwick Airport;BA12;North;Madrid", "1 High Street", "", "1-2", "" }), null);
		pickTime(tomorrowAt(9, 30));
		assertEquals("Gatwick Airport|BA12|North|Madrid|1 High Street", values(confirm(), "start", "flightNo", "terminal", "flightArr", "end"));
	}

	@Test
	public void quoteBookingOffersCashOrPayPalAndTakesItsAnswers() throws Exception {
		Intent quote = new Intent().putExtra("vehicle", "Saloon").putExtra("from_quote", "10 Downing Street").putExtra("to_quote", "Gatwick Airport").putExtra("price", "45.50").putExtra("currency", "GBP");
		open(quote, "Ann Lee");
		// The wait lasts until the form enables Confirm for this quote booking.
		waitFor(() -> activity.findViewById(R.id.btn_confirm).isEnabled());
		pickTime(tomorrowAt(9, 30));
		assertEquals("Saloon|10 Downing Street|Gatwick Airport", values(confirm(), "quote", "start", "end"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// After a quote booking the done dialog's positive button pays with cash, and the negative
		// one starts PayPal checkout.
		assertEquals(string(R.string.btn_pay_with_cash), done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(79, checkout.requestCode);
		PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout.intent).setup().get();
		// The PayPal activity built here returns its own result, which the form reports as a
		// cancellation while staying open.
		shadowOf(activity).receiveResult(checkout.intent, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
		assertEquals(string(R.string.toast_paypal_canceled), toast());
		assertFalse(activity.isFinishing());

		activity.onActivityResult(79, Activity.RESULT_OK, null);
		assertEquals(string(R.string.toast_paypal_success), toast());
		assertTrue(activity.isFinishing());
		// Result code 2 with PayPal's error-message extra shows that message and closes the form.
		open(quote, null).onActivityResult(79, 2, new Intent().putExtra("com.paypal.android.ERROR_MESSAGE", "Card declined"));
		assertEquals("Card declined", toast());
		assertTrue(activity.isFinishing());
	}

	private void saveMyInfo(String name, int payment, String accName) {
		tap(R.id.edit_my_info, -1);
		field(R.id.edit_name).setText(name);
		// The phone ends in the payment position, so position 2 gives "07700 900002".
		field(R.id.edit_phone).setText("07700 90000" + payment);
		field(R.id.edit_email).setText("ann@mail.example");
		((Spinner) activity.findViewById(R.id.spinner_payment)).setSelection(payment);
		field(R.id.edit_acc_name).setText(accName);
		field(R.id.edit_acc_number).setText("4471");
		click(R.id.btn_save);
	}

	@Test
	public void myInfoIsSavedShownAndPosted() throws Exception {
		open(new Intent(), null);
		saveMyInfo("Ann Lee", 2, "Lee Ltd");
		assertEquals("Ann Lee", text(R.id.edit_my_info));
		fillTimeAndMapAddresses();
		// Spinner position 2 is posted as "Account".
		assertEquals("07700 900002|ann@mail.example|Account|Lee Ltd|4471", values(confirm(), "phone", "mail", "payment", "accName", "accNumber"));
		open(new Intent(), null);
		assertEquals("Ann Lee", text(R.id.edit_my_info));
		saveMyInfo("Bo Chan", 0, "Chan Ltd");
		assertEquals("Bo Chan", text(R.id.edit_my_info));
		fillTimeAndMapAddresses();
		// With Cash the account name and number are posted empty, though they were typed.
		assertEquals("Bo Chan|Cash||", values(confirm(), "name", "payment", "accName", "accNumber"));
	}

	@Test
	public void notesAndReturnJourneyArePosted() throws Exception {
		open(new Intent(), "Ann Lee");
		tap(R.id.edit_notes, -1);
		field(R.id.edit_notes_text).setText("Two suitcases");
		click(R.id.check_return_journey);
		click(R.id.btn_save);
		assertEquals("Two suitcases", text(R.id.edit_notes));
		fillTimeAndMapAddresses();
		assertEquals("Two suitcases|Yes", values(confirm(), "notes", "returnJourney"));
	}

	@Test
	public void addressesBySearchAndMap() throws Exception {
		open(new Intent(), "Ann Lee");
		pickTime(tomorrowAt(10, 0));
		searchAddress(R.id.edit_pickpup_address, "park avenue");
		searchAddress(R.id.edit_via_address, "Croydon");
		pickOnMap(R.id.edit_dropoff_address, 0.5f, 0.25f);
		assertEquals("45.00000, 0.00000", text(R.id.edit_dropoff_address));
		assertEquals("8 Park Avenue, Harrow HA1 2UJ|1 High Street, Croydon CR0 1NX|45.00000, 0.00000", values(confirm(), "start", "via", "end"));
		pickOnMap(R.id.edit_via_address, 0, 0);
		searchAddress(R.id.edit_dropoff_address, "STATION");
		assertEquals("90.00000, -180.00000", text(R.id.edit_via_address));
		assertEquals("27 Station Road, Watford WD17 1AP", text(R.id.edit_dropoff_address));
	}

	@Test
	public void airportPickupNeedsFlightDetails() throws Exception {
		open(new Intent(), "Ann Lee");
		// Option 2 opens airports for pickup, where the flight fields are required.
		tap(R.id.edit_pickpup_address, 2);
		field(R.id.edit_terminal).setText("5");
		field(R.id.edit_arriving_from).setText("Madrid");
		chooseFromList(R.id.list_airports, 0);
		// Only the empty flight number is marked, and the screen stays open for the second try.
		assertEquals(string(R.string.hint_required), field(R.id.edit_flight_number).getError());
		field(R.id.edit_flight_number).setText("BA123");
		chooseFromList(R.id.list_airports, 0);
		tap(R.id.edit_via_address, 2);
		chooseFromList(R.id.list_airports, 1);
		tap(R.id.edit_dropoff_address, 2);
		chooseFromList(R.id.list_airports, 2);
		assertEquals("Heathrow Airport", text(R.id.edit_pickpup_address));
		pickTime(tomorrowAt(10, 0));
		assertEquals("Heathrow Airport|Gatwick Airport|Stansted Airport|BA123|5|Madrid", values(confirm(), "start", "via", "end", "flightNo", "terminal", "flightArr"));
	}

	@Test
	public void addressSearchShowsTheServiceError() throws Exception {
		open(new Intent(), null);
		service.server.stop(0);
		tap(R.id.edit_pickpup_address, 0);
		field(R.id.edit_search).setText("baker");
		click(R.id.btn_search);
		waitFor(() -> toast() != null);
		assertEquals("", text(R.id.edit_pickpup_address));
	}
}
