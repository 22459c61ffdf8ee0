/*
 * Keeps promotion coupon definitions in the SQLite table promotionCoupon and maps each row to an
 * SdkPromotionCoupon field by field. Unlike the other promotion tables, the constructor leaves the
 * database handle unset. createTable must therefore run on the instance before query, insert,
 * update or insertOrUpdate. insert and update each call query by uid first and write only when the
 * row is absent or present, respectively. insertOrUpdate picks one of them from the same lookup
 * and logs which branch it took.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation interface for table promotionCoupon
 */
public class PromotionCouponTable {
    private static PromotionCouponTable instance;
    /**
     * Null until createTable assigns it; no other method sets it.
     */
    private SQLiteDatabase database;

    /**
     * Leaves database null, unlike the constructors of the other promotion tables.
     */
    private PromotionCouponTable() {
    }

    public synchronized static PromotionCouponTable getInstance() {
        if (instance == null) {
            instance = new PromotionCouponTable();
        }
        return instance;
    }

    public void insert(SdkPromotionCoupon data) {
        // Writes only when no coupon with this uid exists, so despite its name it never
        // overwrites. The schema's UNIQUE(uid) constraint enforces the same rule.
        List<SdkPromotionCoupon> data2 = query("uid=?", new String[]{data.getUid() + ""});
        if (data2.size() <= 0) {
            ContentValues values = new ContentValues();
            /**促销优惠券相关*/
            values.put("uid", data.getUid());
            values.put("codeLength", data.getCodeLength());
            values.put("name", data.getName());
            values.put("startDate", data.getStartDate());
            values.put("endDate", data.getEndDate());
            values.put("avaliableBeginTime", data.getAvaliableBeginTime());
            values.put("avaliableEndTime", data.getAvaliableEndTime());
            values.put("description", data.getDescription());
            values.put("avaliableQuantity", data.getAvaliableQuantity());
            values.put("couponTemplate", data.getCouponTemplate());
            values.put("printingRequireCustomer", data.getPrintingRequireCustomer());
            values.put("printingRequireAmount", data.getPrintingRequireAmount());
            // A null required amount is written as the text "0" without calling DecimalUtil; any
            // other value is passed through DecimalUtil.toStringOrZero.
            BigDecimal requiredAmount = data.getRequiredAmount();
            values.put("requiredAmount", requiredAmount == null ? "0" : DecimalUtil.toStringOrZero(requiredAmount));
            // insert and update always supply enable, so the schema default of 1 never applies to
            // rows written here.
            values.put("enable", data.getEnable());
            database.insert("promotionCoupon", null, values);
        }
    }

