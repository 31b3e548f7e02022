/*
 * Binds store evaluations from the inherited list into rows that show the store avatar, store
 * name, evaluation text and a service-credit rating, reusing rows through ViewHolder. The
 * inflater, list and loadImage come from CgsBaseAdapter.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.entity.PurchaseEvaluateDatas;

/**
 * 采购商评价列表Adapter
 * 
 */
public class PurchaseEvaluateAdapter extends CgsBaseAdapter<PurchaseEvaluateDatas.PurchaseEvaluate> {

	public PurchaseEvaluateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.listview_evaluate_history_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PurchaseEvaluateDatas.PurchaseEvaluate purchase = list.get(position);
		loadImage(purchase.store_avatar, viewHolder.imageGoodsPic);
		// Empty or null text falls back to 暂无, so a recycled row never keeps the previous item's
		// text.
		viewHolder.storeName.setText(TextUtils.isEmpty(purchase.store_name) ? "暂无" : purchase.store_name);
		viewHolder.evaluateText.setText(TextUtils.isEmpty(purchase.evaluation_reasons) ? "暂无" : purchase.evaluation_reasons);
		// An empty credit is parsed as "0", so the bar shows no stars. "4.5" gives 4.5f, and any
		// non-numeric string makes Float.parseFloat throw NumberFormatException.
		viewHolder.evaluateRating.setRating(Float.parseFloat(TextUtils.isEmpty(purchase.store_servicecredit) ? "0" : purchase.store_servicecredit));
		return convertView;
	}

	public class ViewHolder {
		ImageView imageGoodsPic;
		RatingBar evaluateRating;
		TextView storeName;
		TextView evaluateText;

		/**
		 * The view ids differ from the field names: storeName binds to member_name and
		 * evaluateText binds to store_desccredit in the layout.
		 */
		public ViewHolder(View convertView) {
			imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			storeName = (TextView) convertView.findViewById(R.id.member_name);
			evaluateText = (TextView) convertView.findViewById(R.id.store_desccredit);
			evaluateRating = (RatingBar) convertView.findViewById(R.id.ratingBar);
		}
	}

}
