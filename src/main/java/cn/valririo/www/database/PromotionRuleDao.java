/*
 * Singleton DAO for the promotionrule table and the entry point for persisting a whole promotion
 * rule with its children. save chooses insert or update by uid. Both write the rule row and then
 * call saveChildren, which replaces each non-empty child collection: it deletes that rule's stored
 * rows of the kind and saves every item through the matching child DAO or table. The attached
 * coupon is written last. queryRules builds rules from rule rows only, and the child DAOs call it
 * to resolve their rule references by uid. Nothing here opens a transaction, so each row is
 * written by its own statement.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionGift;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionProductRedemption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPrice;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPriceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销条件规则(PromotionRule)Dao
 */

public class PromotionRuleDao {
    private static PromotionRuleDao instance;
    private SQLiteDatabase database;

    private PromotionRuleDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    /**
     * 保存规则的子级table
     */
    private static void saveChildren(SdkPromotionRule promotionRule) {
        if (promotionRule != null) {
            List<SdkPromotionGift> promotionGifts = promotionRule.getSdkPromotionGifts();
            if (promotionGifts != null) {
                if (promotionGifts.size() > 0) {
                    PromotionGiftTable pgTable = PromotionGiftTable.getInstance();
                    pgTable.deleteByRule(promotionRule);
                    for (SdkPromotionGift item : promotionGifts) {
                        item.setSdkPromotionRule(promotionRule);
                        pgTable.insertOrUpdate(item);
                    }
                }
            }
            List<SdkPromotionProductDiscount> promotionProductDiscounts = promotionRule.getSdkPromotionProductDiscounts();
            if (promotionProductDiscounts != null) {
                if (promotionProductDiscounts.size() > 0) {
                    PromotionProductDiscountDao ppdDao = PromotionProductDiscountDao.getInstance();
                    ppdDao.deleteByRule(promotionRule);
                    for (SdkPromotionProductDiscount item : promotionProductDiscounts) {
                        // The discount DAO writes promotionRuleUid from getSdkPromotionRule(), so
                        // each item must point at this rule before save.
                        item.setSdkPromotionRule(promotionRule);
                        ppdDao.save(item);
                    }
                }
            }
            List<SdkPromotionProductRedemption> promotionProductRedemption = promotionRule.getSdkPromotionProductRedemption();
            if (promotionProductRedemption != null) {
                if (promotionProductRedemption.size() > 0) {
                    PromotionProductRedemptionDao pprDao = PromotionProductRedemptionDao.getInstance();
                    pprDao.deleteByRule(promotionRule);
                    for (SdkPromotionProductRedemption item : promotionProductRedemption) {
                        item.setSdkPromotionRule(promotionRule);
                        // As with discounts, the redemption DAO reads the rule's uid from the
                        // item, which is why the back-reference is set first.
                        pprDao.save(item);
                    }
                }
            }
            List<SdkPromotionSecondProductHalfPrice> promotionSecondProductHalfPrices = promotionRule.getSdkPromotionSecondProductHalfPrices();
            if (promotionSecondProductHalfPrices != null) {
                if (promotionSecondProductHalfPrices.size() > 0) {
                    PromotionSecondProductHalfPriceDao spphpDao = PromotionSecondProductHalfPriceDao.getInstance();
                    spphpDao.deleteByRule(promotionRule);
                    for (SdkPromotionSecondProductHalfPrice item : promotionSecondProductHalfPrices) {
                        item.setSdkPromotionRule(promotionRule);
                        spphpDao.save(item);
                    }
                }
            }
            List<SdkPromotionSecondProductHalfPriceGroup> sdkPromotionSecondProductHalfPriceGroups = promotionRule.getSdkPromotionSecondProductHalfPriceGroups();
            if (sdkPromotionSecondProductHalfPriceGroups != null) {
                if (sdkPromotionSecondProductHalfPriceGroups.size() > 0) {
                    SecondProductHalfPriceGroupDao spphpgDao = SecondProductHalfPriceGroupDao.getInstance();
                    spphpgDao.deleteByRule(promotionRule);
                    for (SdkPromotionSecondProductHalfPriceGroup item : sdkPromotionSecondProductHalfPriceGroups) {
                        item.setSdkPromotionRule(promotionRule);
                        spphpgDao.save(item);
                    }
                }
            }
            List<SdkPromotionCombo> promotionCombos = promotionRule.getSdkPromotionCombos();
            if (promotionCombos != null) {
                if (promotionCombos.size() > 0) {
                    PromotionComboTable pctDao = PromotionComboTable.getInstance();
                    pctDao.deleteByRule(promotionRule);
                    // Unlike the lists above, combo, combo-group and cash-back items get no rule
                    // reference set here before they are written.
                    for (SdkPromotionCombo item : promotionCombos) {
                        pctDao.insertOrUpdate(item);
                    }
                }
            }
            List<SdkPromotionComboGroup> promotionComboGroups = promotionRule.getSdkPromotionComboGroups();
            if (promotionComboGroups != null) {
                if (promotionComboGroups.size() > 0) {
                    PromotionComboGroupTable pctgDao = PromotionComboGroupTable.getInstance();
                    pctgDao.deleteByRule(promotionRule);
                    for (SdkPromotionComboGroup item : promotionComboGroups) {
                        pctgDao.insertOrUpdate(item);
                    }
                }
            }
            List<SdkPromotionCashBack> promotionCashBacks = promotionRule.getSdkPromotionCashBacks();
            if (promotionCashBacks != null) {
                if (promotionCashBacks.size() > 0) {
                    PromotionCashBackTable pcbtDao = PromotionCashBackTable.getInstance();
                    pcbtDao.deleteByRule(promotionRule);
                    for (SdkPromotionCashBack item : promotionCashBacks) {
                        pcbtDao.insertOrUpdate(item);
                    }
                }
            }
            // The coupon has no delete step. It is written with insertOrUpdate whenever present,
            // and a null coupon changes nothing.
            SdkPromotionCoupon promotionCoupon = promotionRule.getSdkPromotionCoupon();
            if (promotionCoupon != null) {
                PromotionCouponTable.getInstance().insertOrUpdate(promotionCoupon);
            }
        }
    }


