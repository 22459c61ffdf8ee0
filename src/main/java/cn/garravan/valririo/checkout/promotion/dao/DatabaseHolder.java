package cn.garravan.valririo.checkout.promotion.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class DatabaseHolder {

    /**
     * Shared by every subclass; setDatabase must run before any query.
     */
    private static SQLiteDatabase database;

    /** 外部注入 */
    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    /**
     * The placeholders of an "in (...)" list of these uids ("?,?,..."); their values are added to
     * args in the same order.
     */
    protected static String inList(List<Long> uids, List<String> args) {
        StringBuilder placeholders = new StringBuilder();
        for (Long uid : uids) {
            placeholders.append(placeholders.length() == 0 ? "?" : ",?");
            args.add(uid + "");
        }
        return placeholders.toString();
    }

    /** 供子类拿 DB 对象 */
    protected synchronized SQLiteDatabase getDatabase() {
        return database;
    }
}
