/*
 * Gives Gson the full type List of SdkPromotionCoupon, kept through this subclass, for parsing a
 * JSON array.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.vo.SdkPromotionCoupon;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PromotionCouponListType extends TypeToken<List<SdkPromotionCoupon>> {
    final SocketSyncClient manager;

    PromotionCouponListType(SocketSyncClient manager) {
        this.manager = manager;
    }
}
