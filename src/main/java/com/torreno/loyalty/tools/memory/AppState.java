/*
 * Holds process-wide app state in one singleton created when first requested. It keeps the fetched
 * ads and server config, the VPN status code, the chosen server and the server list, a token, UI
 * flags and the open activities. Callers write through the setters and read the values back.
 * Derived queries turn the status code into connection states and turn config fields into
 * millisecond intervals with fallbacks. No method is synchronized.
 */
package com.torreno.loyalty.tools.memory;

import android.app.Activity;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.uis.fragments.VpnFragment;

import java.util.ArrayList;
import java.util.List;

public class AppState {

    private List<Advertising> ads;
    private Config config;
    private long lastTime = 0;
    /**
     * Status codes: VpnFragment's STATE_ values, and 6 for connected while the connect ad shows.
     */
    private int vpnStatus = VpnFragment.STATE_DISCONNECTED;
    private int sortOrder = 0;
    /**
     * setActivities replaces the whole list, and finishActivities walks whichever list is current.
     * getActivities returns the stored list itself.
     */
    private List<Activity> activities = new ArrayList<>();
    private boolean paused = false;
    private boolean allowShow = true;
    private String token;
    private boolean enabled = true;
    private VpnInfo vpnInfo;
    private List<VpnInfo> vpnList;
    private int index = 0;

    public static AppState getInstance() {
        return AppStateHolder.getInstance();
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVpnInfo(VpnInfo info) {
        vpnInfo = info;
    }

    public void setVpnStatus(int status) {
        vpnStatus = status;
    }

    public void setVpnList(List<VpnInfo> vpnList) {
        this.vpnList = vpnList;
    }

    public boolean isVpnConnected() {
        // True only for status code 6 described on the field, not for STATE_CONNECTED; isConnected
        // checks that plain state.
        return vpnStatus == 6;
    }

    // 自动分包间隔时间毫秒数
    public long getAutoDivideMillis() {
        // Example: a value of 5 gives 5 * 60000 = 300000 ms. A missing config, or a value of 0 or
        // less, falls back to 60 minutes, which is 3600000 ms. The long literal keeps the
        // multiplication from overflowing int.
        int mins = config != null ? config.getAutoDivideMinute() : 0;
        if (mins <= 0) mins = 60;

        return mins * 60000L;
    }

    // Banner刷新时间毫秒
    public long getBannerRefreshMillis() {
        // Example: 30 gives 30 * 1000 = 30000 ms. A missing config, or a value of 0 or less, falls
        // back to 20 seconds, which is 20000 ms.
        int times = config != null ? config.getBannerRefreshTime() : 0;
        if (times <= 0) times = 20;

        return times * 1000L;
    }

    public boolean isConnected() {
        return vpnStatus == VpnFragment.STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return vpnStatus == VpnFragment.STATE_CONNECTING;
    }

    public boolean isBusy() {
        // Connected (status 2) is not counted as busy.
        return isConnecting() || isDisconnecting() || isVpnConnected();
    }

    public boolean isIdle() {
        return vpnStatus == VpnFragment.STATE_DISCONNECTED;
    }

    public boolean isDisconnecting() {
        return vpnStatus == VpnFragment.STATE_DISCONNECTING;
    }

    public List<Advertising> getAds() {
        return ads;
    }

    public Advertising getAdvertisingBySeat(int position) {
        // A linear scan returns the first ad whose seat equals position, so with duplicate seats
        // the earlier entry wins. It returns null when ads is null, empty or has no match.
        if (ads != null && !ads.isEmpty()) {
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).getAdsSeat() == position) {
                    return ads.get(i);
                }
            }

            return null;
        }

        return null;
    }

    public long getLastTime() {
        return lastTime;
    }

    public Config getConfig() {
        return config;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public int getIndex() {
        return index;
    }

    public String getToken() {
        return token;
    }

    public VpnInfo getVpnInfo() {
        return vpnInfo;
    }

    public List<VpnInfo> getVpnList() {
        return vpnList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllowShow() {
        return allowShow;
    }

    public boolean isPaused() {
        return paused;
    }

    public void finishActivities() {
        for (Activity activity: activities) {
            // Activities whose local class name contains that package segment stay open and all
            // others are finished. The list itself is not cleared.
            if (!activity.getLocalClassName().contains("uis.activitys")) {
                activity.finish();
            }
        }
    }

    public void setAds(List<Advertising> ads) {
        this.ads = ads;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setConfig(Config config) {
        this.config = config;

        // A non-null config also has its local proxy value saved through CommonUtils. Passing null
        // clears the field and saves nothing.
        if (config != null) {
            CommonUtils.saveWoofPaper(config.getLocalProxy());
        }
    }

    public static class AppStateHolder {
        /**
         * Created when AppStateHolder is first loaded, on the first getInstance call. Class
         * initialization guarantees it is created exactly once.
         */
        private static final AppState instance = new AppState();

        private AppStateHolder() {}

        public static AppState getInstance() {
            return instance;
        }
    }
}
