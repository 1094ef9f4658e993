/*
 * Lists VPN servers from the shared AppState list and lets the user sort them by time, run a speed
 * test and pick one. When AppState has no list, it is loaded from ApiClient. It is shown through a
 * new VpnListAdapter each time it changes, and it is sorted in place, so other readers of AppState
 * see the same order. Picking a server posts it on EventBus under the tag click vpn and closes the
 * screen; while connected, an interstitial comes first. Leaving goes through exitWithConfirm,
 * which may show an interstitial depending on AppState flags.
 */
package com.torreno.loyalty.uis.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.dialog.TestDialog;
import com.torreno.loyalty.tools.dialog.VpnTestDialog;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import callback.AdDismissListener;
import callback.ResultCallback;
import callback.SpeedTestCallback;
import adcallback.AdCallback;

import org.simple.eventbus.EventBus;

public class ServersActivity extends WoofActivity {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.down)
    public ImageView down;
    /**
     * Progress dialog for the ping run; it is dismissed when pingAllNodes reports finished.
     */
    private TestDialog speedDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSortIcon();
        bindRecyclerView(recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_servers;
    }

    /**
     * Guards async callbacks so they don't touch the UI of a screen that is already finishing.
     */
    private boolean isAlive() {
        return !isFinishing();
    }

    /**
     * Returns false for both a null and an empty list, and in either case sorting, the speed test
     * and the list display all do nothing.
     */
    private boolean hasServers() {
        return AppState.getInstance().getVpnList() != null
                && AppState.getInstance().getVpnList().size() != 0;
    }

    @OnClick({R.id.finish, R.id.speed, R.id.down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speed:
                runSpeedTest();
                break;
            case R.id.down:
                sortServers();
                break;
            case R.id.finish:
                exitWithConfirm();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            // Returning true consumes back, so every exit goes through exitWithConfirm.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithConfirm() {
        // A busy state skips any ad and closes at once.
        if (AppState.getInstance().isBusy()) {
            finish();
            return;
        }
        // When enabled, exit shows an ad, and a shown ad clears the flag. When not enabled,
        // this exit skips the ad and sets the flag, so the next exit shows one.
        if (AppState.getInstance().isEnabled()) {
            // The screen finishes whether or not the ad was shown.
            InterstitialManager.getInstance().showAdWithFallback(this, 5, new AdCallback() {
                @Override
                public void onResult(boolean adShown) {
                    if (adShown) AppState.getInstance().setEnabled(false);
                    ServersActivity.this.finish();
                }
            });
        } else {
            AppState.getInstance().setEnabled(true);
            finish();
        }
    }

    private void showServerList() {
        if (hasServers()) {
            // A fresh adapter is built on each call over the AppState list itself, so the display
            // follows the list's current order.
            VpnListAdapter adapter = new VpnListAdapter(this, AppState.getInstance().getVpnList());
            adapter.setClickListener(new VpnListAdapter.OnVpnClickListener() {
                @Override
                public void onVpnClick(int pos, VpnInfo info) {
                    // While connected, the selection is posted only after the ad closes.
                    if (AppState.getInstance().isConnected()) {
                        InterstitialManager.getInstance().showAdWithFallback(ServersActivity.this, 5, new AdCallback() {
                            @Override
                            public void onResult(boolean adShown) {
                                // Posted whether or not the ad was shown, so the selection still
                                // reaches subscribers when no ad appears.
                                EventBus.getDefault().post(info, "click vpn");
                                ServersActivity.this.finish();
                            }
                        });
                    } else {
                        EventBus.getDefault().post(info, "click vpn");
                        ServersActivity.this.finish();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void showSpeedTestDialog() {
        speedDialog = new TestDialog(this);
        speedDialog.show();
        CommonUtils.pingAllNodes(AppState.getInstance().getVpnList(), new SpeedTestCallback() {
            @Override
            public void onFinished() {
                if (!isAlive()) return;
                speedDialog.dismiss();
                // Resetting the order to 0 makes sortServers do a full ascending sort rather than
                // just flip the list.
                AppState.getInstance().setSortOrder(0);
                sortServers();
            }
        });
    }

    // First call sorts by ascending time; later calls flip the current order.
    public void sortServers() {
        if (hasServers()) {
            // Order values cycle as follows. 0 sorts ascending and stores -1; -1 becomes 1 and
            // reverses the list to descending; 1 becomes -1 and reverses it back to ascending.
            // Reversing keeps the list ordered only because a full sort has run once the order
            // leaves 0.
            if (AppState.getInstance().getSortOrder() == 0) {
                AppState.getInstance().setSortOrder(-1);
                Collections.sort(AppState.getInstance().getVpnList(), new Comparator<VpnInfo>() {
                    @Override
                    public int compare(VpnInfo bean1, VpnInfo bean2) {
                        // Compares times by relation rather than subtraction and returns 0 for
                        // ties; Collections.sort is stable, so servers with equal times keep their
                        // current order.
                        return bean1.getTime() > bean2.getTime() ? 1 : (bean1.getTime() < bean2.getTime() ? -1 : 0);
                    }
                });
            } else {
                AppState.getInstance().setSortOrder(AppState.getInstance().getSortOrder() * -1);
                Collections.reverse(AppState.getInstance().getVpnList());
            }
            updateSortIcon();
            showServerList();
        }
    }

    public void updateSortIcon() {
        // Only order 1, which is descending, shows the up icon; both 0 and -1 show the down icon.
        down.setImageResource(AppState.getInstance().getSortOrder() == 1
                ? R.mipmap.icon_order_up
                : R.mipmap.icon_order_down);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A non-null list is used as it is, even when empty; only a null list triggers a fetch.
        if (AppState.getInstance().getVpnList() != null) {
            showServerList();
            // The speed extra starts a test straight away, and only on this path, where a list
            // already exists.
            if (getIntent().getBooleanExtra("speed", false)) {
                runSpeedTest();
            }
        } else {
            ApiClient.getInstance().loadListView(new ResultCallback<List<VpnInfo>>() {
                @Override
                public void onSuccess(List<VpnInfo> result) {
                    // A null result leaves AppState untouched and nothing shown.
                    if (!isAlive() || result == null) return;
                    AppState.getInstance().setVpnList(result);
                    if (result.size() != 0) {
                        // The first server becomes the current VPN info, and init vpn is posted
                        // with an empty payload; an empty result skips both.
                        AppState.getInstance().setVpnInfo(result.get(0));
                        EventBus.getDefault().post("", "init vpn");
                    }
                    showServerList();
                    // The list is shown once before pinging and again once pinging finishes.
                    CommonUtils.pingAllNodes(result, new SpeedTestCallback() {
                        @Override
                        public void onFinished() {
                            if (isAlive()) {
                                showServerList();
                            }
                        }
                    });
                }
            });
        }
    }

    public void runSpeedTest() {
        if (hasServers()) {
            // While connected, a confirmation dialog comes first; its dismissal calls
            // WoofApplication.shutdown and then starts the test.
            if (AppState.getInstance().isConnected()) {
                VpnTestDialog testDialog = new VpnTestDialog(this);
                testDialog.setListener(new AdDismissListener() {
                    @Override
                    public void onConfirm() {
                        WoofApplication.shutdown();
                        showSpeedTestDialog();
                    }
                });
                testDialog.show();
            } else {
                showSpeedTestDialog();
            }
        }
    }
}
