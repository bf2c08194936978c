/*
 * Mirrors each activity's resume and pause into the role's online time, the stage time and a
 * Resume or Pause message, in that order, and ignores the other lifecycle events. It expects
 * DEGARole.role to be set before the first resume.
 */
package com.netease.dega.usual;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.dega.DEGARole;
import com.netease.dega.DEGAStage;
import com.netease.dega.DataEaseGA;

/**
 * Registered by DataEaseGA.init when it gets an Activity: records each activity's resume and
 * pause as the manual DataEaseGA.onResume and onPause do.
 */
public class DEGAActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        DEGARole.role.setElapsedRealtime();
        DEGAStage.updateTimeOnResume();
        DataEaseGA.logResume(activity.getApplicationContext(), activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The pause adds the time since the last resume, so resumes and pauses must alternate as
        // Android delivers them.
        DEGARole.role.updateOnlineTime();
        DEGAStage.updateTimeOnPause();
        DataEaseGA.logPause(activity.getApplicationContext(), activity.getLocalClassName());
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
