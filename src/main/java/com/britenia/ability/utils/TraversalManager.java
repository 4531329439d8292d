package com.britenia.ability.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started activities in order (ActivityLifecycleCallbacks), so code without an
 * activity at hand can reach the top one or finish one by class name.
 */
public final class TraversalManager implements Application.ActivityLifecycleCallbacks {
    private static final TraversalManager INSTANCE = new TraversalManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private TraversalManager() {
    }

    public static TraversalManager getInstance() {
        return INSTANCE;
    }

    /** Registers on the application that {@link AppContext} holds. */
    public void init() {
        init((Application) AppContext.getContext().getApplicationContext());
    }

    /** A new application (a test's own) gets the tracking in place of the old one's activities. */
    public synchronized void init(Application application) {
        if (this.application != application) {
            this.application = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every tracked activity whose class name is {@code className}. */
    public synchronized void finishActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The resumed activity moves to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
