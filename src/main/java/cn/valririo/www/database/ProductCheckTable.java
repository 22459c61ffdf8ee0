/*
 * Defines the product_check table: per-product rows holding prices, stock limits, attributes and
 * flags, unique on the pair of syncUid and uid. The lazily created singleton holds a
 * DatabaseManager handle, and createTable fetches it again before running CREATE TABLE IF NOT
 * EXISTS, so calling it more than once is harmless.
 */
package cn.valririo.www.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 产品临时表
 */
public class ProductCheckTable {

    private SQLiteDatabase db;
    private static ProductCheckTable instance;

    public static synchronized ProductCheckTable getInstance() {
        if (instance == null) {
            instance = new ProductCheckTable();
        }

        return instance;
    }

    private ProductCheckTable() {
        db = DatabaseManager.getDatabase();

    }

    public boolean createTable() {
        db = DatabaseManager.getDatabase();

        // The UNIQUE pair lets a uid appear once per syncUid: uid 7 can be stored with syncUid 1
        // and again with syncUid 2, but a second (1, 7) row is rejected. SQLite gives the
        // decimal(10,5) columns NUMERIC affinity and does not enforce their precision.
        String sql = "CREATE TABLE IF NOT EXISTS product_check ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"//用户ID
                + "name TEXT,"//商品名
                + "barcode TEXT,"//条码
                + "buyPrice decimal(10,5),"//进价
                + "sellPrice decimal(10,5),"//售价
                + "stock decimal(10,5),"//初始库存
                + "maxStock decimal(10,5),"//最大库存
                + "minStock decimal(10,5),"//最小库存
                + "pinyin TEXT,"//简拼
                + "sellPrice2 decimal(10,5),"//电子商城销售价
                + "customerPrice TEXT,"//会员等级优惠
                + "productionDate TEXT,"//生产日期
                + "shelfLife INTEGER,"//保质期
                + "attribute1 TEXT,"//商品属性1
                + "attribute2 TEXT,"//商品属性2
                + "attribute3 TEXT,"//商品属性3
                + "attribute4 TEXT,"//商品属性4
                + "isPoint INTEGER,"//是否支持积分计算
                + "isCustomerDiscount INTEGER,"//是否开启会员等级折扣
                + "enable INTEGER,"//是否启用
                + "description TEXT,"//描述
                + "createdDatetime TEXT,"//创建时间
                + "updatedDatetime TEXT,"//更改时间
                + "isGift INTEGER,"//是否为赠品
                + "uid INTEGER,"//uid
                + "categoryUid INTEGER,"//分类
                + "supplierUid INTEGER,"//供应商
                + "syncUid INTEGER,"//为了多次check,防止uid相同被覆盖
                + "updateStock TEXT,"
                + "remarks TEXT,"
                + "iscaseproduct INTEGER,"

                + "UNIQUE(syncUid, uid)"
                + ");";
        db.execSQL(sql);

        // Returns true once the table exists; execSQL reports failure by throwing
        // SQLException.
        return true;
    }
}
