/*
 * Builds the app's standard dialog from basedialog_layout: a title with a close icon, an optional
 * message, an optional item list and a row of equal-width buttons. Builder only records settings.
 * create() inflates a fresh layout and wires every view to one BaseDialogWindow. show() is
 * create() followed by showing that window.
 */
package com.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.jobhunting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用统一样式的提示框。用法：new BaseDialog.Builder(context)，设置标题、消息或列表、按钮，再 create() / show()。
 */
public class BaseDialog {

	public static class Builder {

		/**
		 * 按钮点击回调；返回 false 时关闭对话框，返回 true 时保持打开
		 */
		public interface OnDialogButtonClickListener {
			boolean onDialogButtonClick(View v);
		}

		/**
		 * 列表项点击回调；返回 false 时关闭对话框
		 */
		public interface OnDialogItemClickListener {
			boolean onDialogItemClick(AdapterView<?> adapter, View view, int position, boolean isLongClick);
		}

		private Context context;
		private String title;
		private String message;
		/**
		 * Null means no list is added; the array itself is kept, so changes made to it before
		 * create() show up in the list.
		 */
		private String[] items;
		private OnDialogItemClickListener itemClickListener;
		/**
		 * The three button lists run in parallel: addButton appends to all three, so index i
		 * describes one button.
		 */
		private List<String> buttonTexts = new ArrayList<String>();
		private List<Integer> buttonBackgrounds = new ArrayList<Integer>();
		private List<OnDialogButtonClickListener> buttonListeners = new ArrayList<OnDialogButtonClickListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			// The resource variants resolve the string at once, through the builder's context.
			this.title = context.getString(resId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			this.message = context.getString(resId);
			return this;
		}

		/**
		 * 添加一个按钮（按添加顺序从左到右排列）；listener 为 null 时点击只关闭对话框
		 */
		public Builder addButton(String text, int backgroundRes, OnDialogButtonClickListener listener) {
			buttonTexts.add(text);
			buttonBackgrounds.add(backgroundRes);
			buttonListeners.add(listener);
			return this;
		}

		public Builder setItems(String[] items, OnDialogItemClickListener listener) {
			this.items = items;
			this.itemClickListener = listener;
			return this;
		}

		public BaseDialogWindow create() {
			View layout = LayoutInflater.from(context).inflate(R.layout.basedialog_layout, null);
			// Each create() inflates a new layout, so one builder can produce several independent
			// dialogs.
			final BaseDialogWindow dialog = new BaseDialogWindow(context, layout);

			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			titleView.setText(title);
			// The close icon always dismisses, with no callback.
			layout.findViewById(R.id.dialog_title_close_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			// A null message hides the message view so that it takes no space.
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			if (items != null) {
				// The list is built in code and added as the last child of the content layout.
				ListView listView = new ListView(context);
				listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView tv = (TextView) super.getView(position, convertView, parent);
						// Every row, new or reused, is set to dark grey text.
						tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
						return tv;
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only plain clicks are wired, so isLongClick is always false here.
						if (!itemClickListener.onDialogItemClick(parent, view, position, false)) {
							dialog.dismiss();
						}
					}
				});
				((LinearLayout) layout.findViewById(R.id.dialog_content_layout)).addView(listView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout buttonsLayout = (LinearLayout) layout.findViewById(R.id.dialog_buttons_layout);
			// With no buttons, the whole button area is hidden.
			if (buttonTexts.isEmpty()) {
				layout.findViewById(R.id.ll_buttons_arrea).setVisibility(View.GONE);
			}
			for (int i = 0; i < buttonTexts.size(); i++) {
				// A final copy of the listener for the click handler; a null listener only
				// dismisses.
				final OnDialogButtonClickListener listener = buttonListeners.get(i);
				Button button = new Button(context);
				button.setText(buttonTexts.get(i));
				button.setTextColor(Color.WHITE);
				button.setBackgroundResource(buttonBackgrounds.get(i));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener == null || !listener.onDialogButtonClick(v)) {
							dialog.dismiss();
						}
					}
				});
				float density = context.getResources().getDisplayMetrics().density;
				// A width of 0 with weight 1 splits the row equally. At density 2.0 each button is
				// 80 px high with 12 px side margins, and two buttons each take half of the width
				// that remains.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (40 * density), 1.0f);
				lp.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
				buttonsLayout.addView(button, lp);
			}
			return dialog;
		}

		public BaseDialogWindow show() {
			// Each call builds a new window; keep the returned one to dismiss it later.
			BaseDialogWindow dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
