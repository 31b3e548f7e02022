/*
 * Keeps chat messages and per-contact summaries in a local database through ORMLite DAOs from
 * DatabaseHelper, separated by the user's current role from AppUtil.getUserControlType. init must
 * run before any other call, because every method uses the static helper it creates. Fetched
 * message lists go through handleMessgeList into saveMessageToLocal. That method stores the
 * message and its user, updates or creates the contact row for the other party, and then posts a
 * MsgNewEvent on the default EventBus.
 */
package com.sydaria.shop.utils;

import android.content.Context;

import com.sydaria.shop.bean.MessageContactInfo;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.bean.MsgNewEvent;
import com.sydaria.shop.common.DatabaseHelper;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgUtil {

    private static Gson gson = new Gson();
    private static DatabaseHelper helper;

    public static  void init(Context context) {
        if (helper == null)
        helper = new DatabaseHelper(context);
    }


    public static List<MessageInfo.Message> getSpecifyMessageList(int userid) {
        List<MessageInfo.Message> list = null;
        try {
            // Chained eq clauses followed by or(2) then and(2) build is_seller = role AND (f_id =
            // userid OR t_id = userid), giving every message to or from that user in the current
            // role; the result is null on SQLException.
            Where<MessageInfo.Message,Integer> qb =helper
                   .getMessageDataDao().queryBuilder().where()
                   .eq("is_seller", isSeller())
                   .eq("f_id", userid)
                   .eq("t_id",userid)
                   .or(2).and(2);

            list =qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<MessageContactInfo> getMessageContactList() {
        List<MessageContactInfo> list = null;
        try {
            Where<MessageContactInfo,Integer> qb = helper
                    .getMsgContactDataDao().queryBuilder().where()
                    .eq("is_seller", isSeller());
            list =qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the first contact with this contact_id in the current role, or null if there is none
     * or the query fails.
     */
    public static MessageContactInfo getSpecifyMessageContactList(int id)  {
        try {
            Where<MessageContactInfo,Integer> qb = helper
                    .getMsgContactDataDao().queryBuilder().where()
                    .eq("is_seller", isSeller()).and()
                    .eq("contact_id",id);
            List<MessageContactInfo> list =qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean msgSaved(MessageInfo.Message m) {
        try {
            // Matches on m_id alone, regardless of role; a query error counts as not saved.
            Where<MessageInfo.Message, Integer> qb = helper.getMessageDataDao().queryBuilder().where()
                    .eq("m_id", m.m_id);
            List<MessageInfo.Message> list = qb.query();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    //保存消息 get ：收到or发送
    public static void saveMessageToLocal (MessageInfo.Message m ,boolean get) {
        // A received message already stored under its m_id is skipped before any write or event; a
        // sent message is always stored and gets the current role.
        if (get && msgSaved(m)) {
            return;
        }
        if (!get) {
            m.is_seller = isSeller();
        }

        helper.getUserDataDao().create(m.user);
        helper.getMessageDataDao().create(m);

        //联系人处理
        MessageContactInfo mc = getSpecifyMessageContactList(get?m.f_id:m.t_id);
            //有就修改
        if (mc != null) {
            mc.updateMessage(m,get);
            updateMessageContact(mc);
        } else { //没有就新添加
            MessageContactInfo mcNew = new MessageContactInfo();
            mcNew.updateMessage(m,get);
            saveMessageContact(mcNew);
        }

        //发出新消息事件
        MsgNewEvent ev =new MsgNewEvent();
        // The event is posted only after the database writes and carries the message and whether
        // it was received.
        ev.msg = m;
        ev.get = get;
        EventBus.getDefault().post(ev);
    }

    public static void saveMessageContact(MessageContactInfo mc) {
        helper.getMsgContactDataDao().create(mc);

    }

    public static void updateMessageContact(MessageContactInfo mc) {
        helper.getMsgContactDataDao().update(mc);
    }

    public static MessageInfo.Message getMessges(String msg) {
        return gson.fromJson(msg, MessageInfo.Message.class);
    }

    //拉取后保存
    public static void handleMessgeList(String msg) {

        try {
            // msg is a JSON object whose values are single messages, e.g. {"a":{...},"b":{...}}
            // stores two; each is saved as received, and a JSONException stops the loop with
            // earlier messages already saved.
            JSONObject item = new JSONObject(msg);
            Iterator<String> keys = item.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                saveMessageToLocal(getMessges(item.getString(key)), true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int isSeller() {
        // Maps control type "1" to 0 and "2" to 1, the is_seller values used in queries; anything
        // else, including the "-1" default, gives -1.
        switch (AppUtil.getUserControlType()) {
            case "1" :
                return 0;
            case "2" :
                return 1;
        }
        return -1;
    }
    public static int isSellerReverse() {
        // The opposite mapping: "1" gives 1, "2" gives 0, anything else -1.
        switch (AppUtil.getUserControlType()) {
            case "1" :
                return 1;
            case "2" :
                return 0;
        }
        return -1;
    }

    public static void close() {
        if (helper != null)
        helper.close();
    }

}
