// Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location). It gives one fix per
// request, on the main thread about a second later (as a network fix takes), read from a setting kept in
// stubs/: the properties file named by the system property "amap.location" (default
// stubs/location.properties, UTF-8) with keys lat, lng, city, district, street and address. With no such
// file, or no lat/lng in it, the listener gets error code 21 instead.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationManagerProxy {
	public static final String SETTING_PROPERTY = "amap.location";
	private static final long FIX_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	/**
	 * Each call builds a new proxy with its own listener list, so removeUpdates or destroy on one
	 * never cancels a fix asked of another; the AMap SDK's getInstance returns one shared proxy
	 * instead.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(readFix());
				}
			}
		}, FIX_DELAY_MS);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private static AMapLocation readFix() {
		File file = new File(System.getProperty(SETTING_PROPERTY, "stubs/location.properties"));
		Properties p = new Properties();
		try {
			Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				p.load(in);
			} finally {
				in.close();
			}
			return new AMapLocation(Double.parseDouble(p.getProperty("lat").trim()),
					Double.parseDouble(p.getProperty("lng").trim()), p.getProperty("city"),
					p.getProperty("district"), p.getProperty("street"), p.getProperty("address"));
		} catch (Exception e) {
			return new AMapLocation(AMapLocException.ERROR_CODE_IO);
		}
	}
}
