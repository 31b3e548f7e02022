/*
 * Opens the app's SQLite database through ORMLite, creates one table per mapped class on first
 * open, and on any version change drops and recreates every table. Callers get a DAO per entity
 * from the public getters; each DAO is built on first request and cached in a field until close()
 * clears it. The runtime-exception variants wrap ORMLite DAOs so their calls throw unchecked
 * exceptions instead of SQLException. Six tables are managed, but the Goods table has no getter
 * here.
 */
package com.sydaria.shop.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydaria.shop.bean.Contact;
import com.sydaria.shop.bean.MessageContactInfo;
import com.sydaria.shop.bean.MessageInfo;
import com.sydaria.shop.bean.Search;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    /**
     * The one-argument constructor passes this file name to the parent. The four-argument
     * constructor lets a caller open a different file and version.
     */
    private static final String DATABASE_NAME = "cgs_2016.db";
    /**
     * Raising this number makes Android call onUpgrade on an installed database. onUpgrade here
     * wipes every table, so any bump loses search history, contacts and messages.
     */
    private static final int DATABASE_VERSION = 43;

    // 搜索历史data dao
    private Dao<Search, Integer> searchDao = null;
    // 联系人data dao
    private Dao<Contact, Integer> contactDao = null;
    // 聊天记录data dao
    private Dao<MessageInfo.Message, Integer> messageDao = null;
    // User气泡聊天Dao
    private Dao<MessageInfo.User, Integer> userDao = null;
    // MessageContactInfo Dao
    private Dao<MessageContactInfo, Integer> msgcontactDao = null;

    /**
     * Each runtime DAO field starts null and is filled by its getter on first use; close() resets
     * these five to null.
     */
    private RuntimeExceptionDao<Search, Integer> searchRuntimeDao = null;

    private RuntimeExceptionDao<Contact, Integer> contactRuntimeDao = null;

    private RuntimeExceptionDao<MessageInfo.Message, Integer> messageRuntimeDao = null;

    private RuntimeExceptionDao<MessageInfo.User, Integer> userRuntimeDao = null;

    private RuntimeExceptionDao<MessageContactInfo, Integer> msgcontactRuntimeDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String databaseName,
                          SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);

    }

    /**
     * Tables are created in a fixed order inside one try. If a create fails, the exception is only
     * logged, the later tables are not attempted, and onCreate returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // 创建搜索历史表
            TableUtils.createTable(connectionSource, Search.class);
            // 创建联系人表
            TableUtils.createTable(connectionSource, Contact.class);
            // 创建消息表
            TableUtils.createTable(connectionSource, MessageInfo.Message.class);
            // 创建用户表
            TableUtils.createTable(connectionSource, MessageInfo.User.class);
            // 商品表
            TableUtils.createTable(connectionSource, MessageInfo.Goods.class);
            TableUtils.createTable(connectionSource, MessageContactInfo.class);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

    }

    /**
     * oldVersion and newVersion are never read, so an upgrade from any version behaves the same
     * way: every table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops every table and recreates them on any version change.
            {
                // 删除搜索历史表
                TableUtils.dropTable(connectionSource, Search.class, true);
                // 删除联系人表
                TableUtils.dropTable(connectionSource, Contact.class, true);
                // 删除消息表
                TableUtils.dropTable(connectionSource, MessageInfo.Message.class, true);
                // 删除用户表
                TableUtils.dropTable(connectionSource, MessageInfo.User.class, true);
                // 商品表
                TableUtils.dropTable(connectionSource, MessageInfo.Goods.class, true);
                TableUtils.dropTable(connectionSource, MessageContactInfo.class, true);
                // Recreation reuses onCreate so both paths build the same table set; a failure
                // there is logged inside onCreate and never reaches this catch.
                onCreate(sqLiteDatabase, connectionSource);
                Log.d("Kay", "________________22_______update db");
            }
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 得到搜索历史data dao
     *
     * @return 搜索历史data dao
     * @throws SQLException 错误
     */
    private Dao<Search, Integer> getSearchDao() throws SQLException {
        // Returns the cached checked-exception DAO and asks ORMLite for it only on the first call;
        // getDao can throw SQLException, which the caller must handle.
        if (searchDao == null) {
            searchDao = getDao(Search.class);
        }
        return searchDao;
    }

    /**
     * Built once and then reused. After close() the field is null again, so the next call creates
     * a fresh wrapper.
     */
    public RuntimeExceptionDao<Search, Integer> getSearchDataDao() {
        if (searchRuntimeDao == null) {
            searchRuntimeDao = getRuntimeExceptionDao(Search.class);
        }
        return searchRuntimeDao;
    }

    /**
     * 得到联系人data dao
     *
     * @return 联系人data dao
     * @throws SQLException 错误
     */
    private Dao<Contact, Integer> getContactDao() throws SQLException {
        if (contactDao == null) {
            contactDao = getDao(Contact.class);
        }
        return contactDao;
    }

    public RuntimeExceptionDao<Contact, Integer> getContactDataDao() {
        if (contactRuntimeDao == null) {
            contactRuntimeDao = getRuntimeExceptionDao(Contact.class);
        }
        return contactRuntimeDao;
    }

    /**
     * 得到聊天记录data dao
     *
     * @return 聊天记录data dao
     * @throws SQLException 错误
     */
    private Dao<MessageInfo.Message, Integer> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = getDao(MessageInfo.Message.class);
        }
        return messageDao;
    }

    public RuntimeExceptionDao<MessageInfo.Message, Integer> getMessageDataDao() {
        if (messageRuntimeDao == null) {
            messageRuntimeDao = getRuntimeExceptionDao(MessageInfo.Message.class);
        }
        return messageRuntimeDao;
    }

    /**
     * 得到用户data dao
     *
     * @return 用户data dao
     * @throws SQLException 错误
     */
    private Dao<MessageInfo.User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(MessageInfo.User.class);
        }
        return userDao;
    }

    public RuntimeExceptionDao<MessageInfo.User, Integer> getUserDataDao() {
        if (userRuntimeDao == null) {
            userRuntimeDao = getRuntimeExceptionDao(MessageInfo.User.class);
        }
        return userRuntimeDao;
    }

    /**
     * MsgContactInfo表
     */
    private Dao<MessageContactInfo, Integer> getMsgContactDao() throws SQLException {
        if (msgcontactDao == null) {
            msgcontactDao = getDao(MessageContactInfo.class);
        }
        return msgcontactDao;
    }

    public RuntimeExceptionDao<MessageContactInfo, Integer> getMsgContactDataDao() {
        if (msgcontactRuntimeDao == null) {
            msgcontactRuntimeDao = getRuntimeExceptionDao(MessageContactInfo.class);
        }
        return msgcontactRuntimeDao;
    }

    /**
     * The parent closes the connection first. The runtime DAO caches are then dropped so no old
     * wrapper is handed out after a reopen, while the checked Dao fields keep their values.
     */
    @Override
    public void close() {
        super.close();
        searchRuntimeDao = null;
        contactRuntimeDao = null;
        messageRuntimeDao = null;
        userRuntimeDao = null;
        msgcontactRuntimeDao = null;
    }
}
