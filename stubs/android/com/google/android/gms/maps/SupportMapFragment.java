/*
 * Stand-in for Google Maps' SupportMapFragment: a plain surface standing for the whole world
 * (longitude -180 to 180 from left to right, latitude 90 to -90 from top to bottom), where a tap
 * becomes a position for the map's click listener. No map is drawn.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the real getMap can give null before ready.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View surface = new View(getActivity());
		surface.setBackgroundColor(Color.rgb(170, 211, 223));
		surface.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && map.listener != null)
					map.listener.onMapClick(new LatLng(90 - 180.0 * event.getY() / v.getHeight(), 360.0 * event.getX() / v.getWidth() - 180));
				return true;
			}
		});
		return surface;
	}
}
