/*
 * Groups specification classes in datas; each Data entry holds its specification values in son.
 * Both nested classes are inner, so a Data needs an enclosing PublicSpec and a Son needs an
 * enclosing Data. The toString methods print the whole nested structure.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

public class PublicSpec {
	public ArrayList<Data> datas;

	@Override
	public String toString() {
		return "PublicSpec [datas=" + datas + "]";
	}
	
	public class Data{
		public String class_id;
		public String class_name;
		/**
		 * Specification values that belong to this Data entry; stays null until it is assigned.
		 */
		public ArrayList<Son> son;
		public String sp_id;
		public String sp_name;
		public String sp_sort;
		@Override
		public String toString() {
			// The printed label is "PublicSpec" even though this is a Data entry, so log lines for
			// Data and for the outer class start the same way.
			return "PublicSpec [class_id=" + class_id + ", class_name="
					+ class_name + ", son=" + son + ", sp_id=" + sp_id
					+ ", sp_name=" + sp_name + ", sp_sort=" + sp_sort + "]";
		}
		/**
		 * Carries its own sp_id and gc_id, so a value can be matched back to its specification and
		 * category without its parent.
		 */
		public class Son{
			public String gc_id;
			public String sp_id;
			public String sp_value_color;
			public String sp_value_id;
			public String sp_value_name;
			public String sp_value_sort;
			public String store_id;
			@Override
			public String toString() {
				return "Son [gc_id=" + gc_id + ", sp_id=" + sp_id
						+ ", sp_value_color=" + sp_value_color
						+ ", sp_value_id=" + sp_value_id + ", sp_value_name="
						+ sp_value_name + ", sp_value_sort=" + sp_value_sort
						+ ", store_id=" + store_id + "]";
			}
			
		}
		
	}

}
