/*
 * Builds and fills native ad views for three layouts, each through an inflate method and a
 * matching bind method. Inflate creates the NativeAdView from its layout, registers the asset
 * views with it and puts it into the container. Bind then fills headline, body and call to action,
 * plus media and icon depending on the layout, attaches the NativeAd and puts the view back into
 * the container. Bind must receive the view returned by its own inflate method, because it stops
 * the same placeholder views and casts the registered asset views. Call-to-action styling is
 * looked up per seat in AppState.
 */
package app.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lm.piccolo.Piccolo;
import com.torreno.loyalty.R;

/**
 * Each layout has an inflate step and a bind step. Inflate shows placeholder layouts via visible(true),
 * and bind reverses them with visible(false) before filling in the ad assets.
 */
public class NativeAdViews {

    /**
     * Inflates with a null parent, so the view has no layout params from the container until
     * addView; whatever the container held before is replaced.
     */
    public static NativeAdView inflateNativeAdView(FrameLayout rootContainer, Activity activity) {
        // The cast requires the layout's root to be a NativeAdView; any other root type throws
        // ClassCastException.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.vpn_home, null);
        // These registrations are what the bind step reads back through the view's getters, so
        // each ID here must exist in the layout.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Four placeholders run here (media, headline, body, action), and bindHomeAd stops exactly
        // these four.
        Piccolo.createForView(adView.findViewById(R.id.piccolo_media)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(true).play();

        // The container is made visible before any ad arrives, so the placeholders show while
        // loading.
        rootContainer.setVisibility(View.VISIBLE);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);

        return adView;
    }

    /**
     * Media content and headline are set in every case, while body and call to action are hidden
     * when missing. No icon is bound in this layout, even though an icon view was registered.
     */
    public static void bindHomeAd(FrameLayout rootContainer, NativeAdView adView, NativeAd nativeAd, Activity activity, int seat) {

        Piccolo.createForView(adView.findViewById(R.id.piccolo_media)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(false).play();

        // The headline is then capped at the screen width in pixels minus dpToPx(230); for
        // example, on a 1080 px screen where dpToPx(230) returns 690, the cap is 390 px.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        ((TextView) adView.getHeadlineView()).setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(230));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // INVISIBLE rather than GONE keeps the body's space, so the other views keep their
        // positions when an ad has no body.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // A missing call to action hides the button and skips the seat lookup, so the AppState
        // entry is only needed when the ad has one.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // seat must be one that AppState holds an entry for, or getAdKeyState is called
            // on null.
            Advertising advertising = AppState.getInstance().getAdvertisingBySeat(seat);
            // Key state 0 uses the first background with transparent text, so only the drawable
            // shows; state 1 uses the second background and keeps the layout's text colour; any
            // other value leaves the layout defaults.
            if (advertising.getAdKeyState() == 0) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_0);
                ((TextView) adView.getCallToActionView()).setTextColor(Color.TRANSPARENT);
            } else if (advertising.getAdKeyState() == 1) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_1);
            }
        }

        // The ad is attached only after its assets are filled; the container is then cleared and
        // given adView again, which replaces anything added to it since inflate.
        adView.setNativeAd(nativeAd);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);
    }

    /**
     * Same steps as inflateNativeAdView for another layout, but an icon placeholder is also
     * animated, so five placeholders run until bindIconAd stops them.
     */
    public static NativeAdView inflateStaticsAdView(FrameLayout rootContainer, Activity activity) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.report_statics, null);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        Piccolo.createForView(adView.findViewById(R.id.piccolo_media)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_icon)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(true).play();

        rootContainer.setVisibility(View.VISIBLE);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);

        return adView;
    }

    /**
     * Pairs with inflateStaticsAdView. Compared with bindHomeAd it also shows the icon and allows
     * a wider headline, capped at the screen width minus dpToPx(180) instead of dpToPx(230).
     */
    public static void bindIconAd(FrameLayout rootContainer, NativeAdView adView, NativeAd nativeAd, Activity activity, int seat) {
        Piccolo.createForView(adView.findViewById(R.id.piccolo_media)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_icon)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(false).play();

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing icon uses GONE, so unlike body and call to action it gives up its space; when
        // present, the drawable is set before the view is made visible.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(180));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Same seat lookup and key-state styling as bindHomeAd; the seat must have an AppState
            // entry whenever the ad carries a call to action.
            Advertising advertising = AppState.getInstance().getAdvertisingBySeat(seat);
            if (advertising.getAdKeyState() == 0) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_0);
                ((TextView) adView.getCallToActionView()).setTextColor(Color.TRANSPARENT);
            } else if (advertising.getAdKeyState() == 1) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_1);
            }
        }

        adView.setNativeAd(nativeAd);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);
    }

    /**
     * This layout's placeholders cover icon, headline, body and action but not media, and
     * bindVpnStaticsAd stops the same four.
     */
    public static NativeAdView inflateVpnStaticsAdView(FrameLayout rootContainer, Activity activity) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.vpn_statics, null);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        Piccolo.createForView(adView.findViewById(R.id.piccolo_icon)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(true).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(true).play();


        rootContainer.setVisibility(View.VISIBLE);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);

        return adView;
    }

    /**
     * Fills the third layout like bindIconAd but never sets media content, even though a media
     * view was registered during inflate.
     */
    public static void bindVpnStaticsAd(FrameLayout rootContainer, NativeAdView adView, NativeAd nativeAd, Activity activity, int seat) {
        Piccolo.createForView(adView.findViewById(R.id.piccolo_icon)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_head)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_body)).visible(false).play();
        Piccolo.createForView(adView.findViewById(R.id.piccolo_action)).visible(false).play();

        // Same icon handling as bindIconAd: GONE when missing, otherwise drawable first and then
        // visible.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(180));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // The call-to-action style follows the same key-state rule as the other bind methods,
            // so changes to it need to be made in all three.
            Advertising advertising = AppState.getInstance().getAdvertisingBySeat(seat);
            if (advertising.getAdKeyState() == 0) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_0);
                ((TextView) adView.getCallToActionView()).setTextColor(Color.TRANSPARENT);
            } else if (advertising.getAdKeyState() == 1) {
                ((TextView) adView.getCallToActionView()).setBackgroundResource(R.drawable.tx_action_1);
            }
        }

        // Every bind method ends the same way: attach the ad, then clear the container and add the
        // view back.
        adView.setNativeAd(nativeAd);
        rootContainer.removeAllViews();
        rootContainer.addView(adView);
    }

}
