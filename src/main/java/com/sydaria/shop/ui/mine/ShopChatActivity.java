/*
 * Runs a buyer-to-seller chat screen for the seller id t_id: it shows messages cached by MsgUtil,
 * sends new text through an HTTP endpoint, relays the server-formatted message over the
 * application's socket, and adds it locally. Incoming messages arrive as EventBus events and are
 * kept only when they come from the current seller. A right-side drawer lists goods fetched from a
 * seller goods endpoint; a received SpecialGoodsEvent sends its goods id as a special message.
 * Registration with EventBus in onCreate is paired with unregistration in onDestroy, and onStart
 * and onPause turn the application's IM notification flag off and back on.
 */
package com.sydaria.shop.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ChatAdapter;
import com.sydaria.shop.adapter.SpecialSendAdapter;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.bean.MsgNewEvent;
import com.sydaria.shop.bean.SpecialGoodsEvent;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsLis;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.MsgUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述: 买家与商家聊天界面
 */
public class ShopChatActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private Handler mXLHandler;
	private Button phone;
	private XListView listViewID;
	private ChatAdapter adapter;
	private EditText chatEditmessage;
	private MyShopApplication myApplication;
	private int t_id;// 商家的ID
	private String t_name;
	/**
	 * Backs the chat adapter; sends and received messages are appended to this same list.
	 */
	private List<MessageInfo.Message> messagesList;
	private int special_flag = 0;
	private DrawerLayout drawerlayout;
	private XListView slidingListView;
	public int pageno = 1;
	private String json, requre_id;
	/**
	 * Holds the goods shown in the drawer; it is replaced on each goods fetch and indexed by
	 * drawer clicks.
	 */
	private ArrayList<GoodsLis> addressList;
	/**
	 * Created lazily and shared by sendMsg and getGoodsList, so only one loading dialog exists per
	 * screen.
	 */
	private CgsDialog cgs;
	private SpecialSendAdapter madapter;
	
	private String toMsgFormat;
	/**
	 * Rebuilt from the send response on every successful send, so a clone of it is what goes into
	 * the list.
	 */
	private MessageInfo.Message toMsgModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_send_msg);
		// Must come before any event can be posted to this screen; onDestroy undoes it.
		EventBus.getDefault().register(this);
		myApplication = (MyShopApplication) getApplicationContext();
		// Defaults to 0 when the caller passes no seller id.
		t_id = getIntent().getIntExtra("t_id", 0);
		t_name = getIntent().getStringExtra("t_name");
		requre_id = getIntent().getStringExtra("require_id");
		// Loaded before initViewUIID because that method hands this list to the adapter.
		messagesList = MsgUtil.getSpecifyMessageList(t_id);
		mXLHandler = new Handler();
		initViewUIID();
	}

	/**
	 * 加载控件并显示数据
	 */
	public void initViewUIID() {
		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
		Button chatSend = (Button) findViewById(R.id.chat_send);
		TextView historyButtonID = (TextView) findViewById(R.id.historyButtonID);
		TextView specialSend = (TextView) findViewById(R.id.specialSend);
		TextView textUserName = (TextView) findViewById(R.id.textUserName);
		listViewID = (XListView) findViewById(R.id.listViewID);
		chatEditmessage = (EditText) findViewById(R.id.chat_editmessage);
		phone = (Button) findViewById(R.id.phone);
		phone.setVisibility(View.GONE);
		slidingListView = (XListView) findViewById(R.id.slidingListView);
		chatEditmessage = (EditText) findViewById(R.id.chat_editmessage);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		slidingListView.setFocusable(false);
		slidingListView.setFocusableInTouchMode(false);
		// The main list disables both pull gestures, so onRefresh and onLoadMore are reached only
		// from this drawer list.
		slidingListView.setXListViewListener(this);
		slidingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				drawerlayout.closeDrawer(Gravity.RIGHT);
				Intent intent = new Intent(ShopChatActivity.this,
						IMSendMsgStoreActivity.class);
				// The clicked position is shifted down by one to index addressList, so position 1
				// opens the first goods entry.
				intent.putExtra("goods_id", addressList.get(position - 1).goods_id);
				ShopChatActivity.this.startActivity(intent);

			}
		});
		adapter = new ChatAdapter(ShopChatActivity.this);
		madapter = new SpecialSendAdapter(this);
		listViewID.setAdapter(adapter);
		listViewID.setPullLoadEnable(false);
		listViewID.setPullRefreshEnable(false);
		historyButtonID.setOnClickListener(this);

		textUserName.setText(t_name == null ? "" : t_name);

		imageBack.setOnClickListener(this);
		chatSend.setOnClickListener(this);
		specialSend.setOnClickListener(this);

		// Touching the message list hides the soft keyboard; returning false lets the list still
		// scroll.
		listViewID.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) ShopChatActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}

		});

		chatEditmessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		adapter.setList(messagesList);
		if (listViewID != null) {
			// Scrolls to the last row so the newest message is visible on open.
			listViewID.setSelection(listViewID.getCount() - 1);
		}
	}
	


	/**
	 * 发送信息给商家
	 * 
	 * @param m
	 * @param special
	 */
	public void sendMsg(String m, int special) {// 发送消息后手动显示到自己的界面

		if (cgs == null) {
			cgs = new CgsDialog(ShopChatActivity.this);
		}
		cgs.loading();

		String url = "https://shop.example/mobile/index.php?act=member_chat&op=send_msg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("t_id", String.valueOf(t_id));
		params.put("t_name", t_name);
		params.put("t_msg", m);
		params.put("is_special", String.valueOf(special)); // 特殊消息标识 0-一般消息
		params.put("is_seller", "0");// 属于买家与商家的聊天
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject obj = new JSONObject(json);
								// Uses the server's formatted "msg" field, not the typed text, as
								// the message that is relayed and stored.
								toMsgFormat = obj.getString("msg");
								toMsgModel=MsgUtil.getMessges(toMsgFormat);//将发送内容转为消息实体
								toMsgModel.requirementID=requre_id;
								try {
									// Re-parses the message's string form as JSON for the socket;
									// a failure here is caught on its own, so the local display
									// and save below still run.
									myApplication
											.getmSocket()
											.emit("send_msg",
													new JSONObject(toMsgModel.toString()));
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The clone keeps the list entry separate from toMsgModel, which
								// the next send overwrites.
								MessageInfo.Message msgSend=toMsgModel.clone();
								messagesList.add(msgSend);//在消息列表中添加刚发送的消息
								adapter.setList(messagesList);
								if (listViewID != null) {
									listViewID.setSelection(listViewID.getCount() - 1);
								}

								chatEditmessage.setText("");// 清空输入框
								// The sender is synced before the message is written to the local
								// cache.
								msgSend.user.sync();
								MsgUtil.saveMessageToLocal(msgSend,false);//将自身发送的消息缓存到本地
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AppUtil.showToastInfo(ShopChatActivity.this, "发送失败");
						}
						// Runs for success and failure, closing the dialog opened at the start of
						// sendMsg.
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});

	}
	 @Subscribe(threadMode = ThreadMode.MAIN)  
	 public void onNewMessageEvent(MsgNewEvent event){
		 // Events without the get flag are ignored.
		 if(event.get){
			 handleGetMsg(event.msg);
		 }
	 }
	 @Subscribe(threadMode = ThreadMode.MAIN)  
	 public void onSpecialGoodEvent(SpecialGoodsEvent event){
		 // The goods id is sent as the message text with the special flag set to 1.
		 sendMsg(event.goods_id, 1);
		 Log.i("kay", event.goods_id);
	 }
	 
	 @Override
		protected void onStart() {
			// Turns IM notifications off while the chat is visible; onPause turns them back on.
			myApplication.setIMNotification(false);
			super.onStart();
		}
	 @Override
		protected void onDestroy() {
			EventBus.getDefault().unregister(this);
			cgs = null;
			super.onDestroy();
		}
		
		@Override
		protected void onPause() {
			if (cgs != null && cgs.isShowing()) {
				cgs.dismiss();
			}
			myApplication.setIMNotification(true);
			myApplication.setShowNum(true);
			super.onPause();
		}
		/**
		 * 处理服务端发来的消息
		 */
	 private void handleGetMsg(MessageInfo.Message msg){
		 // Accepts a message only when its sender is the current seller and its is_seller value
		 // matches MsgUtil.isSeller().
		 if (msg.f_id == t_id&&msg.is_seller==MsgUtil.isSeller()) {
				messagesList.add(msg);
				// Sorting after the append keeps the list in the Message type's natural order even
				// when messages arrive out of sequence.
				Collections.sort(messagesList);
				adapter.setList(messagesList);
				if (listViewID != null) {
					listViewID.setSelection(listViewID.getCount() - 1);
				}
				if (messagesList.size() != 0) {
					try {
						// Reports the last message's id after sorting; for example, a last m_id of
						// 57 with t_id 12 emits {'max_id':57,'f_id':12} as "del_msg".
						myApplication.getmSocket().emit(
								"del_msg",
								new JSONObject("{'max_id':"
										+ messagesList.get(
												messagesList.size() - 1).m_id
										+ ",'f_id':" + t_id + "}"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	 }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBack:// 返回键点击事件
			finish();
			break;
		case R.id.chat_send:// 发送消息
			// Sending needs a live IM connection; otherwise a dialog offers to reconnect the
			// application's socket.
			if(myApplication.isIMConnect()){
				// 消息的发送与消息的保存、消息的显示
				String t_msg = chatEditmessage.getText().toString();
				// Rejects empty input and the literal text "null".
				if (!t_msg.equals("null") && !t_msg.equals("") && t_msg != null) {
					sendMsg(t_msg, 0);// 调用实时通讯，发送消息: 消息+状态码(0-普通消息,1-特殊消息)
				} else {
					Toast.makeText(ShopChatActivity.this, "请输入发送的内容", Toast.LENGTH_SHORT).show();
				}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ShopChatActivity.this);
				builder.setTitle("IM离线通知").setMessage("您的IM账号已经离线，点击确定重新登录");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								myApplication.getmSocket().connect();
							}
						}).create().show();
			}

			break;
		case R.id.specialSend:
			// Goods are fetched on every toggle, including when the drawer is being closed.
			getGoodsList();
			if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerlayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerlayout.openDrawer(Gravity.RIGHT);
			}
			break;
		}

	}

	private void getGoodsList() {
		if (cgs == null) {
			cgs = new CgsDialog(ShopChatActivity.this);
		}
		cgs.loading();

		String url = "https://shop.example/mobile/index.php?act=seller_goods&op=goods_list";
		HashMap<String, String> params = new HashMap<String, String>();

		// Authenticates with the seller key rather than the login key used for sending.
		String key = AppUtil.getSellerKey();
		params.put("key", key);
		params.put("goods_type", "online");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updataTime = sdf.format(new Date(System.currentTimeMillis()));
		slidingListView.setRefreshTime(updataTime);

		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				slidingListView.stopLoadMore();
				slidingListView.stopRefresh();
				json = data.getJson();
				// An empty response is treated as having no published goods and only shows a
				// toast.
				if (TextUtil.isEmpty(json)) {
					Toast.makeText(ShopChatActivity.this,
							"请发布商品", Toast.LENGTH_SHORT).show();
				} else {
					// The response's hasMore flag decides whether the drawer allows load-more.
					if (data.isHasMore() == false) {
						slidingListView.setPullLoadEnable(false);
					} else {
						slidingListView.setPullLoadEnable(true);
					}
					
					try {
						JSONObject obj = new JSONObject(json);
						String objJson = obj.getString("goods_list");

						// Replaces the drawer data wholesale and re-attaches the adapter rather
						// than appending a page.
						addressList = GoodsLis.newInstanceList(objJson);
						madapter.setGoodsLis(addressList);
						slidingListView.setAdapter(madapter);
						slidingListView.setFocusable(false);
						slidingListView.setFocusableInTouchMode(false);
						madapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (cgs != null) {
					cgs.dismiss();
				}
			}

		});

	}

	/**
	 * Shows view_dialog_change_price in a wrap-content dialog; the cancel button closes it.
	 */
	public void showChangePriceDialog(Context context) {
		final Dialog alertDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_change_price, null);
		alertDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		alertDialog.show();
		TextView conform = (TextView) view.findViewById(R.id.conform);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();

			}
		});

		conform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onRefresh() {
		// After a 1000 ms delay, resets pageno to 1 and re-enables load-more before fetching
		// again.
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				slidingListView.setPullLoadEnable(true);
				getGoodsList();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mXLHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances the page counter before the fetch.
				pageno = pageno + 1;
				getGoodsList();
			}
		}, 1000);
	}

}
