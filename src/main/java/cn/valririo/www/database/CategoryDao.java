/*
 * Persists product categories in the SQLite table category, keyed by uid, and builds the list of
 * categories shown for selection. Every query goes through parseCursor, which maps columns by
 * position, so the column order in createTable must not change. Writes check for an existing uid
 * first; deleting only sets enable to -1 through updateCategory. queryCategoryOptions joins
 * category with categoryOption and keeps only enabled, not hidden categories. It then drops any
 * category for which hasEnabledProducts finds no enabled product, which reads the product,
 * productoption and cate tables.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.LinkedList;
import java.util.List;

/**
 * 表名category的数据库操作
 */
public class CategoryDao {
    /**
     * 数据库实体
     */
    private static CategoryDao cateDao;

    /**
     * 数据库操作者本尊
     */
    private SQLiteDatabase database;

    /**
     * 根据Cursor解析出SdkCategory列表数据
     *
     * @param cursor 查询结果
     * @return 分类列表
     */
    private List<SdkCategory> parseCursor(Cursor cursor) {
        // Closes the cursor it is given, so callers must not use that cursor afterwards; a null
        // cursor yields an empty list.
        List<SdkCategory> result = new LinkedList<>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions follow createTable: 1 userId, 2 uid, 3 parentUid, 4
                    // categoryImageId, 5 name, 6 enable, 7 categoryOrder, 8 createdDatetime, 9
                    // updatedDatetime.
                    long id = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    long parentUid = cursor.getLong(3);    // 目前系统不支持分级
                    long categoryImageUid = cursor.getLong(4);
                    String name = cursor.getString(5);
                    int enable = cursor.getInt(6);  // 可用状态
                    int categoryOrder = cursor.getInt(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);

                    // The parent object is passed as null, so any parentUid read back is not
                    // carried into the result, and categoryOrder is dropped too.
                    SdkCategory category = new SdkCategory(uid, null, name, enable, createdDatetime, updatedDatetime);
                    result.add(category);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * 判断分类下是否有可用商品
     */
    private boolean hasEnabledProducts(long categoryUid) {
        // Only the row count matters; the ORDER BY and selected columns do not change the answer.
        // categoryUid is a long concatenated into the SQL, so it needs no quoting.
        boolean result = false;
        String sql;
        // When functionMode is 4 and hysUseAllProduct is false, a product counts only if its cate row has
        // canSelfHelp=1. Products with no cate row are then excluded, because the WHERE test fails
        // on the null join.
        if (GlobalState.functionMode == 4 && !GlobalState.hysUseAllProduct) {
            sql = "SELECT product.* FROM product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + "  LEFT JOIN cate ON cate.productUid=product.uid"
                    + " WHERE product.categoryUid=" + categoryUid + " AND product.enable=1 AND cate.canSelfHelp=1"
                    + " ORDER BY productoption.productOrder;";
        } else {
            sql = "SELECT product.* FROM product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + " WHERE product.categoryUid=" + categoryUid + " AND product.enable=1"
                    + " ORDER BY productoption.productOrder;";
        }
        // One query runs per category checked, so queryCategoryOptions issues one extra query for
        // each enabled category.
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor == null) result = false;
        else result = (cursor.getCount() > 0);
        cursor.close();

        return result;
    }

    private CategoryDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized CategoryDao getInstance() {
        if (cateDao == null) {
            cateDao = new CategoryDao();
        }
        return cateDao;
    }

    /**
     * 保存一条新数据（uid 不存在时才插入）
     *
     * @param category 要保存的分类
     */
    public synchronized void saveNewCategory(SdkCategory category) {
        // An existing uid leaves the row unchanged, so a caller that wants to overwrite must use
        // updateCategory or saveCategory.
        List<SdkCategory> tmpData = queryCategories("uid=?", new String[]{category.getUid() + ""});
        if (tmpData.size() <= 0) {
            ContentValues values = new ContentValues();
            // userId, categoryImageId and categoryOrder are always written as 0; only uid, parent,
            // name, enable and the datetimes come from the object.
            values.put("userId", 0);
            values.put("uid", category.getUid());
            // 0 stands for "no parent" when the category has none.
            values.put("parentUid", category.getSdkParent() == null ? 0 : category.getSdkParent().getUid());
            values.put("categoryImageId", 0);
            values.put("name", category.getName());
            values.put("enable", category.getEnable());
            values.put("categoryOrder", 0);
            values.put("createdDatetime", category.getCreatedDatetime());
            values.put("updatedDatetime", category.getUpdatedDatetime());
            this.database.insert("category", null, values);
        }
    }

    /**
     * 根据条件查询缓存数据
     *
     * @param searchKeywords SQL where 关键词
     * @param values         where 参数
     * @return 根据条件搜索之后返回
     */
    public List<SdkCategory> queryCategories(String searchKeywords, String[] values) {
        List<SdkCategory> result = new LinkedList<>();

        // parseCursor closes this cursor.
        Cursor cursor = this.database.query("category", null, searchKeywords, values, null, null, null);
        result = parseCursor(cursor);

        return result;
    }

