/*
 * Reuses WorkExpAsyncTask unchanged apart from the path segment; actions 31 to 33 pick create,
 * update or delete through action % 10.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;

/**
 * 教育经历: 31 添加, 32 修改, 33 删除, sent as WorkExpAsyncTask sends work experience, under /education/.
 */
public class EducationExpAsyncTask extends WorkExpAsyncTask {

	public EducationExpAsyncTask(CommonActivity activity) {
		super(activity, "education");
	}
}
