package cn.valririo.www.activity.hys;

/**
 * Same behaviour as ProductRemoveCallback: the index goes straight to switchCategory.
 */
class ProductRemoveCallbackB implements ItemIndexListener {
    final ActivityHysMain mainActivity;

    ProductRemoveCallbackB(ActivityHysMain android) {
        mainActivity = android;
    }

    @Override
    public void onItemSelected(int selectedPosition) {
        mainActivity.switchCategory(selectedPosition);
    }
}
