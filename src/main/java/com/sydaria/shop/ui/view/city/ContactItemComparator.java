package com.sydaria.shop.ui.view.city;

import java.util.Comparator;

/**
 * Item comparator to sort the list by the index string of each item.
 * Items without an index string are placed before the other item.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {

		// A null index string sorts before a non-null one and two nulls are equal, so compareTo is
		// never called on null.
		if( lhs.getItemForIndex() == null || rhs.getItemForIndex() == null) {
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}
		
		// Plain String order by UTF-16 code unit, so "Z" (90) sorts before "a" (97).
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());

	}
}
