/*
 * Lists the children of one category passed under LIST_ITEM_KEY, with the parent itself inserted
 * at position 0 as a select-all row, and lets the user tick up to three entries in the
 * SelectedView. Children come from FunctionDao or, for the sub-industry action, from dictionary
 * rows copied into SimpleParam objects. Ticking the parent first removes its selected children
 * through deleteChildrenParam, and ticking a child first unticks the parent. bindView draws ticks
 * from the selected params. No result intent is set; the caller refreshes its own SelectedView
 * when this screen closes.
 */
package com.norronix.activity.resume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.FunctionDao;
import com.norronix.jobhunting.R;
import com.model.SimpleParam;
import com.widget.SelectedView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择多个子职位的界面
 */
public class MultiSubPropertySelectActivity extends CommonActivity {
	private subParamsAdapter adapter; // 下一级选项的适配器
	private List<SimpleParam> subProperties; // 下一级选项信息
	private ListView lvProperty; // 下一级选项列表
	private SelectedView selectedView;
	// 选项的父对象信息
	private SimpleParam parentProperty;
	private FunctionDao functionDao;
	public static final String ACTION_SELECT_MULTI_SUBFUNCTION="com.norronix.jobhunting.select_multi_subfunction";
	public static final String ACTION_SELECT_MULTI_SUBINDUSTRY="com.norronix.jobhunting.select_multi_subindustry";
	//记录第一个item 的父项(也就是全选)右边小图标的引用
	private ImageView parentRightIcon = null;
	/**
	 * Decides which DAO supplies the children and whether the function title is shown.
	 */
	private String action;
	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_subcity);
		functionDao=htApplication.getOrmDateBaseHelper().getFunctionDao();
		Intent intent = getIntent();
		action = intent.getAction();
		parentProperty = (SimpleParam) intent.getSerializableExtra("LIST_ITEM_KEY");
		if(ACTION_SELECT_MULTI_SUBFUNCTION.equals(action)){
			// The parent id is parsed as an int, so a non-numeric id throws NumberFormatException.
			subProperties=functionDao.findSubSimpleParamByParentId(Integer.parseInt(parentProperty.getId()));
		}else if(ACTION_SELECT_MULTI_SUBINDUSTRY.equals(action)){
			// Sub-industries are dictionary rows whose parentId is the parent's id; each keeps its code as id.
			subProperties=new ArrayList<SimpleParam>();
			for(Paramers para:htApplication.getOrmDateBaseHelper().getDictionaryDao().findDictionaryByParentId(Integer.parseInt(parentProperty.getId()))){
				SimpleParam sub=new SimpleParam();
				sub.setId(para.getId());
				sub.setCode(para.getId());
				sub.setName(para.getName());
				sub.setParentId(parentProperty.getId());
				subProperties.add(sub);
			}
		}
		// From here on, index 0 is the select-all row, and both the click handler and bindView key
		// on that index.
		subProperties.add(0,parentProperty);// 手动在子选项中添加父选项对象
		initView();
	}

	private void initView() {
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		TextView title = tb.getTitleText();
		// Only the function action sets a title; otherwise the layout's default text stays.
		if (action.equals(ACTION_SELECT_MULTI_SUBFUNCTION)) {
			title.setText("选择职位");
		}
		ImageButton leftBtn = (ImageButton)findViewById(R.id.titlebar_leftbutton);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MultiSubPropertySelectActivity.this.onBackPressed();	
		}
		});

		selectedView = (SelectedView) findViewById(R.id.sv_selected_view);

		selectedView.setTitleText("已选职位");
		selectedView.setViewBackgroudColor(0xffeeeeee);
		selectedView.setDeleteListener(new SelectedView.DeleteListener() {

			@Override
			public void deletedSelectedParam(String id) {
				adapter.notifyDataSetChanged();

			}
		});
		// Refreshed before the list is built, so bindView sees the selections already made.
		selectedView.refreshView();
		lvProperty = (ListView) findViewById(R.id.Lv_Cities);
		adapter = new subParamsAdapter(this);
		lvProperty.setAdapter(adapter);
		lvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ImageView rightIcon = (ImageView) view
						.findViewById(R.id.im_right);
				if(position==0){//点击全选
					if(rightIcon.getVisibility()==View.VISIBLE){//图标项已点勾
						rightIcon.setVisibility(View.GONE);
						selectedView.deleteParam(subProperties.get(position));
					}else{
						// Children are removed before the size check, so two selected children
						// plus the parent end as one entry and do not hit the limit.
						selectedView.deleteChildrenParam(subProperties.get(position));
						// The limit is three; with three other entries selected, the toast shows
						// and nothing is added.
						if (selectedView.getSelectedParams().size() < 3) {
							rightIcon.setVisibility(View.VISIBLE);
							selectedView.addParam(subProperties.get(position));
							// Redraws so the removed children lose their ticks.
							adapter.notifyDataSetChanged();
						}else{
							showToast("您已经选择了其它的3个职位");
						}
					}
				}else{//点击子选项
					if(rightIcon.getVisibility()==View.VISIBLE){//图标项已点勾
						rightIcon.setVisibility(View.GONE);
						selectedView.deleteParam(subProperties.get(position));
					}else{
						// parentRightIcon is the icon bindView last bound for row 0.
						if(parentRightIcon.getVisibility()==View.VISIBLE){//已经选择了父选项(全选)
							parentRightIcon.setVisibility(View.GONE);
							selectedView.deleteParam(subProperties.get(0));
						}
						// The parent was dropped just above, so it does not count toward the
						// three-item limit.
						if (selectedView.getSelectedParams().size() < 3) {
							rightIcon.setVisibility(View.VISIBLE);
							selectedView.addParam(subProperties.get(position));
						}else{
							showToast("您已经选择了3个职位");
						}
					}
				}

			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		slideOutToBottom(this);
	}
	class subParamsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public subParamsAdapter(Context c) {
			this.context = c;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return subProperties == null ? 0 : subProperties.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int posiiton, View convertview, ViewGroup parent) {
			// A new row is inflated on every call, so icon visibility never carries over from a
			// recycled view.
			View view = inflater.inflate(R.layout.layout_zxs_item, null);
			bindView(view, posiiton);
			return view;
		}

		public void bindView(View view, int position) {//绑定数据
			SimpleParam property = subProperties.get(position);
			ImageView rightIcon = (ImageView) view.findViewById(R.id.im_right);
			if (position == 0) {
				// The click handler uses this reference to untick select-all when a child is
				// chosen.
				parentRightIcon = rightIcon; // 保存第一项（即全选）的rightIcon
			}
			TextView tvName = (TextView) view.findViewById(R.id.Tv_Name);
			tvName.setText(subProperties.get(position).getName());
			// Matches ids case-insensitively against the shared selection, so ticks survive
			// reopening this screen.
			if (isSelectedTheSubProperty(subProperties.get(position).getId(),selectedView.getSelectedParams())) {
				// 确定是否是之前被选中过的选项
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				rightIcon.setVisibility(View.GONE);
			}
		}
	}
	// 确定所获取的选项是否在已选择的选项集合中
		private boolean isSelectedTheSubProperty(String subPropertyId ,
				List<SimpleParam> selectedParams) {

			// Returns false for a null id or a null list, so such rows show no tick.
			if (subPropertyId == null || selectedParams == null) {
				return false;
			}
			for (int i = 0; i < selectedParams.size(); i++) {
				if (subPropertyId.equalsIgnoreCase(selectedParams.get(i).getId())) {
					return true;
				}
			}
			return false;
		}
}
