// Stand-in for the AMap map SDK's Projection (com.amap.api.maps): turns points on the map into pixels of
// the MapView and back (Web-Mercator scale around the camera target, which sits at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private static final double METRES_PER_DEGREE = 111320;
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	private double metresPerPixel() {
		return 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
	}

	public Point toScreenLocation(LatLng latLng) {
		double cos = Math.cos(Math.toRadians(camera.target.latitude));
		double dx = (latLng.longitude - camera.target.longitude) * METRES_PER_DEGREE * cos / metresPerPixel();
		double dy = (latLng.latitude - camera.target.latitude) * METRES_PER_DEGREE / metresPerPixel();
		return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
	}

	public LatLng fromScreenLocation(Point point) {
		double cos = Math.cos(Math.toRadians(camera.target.latitude));
		double lat = camera.target.latitude + (height / 2.0 - point.y) * metresPerPixel() / METRES_PER_DEGREE;
		double lng = camera.target.longitude + (point.x - width / 2.0) * metresPerPixel() / (METRES_PER_DEGREE * cos);
		return new LatLng(lat, lng);
	}
}
