/*
 * Stand-in for com.overlay.blur.BlurBuilder, a helper that blurs a view's background and tints it.
 * No blur is computed: applyTo gives the view a plain overlay in the tint colour, so a popup stands
 * out from the screen behind it. The radius is kept only as the builder's setting.
 */
package com.overlay.blur;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class BlurBuilder {
    private int radius;
    private int color;

    public static BlurBuilder create() {
        return new BlurBuilder();
    }

    public BlurBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public void applyTo(View view) {
        view.setBackground(new ColorDrawable(color));
    }
}
