// Replacement for Piccolo's skeleton layout (library not served): a FrameLayout that covers its child with a grey rounded shape while the placeholder is visible.
package com.lm.piccolo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PiccoloLayout extends FrameLayout {
    public PiccoloLayout(Context context) { super(context); }
    public PiccoloLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public PiccoloLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Shows the placeholder as an opaque foreground over the child, or removes it. */
    public void setPlaceholderVisible(boolean visible) {
        if (visible) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
            shape.setCornerRadius(6 * getResources().getDisplayMetrics().density);
            setForeground(shape);
        } else {
            setForeground(null);
        }
    }
}
