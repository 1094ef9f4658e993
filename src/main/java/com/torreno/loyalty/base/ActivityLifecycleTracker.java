/*
 * Keeps AppState's activity list in step with activity creation and destruction, and counts
 * started activities to tell when the app enters or leaves the foreground. When the count goes
 * from 0 to 1, the tracker either clears AppState's paused flag or, for any activity other than
 * the launch screen, refreshes connect info and may open RequestAdActivity. When the count drops
 * back to 0, it stops the VPN if AppState reports busy, then calls AppState.finishActivities.
 */
package com.torreno.loyalty.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adcheck.AdValidator;

import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.RequestAdActivity;
import com.torreno.loyalty.uis.fragments.VpnFragment;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * visible.
     */
    private int startedCount = 0;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Each activity stays in this list from creation until onActivityDestroyed removes it.
        AppState.getInstance().getActivities().add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Only the step from 0 to 1 counts as a return to the foreground. When one activity opens
        // another, the new one starts before the old one stops, so the count never touches 0 in
        // between.
        if (++startedCount == 1) {
            // If AppState reports paused, this return only clears the flag and skips the refresh
            // and ad handling below.
            if(AppState.getInstance().isPaused()) {
                /**
                 * 前后台切换
                 */
                AppState.getInstance().setPaused(false);
            } else if (!activity.getLocalClassName().contains("LaunchActivity")) {
                /**
                 * 广告处理
                 */
                ApiClient.getInstance().refreshConnectInfo(AppState.getInstance().getVpnList());
                // Seat 6 must be enabled. The first qualifying return only sets allowShow to true,
                // so RequestAdActivity opens from the next qualifying return on.
                if(AdValidator.isSeatEnabled(6)){
                    // 忽略第一次加载广告
                    if(AppState.getInstance().isAllowShow()){
                        // The new screen is launched from whichever activity has just come to the
                        // front.
                        Intent intent = new Intent(activity, RequestAdActivity.class);
                        activity.startActivity(intent);
                    } else {
                        AppState.getInstance().setAllowShow(true);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The last started activity has stopped, so the app is now in the background.
        if (--startedCount == 0) {
            // 退到后台时按需关闭VPN
            if(AppState.getInstance().isBusy()) {
                AppState.getInstance().setVpnStatus(VpnFragment.STATE_DISCONNECTED);
                WoofApplication.shutdown();
            }
            // Runs on every move to the background, whether or not the VPN was stopped.
            AppState.getInstance().finishActivities();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppState.getInstance().getActivities().remove(activity);
    }
}
