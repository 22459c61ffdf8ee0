/*
 * Passes each selected index straight to mainActivity.switchCategory, so a selection switches the
 * shown category to that index.
 */
package cn.valririo.www.activity.hys;

class ProductRemoveCallback implements ItemIndexListener {
    final ActivityHysMain mainActivity;

    ProductRemoveCallback(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemSelected(int selectedPosition) {
        mainActivity.switchCategory(selectedPosition);
    }
}
