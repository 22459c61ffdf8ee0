package cn.valririo.www.activity.hys;

/**
 * 空的占位类
 */
class EmptyPlaceholder {
}
