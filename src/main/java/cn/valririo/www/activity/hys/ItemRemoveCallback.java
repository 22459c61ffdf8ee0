/*
 * Passes each selected index on to the main activity's switchCategory.
 */
package cn.valririo.www.activity.hys;

class ItemRemoveCallback implements ItemIndexListener {
    final ActivityHysMain mainActivity;

    ItemRemoveCallback(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemSelected(int index) {
        mainActivity.switchCategory(index);
    }
}
