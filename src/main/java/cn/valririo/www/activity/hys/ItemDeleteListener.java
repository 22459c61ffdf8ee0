package cn.valririo.www.activity.hys;

/**
 * 条目删除监听器
 */
public interface ItemDeleteListener {
    /**
     * 删除某项时调用方法
     */
    void onItemDelete(int position);
}
