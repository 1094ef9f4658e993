/*
 * Abstract base for plain activities. onCreate sets up the action bar in light mode, inflates the
 * layout from getLayoutId, registers with the default EventBus and binds views with ButterKnife,
 * and onDestroy undoes both. Each resume starts a LogQueue upload, and the font scale is held at
 * its default.
 */
package com.torreno.loyalty.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torreno.loyalty.tools.actionbar.ActionBarHelper;
import com.torreno.loyalty.tools.memory.LogQueue;

import org.simple.eventbus.EventBus;

public abstract class WoofActivity extends Activity {

    /**
     * Set in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.init(this);
        ActionBarHelper.setDarkMode(this,false);
        // The layout is set before ButterKnife.bind so the views it looks up already exist.
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
    }

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // Closes the shared LogQueue whenever any activity of this type is destroyed.
        LogQueue.getInstance().close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogQueue.getInstance().startUpload();
    }

    /**
     *禁止根据系统字体大小修改字号（不受系统字体大小影响）
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults puts fontScale back to 1, so text ignores the system font-size setting.
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

}
