/*
 * Supplies the views that ActivityAD's ImageSwitcher alternates between; setFactory calls makeView
 * once for each of its two children, and each child fills the switcher and shows its image
 * centered without scaling.
 */
package cn.valririo.www.activity.client;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class AdImageViewFactory implements ViewSwitcher.ViewFactory {
    final ActivityAD activity;


    AdImageViewFactory(ActivityAD activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return imageView;
    }
}
