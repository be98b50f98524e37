// Stand-in for Google Maps' GoogleMap: keeps the camera, the markers and the type, and shows
// them in its MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private CameraUpdate camera;
    private final List<LatLng> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options.getPosition());
        show();
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    /**
     * Writes the state as text into the MapView rather than drawing a map; addMarker returns no
     * Marker, unlike the library.
     */
    private void show() {
        StringBuilder text = new StringBuilder("map " + mapType);
        if (camera != null) text.append(", camera ").append(camera.target).append(" zoom ").append(camera.zoom);
        for (LatLng marker : markers) text.append(", marker ").append(marker);
        view.setText(text);
    }
}
