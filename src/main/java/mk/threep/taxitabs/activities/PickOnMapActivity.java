/*
 * Lets the user pick a place on a Google map and returns its address to the calling activity. Each
 * map tap overwrites the shared address field and shows it. The field holds the geocoder's first
 * address line for that point, or the coordinates when none is found. The button, enabled only by
 * a tap, sends that field back in the result intent and closes the screen.
 */
package mk.threep.taxitabs.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mk.threep.taxi.allstarcars.R;

/**
 * A tap on the map picks a place; the button hands its address back with the "requestCode"
 * extra as the result code, which BookingActivity.onActivityResult reads.
 */
public class PickOnMapActivity extends FragmentActivity implements GoogleMap.OnMapClickListener, OnClickListener {

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_on_map);
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap().setOnMapClickListener(this);
		findViewById(R.id.btn_use_place).setOnClickListener(this);
		// Disabled until the first map tap, so onClick never sends a null address.
		findViewById(R.id.btn_use_place).setEnabled(false);
	}

	/**
	 * Locale.US keeps a dot as the decimal separator: latitude 45, longitude 0 gives "45.00000,
	 * 0.00000".
	 */
	@Override
	public void onMapClick(LatLng position) {
		// Where the geocoder knows no address, the coordinates stand for it.
		address = String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
		try {
			List<Address> found = new Geocoder(this).getFromLocation(position.latitude, position.longitude, 1);
			if (found != null && !found.isEmpty())
				address = found.get(0).getAddressLine(0);
		} catch (IOException e) {
			// A failed lookup only logs the trace, and the coordinates stay as the address.
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.text_address)).setText(address);
		findViewById(R.id.btn_use_place).setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Without a "requestCode" extra the result code is 3.
		setResult(getIntent().getIntExtra("requestCode", 3), new Intent().putExtra("address", address));
		finish();
	}
}
