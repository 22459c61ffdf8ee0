/*
 * Keeps the row of page indicator dots in step with the image pager. When a page is selected, the
 * dot at that index gets the selected drawable and every other dot gets the unselected one.
 */
package cn.valririo.www.activity.hys;

import android.support.v4.view.ViewPager;

import cn.valririo.www.R;

class PagePointListener implements ViewPager.OnPageChangeListener {
    final ActivityHysProductDetail activity;

    PagePointListener(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // If the position is at or beyond pointViews.length, every dot is left unselected.
        for (int i = 0; i <  activity.pointViews.length; i++) {
            // 当前选中项
            if (position == i) {
                activity.pointViews[i].setBackgroundResource( R.drawable.hys_point_selected);
            } else {
                // 非选中项
                activity.pointViews[i].setBackgroundResource( R.drawable.hys_point_unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
