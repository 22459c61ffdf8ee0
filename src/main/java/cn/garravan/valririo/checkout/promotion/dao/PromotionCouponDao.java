/*
 * Lists the coupon templates a basket may be offered at a given moment, reading the
 * promotionCoupon table through the database held by DatabaseHolder, so DatabaseHolder.setDatabase
 * must have run before any query. One query filters on the enable flag, the date window, the
 * time-of-day window, the remaining quantity and the required amount. Each row is mapped
 * one-to-one into a CouponTemplate, in ascending endDate order.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CouponTemplate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionCouponDao extends DatabaseHolder {
    public List<CouponTemplate> queryAvailableCoupons(Date basketDate, BigDecimal basketAmount, Long customerUid) {
        // Both formats are created on every call because SimpleDateFormat is not thread-safe.
        // Zero-padded 24-hour text sorts in the same order as the instants it encodes, which the
        // SQL relies on when it compares these strings with <= and >.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);
        // Only the time of day is compared against avaliableBeginTime and avaliableEndTime; e.g. a
        // basket at 14:05:00 passes a 09:30:00 to 18:00:00 window because "09:30:00" <= "14:05:00"
        // < "18:00:00".
        String strBasketTime = timeFormat.format(basketDate);
        List<CouponTemplate> couponTemplates = new ArrayList<>();

        try {
            // A null or zero customer uid picks the second query, which also drops coupons whose
            // printingRequireCustomer is nonzero; a real customer uid also sees those coupons.
            boolean printedCoupon = customerUid == null || customerUid == 0;
            String sql;

            if (!printedCoupon) {
                sql = "select uid,codeLength,name,startDate,endDate,avaliableBeginTime,avaliableEndTime,description,avaliableQuantity,couponTemplate from promotionCoupon where enable = 1 and startDate <= ? and endDate > ? and avaliableQuantity > 0 and (printingRequireAmount is null or printingRequireAmount = 0  or requiredAmount <= ?) and (avaliableBeginTime is null or avaliableBeginTime <= ?) and (avaliableEndTime is null or avaliableEndTime > ?) order by endDate asc";
            } else {
                sql = "select uid,codeLength,name,startDate,endDate,avaliableBeginTime,avaliableEndTime,description,avaliableQuantity,couponTemplate from promotionCoupon where enable = 1 and startDate <= ? and endDate > ? and avaliableQuantity > 0 and (printingRequireCustomer is null or printingRequireCustomer = 0) and (printingRequireAmount is null or printingRequireAmount = 0  or requiredAmount <= ?) and (avaliableBeginTime is null or avaliableBeginTime <= ?) and (avaliableEndTime is null or avaliableEndTime > ?)  order by endDate asc";
            }

            // Arguments are bound in placeholder order: the basket datetime for startDate and
            // endDate, the amount as BigDecimal text for requiredAmount, then the time of day
            // twice.
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{strBasketDate, strBasketDate, basketAmount.toString(), strBasketTime, strBasketTime});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    int codeLength = cursor.getInt(1);
                    String name = cursor.getString(2);
                    String startDate = cursor.getString(3);
                    String endDate = cursor.getString(4);
                    String beginTime = cursor.getString(5);
                    String endTime = cursor.getString(6);
                    String description = cursor.getString(7);
                    int quantity = cursor.getInt(8);
                    String couponTemplate = cursor.getString(9);

                    CouponTemplate couponTemplateModel = new CouponTemplate();
                    couponTemplateModel.setUid(uid);
                    couponTemplateModel.setAvaliableBeginTime(beginTime);
                    couponTemplateModel.setAvaliableEndTime(endTime);
                    couponTemplateModel.setAvaliableQuantity(quantity);
                    couponTemplateModel.setCodeLength(codeLength);
                    couponTemplateModel.setCouponTemplate(couponTemplate);
                    couponTemplateModel.setDescription(description);
                    couponTemplateModel.setEndDate(endDate);
                    couponTemplateModel.setName(name);
                    couponTemplateModel.setStartDate(startDate);

                    couponTemplates.add(couponTemplateModel);

                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            // Any exception, including a null database, is swallowed here, so the caller gets the
            // templates added before the failure, possibly an empty list, and never an exception.
            e.printStackTrace();
        }
        return couponTemplates;
    }
}
