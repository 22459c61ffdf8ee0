/*
 * Stores second-product discount groups in "promotionsecondproducthalfpricegroup", each row tied
 * to a promotion rule through promotionRuleUid and identified by a unique uid. query rebuilds each
 * group and resolves its rule through PromotionRuleDao.queryRules, leaving the rule null when none
 * is found. insert skips a uid that is already present, update skips a missing one, save picks
 * between them by the same lookup, and deleteByRule removes every group of one rule. The discount
 * is stored as a decimal string, and 50 is written when a group carries no discount.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPriceGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SecondProductHalfPriceGroupDao {

    /**
     * Replaced by createTable; all queries and writes use it.
     */
    private SQLiteDatabase database = DatabaseManager.getDatabase();
    private static SecondProductHalfPriceGroupDao instance;

    private SecondProductHalfPriceGroupDao() {

    }

    public synchronized static SecondProductHalfPriceGroupDao getInstance() {
        if (instance == null) {
            instance = new SecondProductHalfPriceGroupDao();
        }
        return instance;
    }

    public ArrayList<SdkPromotionSecondProductHalfPriceGroup> query(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionSecondProductHalfPriceGroup> list = new ArrayList<>();
        // Columns come back as id, userId, promotionRuleUid, uid, secondProductDiscount; the
        // indexes below follow that order.
        Cursor cursor = database.query("promotionsecondproducthalfpricegroup", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                PromotionRuleDao ruleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    // Column 1, userId, is read and discarded.
                    cursor.getLong(1);
                    long ruleUid = cursor.getLong(2);
                    long uid = cursor.getLong(3);
                    // The column must hold a numeric string for this constructor. insert and
                    // update always write one, either the group's discount or 50.
                    BigDecimal secondProductDiscount = new BigDecimal(cursor.getString(4));
                    // Each group row triggers one rule lookup by uid; only the first match is
                    // used.
                    ArrayList<SdkPromotionRule> rules = ruleDao.queryRules("uid=?", new String[]{ruleUid + ""});
                    SdkPromotionRule rule = null;
                    if (rules.size() > 0) {
                        rule = rules.get(0);
                    }
                    // The rule passed here is null when no rule with that uid exists.
                    list.add(new SdkPromotionSecondProductHalfPriceGroup(uid, rule, secondProductDiscount));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public void deleteByRule(SdkPromotionRule rule) {
        // All groups belonging to the rule are removed in one delete. For example, rule 5 with 3
        // groups loses all 3; a rule with no groups causes no delete.
        List<SdkPromotionSecondProductHalfPriceGroup> groups = query("promotionRuleUid=?", new String[]{rule.getUid() + ""});
        if (groups.size() != 0) {
            database.delete("promotionsecondproducthalfpricegroup", "promotionRuleUid=?", new String[]{rule.getUid() + ""});
        }
    }

    public void insert(SdkPromotionSecondProductHalfPriceGroup group) {
        List<SdkPromotionSecondProductHalfPriceGroup> groups = query("uid=?", new String[]{group.getUid() + ""});
        if (groups.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        // The group must carry a rule; a null rule throws here.
        cv.put("promotionRuleUid", group.getSdkPromotionRule().getUid());
        cv.put("uid", group.getUid());
        if (group.getSecondProductDiscount() != null) {
            cv.put("secondProductDiscount", DecimalUtil.toStringOrZero(group.getSecondProductDiscount()));
        } else {
            // With no discount set, 50 is stored, and query later reads it back as BigDecimal 50.
            cv.put("secondProductDiscount", 50);
        }
        database.insert("promotionsecondproducthalfpricegroup", null, cv);
    }

    public void update(SdkPromotionSecondProductHalfPriceGroup group) {
        List<SdkPromotionSecondProductHalfPriceGroup> groups = query("uid=?", new String[]{group.getUid() + ""});
        if (groups.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        // Every column is rewritten, so an update can reassign the group to another rule.
        cv.put("promotionRuleUid", group.getSdkPromotionRule().getUid());
        cv.put("uid", group.getUid());
        if (group.getSecondProductDiscount() != null) {
            cv.put("secondProductDiscount", DecimalUtil.toStringOrZero(group.getSecondProductDiscount()));
        } else {
            cv.put("secondProductDiscount", 50);
        }
        database.update("promotionsecondproducthalfpricegroup", cv, "uid=?", new String[]{group.getUid() + ""});
    }

    /**
     * Only save is synchronized here; insert and update repeat the uid check without the lock.
     */
    public synchronized void save(SdkPromotionSecondProductHalfPriceGroup group) {
        List<SdkPromotionSecondProductHalfPriceGroup> groups = query("uid=?", new String[]{group.getUid() + ""});
        if (groups.size() == 0) {
            insert(group);
        } else {
            update(group);
        }
    }

    /**
     * UNIQUE(uid) makes SQLite reject a second row for the same group uid.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (" +
                "id integer primary key autoincrement," +
                "userId integer," +
                "promotionRuleUid integer COLLATE NOCASE," +
                "uid integer," +
                "secondProductDiscount decimal(10,5)," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
