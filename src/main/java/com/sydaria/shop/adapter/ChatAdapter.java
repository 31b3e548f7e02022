/*
 * Renders chat messages in one layout that holds two bubbles, "from" and "to". For each message
 * exactly one bubble is shown, chosen by comparing the message's t_id with the member id read once
 * in the constructor. A message flagged is_special carries a goods id in t_msg and becomes a link
 * that opens the goods detail screen.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.ui.cart.ShopIsgGoodsDetailsActivity;
import com.sydaria.shop.utils.AppUtil;

public class ChatAdapter extends CgsBaseAdapter<MessageInfo.Message> {

    private int myId;
	private String myImg;
	
    public ChatAdapter(Context context) {
        super(context);
		// Integer.parseInt throws NumberFormatException when the member id is null or not a
		// number, so the adapter can only be built once that id holds digits.
		myId = Integer.parseInt(AppUtil.getMemberId());
		myImg = AppUtil.getMemberAvatar();
	}

	@Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final MessageInfo.Message item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.listivew_chat, null);
            holder = new ViewHolder();
            holder.tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
            holder.from_chatcontent = (TextView) view
                    .findViewById(R.id.from_chatcontent);
            holder.from_userhead = (ImageView) view
                    .findViewById(R.id.from_userhead);
            holder.layoutFrom = view.findViewById(R.id.from);
            holder.to_chatcontent = (TextView) view
                    .findViewById(R.id.to_chatcontent);
            holder.to_userhead = (ImageView) view.findViewById(R.id.to_userhead);
            holder.layoutTo = view.findViewById(R.id.to);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // When t_id equals the member id, the "from" bubble shows with the message user's avatar,
        // or with an empty string when user is null. Otherwise the "to" bubble shows with the
        // member's own avatar.
        if (myId == item.t_id) {
            holder.layoutTo.setVisibility(View.GONE);
            holder.layoutFrom.setVisibility(View.VISIBLE);
			
			loadImage(item.user != null ? item.user.avatar : "", holder.from_userhead);
			holder.from_chatcontent.setText(item.t_msg);
            // Color and listener are reset on every bind, because a recycled row may still hold a
            // special message's color and link.
            holder.from_chatcontent.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
            holder.from_chatcontent.setOnClickListener(null);
            if(item.is_special == 1){
            	holder.from_chatcontent.setTextColor(context.getResources().getColor(R.color.color_f0bb49));
            	// For a special message the shown text is replaced, while t_msg, which holds the
            	// goods id, is passed as "goods_id" on click.
            	holder.from_chatcontent.setText("点击查看特发商品详情");
            	holder.from_chatcontent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ShopIsgGoodsDetailsActivity.class);
						intent.putExtra("goods_id", String.valueOf(item.t_msg));
						context.startActivity(intent);
					}
				});
            }
        } else {
            holder.layoutTo.setVisibility(View.VISIBLE);
            holder.layoutFrom.setVisibility(View.GONE);
			
            loadImage(myImg, holder.to_userhead);
			holder.to_chatcontent.setText(item.t_msg);
            holder.to_chatcontent.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
            holder.to_chatcontent.setOnClickListener(null);
            if(item.is_special == 1){
            	holder.to_chatcontent.setTextColor(context.getResources().getColor(R.color.color_f0bb49));
            	holder.to_chatcontent.setText("点击查看特发商品详情");
            	holder.to_chatcontent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ShopIsgGoodsDetailsActivity.class);
						intent.putExtra("goods_id", String.valueOf(item.t_msg));
						context.startActivity(intent);
					}
				});
            }
		}
        holder.tv_sendtime.setText(item.add_time);
		return view;
	}

    /**
     * Holds the views of both bubbles, since each row can show either one.
     */
    public class ViewHolder {
        TextView tv_sendtime;
        TextView from_chatcontent;
        ImageView from_userhead;
        TextView to_chatcontent;
        ImageView to_userhead;
        View layoutFrom;
        View layoutTo;
	}
}
