/*
 * Keeps one Volley request queue and one ImageLoader for the whole process, both created on the
 * first getInstance call. The ImageLoader looks up bitmaps by URL in a small in-memory cache and
 * fetches misses through the same queue.
 */
package com.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 单例: one Volley RequestQueue and an ImageLoader with a small memory cache.
 */
public class RequestQueueManager {

	private static RequestQueueManager instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private RequestQueueManager(Context context) {
		// Uses the application context, so the long-lived queue does not keep the caller's
		// Activity alive.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so the LruCache counts entries, not bytes: it holds at
			// most 20 bitmaps whatever their size.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Only the context from the first call is used; the argument is ignored on every later call.
	 */
	public static synchronized RequestQueueManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueManager(context);
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
