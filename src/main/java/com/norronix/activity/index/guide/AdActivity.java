/*
 * Shows a full-screen ad image, then opens the tabbed home screen. A background thread downloads
 * and decodes the image from the URL in the launching intent into the shared bitmap field, then
 * messages the handler. On the main thread, the handler displays the bitmap and starts a second
 * thread that waits two seconds before navigating. If there is no URL, or the download throws, the
 * activity navigates home at once.
 */
package com.norronix.activity.index.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 类描述： 广告页
 */
public class AdActivity extends CommonActivity {
	/** 设置图片 */
	private final int	SET_BACKGROUD_IMAGE	= 0x1001;
	/** 广告页的休眠时间（毫秒） */
	private final int	SLEEP_TIME				= 2000;
	/** 广告图像的网络地址 */
	private String		adUrl						= null;

	/** 广告主页面中图像视图 */
	private ImageView	adView					= null;
	/** 广告图像对象 */
	private Bitmap		bitmap					= null;
	/**
	 * handler
	 */
	private Handler	handler					= null;

	/**
	 * Lint flags the anonymous Handler because it keeps a reference to this activity for as long
	 * as messages are pending.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 构建View
		setContentView(R.layout.activity_ad);

		adView = (ImageView) findViewById(R.id.ad_image_iv);

		// The handler is built on the main thread, so handleMessage runs there; it has to exist
		// before the download thread starts, because that thread posts to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == SET_BACKGROUD_IMAGE) {
					adView.setImageBitmap(bitmap);

					// The two-second wait runs on its own thread so the main thread stays
					// responsive; an interrupt cuts the wait short but still navigates.
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(SLEEP_TIME);
								moveToIndex();
							} catch (InterruptedException e) {
								e.printStackTrace();
								moveToIndex();
							}
						}
					}.start();
				}
			}
		};

		adUrl = getIntent().getStringExtra("ad_url_key");
		// A missing or empty URL skips the ad entirely.
		if (StringUtil.isNotEmpty(adUrl)) {
			new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL(adUrl);
						try (InputStream in = url.openStream()) {
							// If the bytes cannot be decoded, decodeStream yields null; the
							// message is still sent, so the page waits two seconds with no image.
							bitmap = BitmapFactory.decodeStream(in);
						}

						handler.sendEmptyMessage(SET_BACKGROUD_IMAGE);
					} catch (IOException e) {
						e.printStackTrace();
						moveToIndex();
					}
				}
			}.start();
		} else {
			moveToIndex();
		}
	}

	// 跳转至首页
	private void moveToIndex() {
		Intent intent = new Intent(this, TabsActivity.class);
		intent.setAction(TabsActivity.ACTION_NO_NEW);
		startActivity(intent);
		slideInFromRightAndFadeIn(this);
		// Finishing keeps the ad page out of the back stack.
		finish();
	}

}
