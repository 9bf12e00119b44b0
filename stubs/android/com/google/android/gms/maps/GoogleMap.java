/*
 * Stand-in for Google Maps' GoogleMap, which is a renderer and a service: it only passes the
 * taps of its SupportMapFragment on to the click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng position);
	}

	OnMapClickListener listener;

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}
}
