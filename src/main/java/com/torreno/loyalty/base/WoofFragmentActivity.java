/*
 * Abstract base for fragment-hosting activities, with the same setup as WoofActivity. onCreate
 * sets up the action bar, inflates the layout from getLayoutId, registers with EventBus and binds
 * views with ButterKnife, and onDestroy undoes both. Unlike WoofActivity, its onDestroy does not
 * close LogQueue. Resumes start a LogQueue upload, and the font scale stays at its default.
 */
package com.torreno.loyalty.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torreno.loyalty.tools.actionbar.ActionBarHelper;
import com.torreno.loyalty.tools.memory.LogQueue;

import org.simple.eventbus.EventBus;

public abstract class WoofFragmentActivity extends FragmentActivity {

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.init(this);
        ActionBarHelper.setDarkMode(this,false);
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        // The view binding is kept for onDestroy, which calls unbind on it.
        unbinder = ButterKnife.bind(this);
    }

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        // Unbinds and unregisters before super.onDestroy, in the reverse order of onCreate.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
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
        // setToDefaults puts fontScale back to 1, so system font-size changes do not resize text
        // here.
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

}
