package cn.valririo.www.activity.hys;

/**
 * 选择项监听器
 */
public interface ItemIndexListener {
    /**
     * 选择某项时调用方法
     */
    void onItemSelected(int position);
}
