/*
 * Builds the city list from the city_list XML resource. Each city element yields a CityItem made
 * from its id attribute, its text, and the PinYin result for that text.
 */
package com.sydaria.shop.ui.view.city;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.sydaria.shop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityData {

	private static final String CITY_NAME = "city";

	public static List<ContactItemInterface> getSampleContactList(Context context) {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = context.getResources().getXml(R.xml.city_list);
			// nextText leaves the parser on the element's end tag, and next() below moves past it;
			// elements other than city are stepped over. A parse or read error is printed, and the
			// items read so far are returned.
			while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				String cityChineseName = "";
				String cityEnglishName = "";
				if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
					if (CITY_NAME.equals(xmlParser.getName())) {
						cityEnglishName = xmlParser.getIdAttribute();
						cityChineseName = xmlParser.nextText();
						CityItem ci = new CityItem(cityEnglishName,
								cityChineseName,
								PinYin.getPinYin(cityChineseName));
						list.add(ci);
					}

				}
				xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xmlParser.close();
		}
		return list;
	}

}
