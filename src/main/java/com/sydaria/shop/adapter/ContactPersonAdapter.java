/*
 * Shows a list of Contact beans, given at construction or replaced through setList, which also
 * redraws. Each bind fills the phone and the mark. It also attaches a click listener that passes
 * the row's position to the single callback set with setonEditMark.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.Contact;

import java.util.List;

/**
 * 联系人列表：手机号、备注和“修改备注”按钮。按钮把行号交给 onEditMark。
 */
public class ContactPersonAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> list;
	/**
	 * Optional; while it is null, taps on the edit button do nothing.
	 */
	private onEditMark editMark;

	public interface onEditMark {
		/**
		 * pos indexes the list the adapter holds at the time of the click.
		 */
		void onEdit(int pos);
	}

	public ContactPersonAdapter(Context context, List<Contact> list) {
		this.context = context;
		this.list = list;
	}

	public void setonEditMark(onEditMark editMark) {
		this.editMark = editMark;
	}

	/**
	 * Keeps the given list and redraws.
	 */
	public void setList(List<Contact> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_contact_person_item, null);
			holder = new ViewHolder();
			holder.textPhone = (TextView) convertView.findViewById(R.id.textPhone);
			holder.textMark = (TextView) convertView.findViewById(R.id.textMark);
			holder.editMark = (TextView) convertView.findViewById(R.id.editMark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = list.get(position);
		holder.textPhone.setText(contact.getMobile());
		// TextUtils.isEmpty treats null and "" alike, so both show the "暂无备注" placeholder.
		holder.textMark.setText(TextUtils.isEmpty(contact.getMark()) ? "暂无备注" : contact.getMark());
		// Set on every bind, so a recycled row reports its current position.
		holder.editMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMark != null) {
					editMark.onEdit(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView textPhone;
		TextView textMark;
		TextView editMark;
	}
}
