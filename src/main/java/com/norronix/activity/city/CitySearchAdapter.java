/*
 * Filters a fixed list of cities by prefix and shows the matches; query rebuilds the result list
 * that getCount and bindView read.
 */
package com.norronix.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.model.db.City;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CitySearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<City> cities;
	private List<City> result;

	public CitySearchAdapter(Context con, List<City> c) {
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cities = c;
	}

	@Override
	public int getCount() {
		// Until query or setResult runs, the list shows no rows.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_city_lv_city_item, null);
		}
		bindView(view, position);
		return view;
	}

	public void bindView(View view, final int position) {
		City city = result.get(position);
		TextView tvCity = (TextView) view.findViewById(R.id.Tv_CityName);
		if (city != null && city.getName() != null)
			tvCity.setText(city.getName());
	}

	public void query(String query) {
		this.result = new ArrayList<City>();
		// An empty query leaves the result empty, so the list clears instead of showing every
		// city.
		if (!query.equals("")) {
			for (int i = 0; i < cities.size(); i++) {
				if (isMatched(query, cities.get(i))) {
					result.add(cities.get(i));
				}
			}
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	public boolean isMatched(String query, City city) {

		// Case-sensitive prefix match on either the name or the pinyin: "be" matches pinyin
		// "beijing", but "Be" does not.
		return city.getName().startsWith(query)
				|| city.getPingyin().startsWith(query);
	}

	public List<City> getResult() {
		return result;
	}

	public void setResult(List<City> r) {
		result = r;
	}

}
