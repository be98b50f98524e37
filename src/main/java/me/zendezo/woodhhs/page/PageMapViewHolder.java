/*
 * Map row holder for a listing page. The constructor stores the latitude and longitude strings,
 * starts the MapView and asks for the map. When the map arrives, onMapReady parses the strings and
 * moves the camera to that point with a marker. If either string is empty, it uses the default
 * point. Strings that fail to parse are logged, and the camera and markers are left as they were.
 */
package me.zendezo.woodhhs.page;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import me.zendezo.woodhhs.R;

public class PageMapViewHolder extends AbsPageViewHolder implements OnMapReadyCallback {

	/**
	 * Used when either coordinate string is empty.
	 */
	private static final double DEFAULT_LATITUDE = 42.2626;
	private static final double DEFAULT_LONGITUDE = -71.8023;
	private static final String TAG = "PageMapViewHolder";

	private MapView mapView;
	private GoogleMap map;

	private String lat;
	private String lng;

	public PageMapViewHolder(View itemView, String inputLat, String inputLng) {
		super(itemView);

		lat = inputLat;
		lng = inputLng;

		mapView = itemView.findViewById(R.id.pageMapView);
		// The MapView must receive onCreate before getMapAsync.
		mapView.onCreate(null);
		mapView.getMapAsync(this);
	}

	private void setMapLocation(LatLng location) {
		// Returns early if the map has not arrived yet.
		if (mapView == null || map == null) return;

		// Zoom level 13 is fixed for every location.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
		map.addMarker(new MarkerOptions().position(location));
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

	}

	@Override
	public void onMapReady(GoogleMap contentGoogleMap) {
		map = contentGoogleMap;

		// Both strings must not be null, since equals is called on them.
		if (lat.equals("") || lng.equals("")) {

			setMapLocation(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE));

		} else {
			try {
				double latitude = Double.parseDouble(lat);
				double longitude = Double.parseDouble(lng);
				setMapLocation(new LatLng(latitude, longitude));
			} catch (NumberFormatException e) {
				// No marker is added in this case.
				Log.e(TAG, "Failed to format latitude/longitude", e);
			}
		}
	}
}
