/*
 * Shows a shuffled grid of wallpapers with a native ad slot above it. Tapping a wallpaper opens
 * the image screen when connected; otherwise it shows a wait toast or a dialog depending on the
 * connection state. The ad is requested from StaticAdManager with fallback on resume or on a
 * "change tab" event for position 1. The request goes out only while AppState's index is 1 and
 * CommonUtils says a refresh is due for lastAdTime. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, where it also destroys the held NativeAd and releases the
 * ButterKnife bindings made in onCreateView.
 */
package com.torreno.loyalty.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ad.view.NativeAdViews;
import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.dialog.DownImageDialog;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.ImageActivity;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.AdDismissListener;

import adcallback.AdCallback;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;


/**
 * @describe wallpaper fragment
 */
public class PaperFragment extends Fragment {

    @BindView(R.id.layoutStatics)
    public FrameLayout mLayoutStatics;

    private View rootView;
    private GridView gridView;
    private PaperAdapter adapter;
    private Unbinder unbinder;
    private List<Integer> wallpapers;
    private NativeAd nativeAd;
    /**
     * Time of the last bound ad in milliseconds, or 0 when none is shown; each resume passes it to
     * isBannerRefreshDue.
     */
    private long lastAdTime = 0L;

    public static PaperFragment newInstance() {
        return new PaperFragment();
    }

    private void loadNativeAd(){
        // The ad view is inflated into the slot before the request, so the callback can bind into
        // it whichever loader answers.
        NativeAdView nativeAdView = NativeAdViews.inflateVpnStaticsAdView(mLayoutStatics, getActivity());
        StaticAdManager.getInstance().showWithFallback(getActivity(), 97, new AdCallback() {
            @Override
            public boolean isActive() {
                // The callback counts as active only while the activity exists, is not finishing,
                // and this tab is still index 1.
                return getActivity() != null && !getActivity().isFinishing() && AppState.getInstance().getIndex() == 1;
            }

            @Override
            public void onAdClosed() {
                mLayoutStatics.setVisibility(View.GONE);
                // Hides the slot and resets the time, so the next due check starts from 0.
                lastAdTime = 0L;
            }

            @Override
            public void onAdLoaded(NativeAd ad) {
                if (ad != null) {
                    // A non-null ad replaces the held one, which is destroyed first so only one
                    // NativeAd is held at a time.
                    mLayoutStatics.setVisibility(View.VISIBLE);
                    //Destroy the previous nativeAd
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    // Bound with seat 97, the same seat the request was made for.
                    NativeAdViews.bindVpnStaticsAd(mLayoutStatics, nativeAdView, nativeAd, getActivity(), 97);
                    // Recording the time lets later resumes skip reloading until
                    // isBannerRefreshDue allows it.
                    lastAdTime = System.currentTimeMillis();
                } else {
                    // No ad: reset the time and hide the slot, as in onAdClosed.
                    lastAdTime = 0L;
                    mLayoutStatics.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscriber(tag ="change tab")
    public void onTabChanged(int pos) {
        // Goes through onResume, so the same index and due-time check gates the reload.
        if (pos == 1){
            //refresh the ad when this tab is selected
            onResume();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with unregister in onDestroy, lets onTabChanged receive events
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paper, container, false);
        // The bind must come before any loadNativeAd call, since the callback and the ad view both
        // use mLayoutStatics.
        unbinder = ButterKnife.bind(this, rootView);
        gridView = rootView.findViewById(R.id.gridView);
        wallpapers = new ArrayList<>();
        // Ids are looked up by the names wallpaper_1 to wallpaper_60 and then shuffled. The same
        // list backs both the adapter and the click handler, so a position maps to the same id in
        // both.
        for (int i = 1; i <= 60; i++) {
            int resourceId = CommonUtils.getIconResourceId("wallpaper_" + i);
            wallpapers.add(resourceId);
        }
        Collections.shuffle(wallpapers);
        adapter = new PaperAdapter(getContext(), wallpapers);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked in order: connected opens the image, connecting or VPN-connected shows a
                // toast, idle shows the dialog; any other state does nothing.
                if (AppState.getInstance().isConnected()) {
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    // The resource id is passed as a Serializable Integer extra under the key
                    // "res".
                    intent.putExtra("res", (Serializable) wallpapers.get(position));
                    startActivity(intent);
                } else if (AppState.getInstance().isConnecting() || AppState.getInstance().isVpnConnected()){
                    Toast.makeText(getContext(), "Woooof! Please wait... Connecting...", Toast.LENGTH_SHORT).show();
                } else if (AppState.getInstance().isIdle()) {
                    DownImageDialog dialog = new DownImageDialog(getContext());
                    dialog.setListener(new AdDismissListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming posts an empty string with the "click image" tag; the
                            // dialog itself only forwards the choice.
                            EventBus.getDefault().post("", "click image");
                        }
                    });
                    dialog.show();
                }

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the last bound ad so it is not held after the fragment ends.
        if (nativeAd != null){
            nativeAd.destroy();
            nativeAd = null;
        }
        // Clears mLayoutStatics through the binder; any ad callback arriving later would find the
        // field null.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume alone is not enough; the tab index must be 1 and the refresh must be due.
        if (AppState.getInstance().getIndex() == 1 && CommonUtils.isBannerRefreshDue(lastAdTime)) {
            loadNativeAd();
        }
    }

}
