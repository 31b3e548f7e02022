/*
 * onCreate prepares the shared preferences, the image loader, the local message store and a
 * main-thread Handler, and it restores the logged-in user when a login already exists. The socket
 * is built on first use, and its connect listener calls UpDateUser. Both message listeners pass
 * their payload to the main thread through mainHandler, where a single message is saved and
 * notified only if it was not stored before. imNotification, showNum and newMsgNum are the shared
 * state that decides whether notifications are posted and which count they show.
 */
package com.sydaria.shop.common;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.MsgUtil;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口: 系统配置、图片加载、本地消息库和即时通讯 socket.
 * IM: on every connect, and whenever UpDateUser() is called while connected, the socket sends
 * "update_user" {"u_id": member id (int), "key": login key} for the logged-in user. The server
 * pushes "get_msg" (one message) and "get_msg_list" (an object of messages keyed by any id,
 * e.g. the unread ones after update_user); startMessageListen() registers both. If the system
 * property "shop.chat" is set, the socket connects there instead of Constants.IM_HOST.
 */
public class MyShopApplication extends Application {

	/**
	 * Set in onCreate, so it is null before Application.onCreate has run.
	 */
	public static SharedPreferences sysInitSharedPreferences;

	/** 登录成功后由 LoginActivity 置为 true; 身份在每次连接和开始监听时都会重新上报 */
	public static boolean needRelogin;

	/**
	 * Using one fixed id makes each new message replace the previous notification instead of
	 * adding another.
	 */
	private static final int IM_NOTIFY_ID = 1;

	private Socket mSocket;
	private Handler mainHandler;
	private String key;
	/**
	 * Must hold a decimal integer string, because UpDateUser passes it to Integer.parseInt.
	 */
	private String userId;
	// 不在聊天页面时收到消息发通知; showNum 时通知上显示未读条数
	private boolean imNotification = true;
	private boolean showNum;
	/**
	 * Counts messages notified since notifications were last turned off. setIMNotification(false)
	 * resets it.
	 */
	private int newMsgNum;

	@Override
	public void onCreate() {
		super.onCreate();
		sysInitSharedPreferences = getSharedPreferences(Constants.SYSTEM_INIT_FILE_NAME, MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MsgUtil.init(this);
		mainHandler = new Handler(Looper.getMainLooper());
		// Restores the user after a restart with a saved login, so the connect callback can report
		// that user without a new login.
		if (AppUtil.isUserLogin()) {
			loadingUserInfo(AppUtil.getLoginKey(), AppUtil.getMemberId());
		}
	}

	/** socket 在首次使用时创建, 这样应用启动后才设置的 shop.chat 也能生效 */
	public Socket getmSocket() {
		if (mSocket == null) {
			IO.Options opts = new IO.Options();
			// forceNew makes IO.socket create its own connection manager instead of reusing a
			// cached one for the same host.
			opts.forceNew = true;
			try {
				// The checked URISyntaxException from a malformed host is rethrown unchecked, so
				// the caller fails at once.
				mSocket = IO.socket(System.getProperty("shop.chat", Constants.IM_HOST), opts);
			} catch (URISyntaxException e) {
				throw new RuntimeException(e);
			}
			// Registered once, when the socket is created. It runs on every connect and reconnect,
			// which re-reports the user each time.
			mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					UpDateUser();
				}
			});
		}
		return mSocket;
	}

	public boolean isIMConnect() {
		return getmSocket().connected();
	}

	public void setIMNotification(boolean imNotification) {
		this.imNotification = imNotification;
		// Turning notifications off resets the count and removes any notification already shown,
		// so the next one starts again at 1.
		if (!imNotification) {
			newMsgNum = 0;
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(IM_NOTIFY_ID);
		}
	}

	public void setShowNum(boolean showNum) {
		this.showNum = showNum;
	}

	/** 登录后记下当前用户, 供 UpDateUser 上报 */
	public void loadingUserInfo(String key, String userId) {
		this.key = key;
		this.userId = userId;
	}

	/** 已连接时向 IM 服务器上报当前登录用户; 未连接时由连接成功的回调上报 */
	public void UpDateUser() {
		// When the socket is not connected, the connect listener reports the user later. When no
		// one is logged in, there is no user to report.
		if (!getmSocket().connected() || !AppUtil.isUserLogin()) {
			return;
		}
		try {
			JSONObject user = new JSONObject();
			// For example, userId "42" is sent as {"u_id":42,"key":key}, with the id as a number,
			// not a string.
			user.put("u_id", Integer.parseInt(userId));
			user.put("key", key);
			mSocket.emit("update_user", user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 注册消息接收, 并重新上报身份让服务器补发未读消息 */
	public void startMessageListen() {
		// The listeners are removed before they are added, so calling this more than once does not
		// register them twice and handle each message twice. off can remove them because onGetMsg
		// and onGetMsgList are the same final instances each time.
		getmSocket().off("get_msg", onGetMsg);
		mSocket.off("get_msg_list", onGetMsgList);
		mSocket.on("get_msg", onGetMsg);
		mSocket.on("get_msg_list", onGetMsgList);
		UpDateUser();
	}

	private final Emitter.Listener onGetMsg = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			// Socket callbacks arrive off the main thread. Posting the work keeps message storage
			// and notifications on the main thread, one message after another.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					MessageInfo.Message m = MsgUtil.getMessges(args[0].toString());
					// A message the server sends again, and which is already stored, is neither
					// saved nor notified a second time.
					if (!MsgUtil.msgSaved(m)) {
						MsgUtil.saveMessageToLocal(m, true);
						notifyNewMessage(m);
					}
				}
			});
		}
	};

	private final Emitter.Listener onGetMsgList = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					MsgUtil.handleMessgeList(args[0].toString());
				}
			});
		}
	};

	private void notifyNewMessage(MessageInfo.Message m) {
		if (!imNotification) {
			return;
		}
		// Incremented before the notification is built, so the first message shows 1.
		newMsgNum++;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification needs a channel. Creating a channel whose id already exists
		// creates no new channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("im", "即时消息",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Tapping the notification opens MainFragmentManager. FLAG_IMMUTABLE is required for
		// PendingIntents on recent Android versions.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "im")
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(m.f_name)
				.setContentText(m.t_msg)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent(this, MainFragmentManager.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The count is attached only when showNum is true.
		if (showNum) {
			builder.setNumber(newMsgNum);
		}
		nm.notify(IM_NOTIFY_ID, builder.build());
	}
}
