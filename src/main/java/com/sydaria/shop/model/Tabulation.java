/*
 * Models a three-level category tree: Datas at the top, each with a list of Sons, each holding a
 * list of Son. All three levels carry gc_id, gc_name and gc_parent_id, and toString prints each
 * level with its children nested inside.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

public class Tabulation {
	public ArrayList<Datas> datas;

	public class Datas {
		public String gc_id;
		public String gc_name;
		public String gc_parent_id;
		public ArrayList<Sons> son;

		public class Sons {
			// 中间
			public ArrayList<Son> son;
			public String gc_id;
			public String gc_name;
			public String gc_parent_id;
			// 最后
			public class Son {
				public String gc_id;
				public String gc_name;
				public String gc_parent_id;
				/**
				 * At this deepest level son is a plain String, not a list, so the tree ends here.
				 */
				public String son;

				@Override
				public String toString() {
					return "Son [gc_id=" + gc_id + ", gc_name=" + gc_name
							+ ", gc_parent_id=" + gc_parent_id + ", son=" + son
							+ "]";
				}
			}

			@Override
			public String toString() {
				return "Sons [gc_id=" + gc_id + ", gc_name=" + gc_name
						+ ", gc_parent_id=" + gc_parent_id + ", son=" + son
						+ "]";
			}
		}

		@Override
		public String toString() {
			return "Datas [gc_id=" + gc_id + ", gc_name=" + gc_name
					+ ", gc_parent_id=" + gc_parent_id + ", son=" + son + "]";
		}
	}

	@Override
	public String toString() {
		return "Tabulation [datas=" + datas + "]";
	}
}
