/*
 * Wraps the server's favorite add and remove calls for goods and stores, each posting an id with
 * the login key from AppUtil. The Context overloads show a loading dialog, then toast either a
 * success message or the server's error text and dismiss the dialog when the response arrives. The
 * callback overloads leave all feedback to the caller, and delGoods(String) and delStore ignore
 * the result.
 */
package com.sydaria.shop.utils;

import android.content.Context;
import android.widget.Toast;

import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品和店铺收藏接口简单封装
 */
public class FavHelper {
    public static void addGoods(String id, final Context context) {


        final CgsDialog cgs = new CgsDialog(context);
        // The dialog stays up until the callback runs; dismiss is reached on every path through
        // it, including a JSON parse failure.
        cgs.loading();

        HashMap<String,String> maps = new HashMap();
        maps.put("goods_id", id);
        maps.put("key", AppUtil.getLoginKey());

        RemoteDataHandler.Callback callback = new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Success is judged only by the response code.
                if (data.getCode() == 200) {
                    Toast.makeText(context, "收藏成功",Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Any other code is expected to carry a JSON body with an error field,
                        // e.g. {"error":"..."}, whose text is toasted; a body that is not JSON or
                        // lacks the field throws JSONException, which is only logged, so no
                        // message appears.
                        JSONObject json = new JSONObject(data.getJson());
                        String message = json.getString("error");
                        if (message != null) {
                            Toast.makeText(context, message ,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                cgs.dismiss();
            }
        };
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites&op=favorites_add", maps, callback);
    }
    /**
     * Same request as above without dialog or toasts; the given callback receives the raw
     * response.
     */
    public static void addGoods(String id,  RemoteDataHandler.Callback callback) {
        HashMap<String,String> maps = new HashMap();
        maps.put("goods_id", id);
        maps.put("key", AppUtil.getLoginKey());
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites&op=favorites_add", maps, callback);
    }



    public static void delGoods(String fav_id) {
        HashMap<String,String> maps = new HashMap();
        // Removal goes by favorite id, not goods id.
        maps.put("fav_id", fav_id);
        maps.put("key", AppUtil.getLoginKey());


        RemoteDataHandler.Callback callback = new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

            }
        };
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites&op=favorites_del", maps, callback);
    }
    public static void delGoods(String fav_id,  RemoteDataHandler.Callback callback) {
        HashMap<String,String> maps = new HashMap();
        maps.put("fav_id", fav_id);
        maps.put("key", AppUtil.getLoginKey());


        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites&op=favorites_del", maps, callback);
    }
    public static void addStore(String id, final Context context) {
        final CgsDialog cgs = new CgsDialog(context);
        cgs.loading();

        HashMap<String,String> maps = new HashMap();
        maps.put("store_id", id);
        maps.put("key", AppUtil.getLoginKey());

        // Same flow as the goods favorite, but it sends store_id to the store favorites endpoint.
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites_store&op=favorites_add", maps, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    Toast.makeText(context, "收藏成功",Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(data.getJson());
                        String message = json.getString("error");
                        if (message != null) {
                            Toast.makeText(context, message ,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                cgs.dismiss();
            }
        });
    }

    public static void delStore(String fav_id) {
        HashMap<String,String> maps = new HashMap();
        // The argument is sent as store_id, so callers pass the store id here.
        maps.put("store_id", fav_id);
        maps.put("key", AppUtil.getLoginKey());


        RemoteDataHandler.Callback callback = new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

            }
        };
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=member_favorites_store&op=favorites_del", maps, callback);
    }
}
