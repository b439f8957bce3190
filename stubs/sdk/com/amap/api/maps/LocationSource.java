// Stand-in for the AMap map SDK's LocationSource (com.amap.api.maps): what feeds the map's my-location
// layer; AMap.setMyLocationEnabled(true) activates it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
