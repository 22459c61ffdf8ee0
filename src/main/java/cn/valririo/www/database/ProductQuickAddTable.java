/*
 * Creates the productquickadd table, which links a product's uid and barcode to a category and a
 * named area for quick adding. Unlike the other tables it declares no UNIQUE constraint, so the
 * same product can be stored more than once. createTable first fetches the DatabaseManager handle
 * again.
 */
package cn.valririo.www.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 快捷加数商品
 */
public class ProductQuickAddTable {

    private SQLiteDatabase db;
    private static ProductQuickAddTable instance;

    public static synchronized ProductQuickAddTable getInstance() {
        if (instance == null) {
            instance = new ProductQuickAddTable();
        }

        return instance;
    }

    private ProductQuickAddTable() {
        db = DatabaseManager.getDatabase();

    }

    public boolean createTable() {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productquickadd ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "categoryName TEXT,"//分区名字
                + "categoryUid INTEGER,"//分区编号
                + "barcode TEXT,"//条码
                + "uid INTEGER,"//商品编号
                + "areaName TEXT"//设置的区域
                + ");";

        db.execSQL(sql);

        return true;

    }
}
