// Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps): the map's own buttons; kept, never drawn.
package com.amap.api.maps;

public class UiSettings {
	boolean myLocationButtonEnabled;
	boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
