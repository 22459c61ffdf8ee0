/*
 * Persists flow requests in the flow_request table and keeps their line items in step through
 * FlowRequestItemTable. query builds each request from its header row, then runs one item query
 * per request to attach its items. insert and update both look the request up by uid first; insert
 * acts only when the uid is absent, and update only when it is present. In both paths the items
 * are written before the header row.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.util.ArrayList;
import java.util.List;

public class FlowRequestTable {
    private SQLiteDatabase db;
    private static FlowRequestTable instance;

    public static synchronized FlowRequestTable getInstance() {
        if (instance == null) {
            instance = new FlowRequestTable();
        }

        return instance;
    }

    private FlowRequestTable() {
        db = DatabaseManager.getDatabase();

    }

    /**
     * Returns headers matching the WHERE clause querySql, with ? arguments taken from values,
     * sorted by the datetime text in descending order under the LOCALIZED collation. Columns are
     * read by position (1 uid, 2 datetime, 3 remarks, 4 isSent), following the createTable order.
     */
    public ArrayList<SdkProductRequest> query(String querySql, String[] values) {
        ArrayList<SdkProductRequest> sdkProductRequests = new ArrayList<>();

        Cursor cursor = db.query("flow_request", null, querySql, values, null, null,
                "datetime COLLATE LOCALIZED desc");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                FlowRequestItemTable flowRequestItemTable = FlowRequestItemTable.getInstance();

                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String remakrs = cursor.getString(3);
                    int isSent = cursor.getInt(4);

                    SdkProductRequest sdkProductRequest = new SdkProductRequest(uid, datetime, remakrs, null, isSent);
                    String sql = "requestUid = ?";
                    String[] strs = new String[]{uid + ""};

                    // Each request gets its own item query keyed on its uid, so loading n requests
                    // issues n + 1 queries.
                    sdkProductRequest.setSdkProductRequestItems(flowRequestItemTable.query(sql, strs));

                    sdkProductRequests.add(sdkProductRequest);
                }
            }
            cursor.close();
        }

        return sdkProductRequests;
    }

    /**
     * A request whose uid is already stored is left untouched, items included. Otherwise every
     * item is inserted, and FlowRequestItemTable skips any product already stored for this uid;
     * the header row is inserted last.
     */
    public synchronized void insert(SdkProductRequest sdkProductRequest) {

        String querySql = "uid=?";
        String[] values = new String[]{sdkProductRequest.getUid() + ""};
        List<SdkProductRequest> sdkProductRequests = query(querySql, values);

        if (sdkProductRequests.size() > 0) {
            return;
        }

        FlowRequestItemTable flowRequestItemTable = FlowRequestItemTable.getInstance();

        List<SdkProductRequestItem> items = sdkProductRequest.getSdkProductRequestItems();
        DebugLog.logDebug("sdkProductRequestItems = " + items);
        for (SdkProductRequestItem sdkProductRequestItem : items) {
            flowRequestItemTable.insert(sdkProductRequest, sdkProductRequestItem);
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", sdkProductRequest.getUid());//uid
        cv.put("datetime", sdkProductRequest.getDatetime());
        cv.put("remarks", sdkProductRequest.getRemarks());
        cv.put("isSent", sdkProductRequest.getIsSent());
        db.insert("flow_request", null, cv);
    }

    /**
     * Does nothing for an unknown uid. For a known uid it replaces the item set wholesale: each
     * stored item for the uid is deleted one by one, then the request's current items are
     * inserted, so an item dropped from the list disappears from the table. The header row is then
     * overwritten with the request's fields.
     */
    public synchronized void update(SdkProductRequest sdkProductRequest) {
        String querySql = "uid=?";
        String[] values = new String[]{sdkProductRequest.getUid() + ""};
        List<SdkProductRequest> sdkProductRequests = query(querySql, values);

        if (sdkProductRequests.size() == 0) {
            return;
        }

        FlowRequestItemTable flowRequestItemTable = FlowRequestItemTable.getInstance();

        for (SdkProductRequestItem sdkProductRequestItem : flowRequestItemTable.query("requestUid = ?",
                new String[]{sdkProductRequest.getUid() + ""})) {
            flowRequestItemTable.delete(sdkProductRequest, sdkProductRequestItem);
        }

        for (SdkProductRequestItem sdkProductRequestItem : sdkProductRequest.getSdkProductRequestItems()) {
            flowRequestItemTable.insert(sdkProductRequest, sdkProductRequestItem);
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", sdkProductRequest.getUid());//uid
        cv.put("datetime", sdkProductRequest.getDatetime());
        cv.put("remarks", sdkProductRequest.getRemarks());
        cv.put("isSent", sdkProductRequest.getIsSent());
        db.update("flow_request", cv, "uid=?", new String[]{sdkProductRequest.getUid() + ""});
    }

    public boolean createTable() {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS flow_request" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime TEXT," +
                "remarks TEXT," +
                "isSent INTEGER," +

                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);
        return true;

    }
}
