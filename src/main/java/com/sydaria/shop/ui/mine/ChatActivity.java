/*
 * Shows the message thread between the supplier and one buyer, and sends new replies to that
 * buyer. onCreate reads the partner id, name and requirement id from the launching intent. It
 * loads the stored history for that partner and binds it to the list. sendMsg posts a reply to the
 * server, relays the returned message over the IM socket, appends it to the list and saves it
 * locally. Incoming messages come in through EventBus and go to handleGetMsg. Leaving through the
 * back button lets the user set the requirement's state via changeRequireState before the screen
 * closes.
 */
package com.sydaria.shop.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.ChatAdapter;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.bean.MsgNewEvent;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.MsgUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商回复采购商
 */
public class ChatActivity extends Activity implements View.OnClickListener {
    /**
     * Shows messagesList; every change to the list is pushed back in through setList.
     */
    private ChatAdapter adapter;
    /**
     * Created lazily by sendMsg, changeRequireState or the back button, then reused; onDestroy
     * clears it so late network callbacks skip the dismiss.
     */
    private CgsDialog cgs;
    /**
     * Holds the conversation with t_id, both loaded from local storage and appended to by sending
     * and receiving.
     */
    private List<MessageInfo.Message> messagesList;
    private XListView listViewID;
    private EditText chatEditmessage;
    private int t_id;// 对方的ID
    private String t_name;
    /**
     * Filled from the "require_id" extra; it is attached to every outgoing message and used as
     * procurement_requirements_id in changeRequireState.
     */
    private String requre_id;
    private MyShopApplication myApplication;
    /**
     * Raw "msg" string of the last reply the server accepted, and the Message parsed from it.
     */
    private String toMsgFormat;
    private MessageInfo.Message toMsgModel;

