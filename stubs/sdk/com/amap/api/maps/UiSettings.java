// Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps): the map's own buttons, which the stand-in
// never draws.
package com.amap.api.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
