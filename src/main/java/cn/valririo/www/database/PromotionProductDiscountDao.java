/*
 * Singleton DAO for the promotionproductdiscount table, which links a product to a promotion rule
 * with a discount value. queryDiscounts turns each row into an SdkPromotionProductDiscount,
 * resolving the product through ProductDao and the rule through PromotionRuleDao by their stored
 * uids. Writes are keyed on uid: save checks for an existing row and delegates to insert or
 * update. deleteByRule clears every row of one rule, which is how PromotionRuleDao replaces a
 * rule's discounts before saving each one.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品折扣(PromotionProductDiscount)Dao
 */

public class PromotionProductDiscountDao {
    private static PromotionProductDiscountDao instance;
    private SQLiteDatabase database;

    private PromotionProductDiscountDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionProductDiscountDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductDiscountDao();
        }
        return instance;
    }

    /**
     * query
     */
    public ArrayList<SdkPromotionProductDiscount> queryDiscounts(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionProductDiscount> discounts = new ArrayList<SdkPromotionProductDiscount>();
        // All columns are selected, so indexes follow the table definition: 1 uid, 2 userId, 3
        // productUid, 4 discount, 5 promotionRuleUid; index 0 is the internal id.
        Cursor cursor = this.database.query("promotionproductdiscount", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The lookup DAOs are fetched once before the loop, but each row still costs one
                // product query and one rule query, so n rows run 2n extra queries.
                ProductDao productDao = ProductDao.getInstance();
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    // The discount column is read as a string and parsed, so the stored decimal
                    // text becomes a BigDecimal without passing through a double.
                    BigDecimal discount = new BigDecimal(cursor.getString(4));
                    long promotionRuleUid = cursor.getLong(5);

                    SdkProduct product = productDao.findProduct("uid=?", new String[]{"" + productUid});
                    SdkPromotionRule promotionRule = null;
                    // The rule stays null when no promotionrule row has that uid, and only the
                    // first match is kept; rules built by queryRules carry no child lists.
                    ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionRuleUid});
                    if (promotionRules.size() > 0)
                        promotionRule = promotionRules.get(0);

                    SdkPromotionProductDiscount discount1 = new SdkPromotionProductDiscount(uid, promotionRule, product, discount);
                    discounts.add(discount1);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return discounts;
    }

    /**
     * Does nothing when a row with this uid already exists. userId is always written as 0. The
     * product and rule must both be set, since their uids are read.
     */
    public void insert(SdkPromotionProductDiscount discount) {
        ArrayList<SdkPromotionProductDiscount> discounts = queryDiscounts("uid=?", new String[]{discount.getUid() + ""});
        if (discounts.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("uid", discount.getUid());
            values.put("userId", 0);
            values.put("productUid", discount.getSdkProduct().getUid());
            values.put("discount", DecimalUtil.toStringOrZero(discount.getDiscount()));
            values.put("promotionRuleUid", discount.getSdkPromotionRule().getUid());

            database.insert("promotionproductdiscount", null, values);
        }
    }

    /**
     * The existence check runs a full queryDiscounts, including nested product and rule lookups,
     * before deleting every row of the rule.
     */
    public void deleteByRule(SdkPromotionRule promotionRule) {
        ArrayList<SdkPromotionProductDiscount> discounts = queryDiscounts("promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
        if (discounts.size() != 0)
            database.delete("promotionproductdiscount", "promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
    }


    /**
     * Writes nothing when no row has this uid; otherwise every column is overwritten from the
     * object, with uid set to its own value.
     */
    public void update(SdkPromotionProductDiscount discount) {
        ArrayList<SdkPromotionProductDiscount> discounts = queryDiscounts("uid=?", new String[]{discount.getUid() + ""});
        if (discounts.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("uid", discount.getUid());
            values.put("userId", 0);
            values.put("productUid", discount.getSdkProduct().getUid());
            values.put("discount", DecimalUtil.toStringOrZero(discount.getDiscount()));
            values.put("promotionRuleUid", discount.getSdkPromotionRule().getUid());

            database.update("promotionproductdiscount", values, "uid=?", new String[]{discount.getUid() + ""});
        }
    }

    /**
     * Synchronized on this DAO so the check-then-write of two saves can't interleave. insert and
     * update repeat the uid query, so one save runs it twice.
     */
    public synchronized void save(SdkPromotionProductDiscount discount) {
        ArrayList<SdkPromotionProductDiscount> discounts = queryDiscounts("uid=?", new String[]{discount.getUid() + ""});
        if (discounts.size() == 0)
            insert(discount);
        else
            update(discount);
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // UNIQUE(uid) backs the uid-keyed insert and update. Column order matters because
        // queryDiscounts reads by index.
        String sql = "CREATE TABLE IF NOT EXISTS promotionproductdiscount (id integer primary key autoincrement,uid integer,userId integer,productUid integer COLLATE NOCASE,discount decimal(10,5) COLLATE NOCASE,promotionRuleUid integer COLLATE NOCASE,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