    /**
     * 删除一个对象的记录(这里不做真删除，做可用状态修改)
     *
     * @param category 要删除的分类
     */
    public synchronized void deleteCategory(SdkCategory category) {
        // The row is kept so its uid still resolves in other lookups; the enable=1 filter in
        // queryCategoryOptions then leaves it out.
        List<SdkCategory> delSdkCategories = queryCategories("uid=?", new String[]{category.getUid() + ""});
        DebugLog.logDebug("XXXXXX delSdkCategories = " + delSdkCategories);
        if (delSdkCategories.size() != 0) {
            SdkCategory delSdkCategory = delSdkCategories.get(0);
            // Sets the value to -1 whatever it was, so a disabled category stays disabled.
            delSdkCategory.setEnable(-1);
            // The row as read back is written again, so only enable changes, apart from the fixed
            // zero fields.
            updateCategory(delSdkCategory);
        }
    }

    /**
     * 更新一个对象的记录
     *
     * @param category 要更新的分类
     */
    public synchronized void updateCategory(SdkCategory category) {
        DebugLog.logDebug("XXXXXX editData = " + category.getEnable());
        // An unknown uid writes nothing; saveCategory is the method that inserts.
        List<SdkCategory> editDatas = queryCategories("uid=?", new String[]{category.getUid() + ""});
        if (editDatas.size() != 0) {
            DebugLog.logDebug("XXXXXX 2222 editData = " + category);
            ContentValues values = new ContentValues();
            values.put("userId", 0);
            values.put("uid", category.getUid());
            values.put("parentUid", category.getSdkParent() == null ? 0 : category.getSdkParent().getUid());
            values.put("categoryImageId", 0);
            values.put("name", category.getName());
            values.put("enable", category.getEnable());
            values.put("categoryOrder", 0);
            values.put("createdDatetime", category.getCreatedDatetime());
            values.put("updatedDatetime", category.getUpdatedDatetime());

            this.database.update("category", values, "uid=?", new String[]{category.getUid() + ""});
        }
    }

    /**
     * 保存或者编辑数据
     *
     * @param category 要保存或更新的分类
     */
    public synchronized void saveCategory(SdkCategory category) {
        // Java monitors are reentrant, so calling the synchronized saveNewCategory or
        // updateCategory from here does not block on this instance's own lock.
        List<SdkCategory> tmpData = queryCategories("uid=?", new String[]{category.getUid() + ""});
        if (tmpData.size() == 0) {
            saveNewCategory(category);
        } else {
            updateCategory(category);
        }

    }

    /**
     * 检查是否表已经存在，不存在就创建
     *
     * @return 表的状态
     */
    public boolean createTable() {
        // UNIQUE(uid) backs the check that saveNewCategory makes in code.
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL(
                "CREATE TABLE IF NOT EXISTS category ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "userId INTEGER,"
                        + "uid INTEGER,"
                        + "parentUid INTEGER,"
                        + "categoryImageId INTEGER,"
                        + "name TEXT,"
                        + "enable INTEGER,"
                        + "categoryOrder INTEGER DEFAULT 0,"
                        + "createdDatetime TEXT,"
                        + "updatedDatetime TEXT,"
                        + "UNIQUE(uid));");

        return true;
    }

    /**
     * A category with no categoryOption row passes the filter, because its hideFromEShop is null;
     * such rows sort by a null categoryOrder.
     */
    public List<SdkCategoryOption> queryCategoryOptions() {
        SdkCategoryOption item;
        int i;
        int len_i;
        List<SdkCategoryOption> result = new LinkedList<SdkCategoryOption>();
        String sql = "SELECT ctg.* FROM category ctg "
                + "LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid WHERE ctg.enable=1 AND (co.hideFromEShop is null OR co.hideFromEShop=0) "
                + "ORDER BY co.categoryOrder;";
        // parseCursor closes the cursor returned by rawQuery.
        List<SdkCategory> categories = parseCursor(this.database.rawQuery(sql, null));
        for (i = 0, len_i = categories.size(); i < len_i; i++) {
            SdkCategory category = categories.get(i);
            // The categoryOrder given to each option is its index i in the joined list, counted
            // before skipping. For example, with A, B, C where B has no enabled product, the
            // result holds A with order 0 and C with order 2.
            if (!hasEnabledProducts(category.getUid())) continue;
            DebugLog.logDebug("XXXXXX category = " + category);

            if (category != null) {
                // Every option built here gets discount DecimalUtil.HUNDRED and hideFromEShop and
                // hideFromClient set to 0, whatever the stored option row holds.
                item = new SdkCategoryOption(category, DecimalUtil.HUNDRED, category.getName(), 0, i, 0);
                result.add(item);
            }
        }
        return result;
    }
}
