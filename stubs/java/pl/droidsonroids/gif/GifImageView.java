/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (an animated-GIF view shipped as a native AAR).
 * Here it is a plain ImageView: the network-state icon of the main screen shows its image without
 * animation.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
