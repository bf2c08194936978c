/*
 * Sums time in the current stage over resume and pause pairs; the fields are static, so a process
 * has a single stage timer.
 */
package com.netease.dega;

import android.os.SystemClock;

/**
 * The time spent in the current stage, kept as DEGARole keeps the role's time online.
 */
public final class DEGAStage {

    private static long elapsedRealtime = 0;
    private static long stageTime = 0;

    public static void updateTimeOnResume() {
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    public static void updateTimeOnPause() {
        stageTime += SystemClock.elapsedRealtime() - elapsedRealtime;
    }
}