    /**
     * query
     */
    public ArrayList<SdkPromotionRule> queryRules(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionRule> rules = new ArrayList<SdkPromotionRule>();
        // Every column is selected, so the indexes below follow the CREATE TABLE order: 1 userId
        // (not read), 2 type, 3 enable, 4 name, 5 startDatetime, 6 endDatetime, 7 uid, 8
        // promotionCouponUid. Later columns such as forRShop or cronExpression are not read.
        Cursor cursor = this.database.query("promotionrule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String type = cursor.getString(2);
                    int enable = cursor.getInt(3);
                    String name = cursor.getString(4);
                    String startDatetime = cursor.getString(5);
                    String endDatetime = cursor.getString(6);

                    long uid = cursor.getLong(7);
                    long promotionCouponUid = cursor.getLong(8);
                    // Every constructor argument between endDatetime and promotionCouponUid is
                    // null, so the returned rule has no child data. Only the coupon uid links it
                    // to its coupon.
                    SdkPromotionRule promotionRule = new SdkPromotionRule(uid, name, type, enable, startDatetime, endDatetime, null, null, null, null, null, null, null, null, null, promotionCouponUid);
                    rules.add(promotionRule);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return rules;
    }


    /**
     * Does nothing when the uid already exists. The rule row is inserted before saveChildren runs,
     * so the rule is already stored when its child rows are written.
     */
    public void insert(SdkPromotionRule rule) {
        ArrayList<SdkPromotionRule> rules = queryRules("uid=?", new String[]{rule.getUid() + ""});
        if (rules.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("userId", 0);
            values.put("type", rule.getType());
            values.put("enable", rule.getEnable());
            values.put("name", rule.getName());
            values.put("startDatetime", rule.getStartDatetime());
            values.put("endDatetime", rule.getEndDatetime());
            values.put("uid", rule.getUid());
            SdkPromotionCoupon promotionCoupon = rule.getSdkPromotionCoupon();
            // An attached coupon's uid wins over the rule's own promotionCouponUid. With no coupon
            // and promotionCouponUid 7, the stored value is 7.
            values.put("promotionCouponUid", promotionCoupon == null ? rule.getPromotionCouponUid() : promotionCoupon.getUid());

            database.insert("promotionrule", null, values);
            saveChildren(rule);
            if (promotionCoupon != null) {
                PromotionCouponTable.getInstance().insertOrUpdate(promotionCoupon);
            }
        }
    }


    /**
     * Does nothing when no row has this uid. Columns not put here, such as forRShop, forEShop,
     * forCustomer, cronExpression, excludeDatetime and enjoyCustomerDiscount, keep their stored
     * values.
     */
    public void update(SdkPromotionRule rule) {
        ArrayList<SdkPromotionRule> rules = queryRules("uid=?", new String[]{rule.getUid() + ""});
        if (rules.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("userId", 0);
            values.put("type", rule.getType());
            values.put("enable", rule.getEnable());
            values.put("name", rule.getName());
            values.put("startDatetime", rule.getStartDatetime());
            values.put("endDatetime", rule.getEndDatetime());
            values.put("uid", rule.getUid());
            SdkPromotionCoupon promotionCoupon = rule.getSdkPromotionCoupon();
            values.put("promotionCouponUid", promotionCoupon == null ? rule.getPromotionCouponUid() : promotionCoupon.getUid());

            database.update("promotionrule", values, "uid=?", new String[]{rule.getUid() + ""});
            saveChildren(rule);
            if (promotionCoupon != null) {
                PromotionCouponTable.getInstance().insertOrUpdate(promotionCoupon);
            }
        }
    }

    /**
     * Synchronized on this DAO only; the child DAOs' save methods lock their own instances. insert
     * or update repeats the uid query.
     */
    public synchronized void save(SdkPromotionRule rule) {
        ArrayList<SdkPromotionRule> rules = queryRules("uid=?", new String[]{rule.getUid() + ""});
        if (rules.size() == 0)
            insert(rule);
        else
            update(rule);
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // uid is unique and is the key every read and write uses. enable defaults to 1. The flag,
        // schedule and exclusion columns take their defaults on insert because insert never sets
        // them.
        String sql = "CREATE TABLE IF NOT EXISTS promotionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,type TEXT COLLATE NOCASE,enable INTEGER DEFAULT 1,name TEXT COLLATE NOCASE,startDatetime TEXT COLLATE NOCASE,endDatetime TEXT COLLATE NOCASE,uid INTEGER,promotionCouponUid INTEGER default null,forRShop INTEGER default 0,forEShop INTEGER default 0,forCustomer INTEGER default 0,cronExpression VARCHAR(200) default NULL,excludeDatetime VARCHAR(500) default NULL,enjoyCustomerDiscount TINYINT(1) default NULL,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
