/*
 * Test on a single basket item, used by BasketItems to find and filter items.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;

public interface ItemMatcher {
    boolean matches(BasketItem item);
}
