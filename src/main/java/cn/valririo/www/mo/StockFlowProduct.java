package cn.valririo.www.mo;

/**
 * Reply of auth/pad/stockflows/in/. The app reads nothing from it but the status.
 */
public class StockFlowProduct {
}
