package com.sydaria.shop.ui.view.city;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One city of the bundled city list: the id attribute of its XML element (an English name), its
 * Chinese name and the pinyin of the Chinese name, which is the index and sort key.
 */
public class CityItem implements ContactItemInterface {

	private String nickName;
	private String fullName;
	private String pinyin;

	public CityItem(String fullName, String nickName, String pinyin) {
		super();
		this.fullName = fullName;
		this.nickName = nickName;
		this.pinyin = pinyin;
	}

	private CityItem(Parcel in) {
		fullName = in.readString();
		nickName = in.readString();
		pinyin = in.readString();
	}

	@Override
	public String getItemForIndex() {
		return pinyin;
	}

	@Override
	public String getDisplayInfo() {
		return nickName;
	}

	@Override
	public String getId() {
		return fullName;
	}

	/**
	 * @return The English name, matched against the search key without regard to case.
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @return The Chinese name.
	 */
	public String getNickName() {
		return nickName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fullName);
		dest.writeString(nickName);
		dest.writeString(pinyin);
	}

	public static final Parcelable.Creator<CityItem> CREATOR = new Parcelable.Creator<CityItem>() {

		@Override
		public CityItem[] newArray(int size) {
			return new CityItem[size];
		}

		@Override
		public CityItem createFromParcel(Parcel in) {
			return new CityItem(in);
		}
	};
}
