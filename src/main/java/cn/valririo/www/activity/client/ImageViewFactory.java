/*
 * Creates the views that the slideshow's ViewSwitcher alternates between: each is an ImageView
 * filling its frame, using CENTER_INSIDE so an image is scaled down to fit whole and never
 * enlarged.
 */
package cn.valririo.www.activity.client;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageViewFactory implements ViewSwitcher.ViewFactory {
    final ActivityDisplayMain displayMain;

    ImageViewFactory(ActivityDisplayMain displayMain) {
        this.displayMain = displayMain;
    }

    @Override
    public View makeView() {
        ImageView iv = new ImageView(displayMain.selfActivity);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }
}
