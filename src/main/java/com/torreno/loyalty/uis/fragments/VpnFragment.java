/*
 * Drives the VPN home screen. A tap, an event-bus post or a server pick runs connectVpn, which
 * asks for VPN permission, fetches a server list and connect info when they are missing, and then
 * starts the tunnel. Status strings from the OpenVPN library arrive through the StateListener
 * callback and are reposted on the event bus under "vpn state". They are then turned into calls to
 * updateState, where the screen, AppState's status, ads, reports and timers change. The text of
 * the state label doubles as the screen's current state, so each branch of updateState checks that
 * text first and acts once per change. A Handler delivers delayed messages for timeouts, the
 * connected clock, cancel permission and ad fallbacks, and onDestroy clears it before unbinding
 * the service.
 */
package com.torreno.loyalty.uis.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torreno.loyalty.R;
import com.torreno.loyalty.https.bean.ConnectInfo;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.dialog.ExitDialog;
import com.torreno.loyalty.tools.dialog.NoPermissionDialog;
import com.torreno.loyalty.tools.dialog.VpnDialog;
import com.torreno.loyalty.tools.memory.AdRefreshScheduler;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.WoofNotifier;
import com.torreno.loyalty.uis.activitys.FailedActivity;
import com.torreno.loyalty.uis.activitys.ReportActivity;
import com.torreno.loyalty.uis.activitys.ServersActivity;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import app.ad.view.NativeAdViews;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.List;

import callback.ActionListener;
import callback.AdDismissListener;
import callback.ResultCallback;
import callback.StringCallback;

import adcallback.AdCallback;


import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Must be constructed on a thread with a Looper, because uiHandler is built in a field initializer
 * with the no-argument Handler constructor, which binds to the constructing thread's looper.
 */
public class VpnFragment extends Fragment implements VpnStatus.StateListener {

