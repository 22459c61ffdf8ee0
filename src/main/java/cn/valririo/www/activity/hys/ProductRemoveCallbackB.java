/*
 * Works the same way: each index delivered to onItemSelected goes directly to
 * mainActivity.switchCategory, with no checks.
 */
package cn.valririo.www.activity.hys;

class ProductRemoveCallbackB implements ItemIndexListener {
    final ActivityHysMain mainActivity;

    ProductRemoveCallbackB(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemSelected(int selectedPosition) {
        mainActivity.switchCategory(selectedPosition);
    }
}
