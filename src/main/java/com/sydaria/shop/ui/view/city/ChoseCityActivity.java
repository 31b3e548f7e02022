/*
 * Lets the user pick a city: it fetches an area list from the server, flattens each area's child
 * areas into one indexed list, and shows the current locality from the network location provider.
 * initViews runs initAllViews before initCurrentCity, so a "city" intent extra overwrites the
 * location text first written by startLocation. Tapping tv_weather_city posts its text in a
 * CityChangeEvent on the default EventBus and closes the screen; tapping a list row only shows a
 * toast. A city list parsed from XML and a background search task keep a second, filterable set
 * read by getCityInfo and getCityInfoItem.
 */
package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.AreaInfoList;
import com.sydaria.shop.bean.CityChangeEvent;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.home.BuildingMarketFragment;
import com.sydaria.shop.utils.AppUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoseCityActivity extends BaseActivity   {

	protected static final String TAG = "ChoseCityActivity";

	CityAdapter cityAdapter;
	private ContactListViewImpl mListView_city;
	private TextView tv_weather_city;
	private TextView mText_current_city;
	private String cityName;

	/**
	 * searchCityDataList holds the SearchCityTask matches and allCityDataList the items from
	 * CityData; isSearchMode decides which one getCityInfo and getCityInfoItem read.
	 */
	private List<ContactItemInterface> searchCityDataList;
	private List<ContactItemInterface> allCityDataList;
	private AreaInfoList arealist;
	/**
	 * Holds the child areas from the server. The ContactListAdapter constructor sorts it in place,
	 * and row positions index into it.
	 */
	private ArrayList<AreaInfoList.AreaInfo> area_list;

	private SearchCityTask searchCityTask;
	private boolean isSearchMode;
	private Object objLock;

	private BuildingMarketFragment fragment;

	@Override
	public int getContentViewId() {
		return R.layout.activity_choose_city;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initAllViews();
		initCurrentCity();
	}

	private void initCurrentCity() {

		Intent intent = getIntent();

		if (intent != null) {
			cityName = intent.getStringExtra("city");
			if (cityName != null && !"".equals(cityName)) {
				mText_current_city.setText(cityName);
			}
		}
	}

	private void initAllViews() {

		objLock = new Object();
		searchCityDataList = new ArrayList<ContactItemInterface>();
		// Parsed synchronously from the XML resource on the UI thread.
		allCityDataList = CityData.getSampleContactList(context);
		tv_weather_city = (TextView) findViewById(R.id.tv_weather_city);
		mText_current_city = (TextView) findViewById(R.id.tv_weather_city_current_red);
		mListView_city = (ContactListViewImpl) findViewById(R.id.listview_city);
		area_list = new ArrayList<AreaInfoList.AreaInfo>();
		// Row clicks index area_list, which is filled only when the server response arrives.
		getCityList();
		startLocation();

		tv_weather_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String city = tv_weather_city.getText().toString();
				CityChangeEvent event = new CityChangeEvent();
				event.city_name= tv_weather_city.getText().toString();
				EventBus.getDefault().post(event);
				finish();
			}
		});

		// listview子项点击响应函数

		mListView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes area_list, the same list given to CityAdapter, so rows and
				// areas match after its in-place sort. Only area id "275" gets the first toast.
				AreaInfoList.AreaInfo cityName = area_list.get(position);
				if (TextUtils.equals(cityName.area_id, "275")) {
					Toast.makeText(context, "已选择长沙", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "该城市未入驻商户", Toast.LENGTH_LONG).show();
				}
			
			}
		});

		mText_current_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void getCityList() {

		loading();

		String url = "https://shop.example/mobile/index.php?act=area&op=area_list";

		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (!TextUtils.isEmpty(json)) {
					// An area with no children arrives with son as an empty string; rewriting it
					// to an empty array lets Gson map son to a list. Areas whose son is still null
					// are skipped below.
					json = json.replaceAll("\"son\":\"\"", "\"son\":[]");
					Gson gson = new Gson();
					arealist = gson.fromJson(json, AreaInfoList.class);

					for (AreaInfoList.AreaInfo areaInfo : arealist.area_list) {
						if (areaInfo.son != null) {
							area_list.addAll(areaInfo.son);
						}
					}

					// The adapter sorts area_list and builds the section indexer, so it must be
					// created after all child areas are added.
					cityAdapter = new CityAdapter(context, R.layout.city_item, area_list);

					mListView_city.setAdapter(cityAdapter);
					mListView_city.setFastScrollEnabled(true);
					dismiss();

				} else {
					// The loading dialog is dismissed on both paths, and an empty body is reported
					// as a network problem.
					dismiss();
					AppUtil.showToastInfo(context, "网络异常，请检查网络设置");
				}
			}
		});

	}

	// 定位
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			updateToNewLocation(location);

		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider is passed as null, which shows the fallback text unless the
			// geocoder still finds a locality for the stored coordinates.
			updateToNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	private int latitude;
	private int longitude;
	String latLongString;

	/**
	 * Shows the last known network location at once, then asks locationListener for updates at
	 * least 2000 ms and 10 m apart. onDestroy removes that listener.
	 */
	private void startLocation() { // 开始定位

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设定定位精度
		criteria.setAltitudeRequired(false); // 是否要求海拔
		criteria.setBearingRequired(false); // 是否要求方向
		criteria.setCostAllowed(true); // 设定是否需要付费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 设定省电模式

		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// 获取初始位置
		updateToNewLocation(location); // 更新到新的位置
		// 当位置信息发生变化时，locationListener将发起回调
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
	}

	@Override
	protected void onDestroy() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Coordinates are truncated to whole degrees before geocoding, so 28.2, 112.9 is looked up as
	 * 28, 112. With a null location, the values stored by an earlier call are used, or 0, 0 the
	 * first time. A locality that is found replaces the coordinate or fallback text; an
	 * IOException from the geocoder leaves that text as it is.
	 */
	private void updateToNewLocation(Location location) {
		TextView myLocationText = (TextView) findViewById(R.id.tv_weather_city_current_red);
		if (location != null) {
			double latitude1 = location.getLatitude();
			latitude = (int) latitude1;

			double longitude1 = location.getLongitude();

			longitude = (int) longitude1;

			latLongString = "纬度:" + latitude + "\n经度:" + longitude;
		} else {
			latLongString = "无法获取地理信息";
		}
		Geocoder ge = new Geocoder(this);
		List<Address> addList = null;

		try {
			addList = ge.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (addList != null && addList.size() > 0) {

			for (int i = 0; i < addList.size(); i++) {

				Address ad = addList.get(i);
				latLongString = ad.getLocality();

			}
		}

		myLocationText.setText(latLongString);
	}

	/**
	 * 
	 * 打开GPS设置
	 * */
	@SuppressWarnings("unused")
	private void openGPSSettings() {

		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// Shows a toast when GPS is on. Otherwise it opens the security settings screen with
		// request code 0.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS正常", Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

		}

	}

	/**
	 * 获取城市的显示信息, 如果其中含有逗号, 则返回ID
	 * 
	 * @param position
	 * @return
	 */
	protected String getCityInfo(int position) {
		// Reads the search results while a search key is active and the full XML list otherwise.
		// Display text that contains a comma is replaced by the item's id.
		ContactItemInterface cii;
		if (isSearchMode) {
			cii = searchCityDataList.get(position);
		} else {
			cii = allCityDataList.get(position);
		}

		String name = cii.getDisplayInfo();
		if (name.contains(",")) {
			name = cii.getId();
		}

		return name;
	}

	/**
	 * 获取所点击的城市参数
	 * 
	 * @param position
	 * @return
	 */
	protected ContactItemInterface getCityInfoItem(int position) {
		ContactItemInterface item;
		if (isSearchMode) {
			item = searchCityDataList.get(position);
		} else {
			item = allCityDataList.get(position);
		}

		return item;
	}

	/**
	 * 开始搜索
	 * 
	 * @param key
	 *            输入关键字
	 */
	@SuppressWarnings("unused")
	private void startSearch(String key) {
		// An unfinished earlier task is cancelled before a new one starts for the latest key.
		if (searchCityTask != null && searchCityTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				searchCityTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		searchCityTask = new SearchCityTask();
		searchCityTask.execute(key);
	}

	private class SearchCityTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String key = params[0];
			// The shared list and flag are changed on the background thread. An empty key leaves
			// the list empty and turns search mode off.
			searchCityDataList.clear();
			isSearchMode = key.length() > 0;

			if (isSearchMode) {
				// Do the search here.

				for (ContactItemInterface item : allCityDataList) {
					CityItem cityItem = (CityItem) item;
					// An item matches when the key appears in the full name, ignoring case, or in
					// the nickname, matching case exactly.
					boolean isPinyin = cityItem.getFullName().toUpperCase().indexOf(key.toUpperCase()) > -1;
					boolean isName = cityItem.getNickName().indexOf(key) > -1;
					if (isPinyin || isName) {
						searchCityDataList.add(item);
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
}
