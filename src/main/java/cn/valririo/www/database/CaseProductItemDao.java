/*
 * Stores and reads the rows that make up each case product in the SQLite table caseproductitem,
 * with one row per uid. A single instance is shared, and every method uses the handle that
 * DatabaseManager supplied. Each write first calls queryItems with "uid=?" to see whether the row
 * exists. saveNewItem only inserts, updateItem only rewrites, and saveOrUpdateItem picks between
 * them. createTable must have run before any query, because the table is only made there.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCaseProductItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 套餐内包含的条码dao
 */
public class CaseProductItemDao {
    /**
     * 数据库实体
     */
    private static CaseProductItemDao caseProductItemDao;

    /**
     * 数据库操作者本尊
     */
    private SQLiteDatabase database;

    /**
     * The handle is fetched once here, when getInstance first builds the object; createTable
     * fetches it again.
     */
    private CaseProductItemDao() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Lazy singleton. The method is synchronized so that two threads calling it at the same time
     * cannot each construct an instance.
     */
    public static synchronized CaseProductItemDao getInstance() {
        if (caseProductItemDao == null) {
            caseProductItemDao = new CaseProductItemDao();
        }
        return caseProductItemDao;
    }


    /**
     * 根据条件查询缓存数据
     *
     * @param searchKeywords SQL where 关键词
     * @param values         where 参数
     * @return 根据条件搜索之后返回
     */
    public ArrayList<SdkCaseProductItem> queryItems(String searchKeywords, String[] values) {
        // When the cursor is null or has no rows, the result is an empty list and never null.
        ArrayList<SdkCaseProductItem> result = new ArrayList<SdkCaseProductItem>();

        // Passing null columns selects every column in table order, so the indexes below follow
        // createTable: 0 id, 1 userId, 2 uid, 3 caseProductUid, 4 caseItemProductUid, 5
        // caseItemProductQuantity, 6 caseItemProductUnitUid. The id and userId columns are not
        // read.
        Cursor cursor = this.database.query("caseproductitem", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseItemProductUid = cursor.getLong(4);
                    // The quantity is read as text and parsed into a BigDecimal, so the stored
                    // decimal digits stay exact; this class writes it through
                    // DecimalUtil.toStringOrZero.
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(5));
                    long caseItemProductUnitUid = cursor.getLong(6);


                    SdkCaseProductItem item = new SdkCaseProductItem();
                    item.setUid(uid);
                    item.setCaseProductUid(caseProductUid);
                    item.setCaseItemProductUid(caseItemProductUid);
                    item.setCaseItemProductQuantity(caseItemProductQuantity);
                    item.setCaseItemProductUnitUid(caseItemProductUnitUid);

                    result.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 保存一条新数据（uid 不存在时才插入）
     *
     * @param data 要保存的套餐子项
     */
    public synchronized void saveNewItem(SdkCaseProductItem data) {
        // An existing uid leaves the stored row untouched; changing it is updateItem's job.
        ArrayList<SdkCaseProductItem> tmpData = queryItems("uid=?", new String[]{data.getUid() + ""});
        if (tmpData.size() <= 0) {
            ContentValues values = new ContentValues();
            values.put("uid", data.getUid());
            values.put("caseProductUid", data.getCaseProductUid());
            values.put("caseItemProductUid", data.getCaseItemProductUid());
            values.put("caseItemProductQuantity", DecimalUtil.toStringOrZero(data.getCaseItemProductQuantity()));
            values.put("caseItemProductUnitUid", data.getCaseItemProductUnitUid());
            // userId is not put, so it stays NULL, and id is assigned by AUTOINCREMENT.
            this.database.insert("caseproductitem", null, values);
        }
    }

    /**
     * 删除一个对象的记录
     *
     * @param data 要删除的套餐子项
     */
    public synchronized void deleteItem(SdkCaseProductItem data) {
        // This removes the physical row, and does nothing when the uid is not stored.
        ArrayList<SdkCaseProductItem> tmpData = queryItems("uid=?", new String[]{data.getUid() + ""});
        if (tmpData.size() != 0) this.database.delete("caseproductitem", "uid=?", new String[]{data.getUid() + ""});
    }

    /**
     * 更新一个对象的记录
     *
     * @param data 要更新的套餐子项
     */
    public synchronized void updateItem(SdkCaseProductItem data) {
        // If no row has this uid, nothing is written; saveOrUpdateItem is the path that also
        // creates rows.
        ArrayList<SdkCaseProductItem> tmpData = queryItems("uid=?", new String[]{data.getUid() + ""});
        if (tmpData.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("uid", data.getUid());
            values.put("caseProductUid", data.getCaseProductUid());
            values.put("caseItemProductUid", data.getCaseItemProductUid());
            values.put("caseItemProductQuantity", DecimalUtil.toStringOrZero(data.getCaseItemProductQuantity()));
            values.put("caseItemProductUnitUid", data.getCaseItemProductUnitUid());
            this.database.update("caseproductitem", values, "uid=?", new String[]{data.getUid() + ""});
        }
    }

    /**
     * 保存或者编辑数据
     *
     * @param data 要保存或更新的套餐子项
     */
    public void saveOrUpdateItem(SdkCaseProductItem data) {
        // Each branch queries the uid again inside its synchronized method before it writes.
        ArrayList<SdkCaseProductItem> tmpData = queryItems("uid=?", new String[]{data.getUid() + ""});
        if (tmpData.size() == 0) {
            saveNewItem(data);
        } else {
            updateItem(data);
        }

    }

    /**
     * 检查是否表已经存在，不存在就创建
     *
     * @return 表的状态
     */
    public boolean createTable() {
        // The handle is refreshed from DatabaseManager before the DDL runs. UNIQUE(uid) makes
        // SQLite reject a second row with the same uid even outside saveNewItem's check.
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS caseproductitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "caseProductUid INTEGER,"
                + "caseItemProductUid INTEGER,"
                + "caseItemProductQuantity decimal(10,2),"
                + "caseItemProductUnitUid INTEGER,"
                + "UNIQUE(uid));");

        return true;
    }


}
