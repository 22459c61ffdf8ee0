/*
 * Pairs the 1-based number of a definition item with the SelectResult that a select operation
 * produced for it, so rows can be matched to the item that asked for them.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.SelectResult;

public class SyncDefinitionItemExecuteResult {
    /**
     * 同步定义项的编号
     */
    private int itemId;

    /**
     * 来自select同步操作的响应结果
     */
    private SelectResult result;

    public int getItemId() {
        return itemId;
    }

    public SelectResult getResult() {
        return result;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setResult(SelectResult result) {
        this.result = result;
    }
}
