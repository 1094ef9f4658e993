/*
 * Adjusts an activity's status bar color and the decor view's system UI flags. init and
 * setDarkMode add to the current flags, while applyStyle replaces them, which drops the fullscreen
 * layout that init set.
 */
package com.torreno.loyalty.tools.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Status bar styling: init lets the layout draw behind a transparent status bar, setDarkMode picks
 * light or dark status bar icons, applyStyle gives a solid white bar for pages such as the web view.
 */
public class ActionBarHelper {

    public static void init(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // ORs in the layout flags so existing ones stay; together they let content draw under the
        // status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * dark true gives light icons for a dark page, false dark icons for a light page.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void applyStyle(Activity activity, boolean light) {
        activity.getWindow().setStatusBarColor(light ? Color.WHITE : Color.BLACK);
        View decor = activity.getWindow().getDecorView();
        // Overwrites all flags, so it must come before setDarkMode, which then adds the icon bit;
        // the other order would wipe that bit.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setDarkMode(activity, !light);
    }
}
