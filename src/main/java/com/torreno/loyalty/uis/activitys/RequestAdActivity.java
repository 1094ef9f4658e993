/*
 * Shows a timed loading screen that tries to show an interstitial ad and then closes itself.
 * onCreate starts the ad load and queues three messages on AdHandler: the progress animation at
 * once, the ad request at 2000 ms and a forced close at 5000 ms. Whichever comes first, the ad
 * result or the 5000 ms message, stops the progress, releases the InterstitialManager and
 * finishes. Messages that arrive once the screen is finishing are dropped, and onDestroy clears
 * any still queued.
 */
package com.torreno.loyalty.uis.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.custom.Progress;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;

import java.lang.ref.WeakReference;

import adcallback.AdCallback;

public class RequestAdActivity extends WoofActivity {

    /**
     * Message codes for AdHandler. Only the what field is read, so the values just need to differ.
     */
    public static final int MSG_FINISH = 3;
    public static final int MSG_SHOW_PROGRESS = 2;
    public static final int MSG_SHOW_AD = 1;

    @BindView(R.id.progress)
    public Progress progress;
    public AdHandler handler = new AdHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_ad;
    }

    private void requestInterstitial() {
        // The result always ends this screen. A shown ad also turns off AppState's
        // allow-show flag.
        InterstitialManager.getInstance().showAdWithFallback(this, 6, new AdCallback() {
            @Override
            public boolean canWait() {
                return true;
            }

            @Override
            public void onResult(boolean adShown) {
                if (adShown) {
                    AppState.getInstance().setAllowShow(false);
                }
                progress.stop();
                InterstitialManager.getInstance().release();
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialManager.getInstance().load(this);
        // Timeline from onCreate: at 0 ms the progress starts, at 2000 ms the ad is requested, and
        // at 5000 ms the screen closes even if no ad result has come back.
        handler.sendEmptyMessageDelayed(MSG_SHOW_AD, 2000);
        handler.sendEmptyMessageDelayed(MSG_FINISH, 5000);
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message and callback on this handler, so neither
            // the 2000 ms request nor the 5000 ms close runs after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the user can't leave before the ad result or the 5000 ms close.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class AdHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public AdHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RequestAdActivity activity = (RequestAdActivity) activityRef.get();
            // A finishing screen ignores the message, so a close already done by the ad result
            // isn't repeated by MSG_FINISH.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_SHOW_AD:
                        activity.requestInterstitial();
                        break;
                    case MSG_SHOW_PROGRESS:
                        // animateTo is given 5000, the same span as the MSG_FINISH delay.
                        activity.progress.animateTo(100, 5000);
                        break;
                    case MSG_FINISH:
                        activity.progress.stop();
                        InterstitialManager.getInstance().release();
                        activity.finish();
                        break;
                }
            }
        }
    }
}
