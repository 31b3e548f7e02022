/*
 * Shows the locally stored message contacts in a pull-to-refresh list and opens a chat screen for
 * the tapped contact. The contact list is read from MsgUtil when the view is built, on each
 * MsgNewEvent delivered through EventBus, and after a pull-down refresh, and each read replaces
 * the adapter's list. The fragment registers with EventBus in initViews and unregisters in
 * onDestroy. Load-more is off until the first refresh, and it only advances pageno after a delay.
 */
package com.sydaria.shop.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.MsgAdapter;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.MessageContactInfo;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.bean.MsgNewEvent;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.ui.mine.ShopChatActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.MsgUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 我的-----消息-----消息列表 的Fragment 使用自定义XListView
 *
 */
public class ContactListFragment extends BaseFragment implements XListView.IXListViewListener{

    private Handler mXLHandler;

    private XListView mXListView;
    /**
     * Starts at 10; a refresh resets it to 1 and each load-more adds one.
     */
    public int pageno = 10;
    private MsgAdapter msgAdapter;
	private CgsDialog cgs;
	private List<MessageInfo.Message> msgList;
	/**
	 * Same list handed to the adapter; the item click indexes into it, so it has to be replaced
	 * together with the adapter's list.
	 */
	private List<MessageContactInfo> msgContactList;



    @Override
    public int getContentViewId() {
        return R.layout.listview_with_pull_refresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    	// Paired with the unregister call in onDestroy so events stop reaching this fragment once
    	// it is destroyed.
    	EventBus.getDefault().register(this);
        mXListView=(XListView) mRootView.findViewById(R.id.listView);
        mXLHandler=new Handler();
        mXListView.setFocusable(false);
        mXListView.setFocusableInTouchMode(false);
        // Stays off until onRefresh turns load-more on.
        mXListView.setPullLoadEnable(false);
      //设置XListView监听
        mXListView.setXListViewListener(this);

        msgContactList = MsgUtil.getMessageContactList();

        // The adapter survives view re-creation and is only built the first time.
        if (msgAdapter == null) {
        	msgAdapter = new MsgAdapter(context);
		}
        mXListView.setAdapter(msgAdapter);
        
        msgAdapter.setList(msgContactList);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				// Positions are one ahead of msgContactList, so the first contact row arrives as
				// position 1 and maps to index 0.
				final MessageContactInfo item = msgContactList.get(position-1);
				Intent intent = new Intent(context,ShopChatActivity.class);
				intent.putExtra("t_id", item.contact_id);
				intent.putExtra("t_name", item.contact_name);
				intent.putExtra("require_id", item.requirementID);
				// Marks the contact as read and persists that through MsgUtil before redrawing, so
				// the adapter sees the changed item.
				item.is_new = false;
				MsgUtil.updateMessageContact(item);
				msgAdapter.notifyDataSetChanged();
				context.startActivity(intent);
			}
		});
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)  
    public void onNewMessageEvent(MsgNewEvent  event){
    	// ThreadMode.MAIN delivers this on the UI thread, so the adapter can be updated here; the
    	// whole list is re-read rather than merged with the event.
    	msgContactList = MsgUtil.getMessageContactList();
		// Guards delivery before initViews has created the adapter.
		if (msgAdapter != null) {
			msgAdapter.setList(msgContactList);
		}
    }
    
    @Override
    public void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    /**
     * 下拉刷新监听方法
     */
    @Override
    public void onRefresh() {
        // After one second this resets the page counter to 1, re-enables load-more, reloads the
        // contact list and ends the refresh.
        mXLHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                pageno=1;
                mXListView.setPullLoadEnable(true);
                msgContactList = MsgUtil.getMessageContactList();
                msgAdapter.setList(msgContactList);
                mXListView.stopRefresh();
            }
        },1000);
    }

    /**
     * 加载更多监听方法
     */
    @Override
    public void onLoadMore() {
            // No data is fetched here; after one second only the page counter moves on and the
            // load-more indicator is stopped.
            mXLHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    pageno++;
                    mXListView.stopLoadMore();
                }
            },1000);
    }
    
}
