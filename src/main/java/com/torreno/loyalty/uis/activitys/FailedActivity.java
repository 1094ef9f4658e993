/*
 * Shows a connection-failure screen where the user can retry, choose another server or leave. The
 * boolean extra VPN_PERMISSION selects the permission-denied panel and image; otherwise the
 * generic failure panel is shown. Opening the screen also resets the config of AppState's current
 * VPN info, if there is one.
 */
package com.torreno.loyalty.uis.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.memory.AppState;

public class FailedActivity extends WoofActivity {

    @BindView(R.id.emptyImage)
    public ImageView emptyImage;
    @BindView(R.id.noPer)
    public LinearLayout noPer;
    @BindView(R.id.other)
    public LinearLayout other;

    @Override
    public int getLayoutId() {
        return R.layout.activity_failed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, which gives the generic failure view.
        boolean vpnPermissionDenied = getIntent().getBooleanExtra("VPN_PERMISSION", false);
        if (vpnPermissionDenied) {
            noPer.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.no_pre);
        } else {
            other.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.placeholder_failed);
        }
        if (AppState.getInstance().getVpnInfo() != null) {
            AppState.getInstance().getVpnInfo().resetConfig();
        }
    }

    @OnClick({R.id.finish, R.id.reconnect, R.id.change, R.id.recon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recon:
            case R.id.reconnect:
                // Both retry buttons return RESULT_OK to the launching screen. The finish button
                // sets no result, so it leaves the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.change:
                // Opens the server list and closes this screen without setting a result.
                startActivity(new Intent(this, ServersActivity.class));
                finish();
                break;
        }
    }
}
