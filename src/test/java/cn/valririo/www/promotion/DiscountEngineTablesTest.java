/*
 * Drives the discount engine against real table rows. setUp logs in a demo account, opens the app
 * database, empties every table in TABLES and resets the global rule state. It then builds a fresh
 * SaleCart and three products: 101 and 102 at 10.00 and 103 at 5.00, with only 101 taking the
 * member discount. Each test writes rule rows with the helpers, adds cart lines through ProductDao
 * and calls calculate, which reloads config, reprices the cart and returns its DiscountResult.
 * quantity adds up the matching basket entries and checks each one's percentage, so the tests pin
 * both how many units got a type and at what rate.
 */
package cn.valririo.www.promotion;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCoupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The discount engine as the app joins it: ManagerApp opens Valririo.db and loadAllConfig hands the
 * checkout library its database, DAO factory and rule provider; products and rules are rows in
 * the app's tables; the cart is priced by SaleCart.recalculateDiscount through DiscountCalculator.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountEngineTablesTest {
    /**
     * These are all the tables the tests insert into or whose rows the engine reads. Each is
     * cleared in setUp.
     */
    private static final String[] TABLES = {"promotionrule", "promotionproductdiscount", "promotioncombogroup",
            "promotionoptionpackage", "promotioncombo", "promotionsecondproducthalfpricegroup",
            "promotionsecondproducthalfprice", "promotiongift", "promotionproductredemption", "promotionCashBack",
            "customerpointrule", "UserOption", "product", "productAttr", "productAttr_mapping"};

    private SQLiteDatabase db;
    private CheckoutCart cart;

    @Before
    public void setUp() {
        AppSettings.saveAccount(new Account("demo", "123456", true));
        ManagerApp.initAppData();
        // The open database outlives a test, so each starts from empty tables and no loaded rules.
        db = DatabaseManager.getDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
        GlobalState.pointExchangeRule = null;
        GlobalState.syncUserOption = null;
        // customerPointAmount is a static field of CheckoutCart, so it has to be reset along with
        // the GlobalState fields.
        CheckoutCart.customerPointAmount = BigDecimal.ZERO;
        AppState.posSession = new SaleCart();
        // cart is the session's sellingData, so the lines added to it are what recalculateDiscount
        // prices.
        cart = AppState.posSession.sellingData;
        // Products 101 and 102 sell at 10 and 103 at 5, with member price equal to sell price.
        // isCustomerDiscount is 1 only for 101, and the barcodes are "69" followed by the uid.
        for (long uid = 101; uid <= 103; uid++) {
            insert("insert into product (uid, userId, name, barcode, sellPrice, customerPrice, isPoint, isCustomerDiscount, enable, categoryUid) values (?,?,?,?,?,?,?,?,?,?)",
                    uid, 1, "p" + uid, "69" + uid, uid == 103 ? "5" : "10", uid == 103 ? "5" : "10", 1, uid == 101 ? 1 : 0, 1, 1);
        }
    }

    private void insert(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    /**
     * Every rule starts in 2000, so it has already begun. Whether it applies then depends on
     * endDatetime, on a coupon with couponUid being on the cart, and on forCustomer 1 needing a
     * logged-in member.
     */
    private void rule(long uid, String type, Long couponUid, int forCustomer, String endDatetime) {
        insert("insert into promotionrule (uid, userId, type, enable, name, startDatetime, endDatetime, promotionCouponUid, forCustomer) values (?,?,?,?,?,?,?,?,?)",
                uid, 1, type, 1, "r" + uid, "2000-01-01 00:00:00", endDatetime, couponUid, forCustomer);
    }

    private void rule(long uid, String type) {
        // The default is a rule that is open to everyone, needs no coupon and has not expired.
        rule(uid, type, null, 0, "2999-12-31 23:59:59");
    }

    private void productDiscount(long uid, long productUid, String discount, long ruleUid) {
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", uid, 1, productUid, discount, ruleUid);
    }

    /** Combo rule 21: group 31 ("set", price 12) with option package 41, from which one side is picked. */
    private void comboRule() {
        rule(21, "promotioncombo");
        insert("insert into promotioncombogroup (uid, userId, promotionRuleUid, comboName, comboPrice, showInCategory) values (?,?,?,?,?,?)", 31, 1, 21, "set", "12", 1);
        // optionQuantity 1 means one product is picked from package 41.
        insert("insert into promotionoptionpackage (uid, userId, optionQuantity, packageName) values (?,?,?,?)", 41, 1, 1, "side");
    }

    /** One product of group 31, quantity 1; package 0 means it is always in the set. */
    private void comboItem(long uid, long productUid, long packageUid) {
        insert("insert into promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) values (?,?,?,?,?,?,?)",
                uid, 1, 21, productUid, "1", 31, packageUid);
    }

    /** A line as the main screen adds it: the product read back through ProductDao. */
    private void line(long productUid, String qty) {
        // get(0) needs the product row to exist; an unknown uid throws IndexOutOfBoundsException.
        cart.selectedProducts.add(new Product(ProductDao.getInstance().queryProducts("uid=?", new String[]{"" + productUid}).get(0), new BigDecimal(qty)));
    }

    private SdkCustomer member(String discount, String point) {
        SdkCustomer customer = new SdkCustomer(5);
        customer.setNumber("C5");
        customer.setDiscount(new BigDecimal(discount));
        customer.setPoint(new BigDecimal(point));
        // The member is made the cart's loginMember and is also returned. A discount of "100"
        // means the member pays full price.
        return cart.loginMember = customer;
    }

    /** Settings rows are read as the app reads them at login, then the cart is priced. */
    private DiscountResult calculate() {
        // Config is reloaded on every call, so rule and option rows changed in the middle of a
        // test are read before repricing.
        ManagerApp.loadAllConfig();
        AppState.posSession.recalculateDiscount();
        return cart.discountResult;
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 21 matches 21.00. The message shows both values when they
        // differ.
        assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /** Quantity of the entries for the product that carry the type, checking each has the discount. */
    private static BigDecimal quantity(DiscountResult result, long productUid, DiscountType type, String discount) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (BasketItemDiscount d : result.getBasketItemDiscounts()) {
            // Entries for other products or types are skipped, so the sum is 0 when none match.
            // Every matching entry must carry the given discount.
            if (d.getProductUid() == productUid && d.getDiscountTypes().contains(type)) {
                assertAmount(discount, d.getDiscount());
                quantity = quantity.add(d.getQuantity());
            }
        }
        return quantity;
    }

    @Test
    public void productDiscount() {
        rule(11, "promotionproductdiscount");
        productDiscount(1, 101, "80", 11);
        line(101, "2");
        line(103, "1");

        DiscountResult result = calculate();

        assertAmount("2", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_DISCOUNT, "80"));
        assertAmount("1", quantity(result, 103, DiscountType.NONE, "100"));
        // The total is 2 × 10 × 80% = 16, plus 103 at 5, giving 21.
        assertAmount("21", result.calcTotalAmount());
    }

    @Test
    public void rulesOutOfDateForCouponOrForMembersApplyOnlyWhenMet() {
        rule(11, "promotionproductdiscount", null, 0, "2001-01-01 00:00:00");
        rule(12, "promotionproductdiscount", 7L, 0, "2999-12-31 23:59:59");
        rule(13, "promotionproductdiscount", null, 1, "2999-12-31 23:59:59");
        productDiscount(1, 101, "50", 11);
        productDiscount(2, 102, "60", 12);
        productDiscount(3, 103, "70", 13);
        line(101, "1");
        line(102, "1");
        line(103, "2");

        // Rule 11 has expired, 12 needs coupon 7 and 13 is for members only, so none applies: 10 +
        // 10 + 2 × 5 = 30.
        assertAmount("30", calculate().calcTotalAmount());

        // With the coupon and a member (at no member discount), the coupon rule and the members' rule apply.
        SdkPromotionCoupon coupon = new SdkPromotionCoupon();
        coupon.setUid(7);
        cart.sdkPromotionCoupon = coupon;
        member("100", "0");
        // 101 stays at 10, 102 at 60% is 6, and 103 at 70% is 2 × 3.5 = 7, for a total of 23.
        assertAmount("23", calculate().calcTotalAmount());
    }

    @Test
    public void combo() {
        comboRule();
        // A main that is always in the set, and one side picked from a package of two.
        comboItem(51, 101, 0);
        comboItem(52, 102, 41);
        comboItem(53, 103, 41);
        line(101, "2");
        line(103, "1");

        DiscountResult result = calculate();

        // 12 / (10 + 5) = 80%, once; the second main pays full price.
        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_COMBO, "80"));
        assertAmount("1", quantity(result, 103, DiscountType.PROMOTION_COMBO, "80"));
        assertAmount("1", quantity(result, 101, DiscountType.NONE, "100"));
        // The set costs 12 and the second main costs 10, giving 22.
        assertAmount("22", result.calcTotalAmount());
    }

    @Test
    public void comboDoesNotCountOneItemForTwoGroups() {
        comboRule();
        // 101 is the main and also one of the sides; a single 101 cannot fill both.
        comboItem(51, 101, 0);
        comboItem(52, 101, 41);
        comboItem(53, 102, 41);
        line(101, "1");

        DiscountResult result = calculate();

        assertAmount("0", quantity(result, 101, DiscountType.PROMOTION_COMBO, "100"));
        assertAmount("1", quantity(result, 101, DiscountType.NONE, "100"));
        // With no combo, the single 101 is charged 10.
        assertAmount("10", result.calcTotalAmount());
    }

    @Test
    public void secondItemHalfPrice() {
        rule(61, "promotionsecondproducthalfprice");
        // secondProductDiscount 50 sets the rate for the second item of group 71.
        insert("insert into promotionsecondproducthalfpricegroup (userId, promotionRuleUid, uid, secondProductDiscount) values (?,?,?,?)", 1, 61, 71, "50");
        insert("insert into promotionsecondproducthalfprice (uid, userId, promotionRuleUid, productUid, promotionSecondProductHalfPriceGroupUid) values (?,?,?,?,?)", 81, 1, 61, 101, 71);
        line(101, "3");

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_HALF_PRICE, "50"));
        assertAmount("2", quantity(result, 101, DiscountType.NONE, "100"));
        // Of three units, one is at 50%: 10 + 10 + 5 = 25.
        assertAmount("25", result.calcTotalAmount());
    }

    @Test
    public void gift() {
        rule(91, "promotiongift");
        // Two units of 101 in the basket make one unit of 102 free, so its discount is 0.
        insert("insert into promotiongift (uid, userId, promotionRuleUid, basketProductsAndCount, giftProductsAndCount) values (?,?,?,?,?)", 1, 1, 91, "101:2", "102:1");
        line(101, "2");
        line(102, "1");

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 102, DiscountType.PROMOTION_GIFT, "0"));
        assertAmount("2", quantity(result, 101, DiscountType.NONE, "100"));
        // The total is 2 × 10, plus 0 for the gift, giving 20.
        assertAmount("20", result.calcTotalAmount());
    }

    @Test
    public void redemption() {
        rule(111, "promotionproductredemption");
        // A basket of at least 20 lets one 103 be bought for 1.00.
        insert("insert into promotionproductredemption (uid, promotionRuleUid, requireTotalAmount, redemptionPrice, redemptionProductsAndCount, userId) values (?,?,?,?,?,?)", 1, 111, "20", "1", "103:1", "1");
        line(101, "3");
        line(103, "1");

        DiscountResult result = calculate();

        // The 5.00 item for 1.00: 20%; the rest pays full price.
        assertAmount("1", quantity(result, 103, DiscountType.PROMOTION_PRODUCT_REDEMPTION, "20"));
        assertAmount("3", quantity(result, 101, DiscountType.NONE, "100"));
        assertAmount("1", result.getRedemptionPrice());
        // 3 × 10 = 30 reaches 20, and 103 costs 1, giving 31.
        assertAmount("31", result.calcTotalAmount());
    }

    @Test
    public void cashBack() {
        rule(121, "promotioncashback");
        insert("insert into promotionCashBack (uid, userId, promotionRuleUid, requireAmount, backAmount) values (?,?,?,?,?)", 1, 1, 121, "30", "5");
        // The basket reaches both tiers, and only the larger 10 back is applied.
        insert("insert into promotionCashBack (uid, userId, promotionRuleUid, requireAmount, backAmount) values (?,?,?,?,?)", 2, 1, 121, "50", "10");
        line(101, "4");
        line(102, "2");

        DiscountResult result = calculate();

        // 60 reaches 50: 10 back, so every item pays 50/60.
        assertAmount("4", quantity(result, 101, DiscountType.PROMOTION_CASH_BACK, "83.33333333"));
        assertAmount("2", quantity(result, 102, DiscountType.PROMOTION_CASH_BACK, "83.33333333"));
        assertAmount("50", result.calcTotalAmount());
    }

    @Test
    public void memberDiscountAndMemberPriceCompoundOnlyWithARuleThatEnjoysThem() {
        rule(11, "promotionproductdiscount");
        // enjoyCustomerDiscount 1 lets this rule stack with the member's discount.
        insert("update promotionrule set enjoyCustomerDiscount = 1 where uid = 11");
        productDiscount(1, 101, "80", 11);
        // 101 takes the member's discount; 102 has a member price of 8.00 against 10.00.
        insert("update product set customerPrice = '8' where uid = 102");
        member("90", "0");
        line(101, "1");
        line(102, "2");

        DiscountResult result = calculate();

        assertAmount("2", quantity(result, 102, DiscountType.CUSTOMER_DISCOUNT, "80"));
        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_DISCOUNT, "72"));
        // 102 at 8 of 10 is 80%, so 2 × 8 = 16. 101 at 80% × 90% = 72% is 7.2. The total is 23.2.
        assertAmount("23.2", result.calcTotalAmount());
    }

    @Test
    public void onlyTagsMappedToTheProductAreCharged() {
        insert("insert into productAttr (uid, attributeGroup, attributeName, attributeValue) values (?,?,?,?)", 2, "标签", "t2", "2");
        insert("insert into productAttr (uid, attributeGroup, attributeName, attributeValue) values (?,?,?,?)", 3, "标签", "t3", "3");
        // Each tag is mapped to a different product, and 101 gets only tag 2.
        insert("insert into productAttr_mapping (productAttributeUid, productUid) values (?,?)", 2, 101);
        insert("insert into productAttr_mapping (productAttributeUid, productUid) values (?,?)", 3, 102);
        line(101, "1");
        // Both tags are put on the line, including tag 3, which is mapped only to 102.
        cart.selectedProducts.get(0).setTags(ProductAttributeDao.getInstance().queryAttributes("uid in (2, 3)", null));

        // 10 plus tag value 2 gives 12. Tag 3 is dropped from the line, leaving one tag.
        assertAmount("12", calculate().calcPayableAmount());
        assertEquals(1, cart.selectedProducts.get(0).getTags().size());
    }

    @Test
    public void entireOrderDiscountSkipsProductsTaggedToDisableIt() {
        rule(11, "promotionproductdiscount");
        productDiscount(1, 101, "80", 11);
        insert("insert into productAttr (uid, attributeGroup, attributeName, attributeValue) values (?,?,?,?)", 1, "priceChanging", "disableEntireDiscount", "1");
        insert("insert into productAttr_mapping (productAttributeUid, productUid) values (?,?)", 1, 103);
        line(101, "1");
        line(102, "1");
        line(103, "1");
        // The entire-order discount is 90%, and 103 is excluded from it by its attribute.
        cart.entireDiscount = new BigDecimal(90);

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 101, DiscountType.ENTIRE_DISCOUNT, "72"));
        assertAmount("1", quantity(result, 102, DiscountType.ENTIRE_DISCOUNT, "90"));
        assertAmount("1", quantity(result, 103, DiscountType.NONE, "100"));
        // 101 at 72% is 7.2, 102 at 90% is 9, and 103 stays at 5, giving 21.2.
        assertAmount("21.2", result.calcTotalAmount());
    }

    @Test
    public void pointsAsMoneyAndNoneWithoutAnAmountToExchange() {
        // enablePointExchange 1, type 1: 100 points are worth 1.00; 10 spent earns a point.
        insert("insert into customerpointrule (uid, userId, enablePointReward, pointRewardType, amountExchangePoint, enablePointExchange, pointExchangeType, pointExchangeAmount, amountToExchange) values (?,?,?,?,?,?,?,?,?)", 1, 1, 1, 1, "10", 1, 1, "100", "1");
        insert("insert into UserOption (userId, balanceWipeZeroJiao) values (?,?)", 1, 1);
        member("100", "550");
        // The static point amount is set to the member's 550 points as well.
        CheckoutCart.customerPointAmount = new BigDecimal(550);
        line(101, "2");

        DiscountResult result = calculate();

        // 550 points give 5.50, floored to 5 yuan, which costs 500 points.
        assertAmount("5", cart.appliedMoneyFromCustomerPoint);
        assertAmount("500", cart.spentCustomerPoint);
        // 20 minus 5 leaves 15, which is 75% of 20. The 15 spent earns 1 point at 10 per point.
        assertAmount("2", quantity(result, 101, DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT, "75"));
        assertAmount("15", result.calcTotalAmount());
        assertAmount("1", result.getCustomerRewardPoint());

        // With amountToExchange cleared, no points are exchanged and the two units cost the full
        // 20.
        insert("update customerpointrule set amountToExchange = null");
        assertAmount("20", calculate().calcTotalAmount());
        assertAmount("0", cart.appliedMoneyFromCustomerPoint);
    }

    @Test
    public void roundingSetInTheUserOption() {
        insert("update product set sellPrice = '12.34' where uid = 102");
        insert("insert into UserOption (userId, balanceWipeZeroJiao) values (?,?)", 1, 1);
        line(102, "1");

        DiscountResult result = calculate();
        // balanceWipeZeroJiao drops the 0.34 from 12.34, leaving 12.
        assertAmount("0.34", result.getRounding());
        assertAmount("12", result.calcTotalAfterRounding());

        // Switching to balanceRoundingJiao keeps one decimal instead, giving 12.3.
        insert("update UserOption set balanceWipeZeroJiao = 0, balanceRoundingJiao = 1");
        assertAmount("12.3", calculate().calcTotalAfterRounding());
    }
}
