package cn.garravan.valririo.checkout.promotion.dao;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseHolder {

    /**
     * Shared by every subclass; setDatabase must run before any query.
     */
    private static SQLiteDatabase database;

    /** 外部注入 */
    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    /** 供子类拿 DB 对象 */
    protected synchronized SQLiteDatabase getDatabase() {
        return database;
    }
}
