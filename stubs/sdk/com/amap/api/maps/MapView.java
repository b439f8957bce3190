// Stand-in for the AMap map SDK's MapView (com.amap.api.maps): a plain View holding an AMap. It draws no
// map, only the markers' icons where they fall; a tap on it goes to AMap (marker or map click).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub; the SDK's MapView needs them forwarded to create and free its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (right > left && bottom > top) {
			map.onLaidOut();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags and pinches are ignored in this stub, unlike the SDK's map, which pans and zooms
		// with them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.onTap((int) event.getX(), (int) event.getY(),
					(int) (24 * getResources().getDisplayMetrics().density));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker m : map.getMapScreenMarkers()) {
			if (m.getIcon() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(m.getPosition());
			View v = m.getIcon().getView();
			if (v != null) {
				canvas.save();
				canvas.translate(p.x - v.getWidth() / 2f, p.y - v.getHeight());
				v.draw(canvas);
				canvas.restore();
			} else if (m.getIcon().getResId() != 0) {
				Drawable d = getResources().getDrawable(m.getIcon().getResId());
				int w = d.getIntrinsicWidth();
				int h = d.getIntrinsicHeight();
				d.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
				d.draw(canvas);
			}
		}
	}
}
