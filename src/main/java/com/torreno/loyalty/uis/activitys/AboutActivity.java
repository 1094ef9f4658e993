/*
 * A static about screen; its only behaviour is closing itself when the finish view is tapped.
 */
package com.torreno.loyalty.uis.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;

public class AboutActivity extends WoofActivity {

    @Override
    public int getLayoutId() {
        // Layout resource for this screen, read by the WoofActivity base class.
        return R.layout.activity_about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.finish})
    public void onClick(View view) {
        // Only the finish id is handled, and any other view id does nothing here.
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

}
