/*
 * Turns cart products into discount-engine basket items and runs the engine on them. The single
 * shared instance keeps one Basket and one item list; each full calculate call clears and refills
 * that list with per-product prices, tags and customer discounts. It then builds a DiscountContext
 * from the customer, the coupon, GlobalState settings and the static switches on CheckoutCart, and
 * hands it to a new DiscountEngine. The two shorter calculate overloads only supply defaults and
 * delegate to the five-argument one.
 */
package cn.valririo.www.promotion;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountCalculator {
    /**
     * Created eagerly when the class loads; getInstance returns this same object to all callers.
     */
    private static DiscountCalculator instance = new DiscountCalculator();
    /**
     * Reused across calls rather than rebuilt, so the basket's items are whatever the latest
     * calculate call put in the list.
     */
    private Basket basket = new Basket();
    private ArrayList<BasketItem> basketItems = new ArrayList<>();

    private DiscountCalculator() {
    }

    /**
     * Keeps only the tags that have a mapping row pointing at the given product, issuing one DAO
     * query per tag; null or empty input gives a new empty list.
     */
    private List<SdkProductAttribute> getEnableTags(SdkProduct product, List<SdkProductAttribute> allTags) {
        DebugLog.logDebug("CCCCCC getEnableTags start");
        List<SdkProductAttribute> list = new ArrayList<>();
        if (allTags == null || allTags.size() == 0) {
            return list;
        }

        for (SdkProductAttribute attr : allTags) {
            List<SdkProductAttributeMapping> attributeMappings = ProductAttributeMappingDao.getInstance().queryMappings("productAttributeUid=?", new String[]{"" + attr.getUid()});

            int mappingCnt = attributeMappings.size();
            for (int i = 0; i < mappingCnt; i++) {
                SdkProductAttributeMapping mapping = attributeMappings.get(i);
                // Stops at the first match, so a tag is added at most once even if several
                // mappings name this product.
                if (mapping.getProductUid() == product.getUid()) {
                    list.add(attr);
                    break;
                }
            }
        }

        DebugLog.logDebug("CCCCCC getEnableTags end = " + list);

        return list;
    }

    public static DiscountCalculator getInstance() {
        return instance;
    }

    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer, SdkPromotionCoupon sdkPromotionCoupon) {
        // Takes allowProductDiscount from GlobalState.combineProducts and the whole-order discount
        // from the current POS session's selling data.
        return calculate(products, sdkCustomer, GlobalState.combineProducts, sdkPromotionCoupon, AppState.posSession.sellingData.entireDiscount);
    }

    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer, boolean allowProductDiscount) {
        return calculate(products, sdkCustomer, allowProductDiscount, null, AppState.posSession.sellingData.entireDiscount);
    }

    public DiscountResult calculate(List<Product> products, SdkCustomer sdkCustomer, boolean allowProductDiscount, SdkPromotionCoupon sdkPromotionCoupon, BigDecimal entireDiscount) {
        basketItems.clear();
        int size = products.size();

        // A customer category with a nonzero uid wins, otherwise the customer's own discount is
        // used; with no customer the value stays at HUNDRED.
        BigDecimal customerDiscount = DecimalUtil.HUNDRED;
        if (sdkCustomer != null) {
            SdkCustomerCategory category = sdkCustomer.getSdkCustomerCategory();
            if (category != null && category.getUid() != 0L) {
                customerDiscount = category.getDiscount();
            } else {
                customerDiscount = sdkCustomer.getDiscount();
            }
        }

        for (int i = 0; i < size; i++) {
            Product product = products.get(i);
            // Null entries are skipped, yet i still counts them, so the order property keeps each
            // product's position in the original list.
            if (product != null) {
                SdkProduct sdkProduct = product.getSdkProduct();

                BigDecimal productDiscount;
                if (product.getManualDiscount() == null) {
                    productDiscount = DecimalUtil.HUNDRED;
                } else {
                    productDiscount = product.getManualDiscount();
                }
                DebugLog.logDebug("DDDD productDst = " + productDiscount);
                BasketItem basketItem = new BasketItem(sdkProduct.getUid(), product.getQty(), sdkProduct.getSellPrice(),
                        DecimalUtil.HUNDRED, productDiscount);
                basketItem.setBarcode(sdkProduct.getBarcode());
                basketItem.setIsPoint(sdkProduct.getIsPoint());
                // The filtered list also replaces the product's own tags further down, so the
                // caller's Product object is changed by this call.
                List<SdkProductAttribute> tags = getEnableTags(sdkProduct, product.getTags());

                BigDecimal additionalPrice = BigDecimal.ZERO;
                if (tags != null && tags.size() > 0) {
                    for (SdkProductAttribute attr : tags) {
                        // Each tag value must parse as a decimal; otherwise new BigDecimal throws
                        // NumberFormatException, which ends the whole calculation.
                        BigDecimal value = new BigDecimal(attr.getAttributeValue());

                        // Per unit, as the engine multiplies it by the quantity
                        // (BasketItems.calcAdditionalAmount): tags 1.5 and 3 give 4.5.
                        additionalPrice = additionalPrice.add(value);
                    }
                }
                basketItem.setAdditionalPrice(additionalPrice);
                basketItem.setDisableEntireDiscount(sdkProduct.isDisableDiscountProduct());

                basketItem.setRewardPoint(null);


                /*
                只保留与该商品关联的标签
                 */
                product.setTags(tags);

                // The bag attaches non-pricing data to the item: remarks, the filtered tags, the
                // original index as a string, hang item and ticket uids, and the guider.
                PropertyBag propertyBag = new PropertyBag();
                propertyBag.putProperty("remarks", product.getRemarks());
                propertyBag.putProperty("tags", tags);
                propertyBag.putProperty("order", String.valueOf(i)); //记录初始顺序
                propertyBag.putProperty("hang_item_uid", product.getHangItemUid());
                propertyBag.putProperty("hang_ticket_uid", product.getHangReceiptUid());
                propertyBag.putProperty("guider", product.getSdkGuider());//导购员
                basketItem.setPropertyBag(propertyBag);


                // Customer discounts are set only when a customer is given. Products with
                // isCustomerDiscount 1 take the resolved customer discount; others turn their
                // customer price into a percentage of the sell price, e.g. sell price 20 and
                // customer price 15 give 15 × 100 / 20 = 75.
                if (sdkCustomer != null) {
                    if (sdkProduct.getIsCustomerDiscount() == 1) {
                        basketItem.setCustomerDiscount(customerDiscount);
                    } else {
                        BigDecimal sellPrice = sdkProduct.getSellPrice();
                        // A zero sell price falls back to HUNDRED instead of dividing by zero.
                        if (sellPrice.compareTo(BigDecimal.ZERO) != 0) {
                            DebugLog.logDebug("CCCCCCPrice = " + sdkProduct.getCustomerPrice());
                            basketItem.setCustomerDiscount(DecimalUtil.divideOrZero(sdkProduct.getCustomerPrice().multiply(DecimalUtil.HUNDRED), sellPrice));
                        } else {
                            basketItem.setCustomerDiscount(DecimalUtil.HUNDRED);
                        }
                    }
                }

                basketItems.add(basketItem);
            }
        }
        basket.setBasketItems(basketItems);

        DiscountContext discountContext = new DiscountContext();
        discountContext.setBasket(basket);
        // Point use is off when there is no rule or it is not enabled. Exchange type 1 turns it on
        // only when CheckoutCart.customerPointAmount is above zero; any other type follows the
        // CheckoutCart.applyCustomerPoint switch.
        if (GlobalState.pointExchangeRule != null && GlobalState.pointExchangeRule.getEnablePointExchange() == 1) {
            if (GlobalState.pointExchangeRule.getPointExchangeType() == 1) {
                if (CheckoutCart.customerPointAmount.compareTo(BigDecimal.ZERO) > 0) {
                    discountContext.setApplyCustomerPoint(true);
                } else {
                    discountContext.setApplyCustomerPoint(false);
                }
            } else {
                if (CheckoutCart.applyCustomerPoint == 1) {
                    discountContext.setApplyCustomerPoint(true);
                } else {
                    discountContext.setApplyCustomerPoint(false);
                }
            }
        } else {
            discountContext.setApplyCustomerPoint(false);
        }

        discountContext.setApplyPassProduct(CheckoutCart.applyPassProduct == 1);
        discountContext.setEntireDiscount(entireDiscount);
        discountContext.setRoundingType(GlobalState.roundingType);

        DebugLog.logDebug("GGGG sdkPromotionCoupon = " + sdkPromotionCoupon);
        // Only a present coupon sets a uid; otherwise the context's coupon uid is left as it was
        // created.
        if (sdkPromotionCoupon != null) {
            discountContext.setCouponUid(sdkPromotionCoupon.getUid());
        }

        // The engine gets a Customer with number, uid and point balance only when a customer is
        // given.
        if (sdkCustomer != null) {
            Customer customer = new Customer();
            customer.setCustomerNumber(sdkCustomer.getNumber());
            customer.setUid(sdkCustomer.getUid());
            customer.setPoint(sdkCustomer.getPoint());

            discountContext.setCustomer(customer);
        }

        // Null unless something has assigned CheckoutCart.customerPassProductUid.
        discountContext.setCustomerPassProductUid(CheckoutCart.customerPassProductUid);

        // A fresh engine is made for every calculation, and the returned DiscountResult is the
        // only output.
        DiscountEngine engine = new DiscountEngine();
        return engine.buildDiscountResult(discountContext);
    }
}
