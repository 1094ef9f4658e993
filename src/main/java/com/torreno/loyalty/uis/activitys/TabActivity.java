/*
 * Hosts a two-tab screen, with a VPN tab at index 0 and a wallpaper tab at index 1, plus buttons
 * that open LocalActivity and MenuActivity. The VPN fragment is created in onCreate and the
 * wallpaper fragment only on its first selection; both are then kept alive and toggled by hide and
 * show. selectTab is the single place a tab changes: it records the index in AppState, posts it on
 * EventBus under change tab, and swaps the fragments and the selected icon. Back and the click
 * image event both return to tab 0, and onDestroy resets the AppState index to 0.
 */
package com.torreno.loyalty.uis.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofFragmentActivity;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.fragments.PaperFragment;
import com.torreno.loyalty.uis.fragments.VpnFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TabActivity extends WoofFragmentActivity {

    @BindView(R.id.tab_index)
    public ImageView tabIndex;
    @BindView(R.id.tab_paper)
    public ImageView tabPaper;
    /**
     * Index of the visible fragment in tabFragments and tabIcons, either 0 or 1.
     */
    private int currentTab = 0;
    private FragmentManager fragmentManager;
    private int targetTab = 0;

    /**
     * Parallel arrays indexed by tab number; a fragment slot stays null until that tab is first
     * shown.
     */
    private ImageView[] tabIcons = new ImageView[2];
    private Fragment[] tabFragments = new Fragment[2];

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab;
    }

    /**
     * A click image event brings the VPN tab forward; the posted string is not used.
     */
    @Subscriber(tag = "click image")
    public void onImageClick(String item) {
        selectTab(0);
    }

    @OnClick({R.id.local, R.id.menu, R.id.tab_index, R.id.tab_paper})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local:
                // Both screens open only when CommonUtils.canConnect returns true; otherwise the
                // tap does nothing here.
                if (CommonUtils.canConnect()) {
                    startActivity(new Intent(TabActivity.this, LocalActivity.class));
                }
                break;

            case R.id.menu:
                if (CommonUtils.canConnect()) {
                    startActivity(new Intent(TabActivity.this, MenuActivity.class));
                }
                break;
            case R.id.tab_index:
                selectTab(0);
                break;
            case R.id.tab_paper:
                selectTab(1);
                break;
        }
    }

    private void selectTab(int index) {
        // Selecting the visible tab does nothing, so no change tab event is posted for it.
        if (currentTab == index) return;

        AppState.getInstance().setIndex(index);
        EventBus.getDefault().post(index, "change tab");

        if (tabFragments[index] == null) {
            if (0 == index) {
                // The call extra given to this activity is passed to VpnFragment here, as in
                // onCreate.
                tabFragments[index] = VpnFragment.newInstance(getIntent().getBooleanExtra("call", false));
            } else if (1 == index) {
                tabFragments[index] = PaperFragment.newInstance();
            }
        }
        targetTab = index;
        if (currentTab != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(tabFragments[currentTab]);
            // A fragment is added only on its first show, and later switches just hide and show,
            // so each fragment keeps its state. For example, the first switch from tab 0 to tab 1
            // hides VpnFragment, adds and shows PaperFragment, swaps the icons and sets currentTab
            // to 1.
            if (!tabFragments[targetTab].isAdded()) {
                transaction.add(R.id.frame_tab, tabFragments[targetTab]);
            }
            transaction.show(tabFragments[targetTab]);
            // commitAllowingStateLoss lets the switch commit even after the activity state was
            // saved, at the cost of losing it if that state is later restored.
            transaction.commitAllowingStateLoss();
            tabIcons[currentTab].setSelected(false);
            tabIcons[targetTab].setSelected(true);
            currentTab = targetTab;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIcons[0] = tabIndex;
        tabIcons[1] = tabPaper;
        fragmentManager = getSupportFragmentManager();
        // Tab 0's fragment is built before any selectTab call, so tabFragments[currentTab] is not
        // null when selectTab first hides it.
        tabFragments[currentTab] = VpnFragment.newInstance(getIntent().getBooleanExtra("call", false));
        tabIcons[currentTab].setSelected(true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_tab, tabFragments[currentTab]);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        // Resets the shared index so it doesn't keep pointing at the wallpaper tab after this
        // screen is gone.
        AppState.getInstance().setIndex(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from tab 1 returns to tab 0; from tab 0 it reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentTab != 0) {
            selectTab(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
