/*
 * Records stock-clearing (stock count) results in the SQLite table clearCheck, one row per
 * product, with a quantity and a reset flag. queryClearChecks rebuilds Product objects by joining
 * each row to its SdkProduct through ProductDao. saveClearCheck inserts a row only when the
 * product has none yet. createTable has to run before either method.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 清除盘点dao
 */
public class ClearCheckDao {
    /**
     * 数据库实体
     */
    private static ClearCheckDao clearCheckDao;

    /**
     * 数据库操作者本尊
     */
    private SQLiteDatabase database;

    private ClearCheckDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized ClearCheckDao getInstance() {
        if (clearCheckDao == null) {
            clearCheckDao = new ClearCheckDao();
        }
        return clearCheckDao;
    }

    /**
     * 根据条件查询缓存数据
     *
     * @param searchKeywords SQL where 关键词
     * @param values         where 参数
     * @return 根据条件搜索之后返回
     */
    public ArrayList<Product> queryClearChecks(String searchKeywords, String[] values) {
        // The result is empty rather than null when nothing matches.
        ArrayList<Product> result = new ArrayList<Product>();

        DebugLog.logDebug("GGG database = " + database + ", tbname = " + "clearCheck" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = this.database.query("clearCheck", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The datetime and cashierUid columns (indexes 1 and 2) are read, but their
                    // values are not kept.
                    cursor.getString(1);
                    cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    // DecimalUtil.parseDecimalOrZero turns the stored stock text into the
                    // quantity.
                    BigDecimal qty = DecimalUtil.parseDecimalOrZero(cursor.getString(4));
                    int isReset = cursor.getInt(5);
                    // Any value other than 1, including a NULL column that getInt returns as 0,
                    // counts as not reset.
                    isReset = (isReset == 1 ? 1 : 0);

                    // Rows whose product can no longer be found are left out of the result instead
                    // of producing a Product with no SdkProduct.
                    SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{productUid + ""});
                    if (sdkProduct != null) {
                        Product product = new Product(sdkProduct, qty);
                        // 标志值 -993684 表示该商品已重置
                        product.setFlag(isReset != 0 ? Integer.valueOf(Product.FLAG_STOCK_RESET) : null);
                        result.add(product);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * There is no update path: a second save for the same productUid is ignored, and the first
     * quantity and flag stay stored.
     */
    public synchronized void saveClearCheck(Product product) {
        long productUid = product.getSdkProduct().getUid();
        ArrayList<Product> tmpData = queryClearChecks("productUid=?", new String[]{productUid + ""});
        if (tmpData.size() <= 0) {
            boolean isReset = false;
            ContentValues values = new ContentValues();
            values.put("productUid", productUid);
            values.put("stock", DecimalUtil.toStringOrZero(product.getQty()));
            Integer flag = product.getFlag();
            // The null check comes first, so unboxing flag for the == comparison cannot throw.
            isReset = (flag != null && flag == Product.FLAG_STOCK_RESET);
            values.put("isReset", isReset ? "1" : "0");
            // datetime and cashierUid are not put, so they stay NULL.
            this.database.insert("clearCheck", null, values);

        }
    }

    /**
     * 检查是否表已经存在，不存在就创建
     *
     * @return 表的状态
     */
    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS clearCheck ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "datetime VARCHAR(19),"
                + "cashierUid INT(10),"
                + "productUid INTEGER,"
                + "stock DECIMAL(6),"
                + "isReset INT(2),"
                + "UNIQUE(productUid));");

        return true;
    }
}
