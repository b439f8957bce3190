// Stand-in for the AMap map SDK's AMap (com.amap.api.maps): the map controller behind a MapView. It keeps
// the markers, the camera, the my-location source and the app's listeners, and calls those listeners as
// the map would: once loaded (after the MapView's first layout), after each camera move, and on a tap of
// the MapView (a marker within reach of the tap, else the map).
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** Where the map starts before anyone moves it, as the SDK does (Beijing, zoom 10). */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private boolean loaded;
	private OnMapLoadedListener mapLoadedListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private LocationSource locationSource;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		view.invalidate();
		final CameraPosition cp = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(cp);
					cameraChangeListener.onCameraChangeFinish(cp);
				}
			}
		});
	}

	/** Stand-in only (as in later SDKs): where the camera is now. */
	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** The look of the my-location dot, which the stand-in does not draw. */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/**
	 * Turning it on activates the location source. The fixes the source hands back would move the my-location
	 * dot, which the stand-in does not draw.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		}
	}

	/**
	 * Ignored in this stub; the SDK uses it to switch the my-location layer between locating,
	 * following and rotating.
	 */
	public void setMyLocationType(int type) {
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	void onLaidOut() {
		if (!loaded) {
			loaded = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mapLoadedListener != null) {
						mapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	void onTap(int x, int y, int reach) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).getPosition());
			if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(markers.get(i));
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}
}
