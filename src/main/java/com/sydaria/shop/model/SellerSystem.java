/*
 * Describes one seller listing. The seller's member details sit in a nested member_info object,
 * and a list of name/value spec pairs describes the item. Every value is text, including numbers
 * such as price and counts, and the nested classes are inner, so they can only be created through
 * an enclosing SellerSystem.
 */
package com.sydaria.shop.model;

import java.util.ArrayList;

/**
 * 商家信息实体
 */
public class SellerSystem {


 /**
  * Count kept as text; parse it before any arithmetic.
  */
 public String counts;//8,
        public String create_time;//"2016-03-18 10:23:56",
        public String gc_id;//"1027",
        public String goods_class_name;//"百货旅游 > 手机电脑 > 手机相机 > 手机",
        public String goods_name;//"配件耗材",
        public String goods_number;//"54",
        public String goods_photo;//"",
        public String id;//"44",
        public String industry_name;//"营养保健",
        public String member_id;
        /**
         * The field uses its class's own name, so inside SellerSystem the name member_info refers
         * to both the type and this field.
         */
        public member_info member_info;
        public String note;//"",
        /**
         * Price as text such as "60.00"; convert it to a decimal type before calculating.
         */
        public String price;//"60.00",
        /**
         * Each element is one name/value pair; the list stays null until it is assigned.
         */
        public ArrayList<spec> spec;
        public String state;//"2",
        public String title;
        public String city_id;
        public String city_name;
        



      public class member_info{

	      /**
	       * A text flag; the sample value is "0".
	       */
	      public String is_favorites;//"0"
	      public String member_avatar;
		   public String member_id;
		   public String member_name;
		   public String reputation_scores;//   "2",
	  }

        public class spec{

			public String spec_name;//: "xx",
			public String spec_value;//: "xxx"
        }

       



	

	

}
