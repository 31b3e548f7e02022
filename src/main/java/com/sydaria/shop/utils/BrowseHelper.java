/*
 * Records a goods or store view in the logged-in member's browse history by posting a form map
 * asynchronously. Both methods read the login key, member id and member name from AppUtil and pass
 * a callback that ignores the response, so the caller never learns whether the post succeeded.
 */
package com.sydaria.shop.utils;

import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.model.StoreDetail;

import java.util.HashMap;

public class BrowseHelper {

    public static void addGoods(GoodsDetail goods) {
        HashMap<String,String> maps = new HashMap();
        maps.put("key", AppUtil.getLoginKey());
        maps.put("browse_id", goods.goods_info.goods_id);
        maps.put("browse_type", "goods");
        // Time of the view as formatted by AppUtil.getCurTime, yyyy-MM-dd HH:mm:ss.
        maps.put("browse_time",AppUtil.getCurTime());
        maps.put("goods_name", goods.goods_info.goods_name);
        // Only the first comma-separated image is sent, so "a.jpg,b.jpg" becomes "a.jpg"; a string
        // without commas is sent whole.
        maps.put("goods_image", goods.goods_image.split(",")[0]);
        // The market price goes in log_price and the current price in log_msg.
        maps.put("log_price",goods.goods_info.goods_marketprice);
        maps.put("log_msg",goods.goods_info.goods_price);

        maps.put("gc_id", "");
        maps.put("member_id", AppUtil.getMemberId());
        maps.put("member_name", AppUtil.getUserName());

        RemoteDataHandler.Callback callback = new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

            }
        };
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_add", maps, callback);


    }

    public static void addStore(StoreDetail store) {
        HashMap<String,String> maps = new HashMap();
        maps.put("key", AppUtil.getLoginKey());
        maps.put("browse_id", store.store_info.store_id);
        maps.put("browse_type", "store");
        maps.put("browse_time",AppUtil.getCurTime());
        // The store id is sent both as browse_id and as store_id.
        maps.put("store_id", store.store_info.store_id);

        maps.put("store_name", store.store_info.store_name);
        maps.put("store_key", store.store_info.store_keywords);
        maps.put("log_msg",store.store_info.store_avatar);
        maps.put("sc_id",store.store_info.store_servicecredit);
        maps.put("member_id", AppUtil.getMemberId());
        maps.put("member_name", AppUtil.getUserName());

        RemoteDataHandler.Callback callback = new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

            }
        };

        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_add", maps, callback);
    }
}
