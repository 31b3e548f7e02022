/*
 * Lists favourited purchasers, each with a name, an avatar and an unfollow control. The data comes
 * in through setFavoritesLists. Tapping a row's control posts the seller key and that row's fav_id
 * to the favourites delete endpoint through RemoteDataHandler. On a successful reply the item is
 * removed from the shared list and the rows are redrawn.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.FavoritesList;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class FocusPurchaserListAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private List<FavoritesList> favoritesLists;
    private Context context;
    private MyShopApplication myShopApplication;
    private String fav_id;

    public FocusPurchaserListAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the application object is not a MyShopApplication.
        myShopApplication = (MyShopApplication) context.getApplicationContext();
    }

    public List<FavoritesList> getFavoritesLists() {
        return favoritesLists;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the views to
     * update.
     */
    public void setFavoritesLists(List<FavoritesList> favoritesLists) {
        this.favoritesLists = favoritesLists;
    }

    @Override
    public int getCount() {
        return favoritesLists == null ? 0 : favoritesLists.size();
    }

    @Override
    public Object getItem(int position) {
        return favoritesLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_focus_purchaser_list_item, null);
            viewHolder.addFocus = (TextView) convertView.findViewById(R.id.addFocus);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
            viewHolder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The rating bar is hidden on every bind, so rows in this layout never show a rating.
        viewHolder.ratingbar.setVisibility(View.GONE);
        final FavoritesList favoritesList = favoritesLists.get(position);
        // An empty name and the literal text "null" both fall back to the placeholder "暂无".
        if (TextUtils.isEmpty(favoritesList.cgs_name) || TextUtils.equals(favoritesList.cgs_name, "null")) {
            viewHolder.name.setText("暂无");
        } else {
            viewHolder.name.setText(favoritesList.cgs_name);
        }
        // A new options object is built on each bind; getDisplayImageOptions sets its placeholders
        // and caching.
        imageLoader.displayImage(favoritesList.cgs_avatar_url, viewHolder.headImage, getDisplayImageOptions(), animateFirstListener);
        // Overwritten on each bind, so the field holds the id of the row bound most recently. The
        // request below reads fav_id from the captured item instead.
        fav_id=favoritesList.fav_id;
        viewHolder.addFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Every tap starts its own request.
                   getnoFocus();
            }

            private void getnoFocus() {
                String url = "https://shop.example/mobile/index.php?act=member_favorites_cgs&op=favorites_del";
                HashMap<String, String> params = new HashMap<>();
                String key = AppUtil.getSellerKey();
                // The seller key from AppUtil is sent as the key parameter, next to the row's own
                // fav_id.
                params.put("key", key);
                params.put("fav_id", favoritesList.fav_id);
                RemoteDataHandler.asyncPostDataString(url, params,
                        new RemoteDataHandler.Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                String json = data.getJson();
                                // Only a 200 code with a body of exactly "1" counts as success.
                                // Any other reply leaves the row in place and shows no message.
                                if(data.getCode() == 200){
                                    if(json.equals("1")){
                                        AppUtil.showToastInfo(context, "取消关注采购师成功");
                                        // List.remove(Object) takes out the first element equal to
                                        // this item. notifyDataSetChanged then redraws, so the row
                                        // disappears and the positions below it move up by one.
                                        favoritesLists.remove(favoritesList);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }

        });
        return convertView;
    }

    /**
     * Same settings as the image options in ContactRecordAdapter1: memory and disk caching, exact
     * scaling, RGB_565, and R.drawable.picture for loading, an empty URI and failure.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.picture)
                .showImageForEmptyUri(R.drawable.picture)
                .showImageOnFail(R.drawable.picture)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
        return options;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView addFocus;
        TextView name;
        ImageView headImage;
        RatingBar ratingbar;
    }

}
