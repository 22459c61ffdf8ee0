/*
 * Stores promotion gift entries in the SQLite table promotiongift, keeping their basket and gift
 * contents as two text columns. query rebuilds SdkPromotionGift objects from the uid and those two
 * texts only; it passes null as the second constructor argument and leaves the rule uid column
 * unread. Each write first calls query by uid or rule uid and returns early when the write is
 * pointless. insertOrUpdate picks insertIfAbsent or update from the same lookup.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkPromotionGift;
import cn.valririo.www.vo.SdkPromotionRule;

import java.util.ArrayList;

/**
 * Operation interface for table promotiongift
 */
public class PromotionGiftTable {
    private static PromotionGiftTable instance;
    /**
     * Set by the constructor and set again by createTable.
     */
    private SQLiteDatabase database;

    private PromotionGiftTable() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static PromotionGiftTable getInstance() {
        if (instance == null) {
            instance = new PromotionGiftTable();
        }

        return instance;
    }

    public ArrayList<SdkPromotionGift> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionGift> sdkPromotionGift = new ArrayList<SdkPromotionGift>();

        // All columns come back in schema order. The loop reads 1 uid, 4 basketProductsAndCount
        // and 5 giftProductsAndCount, and skips 0 id, 2 userId and 3 promotionRuleUid.
        Cursor cursor = database.query("promotiongift", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uid;
                String basketProductsAndCount;
                String giftProductsAndCount;

                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    basketProductsAndCount = cursor.getString(4);
                    giftProductsAndCount = cursor.getString(5);

                    // No rule lookup is made, so reading gifts issues no further queries per row.
                    SdkPromotionGift result = new SdkPromotionGift(uid, null, basketProductsAndCount, giftProductsAndCount);

                    sdkPromotionGift.add(result);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionGift;
    }

    public void insertIfAbsent(SdkPromotionGift data) {
        // Skips the write when a gift with this uid is already stored; UNIQUE(uid) also refuses
        // duplicates.
        ArrayList<SdkPromotionGift> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        // Requires a non-null rule, because its uid is read here. userId is always written as 0.
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        // Both texts are stored exactly as given; nothing here parses or checks their content.
        values.put("basketProductsAndCount", data.getBasketProductsAndCount());
        values.put("giftProductsAndCount", data.getGiftProductsAndCount());
        database.insert("promotiongift", null, values);
    }

    public void deleteByRule(SdkPromotionRule sdkPromotionRule) {
        // Deletes every gift of the rule in one statement. Nothing is sent when the rule has none.
        ArrayList<SdkPromotionGift> list = query("promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        database.delete("promotiongift", "promotionRuleUid=?", new String[]{sdkPromotionRule.getUid() + ""});
    }


    public void update(SdkPromotionGift data) {
        // A missing gift is not inserted here; insertOrUpdate handles both cases.
        ArrayList<SdkPromotionGift> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("userId", 0);
        values.put("promotionRuleUid", data.getSdkPromotionRule().getUid());
        values.put("basketProductsAndCount", data.getBasketProductsAndCount());
        values.put("giftProductsAndCount", data.getGiftProductsAndCount());
        database.update("promotiongift", values, "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * Synchronized on the instance, so one call's lookup and write are not interleaved with
     * another call's.
     */
    public synchronized void insertOrUpdate(SdkPromotionGift data) {
        ArrayList<SdkPromotionGift> list = query("uid=?", new String[]{data.getUid() + ""});
        if (list.size() == 0) {
            insertIfAbsent(data);
        } else {
            update(data);
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // The column order fixes the cursor positions that query reads.
        String sql = "CREATE TABLE IF NOT EXISTS promotiongift (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +  //用户标识
                "promotionRuleUid INTEGER COLLATE NOCASE," +
                "basketProductsAndCount TEXT COLLATE NOCASE," +
                "giftProductsAndCount TEXT COLLATE NOCASE," +
                "UNIQUE(uid)" + ");";
        database.execSQL(sql);
        return true;
    }
}
