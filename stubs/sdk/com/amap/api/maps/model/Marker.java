// Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a marker AMap keeps, at the position
// it was added with.
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	/** Stand-in only: the marker's icon. */
	public BitmapDescriptor getIcon() {
		return options.icon;
	}
}
