/*
 * Holds area_list, a tree of AreaInfo nodes in which each node keeps its children in son. AreaInfo
 * supplies the ContactItemInterface values: the area name as display text, area_id as id, and the
 * name's pinyin as the index key. Its Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, three strings and then the child list, so changing one requires
 * changing the other.
 */
package com.sydaria.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaria.shop.ui.view.city.ContactItemInterface;
import com.sydaria.shop.ui.view.city.PinYin;

import java.util.ArrayList;
import java.util.List;

public class AreaInfoList {
	public static class AreaInfo implements ContactItemInterface{
		public String area_id;
		public String area_name;
		public String area_parent_id;
		
		/**
		 * Child areas. The public constructor stores the given list as is, which may be null.
		 */
		public List<AreaInfo> son;
		
		public AreaInfo (String area_id,String area_name,String area_parent_id,List<AreaInfo> son){
			this.area_id = area_id;
			this.area_name = area_name;
			this.area_parent_id = area_parent_id;
			this.son = son;
		}

		private AreaInfo(Parcel in) {
			area_id = in.readString();
			area_name = in.readString();
			area_parent_id = in.readString();
			// A fresh list is created here because readList appends into an existing list.
			son = new ArrayList<AreaInfo>();
			in.readList(son, AreaInfo.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(area_id);
			dest.writeString(area_name);
			dest.writeString(area_parent_id);
			dest.writeList(son);
		}

		@Override
		public String getItemForIndex() {
			// Indexes the area by the pinyin of its name, so entries group and sort by
			// pronunciation rather than by the characters.
			return PinYin.getPinYin(area_name);
		}

		@Override
		public String getDisplayInfo() {
			return area_name;
		}

		@Override
		public String getId() {
			return area_id;
		}
		public static final Parcelable.Creator<AreaInfo> CREATOR = new Parcelable.Creator<AreaInfo>() {

			@Override
			public AreaInfo[] newArray(int size) {
				return new AreaInfo[size];
			}

			@Override
			public AreaInfo createFromParcel(Parcel in) {
				return new AreaInfo(in);
			}
		};
		
		
	}
	public List<AreaInfo> area_list;
}
