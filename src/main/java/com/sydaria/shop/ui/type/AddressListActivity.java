/*
 * Loads the member's delivery addresses with a POST that carries the login key, and lists each one
 * as name and phone above area and street. In pick mode a tap returns the chosen address through
 * setResult(Constants.SELECT_ADDRESS, ...) and finishes the activity; with addressFlag "0" taps do
 * nothing. addressList and nameList are filled together from the reply, so an index refers to the
 * same address in both, and AddressAdapter reads both by position.
 */
package com.sydaria.shop.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.AddressDetails;
import com.sydaria.shop.common.Constants;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 * Opened by DownOrderActivity (startActivityForResult, request code 3): tapping an address returns
 * resultCode Constants.SELECT_ADDRESS (6) with "addressInFo", "addr_id", "city_id", "area_id".
 * With the extra addressFlag="0" (MineFragment, 地址管理) the list is only shown.
 */
public class AddressListActivity extends BaseActivity {

	private GlobalBackTitleBarView titleBar;
	private ListView listView;
	private TextView emptyView;
	private AddressAdapter adapter;
	private ArrayList<AddressDetails> addressList = new ArrayList<AddressDetails>();
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * "0" makes the list view-only; any other value, including a missing extra, makes a tap pick
	 * an address.
	 */
	private String addressFlag;

	@Override
	public int getContentViewId() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		addressFlag = getIntent().getStringExtra("addressFlag");
		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitleText("收货地址");
		listView = (ListView) findViewById(R.id.addressListView);
		emptyView = (TextView) findViewById(R.id.addressEmpty);
		adapter = new AddressAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("0".equals(addressFlag)) {
					return;
				}
				AddressDetails bean = addressList.get(position);
				Intent intent = new Intent();
				// Area and street are joined with a space, the same text the list row shows.
				intent.putExtra("addressInFo", bean.getArea_info() + " " + bean.getAddress());
				intent.putExtra("addr_id", bean.getAddress_id());
				intent.putExtra("city_id", bean.getCity_id());
				intent.putExtra("area_id", bean.getArea_id());
				// The caller tells a pick apart by this result code itself, not by RESULT_OK.
				setResult(Constants.SELECT_ADDRESS, intent);
				finish();
			}
		});
		loadAddressList();
	}

	/**
	 * 获取收货地址列表 datas: {"address_list":[{address_id, true_name, mob_phone, area_info,
	 * address, city_id, area_id}, ...]}
	 */
	private void loadAddressList() {
		loading();
		String url = "https://shop.example/mobile/index.php?act=member_address&op=address_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		RemoteDataHandler.asyncPostDataString(url, params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						dismiss();
						if (data.getCode() == 200) {
							// Both lists are cleared together, so a reload adds no duplicate rows
							// and the indices stay aligned.
							addressList.clear();
							nameList.clear();
							try {
								JSONObject obj = new JSONObject(data.getJson());
								JSONArray array = obj.getJSONArray("address_list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									AddressDetails bean = AddressDetails
											.newInstanceDetails(item.toString());
									// An entry AddressDetails cannot parse is skipped in both
									// lists, which keeps the two lists the same length.
									if (bean != null) {
										addressList.add(bean);
										nameList.add(item.optString("true_name") + "  "
												+ item.optString("mob_phone"));
									}
								}
							} catch (JSONException e) {
								// A parse error partway through keeps the entries read before it,
								// and the list still refreshes below.
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
							// The empty text appears whenever no usable address came back,
							// including when parsing failed on the first entry.
							emptyView.setVisibility(addressList.size() == 0 ? View.VISIBLE : View.GONE);
						} else {
							// On a non-200 reply the list keeps its previous contents and the
							// server's "error" text is shown as a toast.
							try {
								JSONObject obj = new JSONObject(data.getJson());
								AppUtil.showToastInfo(context, obj.getString("error"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and both text views are set on every call so a reused row never
			// shows another address.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address_list, parent, false);
			}
			AddressDetails bean = addressList.get(position);
			TextView addressName = (TextView) convertView.findViewById(R.id.addressName);
			TextView addressText = (TextView) convertView.findViewById(R.id.addressText);
			addressName.setText(nameList.get(position));
			addressText.setText(bean.getArea_info() + " " + bean.getAddress());
			return convertView;
		}
	}
}