    /**
     * Registering with EventBus here pairs with the unregister in onDestroy, so no events reach
     * this screen after it is gone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imsend_msg_activity2);
        EventBus.getDefault().register(this);
        myApplication = (MyShopApplication) this.getApplicationContext();
        // A missing extra leaves t_id at 0, so only stored and incoming messages whose partner id
        // is 0 would show.
        t_id = getIntent().getIntExtra("t_id", 0);
        t_name = getIntent().getStringExtra("t_name");
        requre_id = getIntent().getStringExtra("require_id");
        Log.d("ChatActivity", "__________________________wwww____________" + requre_id);
        // This runs before initViewUIID because that method hands the list to the adapter and
        // scrolls to its end.
        messagesList = MsgUtil.getSpecifyMessageList(t_id);
        initViewUIID();
    }

    /**
     * Wires the views, turns off the list's own pull-to-refresh and load-more, and shows the
     * stored history scrolled to the newest entry.
     */
    public void initViewUIID() {
        ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
        Button chatSend = (Button) findViewById(R.id.chat_send);
        TextView historyButtonID = (TextView) findViewById(R.id.historyButtonID);
        TextView textUserName = (TextView) findViewById(R.id.textUserName);
        listViewID = (XListView) findViewById(R.id.listViewID);
        chatEditmessage = (EditText) findViewById(R.id.chat_editmessage);
        adapter = new ChatAdapter(this);
        listViewID.setAdapter(adapter);
        listViewID.setPullLoadEnable(false);
        listViewID.setPullRefreshEnable(false);
        historyButtonID.setOnClickListener(this);
        textUserName.setText(t_name == null ? "" : t_name);
        imageBack.setOnClickListener(this);
        chatSend.setOnClickListener(this);
        // Touching the message list closes the soft keyboard. It returns false so the list still
        // scrolls and handles clicks normally.
        listViewID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                }
                return false;
            }
        });
        // 单击可编辑
        chatEditmessage.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch to the EditText's default handling, so focus and
            // the cursor still work.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        adapter.setList(messagesList);
        // count - 1 is the last row, so the newest message is in view on open.
        listViewID.setSelection(listViewID.getCount() - 1);
    }

    /**
     * Expects a non-empty message from onClick; it shows the loading dialog until the server
     * replies.
     */
    public void sendMsg(String m) {
        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        cgs.loading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getLoginKey());
        params.put("t_id", String.valueOf(t_id));
        params.put("t_name", t_name);
        params.put("t_msg", m);
        params.put("is_special", "0");
        // Marks the sender as the seller side; the receiving filter in handleGetMsg compares
        // is_seller in the same way.
        params.put("is_seller", "1");
        RemoteDataHandler.asyncLoginPostDataString("https://shop.example/mobile/index.php?act=member_chat&op=send_msg",
                params, myApplication, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // On any non-200 code the message is neither relayed, shown nor stored,
                        // and the input text is kept; the dialog is still dismissed below.
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            try {
                                JSONObject obj = new JSONObject(json);
                                toMsgFormat = obj.getString("msg");
                                // The server's copy of the message, parsed into a Message, is what
                                // gets relayed, displayed and stored, not the raw input text.
                                toMsgModel = MsgUtil.getMessges(toMsgFormat);
                                toMsgModel.requirementID = requre_id;
                                // 发送消息
                                try {
                                    // The server-formatted message is forwarded to the partner
                                    // over the IM socket. A failure to rebuild it as JSON is only
                                    // printed, and the local display and save still go ahead.
                                    myApplication.getmSocket().emit("send_msg", new JSONObject(toMsgModel.toString()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The clone goes into the list and storage, keeping it apart from
                                // toMsgModel, which the next send replaces.
                                MessageInfo.Message msgSend = toMsgModel.clone();
                                messagesList.add(msgSend);
                                adapter.setList(messagesList);
                                if (listViewID != null)
                                    listViewID.setSelection(listViewID.getCount() - 1);
                                // The input is cleared only after a successful send, so a failed
                                // send keeps the typed text for another try.
                                chatEditmessage.setText("");
                                // 存储好友信息
                                msgSend.user.sync();
                                // 存储聊天消息
                                MsgUtil.saveMessageToLocal(msgSend, false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != cgs)
                            cgs.dismiss();
                    }
                });
    }

    /**
     * Delivered on the main thread, so handleGetMsg can touch the adapter and list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(MsgNewEvent event) {
        if (event.get) {
            handleGetMsg(event.msg);
        }
    }

    /**
     * While this screen is visible the app-wide IM notification is switched off; onPause switches
     * it back on.
     */
    @Override
    protected void onStart() {
        myApplication.setIMNotification(false);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing the dialog reference makes pending callbacks that null-check cgs skip
        // dismissing a dialog of a destroyed screen.
        cgs = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (cgs != null && cgs.isShowing())
            cgs.dismiss();
        // Re-enables IM notifications and the unread-count display for the rest of the app once
        // the chat is no longer in front.
        myApplication.setIMNotification(true);
        myApplication.setShowNum(true);
        super.onPause();
    }

    /**
     * Keeps only messages from the current partner whose is_seller matches MsgUtil.isSeller(); all
     * other messages are ignored here.
     */
    private void handleGetMsg(MessageInfo.Message msg) {
        //对方id
        if (msg.f_id == t_id && msg.is_seller == MsgUtil.isSeller()) {
            messagesList.add(msg);
            // Sorting by Message's own ordering keeps a late-arriving message in its proper place
            // instead of always at the end.
            Collections.sort(messagesList);
            adapter.setList(messagesList);
            // 滚动最后条目
            if (listViewID != null)
                listViewID.setSelection(listViewID.getCount() - 1);
            // 当前页面接受对方消息，自动擦除未读消息
            if (messagesList.size() != 0) {
                try {
                    // Reports the last message's m_id as read up to that point for this partner.
                    // For example, last m_id 57 with t_id 12 sends {'max_id':57,'f_id':12};
                    // org.json accepts the single-quoted keys.
                    myApplication.getmSocket().emit("del_msg", new JSONObject("{'max_id':"
                            + messagesList.get(messagesList.size() - 1).m_id + ",'f_id':" + t_id + "}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the back image and the send button; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                if (cgs == null)
                    cgs = new  CgsDialog(this);
                // The three listeners map to the dialog's choices: state 2 then close, state 1
                // then close, or close without changing the requirement.
                cgs.requireState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeRequireState(2);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeRequireState(1);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case R.id.chat_send:
                // Sending needs a live IM connection, because a successful reply is also relayed
                // over the socket.
                if (myApplication.isIMConnect()) {
                    String t_msg = chatEditmessage.getText().toString();
                    // Rejects empty input and the literal text "null"; whitespace-only text still
                    // passes and is sent.
                    if (t_msg.equals("null") || t_msg.equals("") || t_msg == null) {
                        Toast.makeText(this, "请输入发送的内容", Toast.LENGTH_SHORT).show();
                    } else {
                        sendMsg(t_msg);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("IM离线通知").setMessage("您的IM账号已经离线，点击确定重新登录");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming only asks the socket to reconnect; the unsent text stays
                            // in the input for another press of send.
                            myApplication.getmSocket().connect();
                        }
                    }).create().show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 修改询价单状态
     */
    public void changeRequireState(int state) {
        // Posts the new state for requre_id and closes the screen once any response arrives,
        // whether or not the change was accepted.
        if (cgs == null)
            cgs = new CgsDialog(this);
        cgs.loading();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", AppUtil.getLoginKey());
        params.put("procurement_requirements_id", requre_id);
        params.put("state", String.valueOf(state));
        RemoteDataHandler.asyncLoginPostDataString("https://shop.example/mobile/index.php?act=procurement_requirements&op=changeState",
                params, myApplication,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (cgs != null) {
                            cgs.dismiss();
                        }
                        finish();
                    }
                });
    }
}
