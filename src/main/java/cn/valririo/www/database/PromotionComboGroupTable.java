/*
 * Persists promotion combo groups in one SQLite table and rebuilds them as SdkPromotionComboGroup
 * objects. Each group is linked to the rule found by its promotionRuleUid through
 * PromotionRuleDao. Every write first calls query by uid or rule uid and skips work when the
 * lookup makes it pointless; insertOrUpdate uses that same lookup to choose between insertIfAbsent
 * and update. PromotionComboTable also calls query to attach a group to each combo row. The table
 * is created as promotioncombogroup and addressed elsewhere as promotioncomboGroup; SQLite ignores
 * case in table names, so both spellings reach the same table.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Operation interface for table promotioncombogroup
 */
public class PromotionComboGroupTable {
    private static PromotionComboGroupTable instance;
    /**
     * Set in the constructor and set again by createTable; every read and write goes through it.
     */
    private SQLiteDatabase database;

    private PromotionComboGroupTable() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionComboGroupTable getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupTable();
        }

        return instance;
    }

    public ArrayList<SdkPromotionComboGroup> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionComboGroup> sdkPromotionComboGroups = new ArrayList<SdkPromotionComboGroup>();

        // All columns come back in schema order. The loop reads 1 uid, 3 promotionRuleUid, 4
        // comboName, 5 comboPrice and 6 showInCategory.
        Cursor cursor = database.query("promotioncomboGroup", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uid;
                long promotionRuleUid;
                String comboName;
                String comboPrice;
                int showInCategory;

                SdkPromotionRule sdkPromotionRule;

                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();

                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    promotionRuleUid = cursor.getLong(3);
                    comboName = cursor.getString(4);
                    comboPrice = cursor.getString(5);
                    // showInCategory is declared TINYINT(1) and read back as a plain int, for
                    // example 1 or 0.
                    showInCategory = cursor.getInt(6);

                    // A missing rule leaves the group's rule null; the row is still returned, not
                    // dropped.
                    ArrayList<SdkPromotionRule> list = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                    sdkPromotionRule = null;
                    if (list.size() > 0) {
                        sdkPromotionRule = list.get(0);
                    }

                    SdkPromotionComboGroup combo = new SdkPromotionComboGroup();
                    combo.setUid(uid);
                    combo.setSdkPromotionRule(sdkPromotionRule);
                    combo.setComboName(comboName);
                    // comboPrice is stored as text and parsed back into a BigDecimal, so "12.50"
                    // becomes 12.50 with its scale of two kept.
                    combo.setComboPrice(new BigDecimal(comboPrice));
                    combo.setShowInCategory(showInCategory);

                    sdkPromotionComboGroups.add(combo);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionComboGroups;
    }

    public void insertIfAbsent(SdkPromotionComboGroup data) {
        // Logs the uid before the presence check, so calls that end up skipping the insert are
        // logged too.
        DebugLog.logDebug("TTTTT data.getUid() = " + data.getUid());

        ArrayList<SdkPromotionComboGroup> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        // The rule must be non-null, because its uid is read here. userId is fixed at 0.
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("comboName", data.getComboName());
        values.put("comboPrice", DecimalUtil.toStringOrZero(data.getComboPrice()));
        values.put("showInCategory", data.getShowInCategory());
        database.insert("promotioncomboGroup", null, values);
    }

    public void deleteByRule(SdkPromotionRule sdkPromotionRule) {
        // Removes every group of the rule in one delete. Nothing is sent when the rule has no
        // groups.
        ArrayList<SdkPromotionComboGroup> list = query("promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        database.delete("promotioncomboGroup", "promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
    }

    public void update(SdkPromotionComboGroup data) {
        // Only rows already present by uid are rewritten, and every column, uid included, is
        // overwritten.
        ArrayList<SdkPromotionComboGroup> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("comboName", data.getComboName());
        values.put("comboPrice", DecimalUtil.toStringOrZero(data.getComboPrice()));
        values.put("showInCategory", data.getShowInCategory());
        database.update("promotioncomboGroup", values, "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * Synchronized on the instance, so one call's lookup and write are not interleaved with
     * another call's.
     */
    public synchronized void insertOrUpdate(SdkPromotionComboGroup data) {
        ArrayList<SdkPromotionComboGroup> list = query("uid=?", new String[]{data.getUid() + ""});

        if (list.size() == 0) {
            insertIfAbsent(data);
        } else {
            update(data);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // UNIQUE(uid) allows one group per uid. The column order sets the cursor positions that
        // query reads.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombogroup (" +
                "id integer primary key autoincrement," +
                "uid integer COLLATE NOCASE," +
                "userId integer COLLATE NOCASE," +
                "promotionRuleUid integer COLLATE NOCASE," +
                "comboName TEXT COLLATE NOCASE," +
                "comboPrice decimal(10,5) COLLATE NOCASE," +
                "showInCategory TINYINT(1) COLLATE NOCASE," +
                "UNIQUE(uid)" + ");";
        database.execSQL(sql);
        return true;
    }

}
