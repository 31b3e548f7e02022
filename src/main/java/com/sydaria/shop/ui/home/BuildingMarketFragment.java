/*
 * Hosts the home building-market screen. It inflates a pull-to-refresh scroll layout, adds a
 * SquareAndMarketFragment to the content area through the child fragment manager, and fills the
 * top slide view from a preview request. Pull-to-refresh loads nothing itself: it posts a
 * HomePageRefreshEvent on EventBus and closes the refresh header only when a
 * HomePageRefreshCompleteEvent arrives. The address label shows the city from a CityChangeEvent or
 * from reverse geocoding of a location. Taps open search, city selection or the host activity's
 * menu. The EventBus registration made in initViews is released in onDestroy.
 */
package com.sydaria.shop.ui.home;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.CityChangeEvent;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.HomePageRefreshCompleteEvent;
import com.sydaria.shop.model.HomePageRefreshEvent;
import com.sydaria.shop.model.Preview;
import com.sydaria.shop.pulltorefresh.library.PullToRefreshBase;
import com.sydaria.shop.pulltorefresh.library.PullToRefreshScrollView;
import com.sydaria.shop.ui.view.SlideView;
import com.sydaria.shop.ui.view.city.ChoseCityActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuildingMarketFragment extends BaseFragment implements View.OnClickListener {
	
	private PullToRefreshScrollView pullLayout;
	private SlideView slideView;
	private ImageView userCenter;
	private ImageView searchImage;
	private TextView currentAddress;
	private FragmentManager fragmentManager;
	private MyShopApplication myApplication;
	private SquareAndMarketFragment squareAndMarketFragment;
	
	/**
	 * Coordinates are kept as whole degrees, because updateWithNewLocation drops the fractional
	 * part with an int cast.
	 */
	private int longitude;
	private int latitude;
	private String city_name;
	private String city_id;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_building_market;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// This registration pairs with the unregister in onDestroy, and both subscriber methods
		// below depend on it.
		EventBus.getDefault().register(this);
		// The child manager ties the nested fragment added in initSquareAndMarket to this
		// fragment's lifecycle.
		fragmentManager = getChildFragmentManager();
		pullLayout = (PullToRefreshScrollView) mRootView.findViewById(R.id.pullLayout);
		slideView = (SlideView) mRootView.findViewById(R.id.slideView);
		searchImage = (ImageView) mRootView.findViewById(R.id.searchImage);
		userCenter = (ImageView) mRootView.findViewById(R.id.userCenter);
		currentAddress = (TextView) mRootView.findViewById(R.id.currentAddress);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		getArguments();
		initListener();
		initSquareAndMarket();
		getSlideView();
	}
	
	/**
	 * 加载顶部轮播图数据
	 */
	private void getSlideView() {
		String url = "https://shop-api.example/mobile/index.php?act=index&op=preview";
		RemoteDataHandler.asyncPostDataString(url, null, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				// Only code 200 parses the previews; any other code shows a toast and leaves the
				// slide view as it was.
				if(data.getCode() == 200){
					String json = data.getJson();
					ArrayList<Preview> previewList = Preview.newInstanceList(json);
					slideView.setSlideViewData(previewList);
				} else {
					Toast.makeText(getActivity(), "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	/**
	 * Builds the address label text. With a location, the text starts as truncated coordinates, so
	 * 39.9 and 116.4 become "纬度:39\n经度:116"; without one it starts as the failure message.
	 * Geocoder then looks up the stored latitude and longitude. A returned address replaces the
	 * text with its locality, while an IOException keeps the earlier text.
	 */
	private void updateWithNewLocation(Location location) {
       String latLongString;
       if (location != null) {
            latitude =(int)Double.valueOf(location.getLatitude()).doubleValue();
           longitude =(int)Double.valueOf(location.getLongitude()).doubleValue();
           latLongString = "纬度:" + latitude +
                       "\n经度:" + longitude;
       } else {
           latLongString = "无法获取地理信息";
       }
       List<Address> addList = null;
       Geocoder ge = new Geocoder(getActivity());
       try {
    	   addList = ge.getFromLocation(latitude, longitude, 1);
       } catch (IOException e) {
    	   e.printStackTrace();
       }
       // Only one result is requested, so the loop ends with the first address's locality as the
       // label.
       if (addList != null && addList.size() > 0){
    	   for(int i =0;i<addList.size();i++){
    		   Address ad = addList.get(i);
    		   latLongString=ad.getLocality();
    	   }
       }
       currentAddress.setText(latLongString);
    }
	
	private final LocationListener locationListener = new LocationListener() {
	    public void onLocationChanged(Location location) {
	      updateWithNewLocation(location);
	    }
	
	    public void onProviderDisabled(String provider){
	      updateWithNewLocation(null);
	    }
	
	    public void onProviderEnabled(String provider){ }
	    public void onStatusChanged(String provider, int status,
	      Bundle extras){ }
	};

	/**
	 * Pull-to-refresh hands loading to subscribers of HomePageRefreshEvent, and the header stays
	 * open until refreshComplete receives the completion event.
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollView>  pullListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			EventBus.getDefault().post(new HomePageRefreshEvent());
		}
		
	}; 
	
	private void initSquareAndMarket() {			
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		squareAndMarketFragment = new SquareAndMarketFragment();
		transaction.add(R.id.contentLayout, squareAndMarketFragment);
		// Allowing state loss lets the commit run even after state has been saved, but the added
		// fragment may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}
	
	private void initListener() {
		pullLayout.setOnRefreshListener(pullListener);
		searchImage.setOnClickListener(this);
		currentAddress.setOnClickListener(this);
		userCenter.setOnClickListener(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshComplete(HomePageRefreshCompleteEvent event){
		// Runs on the main thread because it touches the refresh view.
		pullLayout.onRefreshComplete();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCityChange(CityChangeEvent event) {
		currentAddress.setText(event.city_name);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchImage:
			Intent it = new Intent(context, SearchActivity.class);
			startActivity(it);
			break;
			
		case R.id.currentAddress:
			Intent intent = new Intent(context, ChoseCityActivity.class);
			startActivity(intent);
			break;
		case R.id.userCenter:
			// The cast requires the host activity to be a MainFragmentManager, and the null check
			// covers a fragment that is not attached.
			MainFragmentManager main = (MainFragmentManager) getActivity();
			if (main != null) {
				main.showMenu();
			}
			break;
		default:
			break;
		}
		
	}

}
