/*
 * List adapter that renders each notice as a row with its title, introduction, month-day publish
 * date and an icon loaded through the shared Volley image loader. Rows are recycled with a
 * ViewHolder stored in each view's tag. The list is held by reference and can be swapped through
 * setInformList; the caller then has to call notifyDataSetChanged, as InformActivity does.
 * switchTime turns a millisecond timestamp string into that date text.
 */
package com.norronix.activity.index.inform;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.http.RequestQueueManager;
import com.model.db.Inform;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InformAdpater extends BaseAdapter {
	/**
	 * This field is overwritten on every getView call and holds the holder of the row currently
	 * being bound.
	 */
	private ViewHolder mViewHolder;
	private CommonActivity context;
	private List<Inform> informList;

	public InformAdpater(List<Inform> informList, CommonActivity context) {
		this.informList = informList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return informList == null ? 0 : informList.size();
	}

	@Override
	public Object getItem(int position) {
		// Because getItem returns null, callers read rows from the list directly, as
		// InformActivity does through its own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_inform_lv_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.informTitle = (TextView) convertView.findViewById(R.id.inform_title);
			mViewHolder.informDigest = (TextView) convertView.findViewById(R.id.inform_digest);
			mViewHolder.informTime = (TextView) convertView.findViewById(R.id.inform_time);
			mViewHolder.informIcon = (NetworkImageView) convertView.findViewById(R.id.inform_icon);
			// The default icon shows while the row's image URL loads.
			mViewHolder.informIcon.setDefaultImageResId(R.drawable.inform_def_notic_icon_2);
			convertView.setTag(mViewHolder);
		} else {
			// A recycled row reuses its holder, so findViewById runs only when a row is first
			// inflated.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Inform tInform = informList.get(position);
		if (tInform != null) {
			String pTime = switchTime(tInform.getPublishTime());
			mViewHolder.informTitle.setText(tInform.getTitle());
			mViewHolder.informDigest.setText(tInform.getIntroduction());
			mViewHolder.informTime.setText(pTime);
			mViewHolder.informIcon.setImageUrl(tInform.getImageUrl(), RequestQueueManager.getInstance(context).getImageLoader());
		} else {
			mViewHolder.informTitle.setText("");
			mViewHolder.informDigest.setText("");
			mViewHolder.informTime.setText("");
		}

		return convertView;
	}

	public List<Inform> getInformList() {
		return informList;
	}

	public void setInformList(List<Inform> informList) {
		this.informList = informList;
	}

	class ViewHolder {
		private TextView informTitle;
		private TextView informDigest;
		private TextView informTime;
		private NetworkImageView informIcon;
	}

	// 毫秒转换为日期
	@SuppressLint("SimpleDateFormat")
	public static String switchTime(String time) {
		// Text that is not a number, such as "abc", makes parseLong throw; the exception is caught
		// and the empty string is returned. A null or empty input also returns the empty string.
		// The date is formatted in the device's default time zone.
		String result = "";
		if (StringUtil.isNotEmpty(time)) {
			DateFormat format = new SimpleDateFormat("MM-dd");
			Date date;
			try {
				date = new Date(Long.parseLong(time));
				result = format.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
