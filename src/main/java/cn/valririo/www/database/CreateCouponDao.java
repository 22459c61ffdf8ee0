/*
 * Persists generated coupons in the SQLite table createCoupon, keyed by coupon code, with
 * customer, ticket, promotion coupon and a send state. saveNewCoupon and updateCoupon each check
 * the code through queryCoupons before writing, and parseCursor turns cursor rows into
 * SdkCreateCoupon objects. The table has no UNIQUE constraint, so only the check in saveNewCoupon
 * stops duplicate codes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.mo.SdkCreateCoupon;

import java.util.LinkedList;
import java.util.List;

public class CreateCouponDao {

    private static CreateCouponDao mdao;

    private SQLiteDatabase database;

    private CreateCouponDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized CreateCouponDao getInstance() {
        if (mdao == null) {
            mdao = new CreateCouponDao();
        }
        return mdao;
    }

    /**
     * 保存一条新数据
     *
     * @param sdkCreateCoupon sdkCreateCoupon
     */
    public synchronized void saveNewCoupon(SdkCreateCoupon sdkCreateCoupon) {
        // Because code is declared COLLATE NOCASE, "code=?" matches regardless of letter case, so
        // "ab12" and "AB12" count as the same coupon. A null code is turned into the text "null"
        // by the + "" concatenation.
        List<SdkCreateCoupon> tmpData = queryCoupons("code=?", new String[]{sdkCreateCoupon.getCode()+""});
        if (tmpData.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("code", sdkCreateCoupon.getCode());
            values.put("customerUid", sdkCreateCoupon.getCustomerUid());
            values.put("ticketUid", sdkCreateCoupon.getTicketUid());
            values.put("promotionCouponUid", sdkCreateCoupon.getPromotionCouponUid());
            values.put("sendState", sdkCreateCoupon.getSendState());
            // sendState is always written from the object, so the column default of 0 applies only
            // to rows inserted elsewhere.
            this.database.insert("createCoupon", null, values);
        }
    }

    /**
     * 根据条件查询缓存数据
     *
     * @param searchKeywords SQL where 关键词
     * @param values         where 参数
     * @return 根据条件搜索之后返回
     */
    public List<SdkCreateCoupon> queryCoupons(String searchKeywords, String[] values) {

        // parseCursor closes this cursor before returning.
        Cursor cursor = this.database.query("createCoupon", null, searchKeywords, values, null, null, null);
        List<SdkCreateCoupon> orderData = parseCursor(cursor);

        return orderData;
    }

    public void updateCoupon(SdkCreateCoupon sdkCreateCoupon) {
        // Unlike saveNewCoupon, this method is not synchronized.
        List<SdkCreateCoupon> tmpData = queryCoupons("code=?", new String[]{sdkCreateCoupon.getCode()+""});
        if (tmpData.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("code", sdkCreateCoupon.getCode());
            values.put("customerUid", sdkCreateCoupon.getCustomerUid());
            values.put("ticketUid", sdkCreateCoupon.getTicketUid());
            values.put("promotionCouponUid", sdkCreateCoupon.getPromotionCouponUid());
            values.put("sendState", sdkCreateCoupon.getSendState());
            // With NOCASE matching, this rewrites every row whose code equals this one in any
            // letter case, and stores the code in the object's casing.
            this.database.update("createCoupon", values, "code=?", new String[]{sdkCreateCoupon.getCode()+""});
        }
    }


    /**
     * 根据Cursor解析出SdkCreateCoupon列表数据
     *
     * @param cursor cursor
     * @return List<SdkCreateCoupon>
     */
    public List<SdkCreateCoupon> parseCursor(Cursor cursor) {
        // Positions follow createTable: 1 code, 2 customerUid, 3 ticketUid, 4 promotionCouponUid,
        // 5 sendState; index 0, the id, is skipped.
        List<SdkCreateCoupon> data = new LinkedList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String code = cursor.getString(1);
                    long customerUid = cursor.getLong(2);
                    long ticketUid = cursor.getLong(3);
                    long promotionCouponUid = cursor.getLong(4);
                    int sendState = cursor.getInt(5);

                    SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                    sdkCreateCoupon.setCode(code);
                    sdkCreateCoupon.setCustomerUid(customerUid);
                    sdkCreateCoupon.setTicketUid(ticketUid);
                    sdkCreateCoupon.setPromotionCouponUid(promotionCouponUid);
                    sdkCreateCoupon.setSendState(sendState);

                    data.add(sdkCreateCoupon);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed here, so callers passing their own cursor cannot reuse it.
            cursor.close();
        }

        return data;
    }

    /**
     * 检查是否表已经存在，不存在就创建
     *
     * @return 表的状态
     */
    public boolean createTable() {
        // The handle is refreshed from DatabaseManager before the DDL runs.
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS createCoupon ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT not null COLLATE NOCASE,"
                + "customerUid INTEGER,"
                + "ticketUid INTEGER,"
                + "promotionCouponUid INTEGER,"
                + "sendState INTEGER default 0);");

        // This method returns false after the statement runs.
        return false;
    }
}
