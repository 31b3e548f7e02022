/*
 * Binds browsed-goods entries into rows of the favorites-item layout, using the list, context and
 * loadImage inherited from CgsBaseAdapter. Empty fields get fixed fallback text.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.entity.BrowseGoodsDatas;

public class BrowseGoodsAdapter extends CgsBaseAdapter<BrowseGoodsDatas.BrowseGoods> {

    public BrowseGoodsAdapter(Context context) {

        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listivew_favorites_item, null);
            viewHolder.imageGoodsPic = (ImageView) view.findViewById(R.id.imageGoodsPic);
            viewHolder.textGoodsName = (TextView) view.findViewById(R.id.textGoodsName);
            viewHolder.textGoodsPrice = (TextView) view.findViewById(R.id.textGoodsPrice);
            viewHolder.textPurchaserPrice = (TextView) view.findViewById(R.id.textPurchaserPrice);
            viewHolder.favoriteCheck = (CheckBox) view.findViewById(R.id.favoriteCheck);
            viewHolder.curContainer = (LinearLayout)view.findViewById(R.id.curContainer);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The layout is shared with the favorites list. The checkbox is hidden on every bind, so
        // no browsed-goods row shows it, recycled or not.
        viewHolder.favoriteCheck.setVisibility(View.GONE);
        BrowseGoodsDatas.BrowseGoods goods = list.get(position);
        // Null or empty text shows a fixed placeholder name. The two price views below fall back
        // to "0.0" in the same way.
        viewHolder.textGoodsName.setText(TextUtils.isEmpty(goods.goods_name) ? "暂无商品信息" : goods.goods_name);
        loadImage(goods.goods_image, viewHolder.imageGoodsPic);
        viewHolder.textGoodsPrice.setText(TextUtils.isEmpty(goods.log_price) ? "0.0" : goods.log_price);
        // The second price view shows log_msg, not a price field.
        viewHolder.textPurchaserPrice.setText(TextUtils.isEmpty(goods.log_msg) ? "0.0" : goods.log_msg);
        return view;
    }

    /**
     * Holds a row's child views in the row's tag so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        LinearLayout curContainer;
        ImageView imageGoodsPic;
        TextView textGoodsName;
        TextView textGoodsPrice;
        TextView textPurchaserPrice;
        CheckBox favoriteCheck;

    }
}
