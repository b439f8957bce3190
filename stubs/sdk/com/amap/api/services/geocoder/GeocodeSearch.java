// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): only its listener
// interface is used; nothing searches.
package com.amap.api.services.geocoder;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
