/*
 * Keeps a circle path sized in onSizeChanged and clips every draw to it, so the web content shows
 * only inside that circle.
 */
package com.torreno.loyalty.tools.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView drawn inside the largest circle that fits its bounds.
 */
public class CircleWebView extends WebView {

    private final Path circle = new Path();

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // A 300 by 200 view gets a circle of radius 100 centred at (150, 100).
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Shifting by the scroll offset keeps the circle fixed on screen while the page scrolls.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(circle);
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        canvas.restore();
    }
}
