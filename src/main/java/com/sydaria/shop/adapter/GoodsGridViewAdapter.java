/*
 * Fills a grid with a store's goods, each cell showing name, price, market price and an image
 * loaded with options taken once from SystemHelper. A container in each cell is shown or hidden
 * according to the user control type read from AppUtil. setList swaps the data and refreshes the
 * grid.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.StoreDetail;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GoodsGridViewAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    /**
     * May be null, in which case getCount reports zero cells.
     */
    private List<StoreDetail.Store_Info.All_Goods_List> all_goods_list;

    public GoodsGridViewAdapter(Context context, List<StoreDetail.Store_Info.All_Goods_List> all_goods_list) {
        this.context = context;
        this.all_goods_list = all_goods_list;
    }

    /**
     * Stores the given list reference and redraws at once. Later changes made to that same list
     * need another notifyDataSetChanged.
     */
    public void setList(List<StoreDetail.Store_Info.All_Goods_List> all_goods_list) {
        this.all_goods_list = all_goods_list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return all_goods_list == null ? 0 : all_goods_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return all_goods_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever setList replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A cell is inflated from gridview_good_item2 only when no recycled view is offered; its
        // child views are cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_good_item2, null);
            viewHolder.posterImage = (ImageView) convertView.findViewById(R.id.posterImage);
            viewHolder.store_detail_name = (TextView) convertView.findViewById(R.id.store_detail_name);
            viewHolder.store_detail_price = (TextView) convertView.findViewById(R.id.store_detail_price);
            viewHolder.store_markprice = (TextView) convertView.findViewById(R.id.store_markprice);
            viewHolder.purContainer = (LinearLayout) convertView.findViewById(R.id.purContainer);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StoreDetail.Store_Info.All_Goods_List store = all_goods_list.get(position);
        viewHolder.store_detail_name.setText(store.goods_name);
        viewHolder.store_detail_price.setText(store.goods_price);
        viewHolder.store_markprice.setText(store.goods_marketprice);
        // Reuses the one options object held by this adapter instead of building one per cell.
        imageLoader.displayImage(store.goods_image, viewHolder.posterImage, options, animateFirstListener);
        // The control type is read again for every cell. purContainer is hidden for other types
        // and shown for type "1", so a recycled cell always matches the current type.
        String userControlType = AppUtil.getUserControlType();
        if(!TextUtils.equals(userControlType,"1")){
            viewHolder.purContainer.setVisibility(View.GONE);
        } else {
            viewHolder.purContainer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a cell's child views so that recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView posterImage;
        TextView store_detail_name;
        TextView store_detail_price;
        TextView store_markprice;
        LinearLayout purContainer;
    }

}
