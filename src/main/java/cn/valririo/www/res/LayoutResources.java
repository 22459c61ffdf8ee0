package cn.valririo.www.res;

import cn.valririo.www.R;

/**
 * Layout ids used through this class rather than R.layout. The old build's numbers for them are
 * not known, so each takes the value aapt generates.
 */
public final class LayoutResources {

    public static final int toast_net_order = R.layout.toast_net_order;

}
