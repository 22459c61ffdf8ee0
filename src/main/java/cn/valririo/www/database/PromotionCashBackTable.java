/*
 * Stores cash-back promotion entries in the SQLite table promotionCashBack and turns its rows back
 * into SdkPromotionCashBack objects. Each row's rule is resolved from its stored rule uid through
 * PromotionRuleDao. query is the single read path: insertIfAbsent, update, deleteByRule and
 * insertOrUpdate each call it first and write only when that lookup says they should. Every method
 * uses one SQLiteDatabase handle, taken from DatabaseManager when the instance is built and taken
 * again by createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Operation interface for table promotioncashback
 */
public class PromotionCashBackTable {
    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each build
     * an instance.
     */
    private static PromotionCashBackTable instance;
    /**
     * Used by every read and write; createTable replaces it with a fresh
     * DatabaseManager.getDatabase() result.
     */
    private SQLiteDatabase database;

    private PromotionCashBackTable() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionCashBackTable getInstance() {
        if (instance == null) {
            instance = new PromotionCashBackTable();
        }

        return instance;
    }

    public ArrayList<SdkPromotionCashBack> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionCashBack> sdkPromotionRules = new ArrayList<SdkPromotionCashBack>();
        // Passing null columns returns every column in schema order, so the loop reads by
        // position: 1 uid, 3 promotionRuleUid, 4 requireAmount, 5 backAmount. It skips 0 id and 2
        // userId.
        Cursor cursor = database.query("promotionCashBack", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uid;
                long promotionRuleUid;
                BigDecimal requireAmount;
                BigDecimal backAmount;
                SdkPromotionRule sdkPromotionRule;
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();

                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    promotionRuleUid = cursor.getLong(3);
                    requireAmount = new BigDecimal(cursor.getString(4));
                    backAmount = new BigDecimal(cursor.getString(5));

                    // The long is bound as text, so rule uid 42 is matched as "42". When no rule
                    // has that uid, the entry keeps a null rule and is still returned.
                    ArrayList<SdkPromotionRule> list = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});

                    sdkPromotionRule = null;
                    if (list.size() > 0) {
                        sdkPromotionRule = list.get(0);
                    }

                    SdkPromotionCashBack cb = new SdkPromotionCashBack();
                    cb.setUid(uid);
                    cb.setSdkPromotionRule(sdkPromotionRule);
                    cb.setRequireAmount(requireAmount);
                    cb.setBackAmount(backAmount);

                    sdkPromotionRules.add(cb);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionRules;
    }

    public void insertIfAbsent(SdkPromotionCashBack data) {
        // Returns without writing when a row with this uid already exists; the UNIQUE(uid)
        // constraint in the schema also refuses duplicates.
        ArrayList<SdkPromotionCashBack> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        // The rule must be set, because its uid is read here. userId is always written as 0 by
        // both writes.
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("requireAmount", DecimalUtil.toStringOrZero(data.getRequireAmount()));
        values.put("backAmount", DecimalUtil.toStringOrZero(data.getBackAmount()));
        database.insert("promotionCashBack", null, values);
    }

    public void deleteByRule(SdkPromotionRule sdkPromotionRule) {
        // Deletes every cash-back row tied to the rule, not just the first. No delete is sent when
        // there are none.
        ArrayList<SdkPromotionCashBack> list = query("promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        database.delete("promotionCashBack", "promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
    }

    public void update(SdkPromotionCashBack data) {
        // A missing row is left alone rather than inserted; insertOrUpdate is the entry point that
        // covers both cases.
        ArrayList<SdkPromotionCashBack> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("requireAmount", DecimalUtil.toStringOrZero(data.getRequireAmount()));
        values.put("backAmount", DecimalUtil.toStringOrZero(data.getBackAmount()));
        database.update("promotionCashBack", values, "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * Synchronized on the instance, so two calls cannot interleave their lookup and write.
     * insertIfAbsent and update repeat the same lookup themselves.
     */
    public synchronized void insertOrUpdate(SdkPromotionCashBack data) {
        ArrayList<SdkPromotionCashBack> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            insertIfAbsent(data);
        } else {
            update(data);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // The column order here fixes the positions query reads. Adding or moving a column means
        // updating the cursor indexes there.
        String sql = "CREATE TABLE IF NOT EXISTS promotionCashBack (" +
                "id integer primary key autoincrement," +
                "uid integer COLLATE NOCASE," +
                "userId INTEGER," +  //用户标识
                "promotionRuleUid integer COLLATE NOCASE," +  //promotionRule表uid
                "requireAmount decimal(10,5) COLLATE NOCASE," +
                "backAmount decimal(10,5) COLLATE NOCASE," +
                "UNIQUE(uid)" + ");";
        database.execSQL(sql);
        return true;
    }
}
