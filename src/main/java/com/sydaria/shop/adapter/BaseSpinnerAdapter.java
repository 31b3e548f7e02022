package com.sydaria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the spinner adapters. A spinner that depends on another one registers itself as that
 * adapter's Observer and gets the item shown there through onChange.
 */
public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {

	protected LayoutInflater inf;
	protected List<T> datas;
	/** 只有一个观察者，registerObserver 会替换前一个 */
	protected Observer obs;
	protected OnNotifyListener nfy;

	public BaseSpinnerAdapter(Context context, List<T> datas) {
		this.inf = LayoutInflater.from(context);
		this.datas = datas;
	}

	/**
	 * Keeps the given list itself and redraws the spinner.
	 */
	public void setData(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return datas;
	}

	public void registerObserver(Observer obs) {
		this.obs = obs;
	}

	public void setOnNotifyListener(OnNotifyListener nfy) {
		this.nfy = nfy;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 观察者：得到上一级下拉框当前显示的项
	 */
	public interface Observer {
		void onChange(Object object);
	}

	/**
	 * 得到当前显示项的分类id (gc_id)
	 */
	public interface OnNotifyListener {
		void onNotify(int gc_id);
	}

	protected static class ViewHolder {
		public TextView name;
	}
}
