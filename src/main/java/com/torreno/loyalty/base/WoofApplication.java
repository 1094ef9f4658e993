/*
 * Sets the application up once per process, with most setup done only in the main process. There
 * it installs a no-op RxJava error handler, stores the application context, initializes LogQueue
 * and AdStatsStore, creates notification channels on Android 8.0 and later, binds OpenVPNService
 * and registers ActivityLifecycleTracker. The bound service interface is kept in a static field,
 * so the static shutdown method can stop the VPN from anywhere, including the tracker.
 * StatusListener.init runs in every process.
 */
package com.torreno.loyalty.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.LogQueue;
import com.torreno.loyalty.tools.memory.WoofNotifier;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.uis.fragments.VpnFragment;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class WoofApplication extends Application {

    /**
     * Makes sure this instance binds the OpenVPN service at most once.
     */
    private boolean vpnServiceBound = false;
    /**
     * Set only in the main process during onCreate, so getAppContext returns null in other
     * processes and before onCreate runs.
     */
    private static Context appContext;

    /**
     * Filled in when the asynchronous bind completes and cleared on disconnect. It is null until
     * then, and shutdown checks for that.
     */
    private static IOpenVPNServiceInternal vpnService;
    /**
     * VPN服务连接
     */
    private ServiceConnection vpnConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     *  监听生命周期
     */
    public ActivityLifecycleTracker activityTracker = new ActivityLifecycleTracker();

    /**
     *  8.0 通知栏分组
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        // Creates three channels: background at minimum importance, status at low importance and
        // user request at high importance.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Background message
        CharSequence name = getString(R.string.channel_name_background);
        NotificationChannel mChannel =
                new NotificationChannel("openvpn_bg", name, NotificationManager.IMPORTANCE_MIN);
        mChannel.setDescription(getString(R.string.channel_description_background));
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(mChannel);
        // Connection status change messages
        name = getString(R.string.channel_name_status);
        mChannel =
                new NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(getString(R.string.channel_description_status));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChannel);
        name = getString(R.string.channel_name_userreq);
        mChannel =
                new NotificationChannel("openvpn_userreq", name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription(getString(R.string.channel_description_userreq));
        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(mChannel);
    }


    public static Context getAppContext() {
        return appContext;
    }

    // 设置vpnStatus为关闭状态并停止VPN服务
    public static void shutdown() {
        // The notifier, status and profile are updated before the stop call, so they change even
        // if the service is not bound yet.
        WoofNotifier.getInstance().updateService(appContext, true);
        AppState.getInstance().setVpnStatus(VpnFragment.STATE_DISCONNECTED);
        ProfileManager.setConntectedVpnProfileDisconnected(appContext);
        if (vpnService != null) {
            try {
                vpnService.stopVPN(false);
            } catch (RemoteException e) {
                // A failed remote call is handed to VpnStatus.logException and not rethrown, so shutdown never
                // throws RemoteException.
                VpnStatus.logException(e);
            }
        }
    }

    /**
     * Returns true only when a running process has this pid and its name equals the package name.
     * A null manager or an empty or null process list gives false, which skips all main-process
     * setup.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        if (processInfos == null || processInfos.isEmpty()) {
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (int i = 0; i < processInfos.size(); i++) {
            // 检查是否为本进程,以及进程名是否为包名
            if (processInfos.get(i).pid == myPid && processInfos.get(i).processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 只有主进程才执行以下初始化代码
        if(isMainProcess()) {
            // 全局错误处理器：忽略异常
            RxJavaPlugins.setErrorHandler(throwable -> { });

            // This must run before anything calls getAppContext, shutdown or the AppToken
            // constructor, which reads the package name through it.
            appContext = getApplicationContext();
            LogQueue.getInstance().init(this);
            AdStatsStore.getInstance().initEncryptedPrefs();
            CommonUtils.saveWoofPaper(1);

            // NotificationChannel exists only from API 26, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  createNotificationChannels();

            // BIND_AUTO_CREATE creates the service if it is not running. vpnConnection later sets
            // vpnService through its callback.
            if(!vpnServiceBound){
                vpnServiceBound = true;
                // 绑定OpenVPN服务
                Intent intent = new Intent(this, OpenVPNService.class);
                intent.setAction("de.blinkt.openvpn.START_SERVICE");
                bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
            }
            // 监听Activity生命周期，判断前后台切换
            registerActivityLifecycleCallbacks(activityTracker);
        }
        // Runs in every process, outside the main-process check.
        new StatusListener().init(this);
    }


}
