/*
 * Binds Evaluate entries to rows showing the member name, the evaluation text and the member
 * avatar, using the list, context and loadImage that the CgsBaseAdapter base class supplies.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.model.Evaluate;

import java.util.List;

public class EvaluateDetailAdapter extends CgsBaseAdapter<Evaluate> {

    public EvaluateDetailAdapter(Context ctxt) {
        super(ctxt);
    }

    /**
     * Sets the inherited list field directly, after the base constructor has run.
     */
    public EvaluateDetailAdapter(Context ctxt, List<Evaluate> list) {
        super(ctxt);
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and cached only when there is no recycled row to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_evaluate_history_item, null);
            holder = new ViewHolder();
            holder.imageGoodsPic = (ImageView) view.findViewById(R.id.imageGoodsPic);
            holder.member_name = (TextView) view.findViewById(R.id.member_name);
            holder.store_desccredit = (TextView) view.findViewById(R.id.store_desccredit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Evaluate evaluate = list.get(position);
        // A null name or reason is shown as the placeholder "暂无"; an empty string is shown as it
        // is.
        holder.member_name.setText((evaluate.member_name == null) ? "暂无" : evaluate.member_name);
        holder.store_desccredit.setText((evaluate.evaluation_reasons == null) ? "暂无" : evaluate.evaluation_reasons);
        // The avatar URL and the target view are passed to the base class's loadImage.
        loadImage(evaluate.member_avatar, holder.imageGoodsPic);

        return view;
    }

    static class ViewHolder {
        ImageView imageGoodsPic;
        TextView member_name;
        TextView store_desccredit;
    }

}
