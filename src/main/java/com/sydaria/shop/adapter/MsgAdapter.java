package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.MessageContactInfo;

/**
 * Chat contact rows: avatar, name, last message and its time. A contact with an unread message
 * (is_new) shows the new-message mark.
 */
public class MsgAdapter extends CgsBaseAdapter<MessageContactInfo> {

	public MsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_msg_item, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
			holder.contactName = (TextView) convertView.findViewById(R.id.contactName);
			holder.lastMsg = (TextView) convertView.findViewById(R.id.lastMsg);
			holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime);
			holder.newTip = convertView.findViewById(R.id.newTip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageContactInfo item = list.get(position);
		loadImage(item.contact_img, holder.headImage);
		holder.contactName.setText(item.contact_name);
		// A special message carries a goods id, so a fixed notice is shown in its place.
		holder.lastMsg.setText(item.is_special == 1 ? "[特发商品]" : item.last_msg);
		holder.lastTime.setText(item.last_time);
		// Both branches are set because a recycled row may carry the mark of another contact.
		holder.newTip.setVisibility(item.is_new ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView headImage;
		TextView contactName;
		TextView lastMsg;
		TextView lastTime;
		View newTip;
	}
}
