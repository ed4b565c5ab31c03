/*
 * Builds a three-wheel province, city and county picker from AddressData and keeps the chosen
 * triple as text in cityTxt. dialogm inflates the layout, gives the province wheel its adapter and
 * adds listeners: a province change rebuilds the city and county wheels, a city change rebuilds
 * the county wheel, and every change rewrites cityTxt. cityTxt stays null until one of these
 * listeners has run, and getCityTxt reads it afterwards.
 */
package jdyl.gdream.wheelcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jdyl.gdream.activities.R;
import jdyl.gdream.adapters.AbstractWheelTextAdapter;

public class GetCityView {

	private android.content.Context context;
	private String cityTxt;

	public GetCityView(Context context) {
		this.context = context;
	}

	public String getCityTxt() {
		return cityTxt;
	}

	public void setCityTxt(String cityTxt) {
		this.cityTxt = cityTxt;
	}

	public View dialogm() {

		// A null parent means the inflated view is not attached; the caller places the returned
		// view.
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_wheelcity_cities_layout, null);

		final WheelView province = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		province.setVisibleItems(3);
		province.setViewAdapter(new ProvinceAdapter(context));

		// CITIES[p] lists the cities of province p and COUNTIES[p][c] the counties of city c, so
		// both arrays must follow the order of PROVINCES.
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		final WheelView ccity = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);

		province.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				// 市的滚轮原本就在第 0 项时不会再通知，县的滚轮要在这里换成新省份的
				updatecCities(ccity, ccities, newValue, city.getCurrentItem());
				// Text is province, city and county joined by " | ", each looked up by the wheels'
				// current indexes.
				cityTxt = AddressData.PROVINCES[province.getCurrentItem()] + " | "
						+ AddressData.CITIES[province.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[province.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The province index comes from its wheel, since this listener only receives the
				// city index.
				updatecCities(ccity, ccities, province.getCurrentItem(), newValue);
				cityTxt = AddressData.PROVINCES[province.getCurrentItem()] + " | "
						+ AddressData.CITIES[province.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[province.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityTxt = AddressData.PROVINCES[province.getCurrentItem()] + " | "
						+ AddressData.CITIES[province.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[province.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		// The listeners are added before these positions are set, so any change notice from these
		// calls already refreshes the dependent wheels and cityTxt.
		province.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);

		return contentView;
	}

	/**
	 * Updates the city wheel
	 */
	public void updateCities(WheelView city, String cities[][], int index) {
		// A fresh adapter holds the new province's cities; resetting to item 0 keeps the index in
		// range, e.g. a wheel left at item 5 would overrun a province with 3 cities.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Updates the county wheel
	 */
	public void updatecCities(WheelView ccity, String ccities[][][], int index, int i) {
		// Same as for cities: the county list of city i in province index replaces the old one,
		// and the reset keeps the index within it.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, ccities[index][i]);
		adapter.setTextSize(18);
		ccity.setViewAdapter(adapter);
		ccity.setCurrentItem(0);

	}

	/**
	 * Adapter for provinces
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String provinces[] = AddressData.PROVINCES;

		protected ProvinceAdapter(Context context) {
			// The layout is used for each row, and setItemTextResource tells the base adapter
			// which TextView receives getItemText.
			super(context, R.layout.view_wheelcity_country_layout, 0);

			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// One row per entry in PROVINCES, whose order the CITIES and COUNTIES indexes rely on.
			return provinces.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces[index];
		}
	}
}
