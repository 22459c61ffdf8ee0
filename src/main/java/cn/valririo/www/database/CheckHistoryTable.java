/*
 * Creates the checkHistory table, which holds at most one row per categoryUid (UNIQUE), each with
 * a text datetime and an integer state. The lazily created singleton takes its database handle
 * from DatabaseManager, and createTable fetches that handle again before running CREATE TABLE IF
 * NOT EXISTS, so repeat calls are harmless.
 */
package cn.valririo.www.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 盘点记录表
 */
public class CheckHistoryTable {
    private SQLiteDatabase db;
    private static CheckHistoryTable instance;

    public static synchronized CheckHistoryTable getInstance() {
        if (instance == null) {
            instance = new CheckHistoryTable();
        }
        return instance;
    }

    private CheckHistoryTable() {
        db = DatabaseManager.getDatabase();

    }

    public boolean createTable() {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS checkHistory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "categoryUid INTEGER,"//分类编号
                + "datetime TEXT,"//上次盘点时间
                + "state INTEGER,"//状态
                + "UNIQUE(categoryUid)"
                + ");";

        db.execSQL(sql);
        return true;

    }
}
