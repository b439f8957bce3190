/*
 * Builds one row per Message. It reads the owning MessageManagerActivity's selectedIds to restore
 * ticks and makes that activity the listener for every checkbox change. The activity swaps or
 * appends the data and then notifies; edit mode only toggles checkbox visibility.
 */
package com.norronix.activity.mine;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.mine.Message;

import java.util.List;

/**
 * Messages of one tab; in edit mode each row shows a checkbox tagged with its msid.
 */
public class MessageListAdapter extends BaseAdapter {
	private List<Message> messageList;
	private MessageManagerActivity context;
	private boolean isEditMode = false;

	public MessageListAdapter(MessageManagerActivity context, List<Message> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	public void setMessageList(List<Message> messageList) {
		this.messageList = messageList;
	}

	public void addMessageList(List<Message> messageList) {
		// Appends to the list held now, so the list last given must accept addAll, as the
		// ArrayList the activity passes does.
		this.messageList.addAll(messageList);
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public int getCount() {
		return messageList.size();
	}

	public Object getItem(int position) {
		return messageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each checkbox is
		// fresh and carries no listener from another position.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_message_listview_item, null);
		Message message = messageList.get(position);
		CheckBox cBox = (CheckBox) view.findViewById(R.id.chb_del_msg);
		// The tag is the id that the activity adds to or removes from selectedIds when the box
		// changes.
		cBox.setTag(message.getMsid());
		cBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		// A row drawn again keeps its tick, so what is deleted is what is shown ticked.
		cBox.setChecked(context.selectedIds.contains(message.getMsid()));
		// The listener is set after setChecked, so restoring the tick does not call back into the
		// activity.
		cBox.setOnCheckedChangeListener(context);
		((TextView) view.findViewById(R.id.tv_message_title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.tv_message_content)).setText(message.getMessage());
		// createTime is parsed as epoch milliseconds. A value that is not a number throws
		// NumberFormatException.
		if (StringUtil.isNotEmpty(message.getCreateTime()))
			((TextView) view.findViewById(R.id.tv_message_date)).setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(message.getCreateTime())));
		return view;
	}
}
