package com.sydaria.shop.ui.view.city;

import android.widget.SectionIndexer;

import java.util.List;

/**
 * Sections "#" and "A" to "Z" of a list already sorted by index string: an item belongs to the
 * section of the first letter of its index string, or to "#" when that is not a letter.
 */
public class ContactsSectionIndexer implements SectionIndexer {

	private static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/** Section index of every position of the list. */
	private int[] sectionOfPosition;

	/** First position of every section, -1 when the section has no item. */
	private int[] firstPositionOfSection;

	public ContactsSectionIndexer(List<? extends ContactItemInterface> items) {
		sectionOfPosition = new int[items.size()];
		firstPositionOfSection = new int[SECTIONS.length];
		for (int i = 0; i < firstPositionOfSection.length; i++) {
			firstPositionOfSection[i] = -1;
		}
		for (int position = 0; position < items.size(); position++) {
			int section = getSectionIndex(getSectionTitle(items.get(position).getItemForIndex()));
			sectionOfPosition[position] = section;
			if (firstPositionOfSection[section] == -1) {
				firstPositionOfSection[section] = position;
			}
		}
	}

	/**
	 * @param indexString the index string of an item (its pinyin)
	 * @return "A" to "Z" from its first letter, or "#"
	 */
	public String getSectionTitle(String indexString) {
		if (indexString == null || indexString.length() == 0) {
			return SECTIONS[0];
		}
		char first = Character.toUpperCase(indexString.charAt(0));
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return SECTIONS[0];
	}

	/**
	 * true for the first item of each section, which shows the section header.
	 */
	public boolean isFirstItemInSection(int position) {
		return position == 0 || sectionOfPosition[position] != sectionOfPosition[position - 1];
	}

	private int getSectionIndex(String sectionTitle) {
		for (int i = 0; i < SECTIONS.length; i++) {
			if (SECTIONS[i].equals(sectionTitle)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	/**
	 * A section without items gives the first item of the next section that has some, or the last
	 * item when no later section has any.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = section; i < firstPositionOfSection.length; i++) {
			if (firstPositionOfSection[i] != -1) {
				return firstPositionOfSection[i];
			}
		}
		return sectionOfPosition.length == 0 ? 0 : sectionOfPosition.length - 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition[position];
	}
}
