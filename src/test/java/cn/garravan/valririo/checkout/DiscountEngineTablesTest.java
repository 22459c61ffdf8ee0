package cn.garravan.valririo.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.checkout.dao.DaoFactoryHolder;
import cn.garravan.valririo.checkout.dao.local.LocalDaoFactory;
import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.promotion.dao.DatabaseHolder;
import cn.garravan.valririo.checkout.provider.DaoDiscountRuleProvider;
import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.RoundingType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The discount engine as the app joins it: rules stored in the SQLite tables, the library given the
 * database, the local DAO factory and the rule provider, and a context built the way
 * DiscountCalculator builds it, run through new DiscountEngine().buildDiscountResult.
 * The tables are made with the DDL of the app's table classes (DatabaseManager.createTables);
 * once the app compiles this should open the database through DatabaseManager instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscountEngineTablesTest {
    private static final String[] DDL = {
            // PromotionRuleDao
            "CREATE TABLE IF NOT EXISTS promotionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,type TEXT COLLATE NOCASE,enable INTEGER DEFAULT 1,name TEXT COLLATE NOCASE,startDatetime TEXT COLLATE NOCASE,endDatetime TEXT COLLATE NOCASE,uid INTEGER,promotionCouponUid INTEGER default null,forRShop INTEGER default 0,forEShop INTEGER default 0,forCustomer INTEGER default 0,cronExpression VARCHAR(200) default NULL,excludeDatetime VARCHAR(500) default NULL,enjoyCustomerDiscount TINYINT(1) default NULL,UNIQUE(uid));",
            // PromotionGiftTable
            "CREATE TABLE IF NOT EXISTS promotiongift (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER COLLATE NOCASE,basketProductsAndCount TEXT COLLATE NOCASE,giftProductsAndCount TEXT COLLATE NOCASE,UNIQUE(uid));",
            // PromotionProductDiscountDao
            "CREATE TABLE IF NOT EXISTS promotionproductdiscount (id integer primary key autoincrement,uid integer,userId integer,productUid integer COLLATE NOCASE,discount decimal(10,5) COLLATE NOCASE,promotionRuleUid integer COLLATE NOCASE,UNIQUE(uid));",
            // PromotionProductRedemptionDao
            "CREATE TABLE IF NOT EXISTS promotionproductredemption (id integer primary key autoincrement,uid integer,promotionRuleUid integer COLLATE NOCASE,requireTotalAmount decimal(10,5) COLLATE NOCASE,redemptionPrice decimal(10,5) COLLATE NOCASE,redemptionProductsAndCount text COLLATE NOCASE,userId text,UNIQUE(uid));",
            // PromotionSecondProductHalfPriceDao
            "CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (id integer primary key autoincrement,uid integer,userId integer,promotionRuleUid integer COLLATE NOCASE,productUid integer COLLATE NOCASE,promotionSecondProductHalfPriceGroupUid integer COLLATE NOCASE,UNIQUE(uid));",
            // SecondProductHalfPriceGroupDao
            "CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (id integer primary key autoincrement,userId integer,promotionRuleUid integer COLLATE NOCASE,uid integer,secondProductDiscount decimal(10,5),UNIQUE(uid));",
            // PromotionComboGroupTable
            "CREATE TABLE IF NOT EXISTS promotioncombogroup (id integer primary key autoincrement,uid integer COLLATE NOCASE,userId integer COLLATE NOCASE,promotionRuleUid integer COLLATE NOCASE,comboName TEXT COLLATE NOCASE,comboPrice decimal(10,5) COLLATE NOCASE,showInCategory TINYINT(1) COLLATE NOCASE,UNIQUE(uid));",
            // PromotionComboTable
            "CREATE TABLE IF NOT EXISTS promotioncombo (id integer primary key autoincrement,uid integer COLLATE NOCASE,userId INTEGER,promotionRuleUid integer COLLATE NOCASE,productUid integer COLLATE NOCASE,productQuantity decimal(10,5) COLLATE NOCASE,promotionComboGroupUid integer COLLATE NOCASE,promotionOptionPackageUid integer DEFAULT 0 COLLATE NOCASE,UNIQUE(uid, productUid));",
            // PromotionOptionPackageDao
            "CREATE TABLE IF NOT EXISTS promotionoptionpackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,optionQuantity INTEGER,packageName VARCHAR(64),UNIQUE(uid));",
            // PromotionCashBackTable
            "CREATE TABLE IF NOT EXISTS promotionCashBack (id integer primary key autoincrement,uid integer COLLATE NOCASE,userId INTEGER,promotionRuleUid integer COLLATE NOCASE,requireAmount decimal(10,5) COLLATE NOCASE,backAmount decimal(10,5) COLLATE NOCASE,UNIQUE(uid));",
            // PromotionCouponTable
            "CREATE TABLE IF NOT EXISTS promotionCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,codeLength INTEGER,name TEXT COLLATE NOCASE,startDate TEXT COLLATE NOCASE,endDate TEXT COLLATE NOCASE,avaliableBeginTime TEXT COLLATE NOCASE,avaliableEndTime TEXT COLLATE NOCASE,description TEXT COLLATE NOCASE,avaliableQuantity INTEGER COLLATE NOCASE,couponTemplate TEXT COLLATE NOCASE,printingRequireCustomer INTEGER COLLATE NOCASE,printingRequireAmount INTEGER COLLATE NOCASE,requiredAmount decimal(10,5) COLLATE NOCASE,enable INTEGER default 1,UNIQUE(uid));",
            // CustomerPointRuleTable
            "CREATE TABLE IF NOT EXISTS customerpointrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,enablePointReward TINYINT(2) DEFAULT 1,pointRewardType TINYINT(2) DEFAULT 1,pointRewardRequiredAmount DECIMAL(10,2) DEFAULT NULL,amountExchangePoint DECIMAL(10,2) DEFAULT NULL,enablePointExchange TINYINT(2) DEFAULT 1,pointExchangeType TINYINT(2) DEFAULT 1,pointExchangeAmount DECIMAL(10,2) DEFAULT NULL,amountToExchange DECIMAL(10,2) DEFAULT NULL,pointExchangeOneProduct DECIMAL(10,2) DEFAULT NULL,barcodeProductPoint TINYINT(2) DEFAULT 1,UNIQUE(uid));",
            // CustomerPointExchangeProductTable
            "CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,productUid INT(19) NOT NULL,UNIQUE(productUid));",
            // PassProductDao
            "CREATE TABLE IF NOT EXISTS passproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,description VARCHAR(200) DEFAULT NULL,productUid INT(19) DEFAULT NULL,times INT(10) DEFAULT NULL,price DECIMAL(10,2) DEFAULT NULL,enable TINYINT(2) DEFAULT 1,createUserId INT(10) DEFAULT NULL,UNIQUE(uid));",
            // CustomerPassProductTable
            "CREATE TABLE IF NOT EXISTS customerPassProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,chargeUserId INTEGER,customerUid INTEGER,passProductUid INTEGER,availableTimes INTEGER,buyDate TEXT,payMethod VARCHAR,UNIQUE(uid));",
    };

    private SQLiteDatabase db;
    private final List<BasketItem> items = new ArrayList<>();
    private final DiscountContext context = new DiscountContext();

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        for (String sql : DDL) {
            db.execSQL(sql);
        }
        // The library joins as ManagerApp.loadAllConfig sets it up.
        DatabaseHolder.setDatabase(db);
        DaoFactoryHolder.setFactory(new LocalDaoFactory());
        DiscountEngine.getInstance().setDiscountRuleProvider(new DaoDiscountRuleProvider());
    }

    @After
    public void tearDown() {
        db.close();
    }

    // ---- helpers: rows as the sync writes them, items as DiscountCalculator builds them ----

    private void rule(long uid, String type) {
        rule(uid, type, null, 0, null);
    }

    private void rule(long uid, String type, Long couponUid, int forCustomer, String endDatetime) {
        db.execSQL("insert into promotionrule (uid, userId, type, enable, name, startDatetime, endDatetime, promotionCouponUid, forCustomer) values (?,?,?,?,?,?,?,?,?)",
                new Object[]{uid, 1, type, 1, "r" + uid, "2000-01-01 00:00:00", endDatetime == null ? "2999-12-31 23:59:59" : endDatetime, couponUid, forCustomer});
    }

    private void insert(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    private BasketItem item(long productUid, String qty, String price) {
        BasketItem item = new BasketItem(productUid, new BigDecimal(qty), new BigDecimal(price), new BigDecimal(100), new BigDecimal(100));
        PropertyBag bag = new PropertyBag();
        bag.putProperty("order", String.valueOf(items.size()));
        item.setPropertyBag(bag);
        items.add(item);
        return item;
    }

    private Customer customer(long uid, String point) {
        Customer customer = new Customer();
        customer.setUid(uid);
        customer.setCustomerNumber("C" + uid);
        customer.setPoint(new BigDecimal(point));
        context.setCustomer(customer);
        return customer;
    }

    private DiscountResult calculate() {
        Basket basket = new Basket();
        basket.setBasketItems(items);
        context.setBasket(basket);
        return new DiscountEngine().buildDiscountResult(context);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /**
     * Quantity of the entries for the product that carry the type, checking each has the discount.
     */
    private static BigDecimal quantity(DiscountResult result, long productUid, DiscountType type, String discount) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (BasketItemDiscount d : result.getBasketItemDiscounts()) {
            if (d.getProductUid() == productUid && d.getDiscountTypes().contains(type)) {
                assertAmount(discount, d.getDiscount());
                quantity = quantity.add(d.getQuantity());
            }
        }
        return quantity;
    }

    // ---- promotions (PromotionDiscountRule through ExtraDiscountRule) ----

    @Test
    public void productDiscount() {
        rule(11, "promotionproductdiscount");
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 1, 1, 101, "80", 11);
        item(101, "2", "10");
        item(102, "1", "5");

        DiscountResult result = calculate();

        assertAmount("2", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_DISCOUNT, "80"));
        assertAmount("1", quantity(result, 102, DiscountType.NONE, "100"));
        assertAmount("21", result.calcTotalAmount());
    }

    @Test
    public void rulesOutOfDateForCouponOrForCustomerDoNotApply() {
        rule(11, "promotionproductdiscount", null, 0, "2001-01-01 00:00:00");
        rule(12, "promotionproductdiscount", 7L, 0, null);
        rule(13, "promotionproductdiscount", null, 1, null);
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 1, 1, 101, "50", 11);
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 2, 1, 102, "60", 12);
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 3, 1, 103, "70", 13);
        item(101, "1", "10");
        item(102, "1", "10");
        item(103, "1", "10");

        assertAmount("30", calculate().calcTotalAmount());

        // With the coupon and a customer, the coupon rule and the members' rule apply.
        context.setCouponUid(7L);
        customer(5, "0");
        assertAmount("23", calculate().calcTotalAmount());
    }

    @Test
    public void combo() {
        rule(21, "promotioncombo");
        insert("insert into promotioncombogroup (uid, userId, promotionRuleUid, comboName, comboPrice, showInCategory) values (?,?,?,?,?,?)", 31, 1, 21, "set", "15", 1);
        insert("insert into promotionoptionpackage (uid, userId, optionQuantity, packageName) values (?,?,?,?)", 41, 1, 1, "drink");
        // A main that is always in the set, and one drink picked from a package of two.
        insert("insert into promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) values (?,?,?,?,?,?,?)", 51, 1, 21, 101, "1", 31, 0);
        insert("insert into promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) values (?,?,?,?,?,?,?)", 52, 1, 21, 102, "1", 31, 41);
        insert("insert into promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) values (?,?,?,?,?,?,?)", 53, 1, 21, 103, "1", 31, 41);
        item(101, "2", "12");
        item(103, "1", "8");

        DiscountResult result = calculate();

        // 15 / (12 + 8) = 75%, once; the second main pays full price.
        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_COMBO, "75"));
        assertAmount("1", quantity(result, 103, DiscountType.PROMOTION_COMBO, "75"));
        assertAmount("1", quantity(result, 101, DiscountType.NONE, "100"));
        assertAmount("27", result.calcTotalAmount());
    }

    @Test
    public void secondItemHalfPrice() {
        rule(61, "promotionsecondproducthalfprice");
        insert("insert into promotionsecondproducthalfpricegroup (userId, promotionRuleUid, uid, secondProductDiscount) values (?,?,?,?)", 1, 61, 71, "50");
        insert("insert into promotionsecondproducthalfprice (uid, userId, promotionRuleUid, productUid, promotionSecondProductHalfPriceGroupUid) values (?,?,?,?,?)", 81, 1, 61, 101, 71);
        item(101, "3", "10");

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_HALF_PRICE, "50"));
        assertAmount("2", quantity(result, 101, DiscountType.NONE, "100"));
        assertAmount("25", result.calcTotalAmount());
    }

    @Test
    public void gift() {
        rule(91, "promotiongift");
        insert("insert into promotiongift (uid, userId, promotionRuleUid, basketProductsAndCount, giftProductsAndCount) values (?,?,?,?,?)", 1, 1, 91, "101:2", "102:1");
        item(101, "2", "10");
        item(102, "1", "5");

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 102, DiscountType.PROMOTION_GIFT, "0"));
        assertAmount("2", quantity(result, 101, DiscountType.NONE, "100"));
        assertAmount("20", result.calcTotalAmount());
    }

    @Test
    public void redemption() {
        rule(111, "promotionproductredemption");
        insert("insert into promotionproductredemption (uid, promotionRuleUid, requireTotalAmount, redemptionPrice, redemptionProductsAndCount, userId) values (?,?,?,?,?,?)", 1, 111, "20", "1", "103:1", "1");
        item(101, "3", "10");
        item(103, "1", "5");

        DiscountResult result = calculate();

        // The 5.00 item for 1.00: 20%; the rest pays full price.
        assertAmount("1", quantity(result, 103, DiscountType.PROMOTION_PRODUCT_REDEMPTION, "20"));
        assertAmount("3", quantity(result, 101, DiscountType.NONE, "100"));
        assertAmount("1", result.getRedemptionPrice());
        assertEquals(1, result.getRedemptionItems().size());
        assertAmount("31", result.calcTotalAmount());
    }

    @Test
    public void cashBack() {
        rule(121, "promotioncashback");
        insert("insert into promotionCashBack (uid, userId, promotionRuleUid, requireAmount, backAmount) values (?,?,?,?,?)", 1, 1, 121, "30", "5");
        insert("insert into promotionCashBack (uid, userId, promotionRuleUid, requireAmount, backAmount) values (?,?,?,?,?)", 2, 1, 121, "50", "10");
        item(101, "4", "10");
        item(102, "2", "10");

        DiscountResult result = calculate();

        // 60 reaches 50: 10 back, so every item pays 50/60.
        assertAmount("4", quantity(result, 101, DiscountType.PROMOTION_CASH_BACK, "83.33333333"));
        assertAmount("2", quantity(result, 102, DiscountType.PROMOTION_CASH_BACK, "83.33333333"));
        assertAmount("50.00000", result.calcTotalAmount());
    }

    // ---- customer, entire order, points, rounding ----

    @Test
    public void memberDiscountAlsoCompoundsOnProductDiscountThatEnjoysIt() {
        rule(11, "promotionproductdiscount");
        db.execSQL("update promotionrule set enjoyCustomerDiscount = 1 where uid = 11");
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 1, 1, 101, "80", 11);
        customer(5, "0");
        item(101, "1", "10").setCustomerDiscount(new BigDecimal(90));
        item(102, "2", "10").setCustomerDiscount(new BigDecimal(90));

        DiscountResult result = calculate();

        assertAmount("2", quantity(result, 102, DiscountType.CUSTOMER_DISCOUNT, "90"));
        assertAmount("1", quantity(result, 101, DiscountType.PROMOTION_PRODUCT_DISCOUNT, "72"));
        assertAmount("25.2", result.calcTotalAmount());
    }

    @Test
    public void entireOrderDiscount() {
        rule(11, "promotionproductdiscount");
        insert("insert into promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) values (?,?,?,?,?)", 1, 1, 101, "80", 11);
        item(101, "1", "10");
        item(102, "1", "10");
        item(103, "1", "10").setDisableEntireDiscount(true);
        context.setEntireDiscount(new BigDecimal(90));

        DiscountResult result = calculate();

        assertAmount("1", quantity(result, 101, DiscountType.ENTIRE_DISCOUNT, "72"));
        assertAmount("1", quantity(result, 102, DiscountType.ENTIRE_DISCOUNT, "90"));
        assertAmount("1", quantity(result, 103, DiscountType.NONE, "100"));
        assertAmount("26.2", result.calcTotalAmount());
    }

    @Test
    public void pointsAsMoney() {
        // enablePointExchange 1, type 1: 100 points are worth 1.00.
        insert("insert into customerpointrule (uid, userId, enablePointReward, pointRewardType, amountExchangePoint, enablePointExchange, pointExchangeType, pointExchangeAmount, amountToExchange) values (?,?,?,?,?,?,?,?,?)", 1, 1, 1, 1, "10", 1, 1, "100", "1");
        customer(5, "550");
        context.setApplyCustomerPoint(true);
        context.setRoundingType(RoundingType.WIPE_ZERO_JIAO);
        item(101, "2", "10");

        DiscountResult result = calculate();

        // 550 points give 5.50, floored to 5 yuan, which costs 500 points.
        assertAmount("5", result.getAppliedMoneyFromCustomerPoint());
        assertAmount("500", result.getDiscountAdjustment());
        assertAmount("2", quantity(result, 101, DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT, "75"));
        assertAmount("15", result.calcTotalAmount());
        // Reward points on what is paid: 15 at 10 per point.
        assertAmount("1", result.getCustomerRewardPoint());
    }

    @Test
    public void pointsAsMoneyWithoutAmountToExchangeGivesNoDiscount() {
        insert("insert into customerpointrule (uid, userId, enablePointExchange, pointExchangeType, pointExchangeAmount) values (?,?,?,?,?)", 1, 1, 1, 1, "100");
        customer(5, "550");
        context.setApplyCustomerPoint(true);
        item(101, "2", "10");

        DiscountResult result = calculate();

        assertAmount("0", result.getAppliedMoneyFromCustomerPoint());
        assertAmount("20", result.calcTotalAmount());
    }

    @Test
    public void pointsForProducts() {
        insert("insert into customerpointrule (uid, userId, enablePointExchange, pointExchangeType, pointExchangeOneProduct) values (?,?,?,?,?)", 1, 1, 1, 2, "100");
        insert("insert into CustomerPointExchangeProduct (userId, productUid) values (?,?)", 1, 101);
        customer(5, "250");
        context.setApplyCustomerPoint(true);
        item(101, "3", "10");

        DiscountResult result = calculate();

        assertAmount("2", quantity(result, 101, DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT, "0"));
        assertAmount("200", result.getDiscountAdjustment());
        assertAmount("10", result.calcTotalAmount());
    }

    @Test
    public void passProduct() {
        insert("insert into passproduct (uid, userId, description, productUid, times, price, enable) values (?,?,?,?,?,?,?)", 201, 1, "5 washes", 101, 5, "40", 1);
        insert("insert into customerPassProduct (uid, userId, customerUid, passProductUid, availableTimes) values (?,?,?,?,?)", 301, 1, 5, 201, 2);
        insert("insert into customerPassProduct (uid, userId, customerUid, passProductUid, availableTimes) values (?,?,?,?,?)", 302, 1, 6, 201, 5);
        customer(5, "0");
        context.setApplyPassProduct(true);
        context.setCustomerPassProductUid(301L);
        item(101, "3", "10");

        DiscountResult result = calculate();

        // Two uses left at 40/5 = 8.00 each, against a price of 10.
        assertAmount("2", quantity(result, 101, DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT, "80"));
        for (BasketItemDiscount d : result.getBasketItemDiscounts()) {
            if (d.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                assertEquals(Long.valueOf(301), d.getAppliedCustomerPassProductUid());
            }
        }
        assertAmount("16", result.calcCustomerPassProductAmount());
        assertAmount("26", result.calcTotalAmount());
    }

    @Test
    public void rounding() {
        item(101, "1", "12.34");

        context.setRoundingType(RoundingType.WIPE_ZERO_JIAO);
        DiscountResult result = calculate();
        assertAmount("0.34", result.getRounding());
        assertAmount("12", result.calcTotalAfterRounding());

        context.setRoundingType(RoundingType.ROUNDING_JIAO);
        assertAmount("12.3", calculate().calcTotalAfterRounding());
    }

    @Test
    public void saleCoupon() {
        item(101, "1", "10");
        assertNull(calculate().getSaleCoupon());

        insert("insert into promotionCoupon (uid, codeLength, name, startDate, endDate, avaliableQuantity, couponTemplate, printingRequireAmount, requiredAmount, enable) values (?,?,?,?,?,?,?,?,?,?)",
                401, 8, "5 off", "2000-01-01 00:00:00", "2999-12-31 23:59:59", 10, "#{coupon}", 1, "10", 1);
        Coupon coupon = calculate().getSaleCoupon();
        assertEquals(401, coupon.getPromotionCoupon().getUid());
        assertTrue(coupon.getCode(), coupon.getCode().matches("[0-9]{8}"));

        // A sale paid with a coupon issues none.
        context.setCouponUid(401L);
        assertNull(calculate().getSaleCoupon());
    }
}
