/*
 * Shows the education entries of the resume held statically by ResumeModifyActivity and lets the
 * user add, edit or delete them. Adding and editing both open EducationExpAddActivity, with the
 * row index as the "position" extra when editing; an OK result makes onActivityResult refetch the
 * resume detail, and refresh swaps in its education list. The title-bar button toggles edit mode,
 * in which each row shows a delete button that sends action 33 and removes the row once the server
 * confirms. The isDone flag lets only one of these operations run at a time.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.EducationExpAsyncTask;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.EducationExp;
import com.model.ResumeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历内部教育列表，内部类Holder
 */
public class EducationExpMainActivity extends CommonActivity {
	private ResumeDetail resume;
	/**
	 * Request code for editing a row; adding uses 0, and onActivityResult tells the two apart to
	 * set ResumeModifyActivity.isEduUpdate.
	 */
	private final int modRequestCode = 1;
	private ListView expList;
	private BaseAdapter eduAdapter;
	/**
	 * Starts empty so the adapter has a list even when no resume is held, then is replaced by the
	 * resume's education list.
	 */
	private List<EducationExp> educationExps = new ArrayList<EducationExp>();
	/**
	 * When true, getView shows each row's delete button.
	 */
	private boolean isEditting;
	public final static String ACTION_ALL_EDUXP = "ACTION_ALL_EDUXP";
	private TextView rightBtn;
	/**
	 * Cleared when an add, edit or delete starts; set again by onActivityResult or by any refresh,
	 * so taps during a running operation are ignored.
	 */
	private boolean isDone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resume_working_exp_list);

		resume = ResumeModifyActivity.resume;
		if (resume != null) {
			this.educationExps = resume.getEducations();
		}

		init();
	}

	@Override
	public void refresh(ViewCommonResponse data) {
		super.refresh(data);

		if (200 == data.getHttpCode()) {
			switch (data.getAction()) {
			// A fresh resume detail replaces both the static copy and this screen's list, then the
			// list is redrawn.
			case ResumeAsyncTask.GET_CV_DETAIL:
				if (10200 == data.getMsgCode()) {
					this.resume = (ResumeDetail) data.getData();
					ResumeModifyActivity.resume = resume;

					if (resume != null) {
						this.educationExps = resume.getEducations();
						eduAdapter.notifyDataSetChanged();
					}
					setRightBtnVisibility();
				}
				break;
			case 33:
				if (10200 == data.getMsgCode()) {
					setResult(RESULT_OK);
					// Removes by the index saved in deleteEduExp. The list must not change between
					// sending the delete and getting the reply.
					educationExps.remove(deletedPosition);
					eduAdapter.notifyDataSetChanged();
					setRightBtnVisibility();
				}
				// The server message is shown whether or not the delete succeeded.
				showToast(data.getMessage());
				break;

			}
		}
		// The loading dialog closes for every response, including non-200 ones, and any of them
		// ends the running delete.
		ProgressDialogUtil.close();
		isDone = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-armed even when the editor returns without RESULT_OK, so cancelling does not lock the
		// list.
		isDone = true;
		if (resultCode == RESULT_OK) {
			// Passes the OK on to this screen's caller as well.
			setResult(RESULT_OK);
			if (requestCode == modRequestCode) {
				ResumeModifyActivity.isEduUpdate = true;
			} else {
				ResumeModifyActivity.isEduUpdate = false;
			}
			ResumeModifyActivity.isWorkUpdate = true;
			// The list is refetched rather than patched locally, using
			// ResumeModifyActivity.resumeID; refresh handles the reply under GET_CV_DETAIL.
			BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_CV_DETAIL);
			request.setParam("resumeID", ResumeModifyActivity.resumeID);
			new ResumeAsyncTask(this).execute(request);
			showDataLoadingDialog();
		}
	}

	public void onBtnAddClick(View v) {
		if (isDone) {
			isDone = false;
			Intent intent = new Intent();
			intent.setAction(EducationExpAddActivity.ACTION_ADD_EDUXP);
			// Request code 0 marks an add, so onActivityResult sets isEduUpdate to false.
			startActivityForResult(intent, 0);
		}
	}

	private void setRightBtnVisibility() {
		// With no entries the edit button is hidden and edit mode is left, so a later list starts
		// in normal mode.
		if (educationExps == null || educationExps.size() == 0) {
			rightBtn.setText("编辑");
			isEditting = false;
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
		}
	}

	private void init() {

		// back button
		ImageButton backBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// title
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.education_experience));
		TextView addBtn = (TextView) findViewById(R.id.btn_add);
		addBtn.setText("  添加教育经历");

		isEditting = false;
		rightBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		rightBtn.setText("编辑");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditting = !isEditting;

				if (isEditting) {
					rightBtn.setText("完成");
				} else {
					rightBtn.setText("编辑");
				}
				eduAdapter.notifyDataSetChanged();
			}
		});

		setRightBtnVisibility();
		expList = (ListView) findViewById(R.id.exp_list);
		eduAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return educationExps != null ? educationExps.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder h;
				if (convertView == null) {
					h = new Holder();
					convertView = getLayoutInflater().inflate(R.layout.resume_exp_list_item, null);
					h.name = (TextView) convertView.findViewById(R.id.name);
					h.time = (TextView) convertView.findViewById(R.id.time);
					h.delete = (Button) convertView.findViewById(R.id.btn_delete);
					convertView.setTag(h);
				} else {
					h = (Holder) convertView.getTag();
				}
				EducationExp eduExp = educationExps.get(position);

				h.name.setText(eduExp.getSchoolName());

				String startDate = eduExp.getStartDate();
				String strDate = "";
				// A start such as "2015-09-01" becomes "2015年09月"; with fewer than seven
				// characters nothing is shown before "到".
				if (startDate != null && startDate.length() >= 7) {
					strDate = startDate.substring(0, 4) + "年" + startDate.substring(5, 7) + "月";
				}
				strDate += "到";
				String endDate = eduExp.getEndDate();
				// A null end date shows "现在". A non-null end shorter than 7 characters adds
				// nothing after "到".
				if (endDate != null) {
					if (endDate.length() >= 7) {
						strDate += endDate.substring(0, 4) + "年" + endDate.substring(5, 7) + "月";
					}
				} else {
					strDate += "现在";
				}

				h.time.setText(strDate);

				// The position travels on the button's tag because recycled rows reuse the button;
				// the listener reads it at click time.
				h.delete.setTag(position);
				h.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isDone) {
							isDone = false;
							int position = (Integer) v.getTag();// 获得项目位置
							deleteEduExp(position);
						}
					}
				});

				if (isEditting) {
					h.delete.setVisibility(View.VISIBLE);
				} else {
					h.delete.setVisibility(View.GONE);
				}

				return convertView;
			}

		};
		expList.setAdapter(eduAdapter);
		expList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the editor in modify mode; the editor reads the entry at this position
				// from the education list of ResumeModifyActivity.resume, the resume this screen's
				// list is taken from.
				if (isDone) {
					isDone = false;
					Intent intent = new Intent();
					intent.setAction(EducationExpAddActivity.ACTION_MODIFY_EDUXP);
					intent.putExtra("position", position);
					startActivityForResult(intent, modRequestCode);
				}
			}
		});
	}

	/**
	 * Caches a row's views in its tag so getView skips the findViewById calls on recycled rows.
	 */
	class Holder {
		TextView name, time;
		Button delete;
	}

	/**
	 * Index of the row whose delete is pending, read by refresh when action 33 succeeds.
	 */
	private int deletedPosition = 0;

	/**
	 * Sends the delete with the resume id and the entry id; the row stays in the list until
	 * refresh handles the reply.
	 */
	private void deleteEduExp(int position) {
		this.deletedPosition = position;
		BaseRequest request = new BaseRequest();
		request.setAction(33);
		request.setParam("resumeID", resume.getId());
		request.setParam("id", this.educationExps.get(position).getId());
		new EducationExpAsyncTask(this).execute(request);
		showDataLoadingDialog();
	}
}