    /**
     * These views are injected by ButterKnife in onCreateView and released through unbinder in
     * onDestroy, so they are usable only between those two calls.
     */
    @BindView(R.id.dog)
    public ImageView dog;
    @BindView(R.id.inside)
    public ImageView inside;
    @BindView(R.id.outside)
    public ImageView outside;
    @BindView(R.id.country)
    public ImageView country;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.ip)
    public TextView ip;
    /**
     * Its text is compared against exact literals throughout ("Woof...Not Connected!",
     * "Wooooof...Connecting...", "Wooooof...Disconnecting..." and the "Woof! Connected " prefix).
     * Editing any of those strings changes the state logic, not just the display.
     */
    @BindView(R.id.state)
    public TextView state;
    @BindView(R.id.btn)
    public TextView btn;
    @BindView(R.id.ly_con)
    public RelativeLayout lyCon;
    @BindView(R.id.ly_dog)
    public RelativeLayout lyDog;
    @BindView(R.id.ly_con_btn)
    public LinearLayout lyConBtn;
    @BindView(R.id.btn_img)
    public ImageView btnImg;

    /**
     * Holds the native ad view; loadStaticAd's callbacks show it when an ad fills and hide it when
     * none fills or the ad closes.
     */
    @BindView(R.id.layoutStatics)
    public FrameLayout mLayoutStatics;
    @BindView(R.id.dis_apng)
    public ImageView disApng;

    /**
     * Status codes stored in AppState through setVpnStatus and passed to updateState. updateState
     * also accepts 6, meaning the library reported a connection and the interstitial comes first,
     * and 7, meaning a disconnect request that shows the interstitial first.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_DISCONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 3;
    /**
     * These are what codes for uiHandler. Messages 0 (connect timeout), 1 (clock tick), 2 (start
     * the disconnect ad) and 3 (connect ad fallback) use bare numbers, so codes 0 through 6 are
     * all taken.
     */
    public static final int MSG_AD_DISCONNECT = 4;
    public static final int MSG_ALLOW_CANCEL = 5;
    public static final int MSG_CONNECT_CHECK = 6;

    private View rootView;
    private Unbinder unbinder;
    /**
     * Read from the "call" argument in onCreate. When true, the first onResume on tab 0 clears it
     * and skips loading the static ad once.
     */
    private boolean fromCall = false;
    /**
     * Created once by showDisconnectingAnim and reused afterwards. stopApngAnim dereferences it,
     * so it relies on onCreateView having called showDisconnectingAnim first.
     */
    private APNGDrawable apngDrawable;
    /**
     * Static, so it is shared by all fragment instances. It is set by the service connection.
     */
    private static IOpenVPNServiceInternal vpnService;
    /**
     * Ensures bindService runs only once until onDestroy unbinds and clears this flag.
     */
    private boolean serviceBound = false;
    public FragmentHandler uiHandler = new FragmentHandler(this);
    private Animation clockwiseAnim, anticlockwiseAnim;

    /**
     * Time in milliseconds when the static ad last filled, or -1 when none is shown. A value of -1
     * makes onResume load a new ad.
     */
    private long lastStaticAdTime = -1;
    private NativeAd nativeAd;
    /**
     * False for the first 40 s of each connect attempt, until MSG_ALLOW_CANCEL arrives. During
     * that time a tap on the connecting screen is ignored.
     */
    private boolean canCancel = true;

    /**
     * Whether a failure while connecting triggers one automatic reconnect. It holds the last argument
     * passed to connectVpn.
     */
    private boolean allowRetry = true;

    /**
     * When false, DISCONNECTED and NOPROCESS statuses are ignored by onVpnStateEvent. It is
     * cleared before deliberate stops, such as a server switch or the automatic reconnect. It is
     * set again by "start_profile", by onCreateView and on entry to STATE_DISCONNECTED.
     */
    private boolean shouldReportDisconnect = true;

    /**
     * Stores the binder in the static vpnService when the service connects and clears it on
     * disconnect. stopVpn talks to the service only while this reference is non-null.
     */
    private ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };

    /**
     * Stores fromCall under the "call" key, which onCreate reads back.
     */
    public static VpnFragment newInstance(boolean fromCall) {
        VpnFragment fragment = new VpnFragment();
        Bundle args = new Bundle();
        args.putBoolean("call", fromCall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromCall = getArguments().getBoolean("call");
        }
        // Registers the @Subscriber methods for the "change tab", "click image", "click vpn",
        // "init vpn" and "vpn state" tags. onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vpn, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Resets the flag so the first disconnect status after the view is created is shown rather
        // than ignored.
        shouldReportDisconnect = true;

        // Library status callbacks start arriving in updateState(String, ...) from here on;
        // onDestroy removes the listener.
        VpnStatus.addStateListener(this);

        if (!serviceBound) {
            serviceBound = true;
            Intent intent = new Intent(getContext(), OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            getContext().bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Fills the server row from AppState. It then shows the APNG in place of the connect
        // button until a state change calls stopApngAnim.
        initVpn(null);
        showDisconnectingAnim();
        canCancel = true;
        setButtonsClickable(true);
        // Uses the same flag value that updateState passes on the disconnected path; the connected
        // path passes false.
        if (AppState.getInstance().isIdle()) {
            WoofNotifier.getInstance().updateService(getContext(), true);
        }
        return rootView;
    }

    /**
     * Only the two connect areas are toggled. onClick disables them when a connect starts, and
     * connectVpn or the permission dialog re-enables them.
     */
    private void setButtonsClickable(boolean clickable) {
        lyCon.setClickable(clickable);
        lyDog.setClickable(clickable);
    }

    /**
     * Inflates a native ad view into mLayoutStatics, then requests an ad from StaticAdManager with
     * the argument 3, the same value later passed to bindHomeAd.
     */
    private void loadStaticAd() {
        NativeAdView nativeAdView = NativeAdViews.inflateNativeAdView(mLayoutStatics, getActivity());
        StaticAdManager.getInstance().showWithFallback(getActivity(), 3, new AdCallback() {
            @Override
            public boolean isActive() {
                // Results are wanted only while the activity is alive and tab 0, the tab that
                // onResume checks, is selected.
                return getActivity() != null && !getActivity().isFinishing() && AppState.getInstance().getIndex() == 0;
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (nativeAd != null) {
                        mLayoutStatics.setVisibility(View.VISIBLE);
                        // Destroys the previous ad before replacing it, so at most one NativeAd is
                        // held; onDestroy destroys the last one.
                        if (VpnFragment.this.nativeAd != null) {
                            VpnFragment.this.nativeAd.destroy();
                        }
                        VpnFragment.this.nativeAd = nativeAd;
                        NativeAdViews.bindHomeAd(mLayoutStatics, nativeAdView, VpnFragment.this.nativeAd, getActivity(), 3);
                        lastStaticAdTime = System.currentTimeMillis();
                    } else {
                        mLayoutStatics.setVisibility(View.GONE);
                        lastStaticAdTime = -1;
                    }
                }
            }

            @Override
            public void onAdClosed() {
                mLayoutStatics.setVisibility(View.GONE);
                lastStaticAdTime = -1;
            }
        });
    }

    /**
     * Hides the connect button and shows the APNG from assets. The drawable is built on the first
     * call only and reused afterwards.
     */
    private void showDisconnectingAnim() {
        lyConBtn.setVisibility(View.GONE);
        disApng.setVisibility(View.VISIBLE);
        if (apngDrawable == null) {
            apngDrawable = new APNGDrawable(new AssetStreamLoader(getContext(), "dis_con.png"));
            apngDrawable.setLoopLimit(0);
        }
        disApng.setImageDrawable(apngDrawable);
    }

    /**
     * Requires apngDrawable to exist, which holds once onCreateView has run. It swaps the APNG
     * back for the connect button.
     */
    private void stopApngAnim() {
        apngDrawable.reset();
        apngDrawable.stop();
        disApng.setVisibility(View.GONE);
        lyConBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the connected profile as disconnected, then asks the bound service to stop. If the
     * service is not bound, only the profile mark happens. A RemoteException is logged to
     * VpnStatus, not rethrown.
     */
    public void stopVpn() {
        ProfileManager.setConntectedVpnProfileDisconnected(getContext());
        if (vpnService != null) {
            try {
                vpnService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The handler is removed and nulled first. Delayed messages then cannot reach the
        // fragment, and later removeMessage and scheduleMessage calls become no-ops.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        cancelPendingAd();
        VpnStatus.removeStateListener(this);
        // Only while the status is disconnecting does destroying the fragment stop the VPN and reset
        // the status.
        if (AppState.getInstance().isDisconnecting()) {
            InterstitialManager.getInstance().release();
            AppState.getInstance().setVpnStatus(STATE_DISCONNECTED);
            stopVpn();
        }
        // Unbinds only if this instance bound. The flag is cleared so a second unbind is not
        // attempted.
        if (serviceBound) {
            if (vpnServiceConnection != null) {
                getContext().unbindService(vpnServiceConnection);
            }
            serviceBound = false;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only when tab 0 is current. It reloads the static ad when none is shown (-1) or when
     * CommonUtils.isBannerRefreshDue reports the last fill is old enough.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppState.getInstance().getIndex() == 0) {
            if (fromCall) {
                fromCall = false;
            } else {
                if (lastStaticAdTime == -1 || CommonUtils.isBannerRefreshDue(lastStaticAdTime)) {
                    loadStaticAd();
                }
            }
        }
    }

    /**
     * Showing tab 0 reruns onResume's ad refresh check; any other index does nothing.
     */
    @Subscriber(tag = "change tab")
    public void onTabChanged(int index) {
        if (index == 0) {
            onResume();
        }
    }

    /**
     * Starts a connect, with one automatic retry allowed, only when the label reads "Woof...Not
     * Connected!".
     */
    @Subscriber(tag = "click image")
    public void onImageClicked(String payload) {
        if (state.getText().equals("Woof...Not Connected!")) {
            connectVpn(true);
        }
    }

    /**
     * Puts the picked server into AppState, stops any running tunnel, refreshes the row and
     * connects with one retry allowed.
     */
    @Subscriber(tag = "click vpn")
    public void onVpnClicked(VpnInfo vpnInfo) {
        // While connected, switching servers waits for the user to confirm in the
        // dialog.
        if (AppState.getInstance().isConnected()) {
            VpnDialog vpnDialog = new VpnDialog(getContext());
            vpnDialog.setListener(new AdDismissListener() {
                @Override
                public void onConfirm() {
                    // Set false so the disconnect status caused by stopping the old server is not
                    // shown as a failure.
                    shouldReportDisconnect = false;
                    stopVpn();
                    AppState.getInstance().setVpnInfo(vpnInfo);
                    initVpn(null);
                    connectVpn(true);
                }
            });
            vpnDialog.show();
        } else {
            // Any non-idle status means a tunnel may be starting or stopping, so the stop below
            // must not be reported as a disconnect.
            if (!AppState.getInstance().isIdle()) {
                shouldReportDisconnect = false;
            }
            stopVpn();
            AppState.getInstance().setVpnInfo(vpnInfo);
            initVpn(null);
            connectVpn(true);
        }
    }

    /**
     * Caches one Animation per direction with a linear interpolator. Callers give the outside ring
     * the anticlockwise one and the inside ring the clockwise one.
     */
    public Animation getRotateAnimation(boolean clockwise) {
        if (clockwise) {
            if (clockwiseAnim == null) {
                clockwiseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise);
                clockwiseAnim.setInterpolator(new LinearInterpolator());
            }
            return clockwiseAnim;
        } else {
            if (anticlockwiseAnim == null) {
                anticlockwiseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anticlockwise);
                anticlockwiseAnim.setInterpolator(new LinearInterpolator());
            }
            return anticlockwiseAnim;
        }
    }

    /**
     * Also runs on each "init vpn" post. It refreshes the flag image, the title and the "IP: "
     * line from the selected server; with no server selected, the row keeps its current contents.
     */
    @Subscriber(tag = "init vpn")
    @SuppressLint("SetTextI18n")
    public void initVpn(String payload) {
        if (AppState.getInstance().getVpnInfo() != null) {
            CommonUtils.loadRoundedImage(getContext(), CommonUtils.getIconResId(AppState.getInstance().getVpnInfo()), country,
                    4);
            name.setText(CommonUtils.getDisplayTitle(AppState.getInstance().getVpnInfo()));
            ip.setText("IP: " + AppState.getInstance().getVpnInfo().getNodeNumer());
        }
    }

    /**
     * Stores the retry flag first, because updateState reads it when this attempt fails. A failure
     * with allowRetry true while connecting triggers exactly one reconnect, made with false.
     */
    public void connectVpn(boolean allowRetry) {
        this.allowRetry = allowRetry;
        // When the SIM country code is "cn" or "ir", an exit dialog is shown instead of
        // connecting, and confirming it finishes the activity.
        if (!CommonUtils.getSimCountryCode().equals("cn") && !CommonUtils.getSimCountryCode().equals("ir")) {
            // VpnService.prepare returns an Intent only when the user has not yet granted VPN
            // permission. Request code 4 routes the answer to onActivityResult.
            Intent intent = VpnService.prepare(getContext());
            if (intent != null) {
                startActivityForResult(intent, 4);
            } else {
                setButtonsClickable(true);
                // Entering the connecting state starts the 20 s check, the 40 s cancel unlock and
                // the 60 s timeout. The label text this sets keeps the call from repeating on the
                // nested connectVpn calls.
                updateState(STATE_CONNECTING, null);
                // Three steps. With no server chosen, fetch the list and take the first entry.
                // With no config, fetch connect info. Only then start. Each fetch calls connectVpn
                // again with the same argument, so allowRetry is kept.
                if (AppState.getInstance().getVpnInfo() == null) {
                    ApiClient.getInstance().loadListView(new ResultCallback<List<VpnInfo>>() {
                        @Override
                        public void onSuccess(List<VpnInfo> vpnInfoList) {
                            // A null or empty list is treated as a network error. Because the
                            // status is now connecting, updateState makes the one automatic
                            // reconnect when allowRetry is true.
                            if (vpnInfoList == null || vpnInfoList.size() == 0) {
                                updateState(STATE_DISCONNECTED, "network error");
                                return;
                            }
                            AppState.getInstance().setVpnList(vpnInfoList);
                            // The first server in the list becomes the selection. Posting "init
                            // vpn" refreshes the server row before connecting resumes.
                            AppState.getInstance().setVpnInfo(vpnInfoList.get(0));
                            EventBus.getDefault().post("", "init vpn");
                            connectVpn(allowRetry);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // UnknownHostException maps to "network close". updateState opens the
                            // failure screen for that reason but sends no failure report.
                            if (e instanceof UnknownHostException) {
                                updateState(STATE_DISCONNECTED, "network close");
                            } else {
                                updateState(STATE_DISCONNECTED, "network error");
                            }
                        }
                    });
                } else if (AppState.getInstance().getVpnInfo().getConfig() == null) {
                    ApiClient.getInstance().loadConnectInfo(AppState.getInstance().getVpnInfo().getStrNo(),
                            new ResultCallback<ConnectInfo>() {
                                @Override
                                public void onSuccess(ConnectInfo connectInfo) {
                                    if (connectInfo == null) {
                                        updateState(STATE_DISCONNECTED, "network error");
                                        return;
                                    }
                                    // Stores the config and server details. On the next connectVpn
                                    // call, getConfig is non-null, so it goes straight to starting
                                    // the tunnel.
                                    AppState.getInstance().getVpnInfo().setConfig(connectInfo.getSkinnyParam());
                                    AppState.getInstance().getVpnInfo().setNetUsageRate(connectInfo.getUsage());
                                    AppState.getInstance().getVpnInfo().setServerId(connectInfo.getServernum());
                                    connectVpn(allowRetry);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof UnknownHostException) {
                                        updateState(STATE_DISCONNECTED, "network close");
                                    } else {
                                        updateState(STATE_DISCONNECTED, "network error");
                                    }
                                }
                            });
                } else {
                    // The callback's message is used as the disconnect reason, so any result it
                    // delivers ends the attempt, or triggers the one reconnect.
                    CommonUtils.prepareAndStartVpn(getContext(), new StringCallback() {
                        @Override
                        public void onResult(String msg) {
                            updateState(STATE_DISCONNECTED, msg);
                        }
                    });
                }
            }
        } else {
            ExitDialog exitDialog = new ExitDialog(getContext());
            exitDialog.setListener(new ActionListener() {
                @Override
                public void onAction() {
                    getActivity().finish();
                }
            });
            exitDialog.show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the VPN permission prompt. On refusal, the dialog's agree option reruns
        // connectVpn, which calls prepare again. Closing it sets the disconnected state with the
        // permission-cancelled reason, which updateState keeps off the failure screen.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                setButtonsClickable(true);
                connectVpn(true);
            } else {
                NoPermissionDialog noPermissionDialog = new NoPermissionDialog(getContext(),
                        new NoPermissionDialog.NoPermissionListener() {
                            @Override
                            public void onAgree() {
                                setButtonsClickable(true);
                                connectVpn(true);
                            }

                            @Override
                            public void close() {
                                setButtonsClickable(true);
                                updateState(STATE_DISCONNECTED, "USER_VPN_PERMISSION_CANCELLED");
                            }
                        });
                noPermissionDialog.show();
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                connectVpn(true);
            }
        }
    }

    /**
     * The label's text chooses the action for the two connect areas. The node row opens the server
     * list only when CommonUtils.canConnect() allows it.
     */
    @OnClick({R.id.ly_con, R.id.ly_dog, R.id.node_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_con:
            case R.id.ly_dog:
                if (state.getText().equals("Woof...Not Connected!")) {
                    // Taps are disabled until connectVpn re-enables them, so a double tap does not
                    // start two attempts.
                    setButtonsClickable(false);
                    connectVpn(true);
                } else if (state.getText().equals("Wooooof...Connecting...")) {
                    // Ignored during the first 40 s of connecting. Clearing allowRetry makes
                    // updateState show the cancel, with report code 2, instead of reconnecting.
                    if (canCancel) {
                        allowRetry = false;
                        updateState(STATE_DISCONNECTED, "user cancel");
                    }
                } else if (state.getText().toString().startsWith("Woof! Connected ")) {
                    // Starts the disconnect sequence: 2 s later message 2 calls updateState(7),
                    // which shows the interstitial and then disconnects.
                    updateState(VpnFragment.STATE_DISCONNECTING, null);
                }

                break;
            case R.id.node_layout:
                if (CommonUtils.canConnect()) {
                    Intent intent = new Intent(getContext(), ServersActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Only the status string is forwarded, through the event bus to onVpnStateEvent; the message,
     * level, connection status and intent are dropped.
     */
    @Override
    public void updateState(String status, String message, int state, ConnectionStatus connectionStatus, Intent intent) {
        EventBus.getDefault().post(status, "vpn state");
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    /**
     * Turns library status strings into state changes. "start_profile" re-enables disconnect
     * reporting, "CONNECTED" goes through code 6, and "DISCONNECTED" or "NOPROCESS" ends the
     * connection unless reporting is off.
     */
    @Subscriber(tag = "vpn state")
    public void onVpnStateEvent(String status) {
        if (status != null && status.equals("start_profile")) {
            shouldReportDisconnect = true;
        }
        if (status.equals("CONNECTED")) {
            updateState(6, null);

        } else if (status.equals("DISCONNECTED") || status.equals("NOPROCESS")) {
            if (shouldReportDisconnect) {
                // Uses the library's last log message as the reason, so it reaches the failure
                // report when this happens while connecting.
                updateState(VpnFragment.STATE_DISCONNECTED, VpnStatus.getLastCleanLogMessage(getContext()));
            }
        }
    }

    /**
     * All screen and status transitions go through here, under the fragment's monitor. Each case
     * guards on the label text, so repeated calls for the same state do nothing. Example:
     * CONNECTED from the library calls this with 6. If connecting, the interstitial shows and its
     * result leads to STATE_CONNECTED; otherwise STATE_CONNECTED runs directly.
     */
    @SuppressLint("SetTextI18n")
    public void updateState(int stateCode, String reason) {
        synchronized (this) {
            switch (stateCode) {
                case VpnFragment.STATE_DISCONNECTED:
                    // The 20 s connect check is no longer needed once the attempt has ended.
                    removeMessage(MSG_CONNECT_CHECK);
                    shouldReportDisconnect = true;
                    // One automatic reconnect only. connectVpn(false) clears allowRetry, so a
                    // second failure while connecting falls through to the else branch and is shown.
                    // The config is cleared so connect info is fetched again.
                    if (AppState.getInstance().isConnecting() && allowRetry) {
                        shouldReportDisconnect = false;
                        if (AppState.getInstance().getVpnInfo() != null) {
                            AppState.getInstance().getVpnInfo().resetConfig();
                        }
                        stopVpn();
                        // The label still reads "Wooooof...Connecting...", so the connecting case
                        // does nothing on this call. The 40 s and 60 s messages from the first
                        // attempt stay in force for the retry.
                        connectVpn(false);
                    } else {
                        stopVpn();
                        // The screen reset, reports and screens run once per disconnect; stopVpn
                        // above runs on every call.
                        if (!state.getText().equals("Woof...Not Connected!")) {
                            WoofNotifier.getInstance().updateService(getContext(), true);
                            // Captured before the status is set to disconnected at the end,
                            // because it decides whether a failure screen opens.
                            boolean wasConnecting = AppState.getInstance().isConnecting();
                            canCancel = true;
                            // Drops any pending interstitial and fallback timers, the 60 s timeout
                            // (0), the daily timer and the clock tick (1).
                            cancelPendingAd();
                            removeMessage(0);
                            AdRefreshScheduler.getInstance().cancelDailyTimer();
                            removeMessage(1);
                            state.setTextColor(ContextCompat.getColor(getContext(), R.color.wf_679DFA));
                            state.setText("Woof...Not Connected!");
                            outside.setImageResource(R.mipmap.circle_outside);
                            outside.clearAnimation();
                            inside.setVisibility(View.VISIBLE);
                            inside.setImageResource(R.mipmap.circle_inside);
                            inside.clearAnimation();
                            dog.setImageResource(R.mipmap.dog_disconnected);
                            showDisconnectingAnim();
                            // The reason must be non-null on this path. "user disconnect" opens
                            // ReportActivity with "dis" and sends code 4. A failed connect opens
                            // FailedActivity (request 5) and sends code 2 for "user cancel",
                            // nothing for "network close" and code 3 otherwise. The
                            // permission-cancelled reason is excluded from this branch.
                            if (reason.equals("user disconnect")) {
                                Intent intent = new Intent(getContext(), ReportActivity.class);
                                intent.putExtra("dis", true);
                                startActivity(intent);
                                ApiClient.getInstance().reportConnectState(4, reason);
                            } else if (wasConnecting && !reason.equals(
                                    "USER_VPN_PERMISSION_CANCELLED")) {

                                Intent intent = new Intent(getContext(), FailedActivity.class);
                                if (reason.equals("USER_VPN_PERMISSION_CANCELLED")) {
                                    intent.putExtra("VPN_PERMISSION", true);
                                }
                                startActivityForResult(intent, 5);

                                if (reason.equals("user cancel")) {
                                    ApiClient.getInstance().reportConnectState(2, reason);
                                } else if (!reason.equals("network close")) {
                                    ApiClient.getInstance().reportConnectState(3, reason);
                                }

                            }

                            // The status changes last, after wasConnecting has been read.
                            AppState.getInstance().setVpnStatus(STATE_DISCONNECTED);
                        }
                    }
                    break;
                case VpnFragment.STATE_DISCONNECTING:  //断开中
                    if (!state.getText().equals("Wooooof...Disconnecting...")) {
                        // Preloads the interstitial for code 7 and a static ad for after the
                        // disconnect.
                        InterstitialManager.getInstance().load(getActivity());
                        StaticAdManager.getInstance().preload(getActivity());
                        AppState.getInstance().setVpnStatus(STATE_DISCONNECTING);
                        // Message 2 fires after 2000 ms and calls updateState(7), which moves the
                        // disconnect on to the interstitial.
                        scheduleMessage(2, 2000L);
                        removeMessage(0);
                        AdRefreshScheduler.getInstance().cancelDailyTimer();
                        removeMessage(1);
                        state.setTextColor(ContextCompat.getColor(getContext(), R.color.wf_679DFA));
                        state.setText("Wooooof...Disconnecting...");
                        outside.setImageResource(R.mipmap.circle_outside);
                        outside.startAnimation(getRotateAnimation(false));
                        inside.setVisibility(View.VISIBLE);
                        inside.setImageResource(R.mipmap.circle_inside);
                        inside.startAnimation(getRotateAnimation(true));
                        dog.setImageResource(R.mipmap.dog_disconnected);
                        stopApngAnim();
                        btnImg.setVisibility(View.GONE);
                        btn.setText("Wait a moment...");
                    }
                    break;
                case VpnFragment.STATE_CONNECTED:
                    // Runs once per connection; later calls while the label shows the clock are
                    // ignored.
                    if (!state.getText().toString().startsWith("Woof! Connected ")) {
                        WoofNotifier.getInstance().updateService(getContext(), false);
                        canCancel = true;
                        int reportFlag = 0;
                        // Only a connection reached while connecting or already connected resets the
                        // start time, schedules the daily reset, opens the report screen and sends
                        // report code 1.
                        if (AppState.getInstance().isConnecting() || AppState.getInstance().isVpnConnected()) {
                            AppState.getInstance().setLastTime(System.currentTimeMillis());
                            reportFlag = 1;
                        }
                        canCancel = true;
                        removeMessage(0);
                        state.setTextColor(ContextCompat.getColor(getActivity(), R.color.wf_FF8A00));
                        state.setText("Woof! Connected 00:00:00");
                        // An existing start time is kept; one is set now only when none (0) is
                        // stored.
                        if (AppState.getInstance().getLastTime() == 0) {
                            AppState.getInstance().setLastTime(System.currentTimeMillis());
                        }
                        // Starts the clock. Message 1 refreshes the label and reschedules itself
                        // every 1000 ms until removed.
                        scheduleMessage(1, 1000L);
                        outside.setImageResource(R.mipmap.circle_outside_connected);
                        outside.clearAnimation();
                        inside.setVisibility(View.GONE);
                        inside.clearAnimation();
                        dog.setImageResource(R.mipmap.dog_connected);
                        stopApngAnim();
                        btnImg.setVisibility(View.VISIBLE);
                        btnImg.setImageResource(R.mipmap.icon_disconnet);
                        btn.setText("Paws Here to Disconnect");
                        if (reportFlag != 0) {
                            AdRefreshScheduler.getInstance().scheduleDailyReset();
                            Intent intent = new Intent(getContext(), ReportActivity.class);
                            startActivity(intent);
                            ApiClient.getInstance().reportConnectState(1, "");
                            // Makes the next onResume on tab 0 load a fresh static ad.
                            lastStaticAdTime = -1;
                        }
                        AppState.getInstance().setVpnStatus(STATE_CONNECTED);
                    }
                    break;
                case VpnFragment.STATE_CONNECTING:  //连接中
                    // Runs once per attempt and schedules three messages. Example: starting at t =
                    // 0, the check fails the attempt at 20 s unless connected, taps can cancel
                    // from 40 s, and message 0 times out at 60 s.
                    if (!state.getText().equals("Wooooof...Connecting...")) {
                        AppState.getInstance().setVpnStatus(STATE_CONNECTING);
                        canCancel = false;
                        scheduleMessage(MSG_CONNECT_CHECK, 20000L);
                        scheduleMessage(MSG_ALLOW_CANCEL, 40000L);
                        // Stops the connected clock in case a previous connection left it running.
                        removeMessage(1);
                        scheduleMessage(0, 60000L);
                        AdRefreshScheduler.getInstance().cancelDailyTimer();
                        state.setTextColor(ContextCompat.getColor(getContext(), R.color.wf_679DFA));
                        state.setText("Wooooof...Connecting...");
                        outside.setImageResource(R.mipmap.circle_outside);
                        outside.startAnimation(getRotateAnimation(false));
                        inside.setVisibility(View.VISIBLE);
                        inside.setImageResource(R.mipmap.circle_inside);
                        inside.startAnimation(getRotateAnimation(true));
                        dog.setImageResource(R.mipmap.dog_disconnected);
                        stopApngAnim();
                        btnImg.setVisibility(View.GONE);
                        btn.setText("Wait a moment...");
                    }
                    break;
                case 6: // connected: show the interstitial before switching to the connected state
                    // The interstitial is shown only when the connection arrives while connecting;
                    // otherwise the screen switches to connected straight away.
                    if (!state.getText().toString().startsWith("Woof! Connected ") && AppState.getInstance().isConnecting()) {
                        AppState.getInstance().setVpnStatus(MSG_CONNECT_CHECK);
                        // The connection is already reported, so the 20 s check and the 60 s
                        // timeout must not fail it while the ad shows.
                        removeMessage(MSG_CONNECT_CHECK);
                        removeMessage(0);
                        InterstitialManager.getInstance().showAd(getActivity(), 1, new AdCallback() {
                            @Override
                            public boolean canWait() {
                                return true;
                            }

                            @Override
                            public void onResult(boolean isSuccess) {
                                // A result that arrives after the activity is gone is dropped.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // Cancels message 3 so the 10 s fallback does not run a second
                                    // time after this result.
                                    cancelPendingAd();
                                    connectAfterAd(isSuccess);
                                }
                            }

                            @Override
                            public void onLoading() {
                                // Unless a result comes first, message 3 runs after 10 s and calls
                                // connectAfterAd(false): a fallback ad, then the connected state.
                                scheduleMessage(3, 10 * 1000L);
                            }
                        });
                        // Preloads a static ad so one is ready after the connected screen appears.
                        StaticAdManager.getInstance().preload(getActivity());
                    } else {
                        updateState(STATE_CONNECTED, null);
                    }
                    break;
                case 7: // disconnect requested: show the interstitial before disconnecting
                    if (!state.getText().equals("Woof...Not Connected!")) {
                        InterstitialManager.getInstance().showAd(getActivity(), 2, new AdCallback() {
                            @Override
                            public boolean canWait() {
                                return true;
                            }

                            @Override
                            public void onResult(boolean isSuccess) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    cancelPendingAd();
                                    disconnectAfterAd(isSuccess);
                                }
                            }

                            @Override
                            public void onLoading() {
                                // If no result comes within 3 s, MSG_AD_DISCONNECT runs
                                // disconnectAfterAd(false).
                                scheduleMessage(MSG_AD_DISCONNECT, 3 * 1000l);
                            }
                        });
                    } else {
                        updateState(STATE_DISCONNECTED, "user disconnect");
                    }
                    break;
            }
        }
    }

    /**
     * Becomes a no-op after onDestroy has nulled the handler.
     */
    private void removeMessage(int msg) {
        if (uiHandler != null) {
            uiHandler.removeMessages(msg);
        }
    }

    /**
     * Removes any pending message with the same code before posting, so at most one of each code
     * is queued. The clock tick relies on this when it reschedules itself.
     */
    private void scheduleMessage(int msg, long delay) {
        if (uiHandler != null) {
            uiHandler.removeMessages(msg);
            uiHandler.sendEmptyMessageDelayed(msg, delay);
        }
    }

    /**
     * Releases the interstitial and drops both ad fallback timers (3 and MSG_AD_DISCONNECT). This
     * keeps a late timer from running a second fallback after a result has arrived.
     */
    private void cancelPendingAd() {
        InterstitialManager.getInstance().release();
        if (uiHandler != null) {
            uiHandler.removeMessages(3);
            uiHandler.removeMessages(MSG_AD_DISCONNECT);
        }
    }

    /**
     * Both paths end in the connected state. On failure, one fallback ad is shown first and its
     * result is ignored.
     */
    private void connectAfterAd(boolean isSuccess) {
        if (isSuccess) {
            updateState(STATE_CONNECTED, null);
        } else {
            InterstitialManager.getInstance().showAdWithFallback(getActivity(), 1, new AdCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    updateState(STATE_CONNECTED, null);
                }
            });
        }
    }

    /**
     * Both paths end in the disconnected state with "user disconnect". On failure, one fallback ad
     * is shown first and its result is ignored.
     */
    private void disconnectAfterAd(boolean isSuccess) {
        if (isSuccess) {
            updateState(STATE_DISCONNECTED, "user disconnect");
        } else {
            InterstitialManager.getInstance().showAdWithFallback(getActivity(), 2, new AdCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    updateState(STATE_DISCONNECTED, "user disconnect");
                }
            });
        }
    }

    /**
     * An inner class that reads and changes the enclosing fragment's fields and views. The codes
     * it handles are those posted through scheduleMessage.
     */
    public class FragmentHandler extends Handler {
        public WeakReference<Fragment> fragmentWeakReference;

        public FragmentHandler(Fragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages are handled only while the fragment is still referenced; onDestroy also
            // removes all queued messages.
            if (fragmentWeakReference.get() != null) {
                switch (msg.what) {
                    case 0:
                        // No connection within 60 s of entering the connecting state; this ends
                        // the attempt or triggers the one reconnect.
                        updateState(STATE_DISCONNECTED, "connect time out");
                        break;
                    case 1:
                        // Reschedules before updating the text, so the tick continues until
                        // removeMessage(1) in the connecting, disconnecting or disconnected case
                        // stops it.
                        scheduleMessage(1, 1000L);
                        state.setText("Woof! Connected " + CommonUtils.formatUtcTime("HH:mm:ss"));
                        break;
                    case 2:
                        // Sent 2 s after entering the disconnecting state; it hands over to the
                        // interstitial step.
                        updateState(7, "user disconnect");
                        break;
                    case 3:
                        // The connect interstitial gave no result within 10 s, so the fallback ad
                        // runs and then the connected state.
                        cancelPendingAd();
                        connectAfterAd(false);
                        break;
                    case MSG_AD_DISCONNECT:
                        // The disconnect interstitial gave no result within 3 s.
                        disconnectAfterAd(false);
                        break;
                    case MSG_ALLOW_CANCEL:
                        // Unlocks cancelling 40 s into the connect attempt.
                        canCancel = true;
                        break;
                    case MSG_CONNECT_CHECK:
                        // The 20 s check reports a failure with an empty reason. If still connecting
                        // with retry allowed, updateState makes the one automatic reconnect.
                        updateState(STATE_DISCONNECTED, "");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
