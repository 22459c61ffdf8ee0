/*
 * Holds a basket's item list, which starts empty, and a merged-items field.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

public class Basket {
    private List<BasketItem> basketItems = new ArrayList<>();

    /**
     * 初始值为null
     */
    private List<BasketItem> mergedBasketItems;

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        // Cleared first so it never refers to a list that has been replaced.
        mergedBasketItems = null;
        this.basketItems = basketItems;
    }
}
