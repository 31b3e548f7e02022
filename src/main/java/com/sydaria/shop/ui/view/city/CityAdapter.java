/*
 * Row adapter for the city list that keeps ContactListAdapter's sorting, section headers and row
 * inflation. It fills each row's city name with the item's display text rather than its index
 * text.
 */
package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.AreaInfoList;

import java.util.ArrayList;

public class CityAdapter extends ContactListAdapter {

	public CityAdapter(Context context, int resource,
			ArrayList<AreaInfoList.AreaInfo> area_list) {
		super(context, resource, area_list);

	}

	@Override
	public void populateDataForRow(View parentView,
			ContactItemInterface item, int position) {
		TextView nicknameView = 
				(TextView) parentView.findViewById(R.id.relative_layout_info_row_container).findViewById(R.id.tv_city_name);
		nicknameView.setText(item.getDisplayInfo());
	}

}
