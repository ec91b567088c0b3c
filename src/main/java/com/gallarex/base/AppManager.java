/*
 * Keeps one process-wide list of activities. BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, so finishAllActivity reaches every screen still registered.
 */
package com.gallarex.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, so that all of them can be finished at once.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Only drops the activity from the list; it does not call finish().
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy so the list can change while activities are being finished, without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
