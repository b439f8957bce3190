/*
 * Shows one tab of messages at a time and pages through them. switchTab and reload reset the list
 * and the page counter, initData sends a page request, and refresh replaces the list on the first
 * page or appends on later ones. canUpdate gates onScroll so that only one page request is pending
 * at a time, and currentPage against totalPages stops paging after the last page. selectedIds is
 * shared with MessageListAdapter: checkboxes fill it through onCheckedChanged, and the delete
 * button joins it into a comma list for the confirmation dialog.
 */
package com.norronix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.mine.Message;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息中心：未读/已读两个标签，分页加载，编辑模式下批量删除，点击进入 MessageDetailActivity。
 */
public class MessageManagerActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/** Raised by MessageDetailActivity after a message is read or deleted; onResume then reloads. */
	public static boolean needUpdate = false;

	private TitleBar titleBar;
	private TextView mEditView;
	private TextView tvUnread, tvRead, tvUnreadLine, tvReadLine;
	private ListView messageList;
	private LinearLayout mDeleteLayout;
	private BottomView bottomView;
	private MessageListAdapter messageListAdapter;
	/**
	 * True only between a reply that delivered a page and the next request, so one burst of scroll
	 * events sends a single request.
	 */
	private boolean canUpdate;
	/** "UNREAD" or "READ": the tab shown; 1605/1612 answer both kinds, so each page is filtered by it. */
	private String status = "UNREAD";
	/**
	 * Package-private so that MessageListAdapter can read it. The LinkedHashSet keeps tick order
	 * in the joined id list and ignores a second tick of the same id.
	 */
	Set<String> selectedIds = new LinkedHashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_manager);
		initView();
		// Starting through switchTab sets the tab look, leaves edit mode and loads page 1.
		switchTab("UNREAD");
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.messagemanager_activity_titlebar);
		mEditView = (TextView) titleBar.findViewById(R.id.titlebar_rightbutton);
		tvUnread = (TextView) findViewById(R.id.tv_unread_msg);
		tvRead = (TextView) findViewById(R.id.tv_read_msg);
		tvUnreadLine = (TextView) findViewById(R.id.tv_unread_msg_buttom_line);
		tvReadLine = (TextView) findViewById(R.id.tv_read_msg_buttom_line);
		messageList = (ListView) findViewById(R.id.messagemanager_listview);
		mDeleteLayout = (LinearLayout) findViewById(R.id.delete_message_layout);
		bottomView = new BottomView(this);
		messageList.addFooterView(bottomView, null, false);
		messageListAdapter = new MessageListAdapter(this, new ArrayList<Message>());
		messageList.setAdapter(messageListAdapter);
		titleBar.setWidgetClick(this);
		tvUnread.setOnClickListener(this);
		tvRead.setOnClickListener(this);
		findViewById(R.id.delete_message_button).setOnClickListener(this);
		messageList.setOnScrollListener(this);
		messageList.setOnItemClickListener(this);
	}

	/**
	 * Shows the tab of the given status and loads its first page again.
	 */
	private void switchTab(String status) {
		this.status = status;
		boolean unread = "UNREAD".equals(status);
		tvUnreadLine.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		tvReadLine.setVisibility(unread ? View.INVISIBLE : View.VISIBLE);
		tvUnread.setSelected(unread);
		tvRead.setSelected(!unread);
		// Leaving edit mode hides the delete bar and resets the button text. reload then clears
		// selectedIds, so ticks from the old tab cannot be sent for deletion.
		editMessages(View.GONE);
		reload();
	}

	private void reload() {
		selectedIds.clear();
		// The list is replaced with a new empty one rather than cleared. The edit button stays
		// hidden until a non-empty first page arrives.
		messageListAdapter.setMessageList(new ArrayList<Message>());
		messageListAdapter.notifyDataSetChanged();
		mEditView.setVisibility(View.INVISIBLE);
		// Uses the first-page action, so refresh replaces the list rather than appending to it.
		currentPage = 1;
		initData(BaseNetService.MINE_GET_MESSAGE_HISTORY);
	}

	private void initData(int action) {
		// Cleared before sending so that onScroll cannot queue another page while this one is
		// pending. refresh sets it again only when a page is delivered.
		canUpdate = false;
		BaseRequest request = createPIDRequest(action);
		request.setParam("currentPage", currentPage + "");
		request.setParam("pageRecords", pageRecords + "");
		new MineAsyncTask(this).execute(request);
		bottomView.loading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static, so it is reset before reloading. Each raising of the flag causes at
		// most one reload.
		if (needUpdate) {
			needUpdate = false;
			reload();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(ViewCommonResponse response) {
		super.refresh(response);
		ProgressDialogUtil.close();
		if (response.getHttpCode() == 200) {
			switch (response.getAction()) {
			case BaseNetService.MINE_GET_MESSAGE_HISTORY:
				// Filtering by status can leave a page short or empty even when the server
				// returned rows. An empty first page shows the toast and leaves canUpdate false,
				// so no further pages load.
				List<Message> messages = ofStatus((List<Message>) response.getData());
				if (messages.size() != 0) {
					messageListAdapter.setMessageList(messages);
					mEditView.setVisibility(View.VISIBLE);
					Page page = response.getPage();
					// With no Page, totalPages is 0 and the currentPage <= totalPages check in
					// onScroll fails. Example: after page 1, currentPage is 2; with totalPages 3,
					// pages 2 and 3 load, and then currentPage 4 stops paging.
					totalPages = (page == null) ? 0 : page.getTotalPages();
					currentPage++;
					canUpdate = true;
				} else {
					Toast.makeText(this, "UNREAD".equals(status) ? "您没有未读消息" : "您没有已读消息", Toast.LENGTH_SHORT).show();
				}
				break;
			case BaseNetService.MINE_GET_MESSAGE_HISTORY_ADD:
				// The page is appended even when filtering leaves nothing, and the page counter
				// still advances.
				messageListAdapter.addMessageList(ofStatus((List<Message>) response.getData()));
				currentPage++;
				canUpdate = true;
				break;
			case BaseNetService.MINE_DELETE_MESSAGE:
				// Only msgCode 10200 counts as success. On success, edit mode is left and page 1
				// is reloaded so the deleted rows disappear.
				if (response.getMsgCode() == 10200) {
					showToast("删除成功");
					editMessages(View.GONE);
					reload();
				} else {
					showToast(response.getMessage());
				}
				break;
			}
			// Runs for every 200 reply, after whichever branch handled it.
			messageListAdapter.notifyDataSetChanged();
		}
		// Runs on failed replies too. The footer hides when the list is empty and is told finish
		// otherwise.
		if (messageListAdapter.getCount() == 0) {
			bottomView.gone();
		} else {
			bottomView.finish();
		}
	}

	/**
	 * Keeps only messages whose status equals the current tab's. Null input gives an empty list,
	 * never null.
	 */
	private List<Message> ofStatus(List<Message> messages) {
		List<Message> list = new ArrayList<Message>();
		if (messages != null)
			for (Message message : messages)
				if (status.equals(message.getStatus()))
					list.add(message);
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.message_manager, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			// The button's text tells the mode, as on the favourites screen.
			editMessages(getString(R.string.edit_label).equals(mEditView.getText()) ? View.VISIBLE : View.GONE);
			break;
		case R.id.tv_unread_msg:
			// Tapping the tab already shown does nothing, so its list and ticks stay.
			if (!"UNREAD".equals(status))
				switchTab("UNREAD");
			break;
		case R.id.tv_read_msg:
			if (!"READ".equals(status))
				switchTab("READ");
			break;
		case R.id.delete_message_button:
			if (selectedIds.size() == 0) {
				showToast("至少选择一条消息进行删除!");
				break;
			}
			// Example: ticking id a and then id b gives "a,b", with a comma only between ids.
			StringBuilder ids = new StringBuilder();
			for (String id : selectedIds) {
				if (ids.length() > 0)
					ids.append(',');
				ids.append(id);
			}
			// No request is sent here; the request is sent from delete with an id string.
			showConfirmDialog(ids.toString(), this);
			break;
		}
	}

	@Override
	protected void delete(String ids) {
		super.delete(ids);
		ProgressDialogUtil.show(this, "", "删除中...", true, true);
		BaseRequest request = createPIDRequest(BaseNetService.MINE_DELETE_MESSAGE);
		// The whole comma list goes in one request. The reply is handled in refresh under
		// MINE_DELETE_MESSAGE.
		request.setParam("msgStatusIds", ids);
		new MineAsyncTask(this).execute(request);
	}

	/**
	 * VISIBLE enters edit mode (checkboxes and the delete bar), GONE leaves it.
	 */
	private void editMessages(int visibility) {
		mDeleteLayout.setVisibility(visibility);
		boolean edit = visibility == View.VISIBLE;
		mEditView.setText(edit ? R.string.cancel_label : R.string.edit_label);
		// Only leaving edit mode clears ticks. Entering finds an empty set because every leave has
		// already cleared it.
		if (!edit)
			selectedIds.clear();
		messageListAdapter.setEditMode(edit);
		messageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra(MessageDetailActivity.BUNDLE_KEY_MESSAGE_DETAIL, (Message) messageListAdapter.getItem(position));
		// After the detail screen, the list is reloaded in onResume through needUpdate.
		startActivityForResult(intent, 0);
		slideInFromRight(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			selectedIds.add((String) buttonView.getTag());
		else
			selectedIds.remove(buttonView.getTag());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount. Example: 10 rows plus the footer give 11; with rows
		// 0 to 9 visible, 11 - 0 - 10 = 1, so the next page loads.
		if (canUpdate && totalItemCount != 0 && totalItemCount - firstVisibleItem - visibleItemCount <= 1 && currentPage <= totalPages) {
			canUpdate = false;
			initData(BaseNetService.MINE_GET_MESSAGE_HISTORY_ADD);
		}
	}
}
