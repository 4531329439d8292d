package cn.galtator.cloudphone.helper.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面记录：按最近一次回到前台的顺序记下存活的 Activity（类名），最后一个是用户正看的页面。
 * 新页面 onCreate 时它还没 resume，所以此时的最后一个是来源页。
 */
public final class PageRecorder {
    public static final List<String> pages = new CopyOnWriteArrayList<>();
    private static final List<String> alive = new CopyOnWriteArrayList<>();

    private PageRecorder() {
    }

    public static List<String> getPages() {
        return pages;
    }

    public static void init() {
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive.add(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String page = activity.getClass().getSimpleName();
                pages.remove(page);
                pages.add(page);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                String page = activity.getClass().getSimpleName();
                alive.remove(page);
                if (!alive.contains(page)) {
                    pages.remove(page);
                }
            }
        });
    }
}
