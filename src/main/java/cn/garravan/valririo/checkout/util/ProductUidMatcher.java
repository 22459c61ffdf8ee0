/*
 * Accepts basket items whose product uid equals the one fixed at construction;
 * BasketItems.findFirstByProductUid uses it to return the first such item.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;

final class ProductUidMatcher implements ItemMatcher {
    final long productUid;

    ProductUidMatcher(long productUid){
        this.productUid = productUid;
    }

    @Override
    public boolean matches(BasketItem item) {
        return item.getProductUid() == productUid;
    }
}
