/*
 * Base of the query chain. Each step links only backward through prev, so following prev leads
 * toward the head of the chain.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * 查询链中的一步，prev指向前一步，链头为ActionStep
 */
public abstract class QueryStep<T extends Entity> {
    private QueryStep<T> prev;

    public QueryStep<T> getPrev() {
        return prev;
    }

    public void setPrev(QueryStep<T> prev) {
        this.prev = prev;
    }
}
