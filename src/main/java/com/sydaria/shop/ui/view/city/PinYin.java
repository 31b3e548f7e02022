/*
 * Returns what a new CharacterParser's getSelling gives for the name; CityData passes it into each
 * CityItem.
 */
package com.sydaria.shop.ui.view.city;

public class PinYin {

	/**
	 * 得到中文的拼音
	 * 
	 * @param chineseName
	 * @return
	 */
	public static String getPinYin(String chineseName) {
		CharacterParser hanziParser = new CharacterParser();
		String pinYin = hanziParser.getSelling(chineseName);
		return pinYin;
	}
}
