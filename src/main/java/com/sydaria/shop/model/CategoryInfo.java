/*
 * Holds a three-level category tree read from JSON with Gson: the root's datas array holds
 * Category objects, each Category's son array holds Type objects, and each Type's son array holds
 * Style leaves. All three levels carry gc_id, gc_name and gc_parent_id under JSON keys of the same
 * names. The toString methods nest through Arrays.toString, so one call on the root prints the
 * whole tree.
 */
package com.sydaria.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CategoryInfo implements Serializable {
    /**
     * If the JSON has no "datas" key, Gson leaves this null, and toString then prints "datas=null"
     * rather than throwing.
     */
    @SerializedName("datas")
    public Category[] datas;

    @Override
    public String toString() {
        return "CategoryInfo [datas=" + Arrays.toString(datas) + "]";
    }

    /**
     * Style is the leaf level and has no son field, so the tree stops here.
     */
    public class Style {
        @SerializedName("gc_id")
        public int gc_id;
        @SerializedName("gc_name")
        public String gc_name;
        @SerializedName("gc_parent_id")
        public int gc_parent_id;

        @Override
        public String toString() {
            return "Style [gc_id=" + gc_id + ", gc_name=" + gc_name
                    + ", gc_parent_id=" + gc_parent_id + "]";
        }
    }

    public class Type {
        @SerializedName("gc_id")
        public int gc_id;
        @SerializedName("gc_name")
        public String gc_name;
        @SerializedName("gc_parent_id")
        public int gc_parent_id;
        /**
         * The children of a Type are Style objects; a null son prints as "null" in toString.
         */
        @SerializedName("son")
        public Style[] son;

        @Override
        public String toString() {
            return "Type [gc_id=" + gc_id + ", gc_name=" + gc_name
                    + ", gc_parent_id=" + gc_parent_id + ", son="
                    + Arrays.toString(son) + "]";
        }
    }

    public class Category {
        @SerializedName("gc_id")
        public int gc_id;
        @SerializedName("gc_name")
        public String gc_name;
        @SerializedName("gc_parent_id")
        public int gc_parent_id;
        @SerializedName("son")
        public Type[] son;

        @Override
        public String toString() {
            return "Category [gc_id=" + gc_id + ", gc_name=" + gc_name
                    + ", gc_parent_id=" + gc_parent_id + ", son="
                    + Arrays.toString(son) + "]";
        }
    }
}
