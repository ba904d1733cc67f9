/*
 * Sets up app-wide services when the process starts, and releases or trims resources on shutdown
 * and memory pressure. onCreate stores the instance in a static field, then init sets up the
 * database, networking, push, analytics and crash reporting in a fixed order. Crash upload is
 * limited to the main process by comparing the name read from /proc with the package name. The
 * memory callbacks clear or trim Glide's image memory cache.
 */
package com.calreren.android.ui;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.example.cj.videoeditor.MyApplication;
import com.calreren.android.database.GreenDaoManger;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.UMGlobalManger;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MainApplication extends MyApplication {
    public static MainApplication INSTANCE;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so INSTANCE is already non-null while init runs.
        INSTANCE = this;
        init();
    }

    private void init() {
        GreenDaoManger.getInstance().initDB(this.getApplicationContext());
        initUM();
        NetWorkManager.getInstance().init();
        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
        UMGlobalManger.getInstance().init();
        Context applicationContext = getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // Null when /proc cannot be read; the next line then still allows upload from this
        // process.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        // Only the main process uploads crash reports
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initUM() {
    }


    private RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast throws ClassCastException if the application context is not a MainApplication.
        MainApplication application = (MainApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("mzh", "onTerminate");
        GdLocationUtil.getInstance().destoryLocationService();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before init uses them.
        MultiDex.install(this);
    }

    // Reads the process name from /proc/<pid>/cmdline
    public String getProcessName(int pid) {
        // Declared outside the try so finally can close it; it stays null if opening the file
        // fails.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline starts with the process name; trim also strips trailing NUL separators,
            // since String.trim removes every char up to U+0020.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the whole memory cache is cleared; trimMemory then also applies
        // Glide's own handling for that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
