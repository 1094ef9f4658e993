// Replacement for the Piccolo skeleton library (not served): a tiny builder that shows or hides a PiccoloLayout's placeholder.
package com.lm.piccolo;

import com.lm.piccolo.view.PiccoloLayout;

public class Piccolo {
    private final PiccoloLayout layout;
    private boolean visible;

    private Piccolo(PiccoloLayout layout) { this.layout = layout; }

    public static Piccolo createForView(PiccoloLayout layout) { return new Piccolo(layout); }

    public Piccolo visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Applies the chosen visibility to the layout's placeholder. */
    public void play() {
        if (layout != null) layout.setPlaceholderVisible(visible);
    }
}
