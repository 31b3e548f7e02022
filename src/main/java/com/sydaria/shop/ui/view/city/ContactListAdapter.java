package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.AreaInfoList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Simple Adapter extended from the ArrayAdapter to add some components to the list
 * View such as the placing of the alphabet header section at it's appropriate location.
 * 
 * Subclasses may override {@link #populateDataForRow(View, ContactItemInterface, int)}
 * to populate the row.
 * 
 * 
 */
public  class  ContactListAdapter extends ArrayAdapter<AreaInfoList.AreaInfo>   {

	/*
	 * Variable declaration.
	 */
	
	/** The ressource Id of the row layout file.*/
	private final int resource;
	
	/** Flag to set the inflating methods. */
	private boolean inSearchMode = false;
	
	/** The data model object to store all the alphabet position in the list. */
	private ContactsSectionIndexer indexer = null;
	

	/*
	 * Method defined in the class.
	 */

	/**
	 * Default Constructor
	 * 
	 * @param context The application context.
	 * @param resource The resource id of the row view file.
	 * @param area_list The list of objects to fill the list with.
	 */
	public ContactListAdapter(Context context, int resource, ArrayList<AreaInfoList.AreaInfo> area_list) {
		// The adapter keeps area_list itself, so sorting it reorders the caller's list too; the
		// indexer must be built after the sort because it records where each section starts in
		// sorted order.
		super(context, resource, area_list);
		
		this.resource = resource;

		// Sort the items.
		Collections.sort(area_list, new ContactItemComparator() );

		// Create the indexer
		setIndexer(new ContactsSectionIndexer(area_list));
	}
	
	/**
	 * 获取表头TextView
	 * 
	 * @param rowView
	 * @return
	 */
	public TextView getSectionTextView(View rowView) {
		TextView sectionTextView = (TextView) rowView
				.findViewById(R.id.tv_city_section);
		return sectionTextView;
	}


	/**
	 * 判断表头是否隐藏
	 * 
	 * @param rowView
	 * @param item
	 * @param position
	 */
	public void showSectionViewIfFirstItem(View rowView,
			ContactItemInterface item, int position) {
		TextView sectionTextView = getSectionTextView(rowView);

		LinearLayout layoutSection = getLinearLayoutSection(rowView);
		LinearLayout lineViewHead = getLineViewHead(rowView);
		LinearLayout lineViewTail = getLineViewTail(rowView);

		// In search mode no row shows a section header, whatever its position.
		if (inSearchMode) {
			layoutSection.setVisibility(View.GONE);
		} else {
			// Show the section header only for the first item of a section
			if (indexer.isFirstItemInSection(position)) {
				String sectionTitle = indexer.getSectionTitle(item
						.getItemForIndex());
				sectionTextView.setText(sectionTitle);
				layoutSection.setVisibility(View.VISIBLE);
				lineViewTail.setVisibility(View.VISIBLE);
				lineViewHead.setPadding(0,0,0,0);
			} else {
				// Both branches set all three views, because a recycled row may still carry a
				// header from the item it showed before.
				layoutSection.setVisibility(View.GONE);
				lineViewTail.setVisibility(View.GONE);
				lineViewHead.setPadding(40,0,0,0);
				
			}
		}

	}

	private LinearLayout getLinearLayoutSection(View rowView) {
		LinearLayout view = (LinearLayout) rowView.findViewById(R.id.linear_layout_city_section);
		return view;
	}
	
	private LinearLayout getLineViewHead(View rowView) {
		LinearLayout view = (LinearLayout) rowView.findViewById(R.id.view_city_line_first);
		return view;
	}
	
	private LinearLayout getLineViewTail(View rowView) {
		LinearLayout view = (LinearLayout) rowView.findViewById(R.id.view_city_line_second);
		return view;
	}

	/**
	 * Method to be overriden to populate the row with the {@link #getView(int, View, ViewGroup)}
	 * 
	 * @param parentView The parent view.
	 * @param item The item object.
	 * 
	 * Example of implementation:
	 * <pre>
	 * TextView nicknameView = (TextView) rowView.findViewById(R.id.item_nickname_textview);
	 * ...
	 * nicknameView.setText(item.nickname )
	 * ...
	 * 
	 * </pre>
	 */
	public void populateDataForRow(View parentView, ContactItemInterface item, int position) {
		// By default the row shows the index string; CityAdapter overrides this to show the
		// display info.
		TextView nameView = (TextView) parentView.findViewById(R.id.relative_layout_info_row_container).findViewById(R.id.tv_city_name);
		nameView.setText(item.getItemForIndex());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getItem returns an AreaInfo stored as ContactItemInterface, so AreaInfo must implement
		// that interface.
		ContactItemInterface item = getItem(position);

		ViewGroup parentView;
		//Check if the row is create, if the row has already created
		//then use the created row
		if (convertView == null) {
			// A new row is the resource inflated into a fresh LinearLayout; recycled rows are cast
			// back to LinearLayout, which holds because only such rows are returned here.
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		
		// show the applicable section view
		showSectionViewIfFirstItem(parentView, item, position);
		// Populate the info row
		populateDataForRow(parentView, item, position);

		return parentView;
	}

	/*
	 * Getter and setter
	 */
	
	public boolean isInSearchMode() {
		return inSearchMode;
	}

	/**
	 * Only rows built afterwards use the new mode; visible rows change only after the list asks
	 * for them again, for example after notifyDataSetChanged.
	 */
	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	public ContactsSectionIndexer getIndexer() {
		return indexer;
	}

	public void setIndexer(ContactsSectionIndexer indexer) {
		this.indexer = indexer;
	}

}
