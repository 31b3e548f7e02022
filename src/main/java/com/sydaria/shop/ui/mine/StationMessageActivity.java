/*
 * Shows a paged list of station messages fetched from the shop server for the current member, on
 * an XListView with pull-to-refresh and load-more. initViews hands the activity's list field to a
 * PushAdapter and calls getList for page 1. onRefresh resets the page and clears the list before
 * calling getList again, and onLoadMore moves to the next page first; both do this after a 500 ms
 * delay. getList shows a loading dialog and posts member_id and curpage. Its callback appends the
 * results and dismisses the dialog. The dialog is dismissed in onPause and dropped in onStop, so
 * getList builds a new one whenever the field is null.
 */
package com.sydaria.shop.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.CgsBaseAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.PushMessage;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationMessageActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mXListView;

	/**
	 * Created in initViews; onRefresh and onLoadMore post their page changes through it with a 500
	 * ms delay.
	 */
	private Handler mXLHandler;

	/**
	 * Backing rows for the list view, passed to the adapter through setList. Only onRefresh clears
	 * it; otherwise each loaded page adds to it.
	 */
	private List<PushMessage.Msg> list = new ArrayList<PushMessage.Msg>();

	private PushAdapter adapter;
	
	/**
	 * Loading dialog. It is null after onStop, so getList recreates it on demand and the callback
	 * checks for null before dismissing.
	 */
	private CgsDialog cgs;
	
	/**
	 * Page number sent as "curpage". The first load and a refresh send 1, and each load-more adds
	 * 1 to whatever page came before.
	 */
	private int cur = 1;
	
	@Override
	protected void onPause() {
		if(cgs != null && cgs.isShowing()){
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Clearing the reference makes the next getList call build a fresh dialog for this
		// activity.
		cgs=null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_station_message;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mXLHandler = new Handler();
		mXListView = (XListView) findViewById(R.id.listView);
		mXListView.setXListViewListener(StationMessageActivity.this);
		adapter = new PushAdapter(this);
		// The adapter receives the same list object that getList later appends to and passes
		// again.
		adapter.setList(list);
		mXListView.setAdapter(adapter);
		mXListView.setFocusable(false);
		mXListView.setFocusableInTouchMode(false);
		getList();
	}

	/**
	 * The parsed message_list is appended to the field and handed to the adapter, so the adapter
	 * holds every page loaded since the last refresh. An empty body or the literal "null" leaves the list as it was.
	 * The list's refresh and load-more indicators stop, and the dialog is dismissed, either way.
	 */
	private void getList() {
		if(cgs==null){
			cgs=new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=message&op=message_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", AppUtil.getMemberId());
		params.put("curpage", String.valueOf(cur));
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				String json = data.getJson();
				if(!TextUtils.isEmpty(json)&&!TextUtils.equals(json, "null")){
					PushMessage pushMessage = (PushMessage)AppUtil.gsonFromatData(json, PushMessage.class);
					if(pushMessage.message_list != null){
						list.addAll(pushMessage.message_list);
					}
					adapter.setList(list);
					// The server's error text is shown after the list update, so one response can
					// both add rows and show an error toast.
					if(!TextUtils.isEmpty(pushMessage.error)){
						Toast.makeText(StationMessageActivity.this,pushMessage.error, Toast.LENGTH_LONG).show();
					}
				}
				if(cgs != null){
					cgs.dismiss();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting the page and clearing the list before the request makes the refreshed
				// page replace what was shown instead of adding to it. Load-more is re-enabled for
				// the fresh start.
				cur = 1;
				list.clear();
				mXListView.setPullLoadEnable(true);
				getList();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With cur at 3, the next request sends curpage 4. cur is not lowered again if
				// that page returns no messages.
				cur = cur + 1;
				getList();
			}
		}, 500);
	}
	
	/**
	 * Renders each message row with its body, title and time. A recycled convertView reuses its
	 * tagged ViewHolder, so the three lookups by id happen only when a row is first inflated.
	 */
	class PushAdapter extends CgsBaseAdapter<PushMessage.Msg> {
		public PushAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listview_station_message_item, null);
				holder.body = (TextView) convertView.findViewById(R.id.body);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
            // Reads the row from the activity's list field rather than through the adapter.
            PushMessage.Msg msg = list.get(position);
            holder.body.setText(msg.message_body);
            holder.title.setText(msg.message_title);
            holder.time.setText(msg.message_time);
			return convertView;
		}

		class ViewHolder {
			TextView body;
			TextView title;
			TextView time;
		}
	}
}
