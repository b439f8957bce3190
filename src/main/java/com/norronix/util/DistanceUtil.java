/*
 * Passes two coordinates straight to the platform's Location.distanceBetween, which fills the
 * caller's results array.
 */
package com.norronix.util;

import android.location.Location;

public class DistanceUtil {

	/**
	 * 两点间距离: results[0] is the distance in metres, results[1] the initial bearing (when the array holds it).
	 */
	public static void computeDistanceAndBearing(double lat1, double lon1,
			double lat2, double lon2, float[] results) {
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
	}
}
