/*
 * Binds a list of Systems records to rows that show a state header, title, goods name, price,
 * quantity and a photo loaded through Universal Image Loader. The list is sorted in place when it
 * is given to the constructor or to setList. getView then shows a state header only where an
 * item's state differs from the item before it, so the grouping depends on the sort placing equal
 * states side by side. Rows are recycled through a ViewHolder kept in each view's tag.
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
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.Systems;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class ContactRecordAdapter1 extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private Context context;
    private List<Systems> systems;

    /**
     * Collections.sort reorders the caller's own list in place using the natural ordering of
     * Systems. A null list throws NullPointerException here, even though getCount treats a null
     * list as empty.
     */
    public ContactRecordAdapter1(Context context, List<Systems> systems) {
        this.context = context;
        this.systems = systems;
        Collections.sort(this.systems);
    }

    /**
     * Replaces the backing list, sorts it in place and redraws the rows at once, which the
     * constructor does not do.
     */
    public void setList(List<Systems> systems) {
        this.systems = systems;
        Collections.sort(this.systems);
        this.notifyDataSetChanged();
    }

    public List<Systems> getList() {
        return systems;
    }

    @Override
    public int getCount() {
        return systems == null ? 0 : systems.size();
    }

    @Override
    public Object getItem(int position) {
        return systems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids shift whenever setList reorders or changes the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_contact_record_item, null);
            viewHolder.tagTitle = (TextView) view.findViewById(R.id.tagTitle);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.goods_tiltle = (TextView) view.findViewById(R.id.goods_tiltle);
            viewHolder.goods_price = (TextView) view.findViewById(R.id.goods_price);
            viewHolder.goods_number = (TextView) view.findViewById(R.id.goods_number);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        Systems system = systems.get(position);
        // State "0" is rewritten to "1" on the list element itself, so it is labelled as state 1
        // and compares equal to state-1 neighbours when headers are decided below.
        if(TextUtils.equals(system.state,"0")){
            system.state = "1";
        }
        // A state other than "1", "2" or "3" leaves the header text as it was from the row's
        // previous binding.
        if(TextUtils.equals(system.state,"1")){
            viewHolder.tagTitle.setText("未完成");
        }else if(TextUtils.equals(system.state,"2")){
            viewHolder.tagTitle.setText("已完成");
        }else if(TextUtils.equals(system.state,"3")){
            viewHolder.tagTitle.setText("已流标");
        }
        // Show the state header only on the first item of each state group
        if(position > 0){
            Systems systemPre = systems.get(position-1);
            if(TextUtils.equals(system.state,systemPre.state)){
                viewHolder.tagTitle.setVisibility(View.GONE);
            }else{
                viewHolder.tagTitle.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.tagTitle.setVisibility(View.VISIBLE);
        }

        viewHolder.goods_tiltle.setText(system.goods_name);
        viewHolder.goods_price.setText(system.price);
        viewHolder.goods_number.setText(system.goods_number);
        viewHolder.title.setText(system.title);
        // getDisplayImageOptions builds a new options object for every bound row, which clears the
        // old image before loading and shows R.drawable.picture while loading, for an empty URI
        // and on failure.
        imageLoader.displayImage(system.goods_photo, viewHolder.imageView, getDisplayImageOptions(), animateFirstListener);
        return view;
    }
    /**
     * Options that cache in memory and on disk, scale exactly to the view and decode as RGB_565.
     * The earlier showImageForEmptyUri(0) and showImageOnFail(0) calls are replaced by the later
     * calls that set R.drawable.picture, and FadeInBitmapDisplayer(0) gives a zero-length fade.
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
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {

        public TextView tagTitle;
        public TextView title;
        public TextView goods_tiltle;
        public TextView goods_price;
        public TextView goods_number;
        public ImageView imageView;

    }

}
