/*
 * Stores any Java-serializable object under a key in the private "bean_data" preferences. putBean
 * serializes it with ObjectOutputStream and saves the bytes as Base64 text, and getBean reverses
 * both steps. The caller reads with the same key it wrote and casts the returned Object itself.
 */
package com.calreren.android.function.cameralib.okhttp;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable bean in the settings as Base64 text.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "bean_data";

    public static void putBean(Context context, String key, Object bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            // Closing flushes the object stream's buffer into bytes before toByteArray reads them,
            // so the saved text is complete.
            out.close();
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getBean(Context context, String key) {
        String text = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        // A key that was never written gives null, the same result as a failed decode below.
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
