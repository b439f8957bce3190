/*
 * Lets the user pick up to MAX_COUNT cities from a two-level list. Municipalities come first as
 * single rows that toggle on tap, and each province after them expands into its sub-cities.
 * SelectedView holds the chosen cities: toggle adds or removes through it, and the adapter reads
 * it to draw check marks. Sub-city lists load lazily from RegionDao and are cached by group
 * position. Confirming joins the selection into a code string and a name string and returns them.
 */
package com.norronix.activity.city;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.model.SimpleParam;
import com.widget.SelectedView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择多个城市（最多3个）：直辖市直接勾选，省份展开后勾选其下城市。
 * 确定后以结果码1返回 LIST_ITEM_KEY（逗号分隔的地区码）和 LIST_ITEM_VALUE（空格分隔的名称）。
 */
@SuppressLint("InflateParams")
public class MultiCityActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Intent extra read at start: region codes of cities already chosen, separated by commas.
	 */
	public static final String SELECTED_PARAMS = "selected_params";
	public static final int RESULT_CODE = 1;
	/**
	 * Checked only when adding in toggle; the initial selection read from SELECTED_PARAMS is taken
	 * in full.
	 */
	public static final int MAX_COUNT = 3;

	private RegionDao regionDao;
	private SelectedView selectedView;
	private ExpandableListView elvCities;
	private CitiesAdapter adapter;
	// 直辖市在前，省份在后
	private List<SimpleParam> bigCity = new ArrayList<SimpleParam>();
	/**
	 * Number of municipality groups at the head of bigCity; groups below this index have no
	 * children and toggle on a click, groups from it on are provinces.
	 */
	private int municipalityCount;
	/**
	 * Sub-cities keyed by group position, filled on first use by getSubCities; the keys stay valid
	 * because bigCity is built once in onCreate and never reordered.
	 */
	private Map<Integer, List<SimpleParam>> subCities = new HashMap<Integer, List<SimpleParam>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_multi);
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);

		selectedView = (SelectedView) findViewById(R.id.sv_selected_view);
		selectedView.setTitleText("已选城市");
		// Removing a chip only needs a redraw, since check marks are worked out from
		// SelectedView's list on every row draw.
		selectedView.setDeleteListener(new SelectedView.DeleteListener() {
			@Override
			public void deletedSelectedParam(String id) {
				adapter.notifyDataSetChanged();
			}
		});
		// The initial selection is loaded before the list is built, so the first draw already
		// shows its check marks.
		selectedView.setSelectedParams(getInitSelectedCities());

		bigCity.addAll(regionDao.findAllZxs());
		// Taken between the two loads, so it counts only municipalities; e.g. if findAllZxs
		// returns 4 rows, groups 0–3 toggle directly and groups 4 and up are provinces.
		municipalityCount = bigCity.size();
		bigCity.addAll(regionDao.findProvincesExcludeZxs());

		elvCities = (ExpandableListView) findViewById(R.id.elv_cities);
		// Removes the default expand arrow; group rows draw their own layouts.
		elvCities.setGroupIndicator(null);
		adapter = new CitiesAdapter();
		elvCities.setAdapter(adapter);
		elvCities.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 直辖市不展开，直接勾选
				if (groupPosition < municipalityCount) {
					// Returning true consumes the click so a municipality group never expands;
					// provinces return false and expand normally.
					toggle(bigCity.get(groupPosition));
					return true;
				}
				return false;
			}
		});
		elvCities.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Child rows are taken from the same cache the adapter draws from, so
				// childPosition points at the tapped city.
				toggle(getSubCities(groupPosition).get(childPosition));
				return true;
			}
		});
	}

	/**
	 * 按 selected_params 中逗号分隔的地区码查出已选城市，查不到的码略过
	 */
	private List<SimpleParam> getInitSelectedCities() {
		List<SimpleParam> initParams = new ArrayList<SimpleParam>();
		String initCodes = getIntent().getStringExtra(SELECTED_PARAMS);
		if (initCodes != null) {
			// Codes are used in string order; any code for which the DAO returns null is skipped.
			for (String code : initCodes.split(",")) {
				SimpleParam param = regionDao.findSimpleParamByCode(code);
				if (param != null) {
					initParams.add(param);
				}
			}
		}
		return initParams;
	}

	private List<SimpleParam> getSubCities(int groupPosition) {
		List<SimpleParam> cities = subCities.get(groupPosition);
		if (cities == null) {
			// The group's id string is parsed as the parent id; a non-numeric id throws
			// NumberFormatException.
			cities = regionDao.getSubSimpleParamsByParentId(Integer.parseInt(bigCity.get(groupPosition).getId()));
			subCities.put(groupPosition, cities);
		}
		return cities;
	}

	/**
	 * Matches by id, ignoring case, and returns the instance held by SelectedView, which is the
	 * object deleteParam is given in toggle.
	 */
	private SimpleParam findSelected(SimpleParam city) {
		for (SimpleParam p : selectedView.getSelectedParams()) {
			if (p.getId().equalsIgnoreCase(city.getId())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Three outcomes: a selected city is removed; a new one is added while fewer than MAX_COUNT
	 * are chosen; otherwise a toast is shown. E.g. with 3 already chosen, tapping a fourth only
	 * shows the toast.
	 */
	private void toggle(SimpleParam city) {
		SimpleParam selected = findSelected(city);
		if (selected != null) {
			selectedView.deleteParam(selected);
		} else if (selectedView.getSelectedParams().size() < MAX_COUNT) {
			selectedView.addParam(city);
		} else {
			showToast("最多只能选择" + MAX_COUNT + "个城市");
		}
		// Redraws in every case so check marks follow the selection.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 地区码以逗号、名称以空格连接后返回，例如 "330100,330200" 和 "杭州市 宁波市"
	 */
	private void selectMultiCities() {
		String cityCodes = "";
		String cityNames = "";
		List<SimpleParam> params = selectedView.getSelectedParams();
		// Builds both strings in selection order; the first item starts each string so there is no
		// leading separator, and with nothing selected both extras are empty strings.
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				cityCodes = params.get(i).getCode();
				cityNames = params.get(i).getName();
			} else {
				cityCodes = cityCodes + "," + params.get(i).getCode();
				cityNames = cityNames + " " + params.get(i).getName();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("LIST_ITEM_KEY", cityCodes);
		intent.putExtra("LIST_ITEM_VALUE", cityNames);
		// Result code 1 is returned even when no city is selected.
		setResult(RESULT_CODE, intent);
		finish();
		slideOutToBottom(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			selectMultiCities();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back, or the title bar's left button, finishes without setting a result, so the caller
		// gets the activity's default canceled result.
		super.onBackPressed();
		slideOutToBottom(this);
	}

	/**
	 * Expandable adapter over bigCity: municipality groups are drawn like child rows with a check
	 * mark, province groups as title rows, and children come from the sub-city cache.
	 */
	class CitiesAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getGroupCount() {
			return bigCity.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Municipalities report zero children; asking a province for its count triggers the
			// lazy DAO load.
			return groupPosition < municipalityCount ? 0 : getSubCities(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return bigCity.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getSubCities(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// convertView is ignored and a fresh row is inflated on every call, so each row reads
			// the current selection.
			if (groupPosition < municipalityCount) {
				return cityView(bigCity.get(groupPosition));
			}
			View view = inflater.inflate(R.layout.layout_multi_city_group_item, null);
			((TextView) view.findViewById(R.id.group_item_title)).setText(bigCity.get(groupPosition).getName());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return cityView(getSubCities(groupPosition).get(childPosition));
		}

		private View cityView(SimpleParam city) {
			View view = inflater.inflate(R.layout.layout_zxs_item, null);
			((TextView) view.findViewById(R.id.Tv_Name)).setText(city.getName());
			// The check mark shows only when the city's id is in SelectedView, found by a linear
			// scan of at most MAX_COUNT entries when added through toggle.
			view.findViewById(R.id.im_right).setVisibility(findSelected(city) != null ? View.VISIBLE : View.GONE);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
