/*
 * Draws a vertical column of index letters and scrolls a ListView to the section under the finger.
 * onDraw splits the measured height into equal rows, one per letter, and onTouchEvent uses those
 * rows to turn a touch's y into a letter. setListView must be called before the first touch, and
 * that ListView's adapter must implement SectionIndexer.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.norronix.jobhunting.R;

/**
 * 右边选择条 首字母过滤
 *
 */
public class SectionIndexBar extends View {

	/**
	 * Taken from the ListView's adapter on the first touch and kept after that, so a later change
	 * of adapter is not seen.
	 */
	private SectionIndexer sectionIndexter = null;
	private ListView listView;

	private String alpha;
	private float height;
	private float itemHeight;
	private Context mContext;

	public SectionIndexBar(Context context) {

		super(context);
		mContext = context;
		// Made in code there is no index_alpha attribute, so the sections are the letters A to Z.
		alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	}

	public SectionIndexBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SectionIndexBar);
		// The index_alpha attribute must be set, and each of its characters becomes one row.
		alpha = a.getText(R.styleable.SectionIndexBar_index_alpha).toString();
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListView(ListView list) {
		listView = list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		float y = event.getY(); // 点击y坐标
		// With itemHeight 20, a touch at y = 45 gives index 2, the third letter. Out-of-range
		// values are clamped to the first or last letter.
		int index = (int) (y / itemHeight); // 点击索引值
		if (index >= alpha.toCharArray().length) {
			index = alpha.toCharArray().length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (null == sectionIndexter) {
				sectionIndexter = (SectionIndexer) listView.getAdapter();
			}
			// The letter itself is passed as the section number, so the adapter receives its
			// character code, such as 65 for A, rather than a 0-based index.
			int position = sectionIndexter.getPositionForSection(alpha.toCharArray()[index]);
			listView.setSelection(position);
		}
		return true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#c4c4c4")); // 设置灰色
		paint.setTextSize(20.0F);
		paint.setTextAlign(Paint.Align.CENTER);

		// 字体所在区域的高和宽
		if (this.getMeasuredHeight() > height) {
			height = this.getMeasuredHeight();
		}
		// Integer division: a 530 px height with 26 letters gives 20 rather than about 20.4, which
		// leaves a 10 px gap at the bottom.
		itemHeight = this.getMeasuredHeight() / alpha.length();
		float widthCenter = this.getMeasuredWidth() / 2; // 获取所在空间的中心位置坐标
		for (int i = 0; i < alpha.length(); i++) {
			// Each letter is centred horizontally, with its baseline at the bottom of its row.
			canvas.drawText(alpha.substring(i, i + 1), widthCenter,
					(i + 1) * itemHeight, paint);
		}
		super.onDraw(canvas);
	}

}
