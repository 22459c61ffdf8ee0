package cn.valririo.www.activity.hys;

/**
 * 空的占位器
 */
class EmptyPlaceholder2 {
    // Empty.
}
