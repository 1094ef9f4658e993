/*
 * Settings screen with four switches, each mirrored to a boolean flag in AdStatsStore. onCreate
 * sets each switch from its stored flag, and every later toggle writes the new state under the
 * same key. getFlag then returns the last choice the next time the screen opens.
 */
package com.torreno.loyalty.uis.activitys;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.kyleduo.switchbutton.SwitchButton;

public class SetActivity extends WoofActivity {
    @BindView(R.id.start)
    public SwitchButton start;
    @BindView(R.id.auto)
    public SwitchButton auto;
    @BindView(R.id.show)
    public SwitchButton show;
    @BindView(R.id.allow)
    public SwitchButton allow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    /**
     * Each switch id maps to its own key. These keys must match the ones read in onCreate, or a
     * toggle won't be restored.
     */
    @OnCheckedChanged({R.id.start, R.id.auto, R.id.show, R.id.allow})
    public void onCheckedChanged(CompoundButton view, boolean state) {

        switch (view.getId()) {
            case R.id.allow:
                AdStatsStore.getInstance().setFlag("setAllow", state);
                break;
            case R.id.auto:
                AdStatsStore.getInstance().setFlag("setAuto", state);
                break;
            case R.id.show:
                AdStatsStore.getInstance().setFlag("setShow", state);
                break;
            case R.id.start:
                AdStatsStore.getInstance().setFlag("setStart", state);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.finish)
    public void onClick() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start.setChecked(AdStatsStore.getInstance().getFlag("setStart"));
        auto.setChecked(AdStatsStore.getInstance().getFlag("setAuto"));
        show.setChecked(AdStatsStore.getInstance().getFlag("setShow"));
        allow.setChecked(AdStatsStore.getInstance().getFlag("setAllow"));
    }
}
