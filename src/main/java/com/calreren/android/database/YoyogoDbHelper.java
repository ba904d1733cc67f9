/*
 * Subclass of the greenDAO development open helper that only forwards the context, database name
 * and cursor factory to it.
 */
package com.calreren.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calreren.android.bean.DaoMaster;

public class YoyogoDbHelper extends DaoMaster.DevOpenHelper {
    public YoyogoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
