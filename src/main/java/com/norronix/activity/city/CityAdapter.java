/*
 * Backs a city ListView in two modes. In province mode rows keep the order they were given.
 * Otherwise the constructor sorts the list by pingyin, and getView shows an upper-case letter
 * header on the first row of each initial. The static helpers turn Chinese text into full pinyin
 * or into initials through pinyin4j. They take the first reading of each character and keep
 * non-Chinese characters unchanged.
 */
package com.norronix.activity.city;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.model.db.City;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表适配器。省份模式按给定顺序列出；否则按拼音排序，并在首字母变化处显示字母标题。
 */
@SuppressLint("InflateParams")
public class CityAdapter extends BaseAdapter {

	/**
	 * 列表头的行数（定位城市、省份标题），列表位置减去它即为数据下标
	 */
	public int headCount = 2;

	private LayoutInflater inflater;
	private List<City> cities;
	private boolean isProvince;

	/**
	 * The list is sorted in place and kept by reference, so the caller's own list changes order
	 * too; with isProvince false a null list throws in Collections.sort, while in province mode a
	 * null list gives zero rows.
	 */
	public CityAdapter(CommonActivity activity, List<City> cities, boolean isProvince, boolean showHot) {
		inflater = activity.getLayoutInflater();
		this.cities = cities;
		this.isProvince = isProvince;
		if (!isProvince) {
			// Compares the pingyin strings letter by letter, so "beijing" sorts before "changsha";
			// a city whose pingyin is null throws here.
			Collections.sort(cities, new Comparator<City>() {
				@Override
				public int compare(City a, City b) {
					return a.getPingyin().compareTo(b.getPingyin());
				}
			});
		}
	}

	public List<City> getCities() {
		return cities;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row keeps its old content, so both branches below set the letter header's
			// visibility and no row carries over a stale header.
			view = inflater.inflate(R.layout.layout_province_item, null);
		}
		City city = cities.get(position);
		((TextView) view.findViewById(R.id.tv_city_name)).setText(city.getName());
		TextView alpha = (TextView) view.findViewById(R.id.Tv_Alpha);
		// 与上一行首字母相同则不再显示字母标题
		if (!isProvince && (position == 0 || !first(city).equals(first(cities.get(position - 1))))) {
			alpha.setText(first(city));
			alpha.setVisibility(View.VISIBLE);
		} else {
			alpha.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Upper-case first letter of the pingyin, e.g. "hangzhou" gives "H"; an empty pingyin throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String first(City city) {
		return city.getPingyin().substring(0, 1).toUpperCase();
	}

	/**
	 * 汉字转全拼（小写、无声调），非汉字原样保留，如 "杭州市" → "hangzhoushi"
	 */
	public static String getPinYin(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = toPinyin(c);
			// pinyin4j returns several readings for a polyphonic character and only the first is
			// used; a null or empty array means c has no pinyin, so the char itself is appended,
			// e.g. "A市" gives "Ashi".
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 汉字转首字母（小写），非汉字原样保留，如 "杭州市" → "hzs"
	 */
	public static String converterToFirstSpell(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = toPinyin(c);
			// Takes only the first letter of the first reading, so each character adds one char,
			// e.g. "上海" gives "sh" and "A市" gives "As".
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
		}
		return sb.toString();
	}

	private static String[] toPinyin(char c) {
		// Lower case, no tone marks and "v" in place of ü, so 绿 gives "lv"; a new format object is
		// built for every character.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A null return is treated by both callers as a character with no pinyin, so it is
			// copied unchanged.
			return null;
		}
	}
}
