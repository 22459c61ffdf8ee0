package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The stock flow return part of a pushed SdkSync. The app reads none of its values.
 */
public class SdkStockFlowReturn implements Serializable {
    private static final long serialVersionUID = -4590187036261930524L;
}
