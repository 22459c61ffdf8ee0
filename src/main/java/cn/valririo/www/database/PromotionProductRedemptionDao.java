/*
 * Singleton DAO for the promotionproductredemption table, where each row ties a promotion rule to
 * a required total amount, a redemption price and a text field of redemption products and counts.
 * queryRedemptions rebuilds SdkPromotionProductRedemption objects and resolves only the rule,
 * through PromotionRuleDao. The products-and-counts text is passed through unparsed. save picks
 * insert or update by uid, and deleteByRule removes all rows of one rule; PromotionRuleDao uses
 * that pair to replace a rule's redemptions.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionProductRedemption;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Table： 特定商品兑换(PromotionProductRedemption)
 */

public class PromotionProductRedemptionDao {
    private static PromotionProductRedemptionDao instance;
    private SQLiteDatabase database;

    private PromotionProductRedemptionDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionProductRedemptionDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionDao();
        }
        return instance;
    }

    /**
     * query
     */
    public ArrayList<SdkPromotionProductRedemption> queryRedemptions(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionProductRedemption> redemptions = new ArrayList<SdkPromotionProductRedemption>();
        // All columns are selected, so indexes follow the table definition: 1 uid, 2
        // promotionRuleUid, 3 requireTotalAmount, 4 redemptionPrice, 5 redemptionProductsAndCount.
        // The userId column at 6 is not read.
        Cursor cursor = this.database.query("promotionproductredemption", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Fetched once for the loop; each row still runs one rule query, so n rows cost n
                // extra queries.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long promotionRuleUid = cursor.getLong(2);
                    // Both amounts are stored as decimal text and parsed straight into BigDecimal,
                    // keeping their exact digits.
                    BigDecimal requireTotalAmount = new BigDecimal(cursor.getString(3));
                    BigDecimal redemptionPrice = new BigDecimal(cursor.getString(4));
                    String redemptionProductsAndCount = cursor.getString(5);


                    // Left null when no rule row matches the uid. A found rule is the first match
                    // and has no children loaded.
                    SdkPromotionRule promotionRule = null;
                    ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionRuleUid});
                    if (promotionRules.size() > 0)
                        promotionRule = promotionRules.get(0);

                    SdkPromotionProductRedemption redemption = new SdkPromotionProductRedemption(uid, promotionRule, requireTotalAmount, redemptionPrice, redemptionProductsAndCount);
                    redemptions.add(redemption);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return redemptions;
    }

    /**
     * Skips the write when the uid already exists. The rule must be non-null because its uid is
     * read for promotionRuleUid.
     */
    public void insert(SdkPromotionProductRedemption redemption) {
        ArrayList<SdkPromotionProductRedemption> redemptions = queryRedemptions("uid=?", new String[]{redemption.getUid() + ""});
        if (redemptions.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("uid", redemption.getUid());
            values.put("promotionRuleUid", redemption.getSdkPromotionRule().getUid());
            values.put("requireTotalAmount", DecimalUtil.toStringOrZero(redemption.getRequireTotalAmount()));
            values.put("redemptionPrice", DecimalUtil.toStringOrZero(redemption.getRedemptionPrice()));
            values.put("redemptionProductsAndCount", redemption.getRedemptionProductsAndCount());
            // The userId column is declared text, so under SQLite type affinity this integer 0 is
            // stored as the text '0'.
            values.put("userId", 0);

            database.insert("promotionproductredemption", null, values);
        }
    }

    /**
     * Runs a full query only to check that rows exist, then deletes by promotionRuleUid.
     */
    public void deleteByRule(SdkPromotionRule promotionRule) {
        ArrayList<SdkPromotionProductRedemption> redemptions = queryRedemptions("promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
        if (redemptions.size() != 0)
            database.delete("promotionproductredemption", "promotionRuleUid=?", new String[]{promotionRule.getUid() + ""});
    }


    /**
     * Writes nothing when no row has this uid; otherwise overwrites every column from the object,
     * uid included with its own value.
     */
    public void update(SdkPromotionProductRedemption redemption) {
        ArrayList<SdkPromotionProductRedemption> redemptions = queryRedemptions("uid=?", new String[]{redemption.getUid() + ""});
        if (redemptions.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("uid", redemption.getUid());
            values.put("promotionRuleUid", redemption.getSdkPromotionRule().getUid());
            values.put("requireTotalAmount", DecimalUtil.toStringOrZero(redemption.getRequireTotalAmount()));
            values.put("redemptionPrice", DecimalUtil.toStringOrZero(redemption.getRedemptionPrice()));
            values.put("redemptionProductsAndCount", redemption.getRedemptionProductsAndCount());
            values.put("userId", 0);

            database.update("promotionproductredemption", values, "uid=?", new String[]{redemption.getUid() + ""});
        }
    }

    /**
     * Synchronized on this instance; the uid query runs here and again inside insert or update.
     */
    public synchronized void save(SdkPromotionProductRedemption redemption) {
        ArrayList<SdkPromotionProductRedemption> redemptions = queryRedemptions("uid=?", new String[]{redemption.getUid() + ""});
        if (redemptions.size() == 0)
            insert(redemption);
        else
            update(redemption);
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // Columns must stay in this order because queryRedemptions reads them by index.
        // UNIQUE(uid) backs the uid-keyed writes.
        String sql = "CREATE TABLE IF NOT EXISTS promotionproductredemption (id integer primary key autoincrement,uid integer,promotionRuleUid integer COLLATE NOCASE,requireTotalAmount decimal(10,5) COLLATE NOCASE,redemptionPrice decimal(10,5) COLLATE NOCASE,redemptionProductsAndCount text COLLATE NOCASE,userId text,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
