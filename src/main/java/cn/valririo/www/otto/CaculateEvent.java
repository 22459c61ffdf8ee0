/*
 * Carries a list of products as an event payload; the no-argument constructor leaves that list
 * null until set.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

import java.util.List;

public class CaculateEvent {
    private List<Product> resultPlus;

    public CaculateEvent() {
    }

    public CaculateEvent(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public List<Product> getResultPlus() {
        return resultPlus;
    }

    public void setResultPlus(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }
}
