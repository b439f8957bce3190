/*
 * Turns a city name into a "lat,lng" string with the platform Geocoder, using the application
 * instance as its context.
 */
package com.norronix.util;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.norronix.activity.HTApplication;

import java.util.List;

public class GeoUtil {

	/**
	 * 城市坐标 "lat,lng" through the platform geocoder; null when it has no answer. Runs off the main thread.
	 */
	public static String getCityGeo(String city) {
		try {
			// Only one match is requested; a null or empty list falls through to null.
			List<Address> list = new Geocoder(HTApplication.mInstance).getFromLocationName(city, 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				return address.getLatitude() + "," + address.getLongitude();
			}
		} catch (Exception e) {
			Log.e("GeoUtil", "getCityGeo " + city + ": " + e);
		}
		return null;
	}
}
