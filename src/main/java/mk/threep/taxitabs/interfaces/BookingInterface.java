package mk.threep.taxitabs.interfaces;

import android.content.SharedPreferences;

import mk.threep.taxitabs.objects.BookingInfo;

/**
 * Implemented by the booking screen; its fragments reach the booking and the form's preferences
 * through it.
 */
public interface BookingInterface {

	/**
	 * The fragments change the returned object in place rather than calling setBookingInfo.
	 */
	BookingInfo getBookingInfo();

	void setBookingInfo(BookingInfo bInfo);

	SharedPreferences getSharedPreference();
}
