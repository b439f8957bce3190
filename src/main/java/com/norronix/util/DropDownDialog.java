/*
 * A Dialog whose constructor installs the dropdown list layout as its content.
 */
package com.norronix.util;

import android.app.Dialog;
import android.content.Context;

import com.norronix.jobhunting.R;

public class DropDownDialog extends Dialog
{
	public DropDownDialog(Context context)
	{
		super(context);
		setContentView(R.layout.layout_dropdown_list);
	}
}
