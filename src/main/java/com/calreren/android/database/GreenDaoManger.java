/*
 * Keeps one process-wide set of greenDAO database objects, built as a chain: the open helper
 * yields a writable database, the DaoMaster wraps it, and the DaoSession comes from the master.
 * initDB builds all three at once from a given context. The getters instead build any missing link
 * lazily, and use the application instance as the context.
 */
package com.calreren.android.database;

import android.content.Context;

import com.calreren.android.bean.DaoMaster;
import com.calreren.android.bean.DaoSession;
import com.calreren.android.ui.MainApplication;

public class GreenDaoManger {

    private YoyogoDbHelper yoyogoDbHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static final String DATABASE_NAME = "yoyogo_db";

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, which happens
     * on the first getInstance call.
     */
    private static class GreenDaoMangerHolder {
        private static final GreenDaoManger instance = new GreenDaoManger();
    }

    private GreenDaoManger() {
    }

    public static synchronized GreenDaoManger getInstance() {
        return GreenDaoMangerHolder.instance;
    }

    /**
     * 初始化数据库
     */
    public void initDB(Context context) {
        yoyogoDbHelper = new YoyogoDbHelper(context, DATABASE_NAME, null);
        daoMaster = new DaoMaster(yoyogoDbHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * open  dbhelper
     */
    public YoyogoDbHelper getYoyogoDbHelper() {
        if (yoyogoDbHelper == null) {
            yoyogoDbHelper = new YoyogoDbHelper(MainApplication.INSTANCE, DATABASE_NAME, null);
        }
        return yoyogoDbHelper;
    }


    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getYoyogoDbHelper().getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }
}
