/*
 * Tells whether any activity of the app is between resume and pause by counting such activities.
 * init registers one instance for every activity's lifecycle; each resume adds one and each pause
 * takes one away. isForeground is true while the count is above zero, and get returns null until
 * init has run.
 */
package com.velrotro.gpms365;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground mInstance;
    private int mResumed;

    public static void init(Application application) {
        mInstance = new Foreground();
        application.registerActivityLifecycleCallbacks(mInstance);
    }

    public static Foreground get() {
        return mInstance;
    }

    public boolean isForeground() {
        return mResumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mResumed--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
