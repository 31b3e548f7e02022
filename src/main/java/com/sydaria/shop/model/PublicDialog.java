/*
 * Models a three-level category tree: PublicDialog is the top node, its son list holds Son nodes,
 * and each Son's son list holds Sons leaves. The nesting stops at Sons, whose son field is plain
 * text. Son and Sons are inner classes, so their instances need an enclosing PublicDialog.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

public class PublicDialog {
	public String gc_id;
	public String gc_name;
	public String gc_parent_id;
	/**
	 * May be null, for example after the no-argument constructor; the four-argument constructor
	 * stores the given list itself, not a copy.
	 */
	public ArrayList<Son> son;
	
	
	public PublicDialog() {
		super();
	}
	
	public PublicDialog(String gc_id, String gc_name, String gc_parent_id,
			ArrayList<Son> son) {
		super();
		this.gc_id = gc_id;
		this.gc_name = gc_name;
		this.gc_parent_id = gc_parent_id;
		this.son = son;
	}

	public class Son{
		public String gc_id;
		public String gc_name;
		public String gc_parent_id;
		/**
		 * Second level of the tree; its elements are Sons, the last level.
		 */
		public ArrayList<Sons> son;
		@Override
		public String toString() {
			return "Son [gc_id=" + gc_id + ", gc_name=" + gc_name
					+ ", gc_parent_id=" + gc_parent_id + ", son=" + son + "]";
		}
		
	}
	
	public class Sons{
		public String gc_id;
		public String gc_name;
		public String gc_parent_id;
		/**
		 * Plain text rather than a list, so no further level can hang below a Sons node.
		 */
		public String son;
		@Override
		public String toString() {
			return "Sons [gc_id=" + gc_id + ", gc_name=" + gc_name
					+ ", gc_parent_id=" + gc_parent_id + ", son=" + son + "]";
		}
		
	}

	@Override
	public String toString() {
		// Prints the whole subtree, because the list printing calls Son.toString, which in turn
		// prints its Sons.
		return "PublicDialog [gc_id=" + gc_id + ", gc_name=" + gc_name
				+ ", gc_parent_id=" + gc_parent_id + ", son=" + son + "]";
	}
	
	
	
	

}
