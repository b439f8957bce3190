// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): the callback that
// receives the fixes LocationManagerProxy reads from stubs/location.properties.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
