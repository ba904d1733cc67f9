/*
 * Typed getters and setters over one private SharedPreferences file, opened once in the
 * constructor, for subclasses to build on. Writes use apply, so they reach memory at once and disk
 * later. Missing keys read as an empty string, false or 0.
 */
package com.calreren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {

    protected BasePreference(Context context) {
        this.context = context;
        // FILE_NAME's field initializer runs before this constructor body, so the name is already
        // set when it is read here.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    }


    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private  String FILE_NAME  = "userinfo";

    private Context context;

    protected void setString(String key,String value){
        sp.edit().putString(key, value ).apply();
    }
    protected String getString(String key) {
        return sp.getString(key,"");
    }

    protected void setBoolean(String key, boolean value){
        sp.edit().putBoolean(key, value).apply();
    }
    protected boolean getBoolean(String key){

        return sp.getBoolean(key, false);
    }

    protected void setInt(String key, int value){

        sp.edit().putInt(key, value).apply();




    }
    protected int getInt(String key){

        return sp.getInt(key, 0);
    }

}
