// Stand-in for the AMap map SDK's BitmapDescriptor (com.amap.api.maps.model): a marker icon, kept as the
// drawable resource or the laid-out view it was made from.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	/** Stand-in only: the view the icon was made from (null for a resource icon). */
	public View getView() {
		return view;
	}

	/** Stand-in only: the drawable resource the icon was made from (0 for a view icon). */
	public int getResId() {
		return resId;
	}
}
