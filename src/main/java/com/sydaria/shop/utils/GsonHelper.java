/*
 * Provides one shared Gson instance, created when the holder class is first used, plus parsing
 * shortcuts that can wrap a top-level JSON array in an object so it maps onto a class.
 */
package com.sydaria.shop.utils;

import com.google.gson.Gson;

/**
 * gson解析工具类
 */
public class GsonHelper {

    public static Gson getInstance() {
        return GsonHolder.gson;
    }

    public static String fix(String json) {
        StringBuffer sb = new StringBuffer();
        // "[1,2]" becomes {"datas":[1,2]}, so the target class needs a datas field; input starting
        // with anything else, including whitespace, passes through unchanged.
        if(json.startsWith("[")){
            //包一层
            sb.append("{\"datas\":").append(json).append("}");
        }else{
            sb.append(json);
        }
        return sb.toString();
    }

    public static <T>T toObject(String json,Class<T> cls) {
        return getInstance().fromJson(json, cls);
    }
    public static <T>T toObjectByFix(String json,Class<T> cls) {
        return getInstance().fromJson(fix(json), cls);
    }
    public static class GsonHolder{
        public static final Gson gson = new Gson();
    }

}
