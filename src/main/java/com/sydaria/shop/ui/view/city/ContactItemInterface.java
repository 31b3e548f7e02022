package com.sydaria.shop.ui.view.city;

import android.os.Parcelable;

/**
 * Class declares a interface for an individual item in the {@link ContactListAdapter}
 * 
 * The class also implements the Parcable wrapper so as to enabling the easy storage of the items.
 * 
 * 
 */
public interface ContactItemInterface extends Parcelable {

	/**
	 * @return The text shown for the item.
	 */
	public String getDisplayInfo();

	/**
	 * @return The ID of the item.
	 */
	public String getId();

	/**
	 * @return The item which is used to determine the index item.
	 */
	public String getItemForIndex();
}
