package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.Search;

import java.util.List;

/**
 * 搜索历史列表。调用者在列表末尾加一条关键字为 "clear" 的记录，这一行显示为“清除历史记录”，
 * 点击时调用 OnClearHistoryListener.onClear。
 */
public class SearchListViewAdapter extends BaseAdapter {
	private static final String CLEAR = "clear";

	private Context context;
	private List<Search> searchLists;
	private OnClearHistoryListener onClearHistoryListener;

	public interface OnClearHistoryListener {
		void onClear();
	}

	public SearchListViewAdapter(Context context) {
		this.context = context;
	}

	public List<Search> getSearchLists() {
		return searchLists;
	}

	/**
	 * null empties the list. Does not redraw; the caller calls notifyDataSetChanged.
	 */
	public void setSearchLists(List<Search> searchLists) {
		this.searchLists = searchLists;
	}

	public void setOnClearHistoryListener(OnClearHistoryListener onClearHistoryListener) {
		this.onClearHistoryListener = onClearHistoryListener;
	}

	@Override
	public int getCount() {
		return searchLists == null ? 0 : searchLists.size();
	}

	@Override
	public Object getItem(int position) {
		return searchLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_search_history_item, null);
			holder = new ViewHolder();
			holder.textKeyword = (TextView) convertView.findViewById(R.id.textKeyword);
			holder.textClear = (TextView) convertView.findViewById(R.id.textClear);
			// The clear row handles its own click, so the list's item click (a search) is not
			// fired for it.
			holder.textClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClearHistoryListener != null) {
						onClearHistoryListener.onClear();
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Search search = searchLists.get(position);
		// The sentinel is the last row added by the caller; a recycled row gets both views set.
		if (position == searchLists.size() - 1 && CLEAR.equals(search.getSearchKeyWord())) {
			holder.textKeyword.setVisibility(View.GONE);
			holder.textClear.setVisibility(View.VISIBLE);
		} else {
			holder.textClear.setVisibility(View.GONE);
			holder.textKeyword.setVisibility(View.VISIBLE);
			holder.textKeyword.setText(search.getSearchKeyWord());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView textKeyword;
		TextView textClear;
	}
}
