package mk.threep.taxitabs.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Past bookings. A row read in column order is the record BookingActivity.rebook() takes:
 * _id, then the values in insertInto's order.
 */
public class Database extends SQLiteOpenHelper {

	public Database(Context context) {
		// Schema version 1; onUpgrade does nothing.
		super(context, "bookings.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order gives read indexes: _id 0, name 1, phone 2, email 3, payment 4, time 5,
		// pickup 6, dropoff 7, via 8, passengers 9, notes 10.
		db.execSQL("CREATE TABLE bookings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, email TEXT, payment TEXT, time TEXT, pickup TEXT, dropoff TEXT, via TEXT, passengers TEXT, notes TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Name, phone, email, payment, time, pickup, drop-off, via, passengers, notes. */
	public void insertInto(String... values) {
		// Takes exactly ten values in this order; bound as arguments, so quotes in them need no
		// escaping.
		getWritableDatabase().execSQL("INSERT INTO bookings (name, phone, email, payment, time, pickup, dropoff, via, passengers, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
	}
}