    public List<SdkPromotionCoupon> query(String selection, String[] selectionArgs) {
        List<SdkPromotionCoupon> result = new LinkedList<SdkPromotionCoupon>();
        // Columns come back in schema order and are read by position: 0 id is skipped, then 1 uid
        // through 14 enable. This table has no userId column, so codeLength sits at index 2.
        Cursor cursor = database.query("promotionCoupon", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uid;
                int codeLength;
                String name;
                String startDate;
                String endDate;
                String avaliableBeginTime;
                String avaliableEndTime;
                String description;
                int avaliableQuantity;
                String couponTemplate;
                int printingRequireCustomer;
                int printingRequireAmount;
                String requiredAmountText;
                int enable;
                // Builds one coupon per row in cursor order and appends each to a LinkedList.
                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(1);
                    codeLength = cursor.getInt(2);
                    name = cursor.getString(3);
                    startDate = cursor.getString(4);
                    endDate = cursor.getString(5);
                    avaliableBeginTime = cursor.getString(6);
                    avaliableEndTime = cursor.getString(7);
                    description = cursor.getString(8);
                    avaliableQuantity = cursor.getInt(9);
                    couponTemplate = cursor.getString(10);
                    printingRequireCustomer = cursor.getInt(11);
                    printingRequireAmount = cursor.getInt(12);
                    // requiredAmount is read as text and converted through
                    // DecimalUtil.parseDecimalOrZero instead of a BigDecimal constructor.
                    requiredAmountText = cursor.getString(13);
                    enable = cursor.getInt(14);
                    SdkPromotionCoupon data = new SdkPromotionCoupon();
                    data.setUid(uid);
                    data.setCodeLength(codeLength);
                    data.setName(name);
                    data.setStartDate(startDate);
                    data.setEndDate(endDate);
                    data.setAvaliableBeginTime(avaliableBeginTime);
                    data.setAvaliableEndTime(avaliableEndTime);
                    data.setDescription(description);
                    data.setAvaliableQuantity(avaliableQuantity);
                    data.setCouponTemplate(couponTemplate);
                    data.setPrintingRequireCustomer(printingRequireCustomer);
                    data.setPrintingRequireAmount(printingRequireAmount);
                    data.setRequiredAmount(DecimalUtil.parseDecimalOrZero(requiredAmountText));
                    data.setEnable(enable);
                    result.add(data);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    public void update(SdkPromotionCoupon data) {
        List<SdkPromotionCoupon> data2 = query("uid=?", new String[]{data.getUid() + ""});
        // A missing coupon is not created here; insertOrUpdate covers that case.
        if (data2.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        /**促销优惠券相关*/
        values.put("uid", data.getUid());
        values.put("codeLength", data.getCodeLength());
        values.put("name", data.getName());
        values.put("startDate", data.getStartDate());
        values.put("endDate", data.getEndDate());
        values.put("avaliableBeginTime", data.getAvaliableBeginTime());
        values.put("avaliableEndTime", data.getAvaliableEndTime());
        values.put("description", data.getDescription());
        values.put("avaliableQuantity", data.getAvaliableQuantity());
        values.put("couponTemplate", data.getCouponTemplate());
        values.put("printingRequireCustomer", data.getPrintingRequireCustomer());
        values.put("printingRequireAmount", data.getPrintingRequireAmount());
        BigDecimal requiredAmount = data.getRequiredAmount();
        values.put("requiredAmount", requiredAmount == null ? "0" : DecimalUtil.toStringOrZero(requiredAmount));
        values.put("enable", data.getEnable());
        // Every column, uid included, is rewritten on the row whose uid matches.
        database.update("promotionCoupon", values, "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * Synchronized on the instance, so one call's lookup and write do not interleave with another
     * call's.
     */
    public synchronized void insertOrUpdate(SdkPromotionCoupon data) {
        List<SdkPromotionCoupon> data2 = query("uid=?", new String[]{data.getUid() + ""});
        if (data2.size() == 0) {
            DebugLog.logDebug("GGGGG TablePromotionCoupon insertOrUpdateData insert");
            insert(data);
        } else {
            DebugLog.logDebug("GGGGG TablePromotionCoupon insertOrUpdateData edit");
            update(data);
        }
    }

    /**
     * Must run before any other use of the instance, because this is where database is assigned.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionCoupon (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "codeLength INTEGER," +
                "name TEXT COLLATE NOCASE," +
                "startDate TEXT COLLATE NOCASE," +
                "endDate TEXT COLLATE NOCASE," +
                "avaliableBeginTime TEXT COLLATE NOCASE," +
                "avaliableEndTime TEXT COLLATE NOCASE," +
                "description TEXT COLLATE NOCASE," +
                "avaliableQuantity INTEGER COLLATE NOCASE," +
                "couponTemplate TEXT COLLATE NOCASE," +
                "printingRequireCustomer INTEGER COLLATE NOCASE," +
                "printingRequireAmount INTEGER COLLATE NOCASE," +
                "requiredAmount decimal(10,5) COLLATE NOCASE," +
                "enable INTEGER default 1," +
                "UNIQUE(uid)" + ");";
        database.execSQL(sql);
        // The result is false whenever execSQL returns without throwing.
        return false;
    }
}
