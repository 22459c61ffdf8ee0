/*
 * Singleton DAO for the promotionsecondproducthalfprice table, whose rows tie a product to a
 * promotion rule and to a half-price group. queryHalfPrices rebuilds each
 * SdkPromotionSecondProductHalfPrice by resolving, from the uids stored in the row, the product
 * through ProductDao, the rule through PromotionRuleDao and the group through
 * SecondProductHalfPriceGroupDao. Writes are keyed on uid: save chooses insert or update.
 * deleteByRule clears a rule's rows so PromotionRuleDao can replace them with the rule's current
 * list.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPrice;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPriceGroup;

import java.util.ArrayList;

public class PromotionSecondProductHalfPriceDao {
    private static PromotionSecondProductHalfPriceDao instance;
    private SQLiteDatabase database;

    private PromotionSecondProductHalfPriceDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionSecondProductHalfPriceDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceDao();
        }
        return instance;
    }

    /**
     * query
     */
    public ArrayList<SdkPromotionSecondProductHalfPrice> queryHalfPrices(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionSecondProductHalfPrice> halfPrices = new ArrayList<SdkPromotionSecondProductHalfPrice>();
        // Indexes follow the table definition: 1 uid, 2 userId (read but unused), 3
        // promotionRuleUid, 4 productUid, 5 promotionSecondProductHalfPriceGroupUid.
        Cursor cursor = this.database.query("promotionsecondproducthalfprice", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The three lookup DAOs are fetched once, but each row still runs a product, a
                // rule and a group query, so 10 rows cost 30 extra queries.
                ProductDao productDao = ProductDao.getInstance();
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                SecondProductHalfPriceGroupDao halfPriceGroupDao = SecondProductHalfPriceGroupDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long promotionRuleUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    long promotionSecondProductHalfPriceGroupUid = cursor.getLong(5);

                    SdkProduct product = productDao.findProduct("uid=?", new String[]{productUid + ""});

                    // The rule and the group stay null when no row matches their uid; otherwise
                    // only the first match is used.
                    SdkPromotionRule promotionRule = null;
                    ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                    if (promotionRules.size() > 0)
                        promotionRule = promotionRules.get(0);

                    SdkPromotionSecondProductHalfPriceGroup halfPriceGroup = null;
                    ArrayList<SdkPromotionSecondProductHalfPriceGroup> halfPriceGroups = halfPriceGroupDao.query("uid=?", new String[]{promotionSecondProductHalfPriceGroupUid + ""});
                    if (halfPriceGroups.size() > 0)
                        halfPriceGroup = halfPriceGroups.get(0);

                    SdkPromotionSecondProductHalfPrice halfPrice = new SdkPromotionSecondProductHalfPrice(uid, promotionRule, product, halfPriceGroup);
                    halfPrices.add(halfPrice);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return halfPrices;
    }


    /**
     * Checks existence with a full query, including all nested lookups, before deleting every row
     * of the rule.
     */
    public void deleteByRule(SdkPromotionRule promotionRule) {
        ArrayList<SdkPromotionSecondProductHalfPrice> halfPrices = queryHalfPrices("promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
        if (halfPrices.size() != 0)
            database.delete("promotionsecondproducthalfprice", "promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
    }

    /**
     * Inserts only when the uid is new. The rule, product and group must all be set, because each
     * of their uids is read. userId is always 0.
     */
    public void insert(SdkPromotionSecondProductHalfPrice halfPrice) {
        ArrayList<SdkPromotionSecondProductHalfPrice> halfPrices = queryHalfPrices("uid=?", new String[]{halfPrice.getUid() + ""});
        if (halfPrices.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("uid", halfPrice.getUid());
            values.put("userId", 0);
            values.put("promotionRuleUid", halfPrice.getSdkPromotionRule().getUid());
            values.put("productUid", halfPrice.getSdkProduct().getUid());
            values.put("promotionSecondProductHalfPriceGroupUid", halfPrice.getSdkPromotionSecondProductHalfPriceGroup().getUid());

            database.insert("promotionsecondproducthalfprice", null, values);
        }
    }


    /**
     * Changes nothing when the uid isn't stored; otherwise overwrites all five columns with the
     * object's current values.
     */
    public void update(SdkPromotionSecondProductHalfPrice halfPrice) {
        ArrayList<SdkPromotionSecondProductHalfPrice> halfPrices = queryHalfPrices("uid=?", new String[]{halfPrice.getUid() + ""});
        if (halfPrices.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("uid", halfPrice.getUid());
            values.put("userId", 0);
            values.put("promotionRuleUid", halfPrice.getSdkPromotionRule().getUid());
            values.put("productUid", halfPrice.getSdkProduct().getUid());
            values.put("promotionSecondProductHalfPriceGroupUid", halfPrice.getSdkPromotionSecondProductHalfPriceGroup().getUid());

            database.update("promotionsecondproducthalfprice", values, "uid=?", new String[]{halfPrice.getUid() + ""});
        }
    }

    /**
     * Synchronized on this instance; the uid query runs once here and again in insert or update.
     */
    public synchronized void save(SdkPromotionSecondProductHalfPrice halfPrice) {
        ArrayList<SdkPromotionSecondProductHalfPrice> halfPrices = queryHalfPrices("uid=?", new String[]{halfPrice.getUid() + ""});
        if (halfPrices.size() == 0)
            insert(halfPrice);
        else
            update(halfPrice);
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // Column order matters because queryHalfPrices reads by index. UNIQUE(uid) backs the
        // uid-keyed insert and update.
        String sql = "CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (id integer primary key autoincrement,uid integer,userId integer,promotionRuleUid integer COLLATE NOCASE,productUid integer COLLATE NOCASE,promotionSecondProductHalfPriceGroupUid integer COLLATE NOCASE,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
