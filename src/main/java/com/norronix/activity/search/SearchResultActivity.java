/*
 * Shows a paged list of job positions matching a SearchParamer passed in the launching intent,
 * lets the user narrow it with area, function, salary and filter drop-down tabs, and keeps a
 * stored search history. onCreate reads the parameters, wires the drop-down panel and the list,
 * and sends the first request. searchWithParams turns the shared searchParamer into a request plus
 * a summary line, and refresh either replaces the list or appends a page, then updates the paging
 * state. Scrolling near the bottom asks for the next page while canUpdate is set, and each filter
 * change restarts at page one through updateWithAction. With the style flag set, history is a
 * keyword list saved after results; otherwise it is a composite record list written back in
 * onStop.
 */
package com.norronix.activity.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.SearchAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.Position;
import com.model.db.City;
import com.widget.BottomView;
import com.widget.DropDownTab;
import com.widget.SearchDropFourView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "SearchResultActivity";

	/**
	 * Intent extra key; when true the screen runs in style-search mode, which uses the keyword
	 * history, falls back to getUsableCity when no area is given, and may attach GPS to requests.
	 */
	public static final String IS_STYLE_SEARCH = "IsStyleSearch";

	/**
	 * Intent extra key for the SearchParamer; onCreate dereferences the value without a null
	 * check, so the launching intent must carry it.
	 */
	public static final String INTENT_SEARCH_PARAMS = "intent_search";

	public static final String INTENT_NO_KEY_WORDS = "intent_key_words";

	private boolean isStyleSearch = false;

	/**
	 * Starts equal to isStyleSearch and is cleared by the first successful first-page result, so
	 * makeKeyWordRecord runs at most once per screen even though filter changes also reach
	 * refresh.
	 */
	private boolean isFirstSearch = false;

	private RegionDao regionDao;

	private DictionaryDao dictionaryDao;

	private FunctionDao functionDao;

	/**
	 * Area code the screen was opened with; unlike searchParamer's area code it never changes, and
	 * the area tab and the area list's empty-code entry fall back to it.
	 */
	private String initAreaCode = "";
	// 查询参数，供浮动层使用
	private SearchParamer searchParamer;
	// 浮动窗口
	private SearchDropFourView dropView;

	private ListView lv_area;

	private ListView lv_list2;

	private ListView lv_salary;

	private Button bt_filter;

	private DropDownTab tabArea;

	private DropDownTab tabFunction;

	private DropDownTab tabSalary;

	private DropDownTab tabFilter;
	// 城市显示
	private TextView tvCity;

	private ListView lvJobs;

	private CommonActivity activity;

	private PushJobsAdpater jobsAdapter;

	private BottomView footView;

	/**
	 * Gate for next-page loading: cleared when a page request goes out and set again when a
	 * response or a failed next page comes back, so onScroll cannot send overlapping requests.
	 */
	private boolean canUpdate;

	private SharedPreferences historyShared;

	/**
	 * Composite history records, newest first, capped at SearchActivity.HISTORY_COUNT and written
	 * to historyShared in onStop.
	 */
	private List<String> searchHistories;

	/**
	 * Keyword history records, newest first, capped at 20 entries.
	 */
	private List<String> keyWordHistory;

	private SharedPreferences keyWordPreference;

	private TextView textContent;

	/**
	 * Names shown by the open choice dialog; the dialog listeners index into it with the chosen
	 * position, so it must be set before the dialog is built.
	 */
	private static String[] items;

	/**
	 * Target view for the industry name returned by the selection activity in onActivityResult.
	 */
	private TextView industryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		dictionaryDao = htApplication.getOrmDateBaseHelper().getDictionaryDao();
		functionDao = htApplication.getOrmDateBaseHelper().getFunctionDao();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_research).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The panel, the summary line and every request read this same object, so later
				// selections change it in place rather than replacing it.
				searchParamer = (SearchParamer) bundle.get(INTENT_SEARCH_PARAMS);
				isStyleSearch = bundle.getBoolean(IS_STYLE_SEARCH, false);
				isFirstSearch = isStyleSearch;
			}
		}

		historyShared = this.getSharedPreferences("search_history", MODE_PRIVATE);
		keyWordPreference = this.getSharedPreferences("keywordhistory", MODE_PRIVATE);
		// Only the history list for the current mode is loaded; refresh and onStop use that list
		// without null checks, so it must exist before the first response arrives.
		if (isStyleSearch) {
			getKeyWordHistories();
		} else {
			getSearchHistories();
		}
		tabArea = (DropDownTab) findViewById(R.id.tab_area);
		tabFunction = (DropDownTab) findViewById(R.id.tab_function);
		tabSalary = (DropDownTab) findViewById(R.id.tab_Salary);
		tabFilter = (DropDownTab) findViewById(R.id.tab_filter);
		tvCity = (TextView) findViewById(R.id.Tv_City);

		tabArea.setWidgetClickListenner(this);
		tabFilter.setWidgetClickListenner(this);
		tabFunction.setWidgetClickListenner(this);
		tabSalary.setWidgetClickListenner(this);

		dropView = (SearchDropFourView) findViewById(R.id.DropView);
		dropView.setActivity(activity);

		// The drop-down panel gets the same searchParamer instance, so choices made in it are seen
		// by the next searchWithParams call.
		dropView.setSearchParamer(searchParamer);
		lv_salary = dropView.lv_salary;
		lv_list2 = dropView.lv_list2;
		lv_area = dropView.lv_area;
		bt_filter = dropView.bt_filter;

		// One listener serves all three panel lists; it tells them apart by dropView.currentType,
		// not by which list fired.
		lv_salary.setOnItemClickListener(listOnItemClickListener);
		lv_list2.setOnItemClickListener(listOnItemClickListener);
		lv_area.setOnItemClickListener(listOnItemClickListener);
		bt_filter.setOnClickListener(this);

		initAreaCode = searchParamer.getAreaCode();
		City city = null;
		// A passed area code selects its city for the area list; in style mode without a code the
		// fallback city is used; otherwise no area list is filled and the area tab refuses to
		// open.
		if (StringUtil.isNotEmpty(initAreaCode)) {
			city = regionDao.findByCode(initAreaCode);
		} else {
			if (isStyleSearch) {
				city = getUsableCity();
			}
		}
		if (city != null) {
			// The city id must parse as an integer; the entry inserted at index 0 is handled by
			// the area click handler, which maps an empty code back to the initial area.
			List<City> subCitiesData = regionDao.getSubCitiesByParentId(Integer.parseInt(city.getId()));
			subCitiesData.add(0, getUnlimit());
			dropView.setAreas(subCitiesData);
		}

		String indsCode = searchParamer.getIndustryCode();
		if (StringUtil.isNotEmpty(indsCode)) {
			// Shows the initial industry name in the first child of the industry filter row.
			LinearLayout filter_inds = (LinearLayout) findViewById(R.id.filter_industry);
			TextView tv_inds = (TextView) filter_inds.getChildAt(0);
			String indsName = dictionaryDao.transBetweenNameAndCode(indsCode, "code");
			tv_inds.setText(indsName);
		}

		lvJobs = (ListView) findViewById(R.id.Lv_Job);
		footView = new BottomView(activity); // 底部view

		// The footer is added before setAdapter and marked not selectable, so its row never
		// reaches the item click listener.
		lvJobs.addFooterView(footView, null, false);
		footView.gone();
		jobsAdapter = new PushJobsAdpater(null, this);
		jobsAdapter.setIsStyleSearch(isStyleSearch);
		lvJobs.setAdapter(jobsAdapter);

		// Sends the first-page request; its result arrives in refresh with the
		// SEARCH_SEARCH_BY_KEYWORD action.
		searchWithParams(BaseNetService.SEARCH_SEARCH_BY_KEYWORD);
		lvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(activity, JobDetailActivity.class);
				// The position is used directly as an index into the adapter's job list, which
				// holds because the footer sits after all jobs and is not selectable.
				i.putExtra("job_id", jobsAdapter.getJobList().get(position).getId());
				startActivity(i);
			}
		});

		allTabUnselected();

		lvJobs.setOnScrollListener(this);

	}

	private void initSubCities() {
	}

	private void allTabUnselected() {
		tabFunction.unselected();
		tabSalary.unselected();
		tabFilter.unselected();
		tabArea.unselected();
	}

	/**
	 * Restarts the search at page 1: closes tabs and panel, empties the list, then sends the
	 * request; canUpdate is cleared last so scrolling the emptied list cannot ask for page 2
	 * before the new first page arrives.
	 */
	private void updateWithAction(int action) {
		allTabUnselected();
		dropView.hide();
		currentPage = 1;
		jobsAdapter.setJobList(null);
		jobsAdapter.notifyDataSetChanged();
		searchWithParams(action);
		canUpdate = false;

	}

	/**
	 * Builds the request from searchParamer and, alongside it, a summary line: the quoted keyword
	 * followed by "+"-joined area, industry and function names; for example keyword "java" with
	 * only an area set gives "\"java\"+" plus the city name. A keyword, area, industry or function
	 * value equal to "null" in any case counts as absent.
	 */
	public void searchWithParams(int searchAtion) {

		StringBuilder strBuilder = new StringBuilder();
		BaseRequest br = createRequest(searchAtion);
		City locationCity, selectedCity;
		locationCity = regionDao.findById(getCityId());
		selectedCity = regionDao.findById(getSelectedCityId());
		String keyWord = searchParamer.getName();

		strBuilder.append("\"");
		if (keyWord != null && keyWord.length() > 0 && !keyWord.equalsIgnoreCase("null")) {
			// The keyword is percent-encoded before being added, while the summary shows it as
			// typed.
			br.add("keywords", Uri.encode(keyWord, "utf-8"));

			strBuilder.append(keyWord);
		}
		strBuilder.append("\"");

		String areaCode = searchParamer.getAreaCode();
		Log.e("out_" + TAG, "areaCode>" + areaCode);
		// Area order: an explicit code wins; else style mode sends the fallback city's code; else
		// an empty code is sent and the nationwide label is shown.
		if (areaCode != null && areaCode.length() > 0 && !areaCode.equalsIgnoreCase("null")) {
			br.add("areaCode", areaCode);
			City city = regionDao.findByCode(areaCode);
			strBuilder.append("+").append(city.getName());
		} else {
			if (isStyleSearch) {
				City city = getUsableCity();
				br.add("areaCode", city.getCode());
				strBuilder.append("+").append(city.getName());

			} else {
				br.add("areaCode", "");
				strBuilder.append("+").append("全国");
			}
		}
		// 所选城市即定位城市时才附带gps
		if (isStyleSearch && (selectedCity != null || locationCity != null) && (selectedCity == null && locationCity != null || locationCity != null && selectedCity.getCode().equals(locationCity.getCode()))) {
			// The condition reduces to: a located city exists and either no city is selected or
			// the selected city's code equals the located one.
			br.add("gps", getGps());
		}
		// Page number and size come from the paging fields shared with the base class;
		// updateWithAction resets the page to 1 and onScroll advances it.
		br.add("currentPage", currentPage + "");
		br.add("pageRecords", pageRecords + "");
		String indsCode = searchParamer.getIndustryCode();
		if (indsCode != null && indsCode.length() > 0 && !indsCode.equalsIgnoreCase("null")) {
			br.add("industryCode", indsCode);
			String indsName = dictionaryDao.transBetweenNameAndCode(indsCode, "code");
			strBuilder.append("+").append(indsName);
		}
		String funcCode = searchParamer.getFunctionCode();
		if (funcCode != null && funcCode.length() > 0 && !funcCode.equalsIgnoreCase("null")) {
			br.add("functionCode", funcCode);
			String funcName = functionDao.transBetweenNameAndCode(funcCode, "code");
			strBuilder.append("+").append(funcName);
		}

		// Salary is only checked for emptiness, unlike the fields above, so any non-empty code is
		// sent.
		if (searchParamer.getSalaryCode() != null && searchParamer.getSalaryCode().length() > 0) {
			br.add("salaryCode", searchParamer.getSalaryCode());
		}
		String workExp = searchParamer.getWorkExp();
		if (workExp != null && workExp.length() > 0) {
			// Work experience and education hold display names chosen in the dialogs; they are
			// translated to codes here with the "name" direction, the reverse of the industry and
			// function lookups.
			workExp = dictionaryDao.transBetweenNameAndCode(workExp, "name");
			br.add("workLifeCode", workExp);
		}
		String eduExp = searchParamer.getEducationExp();
		if (eduExp != null && eduExp.length() > 0) {
			eduExp = dictionaryDao.transBetweenNameAndCode(eduExp, "name");
			br.add("requestEducationCode", eduExp);
		}
		tvCity.setText(strBuilder.toString());
		// The progress dialog opened here is closed in refresh on both success and the failure
		// codes.
		ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
		new SearchAsyncTask(activity).execute(br);
	}

	/**
	 * Hides tabs, panel and list and shows the empty-result layout; none of the methods here make
	 * them visible again.
	 */
	private void showNullResult() {
		findViewById(R.id.Layout_Tab).setVisibility(View.GONE);
		dropView.setVisibility(View.GONE);
		lvJobs.setVisibility(View.GONE);
		findViewById(R.id.ll_null_result).setVisibility(View.VISIBLE);
	}

	/**
	 * Closes whichever tab is open and hides the panel; does nothing when no tab is selected.
	 */
	public void checkDrop() {
		if (tabFunction.isSelected()) {
			tabFunction.unselected();
			dropView.hide();
		}
		if (tabFilter.isSelected()) {
			tabFilter.unselected();
			dropView.hide();
		}
		if (tabSalary.isSelected()) {
			tabSalary.unselected();
			dropView.hide();
		}
		if (tabArea.isSelected()) {
			tabArea.unselected();
			dropView.hide();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.Btn_Search:
			TabsActivity.setCurrenttab(2);
			break;
		// Each tab toggles: clicking the open tab closes the panel, clicking another clears all
		// tabs, switches the panel type and opens it.
		case R.id.tab_function:
			if (tabFunction.isSelected()) {
				tabFunction.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				dropView.setType(SearchDropFourView.ParamType.function);
				tabFunction.selected();
				dropView.show();

			}
			break;
		case R.id.tab_Salary:
			if (tabSalary.isSelected()) {
				tabSalary.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabSalary.selected();
				dropView.setType(SearchDropFourView.ParamType.salary);
				dropView.show();
			}
			break;
		case R.id.tab_filter:
			if (tabFilter.isSelected()) {
				tabFilter.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabFilter.selected();
				dropView.setType(SearchDropFourView.ParamType.filter);
				dropView.show();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		// The area tab opens only when an area list could have been filled: in style mode without
		// an initial area the fallback city needs a non-empty code, otherwise an initial area code
		// must exist.
		case R.id.tab_area:
			City city = null;
			if (isStyleSearch && !StringUtil.isNotEmpty(initAreaCode)) {
				city = getUsableCity();
				if (city.getCode() == null || city.getCode().equalsIgnoreCase("")) {
					showToast("没有选择城市，也没有定位城市，因此您不能选择区域！");
					break;
				}
			} else {
				if (!StringUtil.isNotEmpty(initAreaCode)) {
					showToast("没有选择地区，因此您不能选择区域！");
					break;
				} else {
					city = regionDao.findByCode(initAreaCode);

				}
			}
			if (tabArea.isSelected()) {
				tabArea.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabArea.selected();
				dropView.setType(SearchDropFourView.ParamType.area);
				dropView.show();
			}

			break;
		// In style mode the style search screen is opened with a slide-in action before this
		// screen closes; otherwise it just goes back.
		case R.id.btn_research:
			if (isStyleSearch) {
				Intent intent = new Intent(this, SearchStyle.class);
				intent.setAction("ACTION_SIDE_IN_UP");
				moveToByIntent(intent);
			}
			onBackPressed();
			break;
		// Applies the filter panel's work experience, education and industry choices by restarting
		// the search at page 1.
		case R.id.bt_filter:
			updateWithAction(BaseNetService.SEARCH_SEARCH_BY_KEYWORD);
			break;
		}
	}

	/**
	 * Writes the tapped item into searchParamer according to the panel type, then restarts the
	 * search. Salary position 0 clears the salary code; an area with an empty code clears the area
	 * in style mode without an initial area, so searchWithParams uses the fallback city, and
	 * otherwise restores the initial area.
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (dropView.currentType == SearchDropFourView.ParamType.function) {
				dropView.subFunctionsAdapter.setSelectedIndex(position);
				dropView.subFunctionsAdapter.notifyDataSetChanged();
				Paramers paramers = dropView.subFunctionsAdapter.getParamers().get(position);
				searchParamer.setFunctionCode(paramers.getId());
			}
			if (dropView.currentType == SearchDropFourView.ParamType.salary) {
				dropView.salaryAdapter.setSelectedIndex(position);
				dropView.salaryAdapter.notifyDataSetChanged();
				Paramers paramers = dropView.salaryAdapter.getParamers().get(position);
				if (position == 0) {
					searchParamer.setSalaryCode(null);
				} else {
					searchParamer.setSalaryCode(paramers.getId());
				}
			}
			if (dropView.currentType == SearchDropFourView.ParamType.area) {
				dropView.areaAdapter.setSelectedIndex(position);
				dropView.areaAdapter.notifyDataSetChanged();
				City city = dropView.areaAdapter.getParamers().get(position);
				String code = city.getCode();
				if (StringUtil.isNotEmpty(code)) {
					searchParamer.setAreaCode(code);
				} else {
					if (isStyleSearch && !StringUtil.isNotEmpty(initAreaCode)) {
						searchParamer.setAreaCode("");
					} else {
						searchParamer.setAreaCode(initAreaCode);
					}
				}

			}
			updateWithAction(BaseNetService.SEARCH_SEARCH_BY_KEYWORD);
		}
	};

	public void allUnSelected() {
		tabFilter.unselected();
		tabFunction.unselected();
		tabSalary.unselected();
		tabArea.unselected();
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		// The action tells a first-page result from a next-page result; both use the same failure
		// handling above.
		int action = viewCommonResponse.getAction();
		int code = viewCommonResponse.getHttpCode();
		// On these HTTP codes the dialog is closed and a toast is shown. The list is left unchanged;
		// a failed next page (1403) steps the page back and lets scrolling ask for it again.
		if (code == 404 || code == 500 || code == 544 || code == 545 || code == 566) {
			ProgressDialogUtil.close();
			showToast("请求数据失败");
			if (action == BaseNetService.SEARCH_SEARCH_BY_KEYWORD_ADD) {
				canUpdate = true;
				currentPage--;
			}
		} else {
			switch (action) {
			case BaseNetService.SEARCH_SEARCH_BY_KEYWORD:// 查询职位
				// A first-page result replaces the list; an empty result switches to the empty
				// layout and substitutes an empty list so the size check below still works.
				if (viewCommonResponse.getHttpCode() == 200) {
					List<Position> jobs = (List<Position>) viewCommonResponse.getData();
					if (jobs == null || jobs.size() == 0) {
						showToast("没有匹配的结果");
						showNullResult();
						jobs = new ArrayList<Position>();
					}
					jobsAdapter.setJobList(jobs);
					jobsAdapter.notifyDataSetChanged();
					Page page = viewCommonResponse.getPage();
					Log.e("debug", "page" + page + " currentPage" + currentPage);

					// Server paging overrides local state; a missing page sets both counters to 0.
					// With page 3 of 3 the footer shows finished; with page 2 of 3 it is hidden
					// and onScroll may request page 3.
					totalPages = page != null ? page.getTotalPages() : 0;
					currentPage = page != null ? page.getCurrentPage() : 0;
					if (page != null) {
						pageRecords = page.getPageRecords();
					}
					int count = page != null ? page.getTotalRecords() : 0;// 总记录数
					// Style mode records the keyword only for the screen's first search but saves
					// the keyword list after every first-page result; the other mode records each
					// first-page result and saves in onStop.
					if (isStyleSearch) {
						if (isFirstSearch) {
							isFirstSearch = false;
							makeKeyWordRecord(count);
						}
						saveKeyWordHistories();
					} else {
						makeHistoryRecord(count);
					}
					canUpdate = true;
					if (currentPage == totalPages || jobs.size() == 0) {
						footView.finish();
					} else {
						footView.gone();
					}
				}
				break;

			// A next-page result is appended; null data becomes an empty list, which also marks
			// the footer finished.
			case BaseNetService.SEARCH_SEARCH_BY_KEYWORD_ADD:
				if (viewCommonResponse.getHttpCode() == 200) {// 第n页刷新数据
					List<Position> jobs = (List<Position>) viewCommonResponse.getData();
					if (jobs == null) {
						jobs = new ArrayList<Position>();
						showToast("没有匹配的结果");
					}
					jobsAdapter.add(jobs);
					jobsAdapter.notifyDataSetChanged();
					Page page = viewCommonResponse.getPage();
					totalPages = page != null ? page.getTotalPages() : 0;
					currentPage = page != null ? page.getCurrentPage() : 0;
					if (page != null) {
						pageRecords = page.getPageRecords();
					}
					canUpdate = true;
					if (currentPage == totalPages || jobs.size() == 0) {
						footView.finish();
					} else {
						footView.gone();
					}
				}
				break;
			default:
				break;
			}
			ProgressDialogUtil.close();
		}
	}

	/**
	 * Expects v to be a row whose second child is a layout holding the value TextView first; the
	 * switch uses that inner layout's id. Work experience and education open a single-choice
	 * dialog that stores the chosen name, and industry opens a selection screen whose result comes
	 * back in onActivityResult.
	 */
	public void onItemClick(View v) {
		LinearLayout ll = (LinearLayout) ((LinearLayout) v).getChildAt(1);
		textContent = (TextView) ll.getChildAt(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (ll.getId()) {
		case R.id.filter_working_experience:
			// Names come from the dictionary list that includes the unlimited entry, in dictionary
			// order.
			items = getNamesFromParamers(dictionaryDao.findDictionaryIncludeUnlimitByType("PERIOD_OF_WORK"));
			builder.setSingleChoiceItems(items, countIndex(searchParamer.getWorkExp(), items), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (!items[which].equals(searchParamer.getWorkExp())) {
						searchParamer.setWorkExp(items[which]);
					}
					textContent.setHint(null);
					textContent.setText(items[which]);
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;

		case R.id.filter_education:
			items = getNamesFromParamers(dictionaryDao.findDictionaryIncludeUnlimitByType("EDUCATION"));
			builder.setSingleChoiceItems(items, countIndex(searchParamer.getEducationExp(), items), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (!items[which].equals(searchParamer.getEducationExp())) {
						searchParamer.setEducationExp(items[which]);
					}
					textContent.setHint(null);
					textContent.setText(items[which]);
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.filter_industry:
			// Kept separately because textContent is overwritten by the next row click before the
			// selection screen returns.
			industryView = textContent;
			Intent intentIndustry = new Intent();
			intentIndustry.setAction("com.norronix.jobhunting.select_industry");
			intentIndustry.putExtra("data", textContent.getText().toString());
			startActivityForResult(intentIndustry, SearchActivity.SELECT_INDUSTRY);// 19为行业代码
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each Paramers name in list order; a null list gives null.
	 */
	private String[] getNamesFromParamers(List<Paramers> paras) {
		String[] names = null;
		if (paras != null) {
			names = new String[paras.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = paras.get(i).getName();
			}

		} else {
			return names;
		}

		return names;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SearchActivity.SELECT_INDUSTRY:
				String indsCode = data.getExtras().getString("LIST_ITEM_KEY");
				String indsName = data.getExtras().getString("LIST_ITEM_VALUE");
				searchParamer.setIndustryCode(indsCode);
				industryView.setText(indsName);
				break;
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (canUpdate && totalItemCount != 0) {
			if (totalItemCount - firstVisibleItem - visibleItemCount <= 1) { // 滚动到列表底部附近时加载下一页
				if (currentPage < totalPages) {
					canUpdate = false;
					currentPage++;
					searchWithParams(BaseNetService.SEARCH_SEARCH_BY_KEYWORD_ADD);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		if (isStyleSearch) {
			saveKeyWordHistories();
		} else {
			SharedPreferences.Editor editor = historyShared.edit();
			editor.clear();
			for (int i = 0; i < searchHistories.size(); i++) {
				if (i < SearchActivity.HISTORY_COUNT) {
					editor.putInt(searchHistories.get(i), i);
				} else {
					break;
				}
			}
			editor.commit();
		}

		super.onStop();
	}

	@Override
	public void selectedUnlimitedFunction() {
		searchParamer.setFunctionCode(null);
		updateWithAction(BaseNetService.SEARCH_SEARCH_BY_KEYWORD);
	}

	/**
	 * Rebuilds the ordered list from stored entries, where each key is a record and its value is
	 * its slot; empty slots are skipped. A stored slot at or above HISTORY_COUNT would fall
	 * outside the array.
	 */
	private void getSearchHistories() {
		// 取得所有的查询历史
		searchHistories = new ArrayList<String>();
		// 取所有的key值
		Map<String, Integer> entrySlots = (Map<String, Integer>) historyShared.getAll();
		// Example: entries {"a"->1, "b"->0} fill slots [b, a] and give the list [b, a].
		String[] entriesBySlot = new String[SearchActivity.HISTORY_COUNT];
		Iterator<String> iter = entrySlots.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			int index = entrySlots.get(key);
			entriesBySlot[index] = key;
		}
		searchHistories.clear();
		for (String key : entriesBySlot) {
			if (!(key == null || key.trim().equals("")))
				searchHistories.add(key);
		}
	}

	// 各字段以'\022'分隔，最后一段为职位数量描述
	private void makeHistoryRecord(int totalCount) {
		// The match key covers name, area, industry and function without the count part; null
		// fields are appended as "null", consistently on both sides. At most one earlier match is
		// removed, then the new record with a fresh count is put first and the list trimmed to
		// HISTORY_COUNT.
		StringBuilder builder = new StringBuilder();
		builder.append(searchParamer.getName()).append(SearchActivity.SPLITOR);
		builder.append(searchParamer.getAreaCode()).append(SearchActivity.SPLITOR);
		builder.append(searchParamer.getIndustryCode()).append(SearchActivity.SPLITOR);
		builder.append(searchParamer.getFunctionCode());
		String key = builder.toString();
		int count = searchHistories.size();
		for (int i = 0; i < count; i++) {
			String searchKey = searchHistories.get(i);
			searchKey = searchKey.substring(0, searchKey.lastIndexOf(SearchActivity.SPLITOR));
			if (key.equalsIgnoreCase(searchKey)) {
				searchHistories.remove(i); // 如果存在相同的历史记录，废除之
				break;
			}
		}
		String totalStr = "约" + totalCount + "个职位";
		builder.append(SearchActivity.SPLITOR).append(totalStr);
		key = builder.toString();
		searchHistories.add(0, key);
		if (searchHistories.size() > SearchActivity.HISTORY_COUNT) {
			searchHistories = searchHistories.subList(0, SearchActivity.HISTORY_COUNT);
		}
	}

	/**
	 * Same slot scheme as getSearchHistories but with 20 slots, matching the cap in
	 * makeKeyWordRecord and saveKeyWordHistories.
	 */
	private void getKeyWordHistories() {
		// 取得所有的查询历史
		keyWordHistory = new ArrayList<String>();
		// 取所有的key值
		Map<String, Integer> entrySlots = (Map<String, Integer>) keyWordPreference.getAll();
		String[] entriesBySlot = new String[20];
		Iterator<String> iter = entrySlots.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			int index = entrySlots.get(key);
			entriesBySlot[index] = key;
		}
		keyWordHistory.clear();
		for (String key : entriesBySlot) {
			if (!(key == null || key.trim().equals("")))
				keyWordHistory.add(key);
		}
	}

	/**
	 * A record holds keyword, area code and count separated by '\022'; duplicates are matched on
	 * the keyword only, case-insensitively, and the newest record goes first.
	 */
	private void makeKeyWordRecord(int totalCount) {
		StringBuilder builder = new StringBuilder();
		builder.append(searchParamer.getName());
		String key = builder.toString();
		int count = keyWordHistory.size();
		for (int i = 0; i < count; i++) {
			String searchKey = keyWordHistory.get(i);
			// Text before the first separator is the stored keyword.
			searchKey = searchKey.substring(0, searchKey.indexOf('\022'));
			if (key.equalsIgnoreCase(searchKey)) {
				keyWordHistory.remove(i); // 如果存在相同的历史记录，废除之
				break;
			}
		}

		String areaCode = searchParamer.getAreaCode();
		// With no area code the fallback city's code is stored, so a style-mode record still
		// carries an area.
		if (!StringUtil.isNotEmpty(areaCode)) {

			City city = getUsableCity();
			areaCode = city.getCode();
		}
		builder.append('\022').append(areaCode);
		String totalStr = "约" + totalCount + "个职位";
		builder.append('\022').append(totalStr);
		key = builder.toString();
		// 过滤集合的最大容量,截取最新的20条
		keyWordHistory.add(0, key);
		if (keyWordHistory.size() > 20) {
			keyWordHistory = keyWordHistory.subList(0, 20);
		}

	}

	// 保存查询历史
	private void saveKeyWordHistories() {
		// Clearing first removes records dropped from the list; each kept record is stored with
		// its position so getKeyWordHistories restores the same order.
		SharedPreferences.Editor editor = keyWordPreference.edit();
		editor.clear();
		for (int i = 0; i < keyWordHistory.size(); i++) {
			if (i < 20) {
				editor.putInt(keyWordHistory.get(i), i);
			} else {
				break;
			}
		}
		editor.commit();
	}

}
