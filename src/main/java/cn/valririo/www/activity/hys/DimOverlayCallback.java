/*
 * A blur callback that, when fired, applies a radius-80 blur with a translucent white tint to the
 * content view of the main activity's category popup.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Color;

import com.overlay.blur.BlurBuilder;
import com.overlay.blur.BlurCallback;

class DimOverlayCallback implements BlurCallback {
    final ActivityHysMain mainActivity;

    DimOverlayCallback(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBlur() {
        BlurBuilder.create().setRadius(80).setColor(Color.parseColor("#DDFFFFFF")).applyTo(mainActivity.ctgPopup.getContentView());
    }
}
