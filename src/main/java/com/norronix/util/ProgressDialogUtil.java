/*
 * Shows and closes a single progress dialog, held in one static field.
 */
package com.norronix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度框. One dialog at a time, kept in a static field so that close() works from anywhere,
 * including the Application.
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		show(context, title, message, indeterminate, cancelable, null);
	}

	public static void show(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Closing first means a second show replaces the old dialog instead of stacking a second
		// one on top.
		close();
		dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
	}

	public static void close() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes repeated close() calls do nothing.
			dialog = null;
		}
	}
}
