package com.calreren.android.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities, so the app can finish all of them at once.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /** Leaves the app: every open activity is finished; the process is left to the system. */
    public void exit(boolean isBackground) {
        finishAllActivity();
    }
}
